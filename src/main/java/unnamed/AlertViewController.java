/*
 * Builds an alert panel inside an AlertView from stored settings and routes button and list taps
 * to listeners. AlertBuilder collects the title, message, icon, buttons, list items and a custom
 * view, and apply() copies them into an AlertViewController. installContent() then inflates the
 * layout into the AlertView, and setupPanels() binds the stored state to the inflated views. A
 * button tap goes from buttonClickListener to a copied Message, and ButtonClickHandler passes it
 * to the registered OnAlertClickListener. Settings must be made before installContent(); after it,
 * only the title, message and icon setters also update views.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertView;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AlertViewController {
    public final Context context;

    public View      customView;
    /**
     * setupPanels applies the four padding fields only while this is true.
     * setCustomViewWithPadding sets it and setCustomView clears it, so the last of the two calls
     * decides.
     */
    public boolean   hasCustomPadding       = false;
    public int       customPaddingLeft;
    public int       customPaddingTop;
    public int       customPaddingRight;
    public int       customPaddingBottom;
    public AlertView alertView;

    public CharSequence negativeButtonText;
    /**
     * Each button Message is a template that setButton fills with a target, a what and an obj. A
     * fresh copy is sent on every tap, so the stored one can be reused for later taps.
     */
    public Message      negativeButtonMessage;
    public CharSequence neutralButtonText;
    public Message      neutralButtonMessage;
    public CharSequence positiveButtonText;
    public Message      positiveButtonMessage;
    public ListView listView;

    public CharSequence title;
    public CharSequence message;
    public Drawable     icon;
    /**
     * 0 means no icon resource. When this is 0 and no drawable is set, setupTitle hides the icon.
     * A negative value with no drawable leaves the icon view as the layout defines it.
     */
    public int          iconResId = 0;
    public TextView  titleView;
    public TextView  messageView;
    public ImageView iconView;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    public ScrollView scrollView;

    public View parentPanel;
    public View customTitleView;

    public LinearLayout topPanel;

    public ListAdapter              listAdapter;
    /**
     * The constructor fills these with the whole alert layout, the list container and the list row
     * layout; AlertBuilder reads the last two through the static accessors.
     */
    public int                      listItemLayoutResId;
    public int                      listLayoutResId;
    public int                      layoutResId;

    public Handler buttonHandler;

    /**
     * Shared by all three buttons, which setupButtons attaches; the pressed button is identified
     * by comparing view identity.
     */
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Message message = null;
            if (view == positiveButton && positiveButtonMessage != null) {
                // Message.obtain(Message) copies target, what and obj into a pooled message, so
                // sendToTarget consumes only the copy.
                message = Message.obtain(positiveButtonMessage);
            } else if (view == negativeButton && negativeButtonMessage != null) {
                message = Message.obtain(negativeButtonMessage);
            } else if (view == neutralButton && neutralButtonMessage != null) {
                message = Message.obtain(neutralButtonMessage);
            }
            if (message != null) {
                message.sendToTarget();
            }
            // Sent after every tap, even when the button has no message. Its what is 1 and its obj
            // is the AlertView. ButtonClickHandler's switch reacts only to the button constants
            // (-1, -2, -3), so there this message triggers no callback.
            buttonHandler.obtainMessage(1, alertView).sendToTarget();
        }
    };

    /**
     * Handles messages on the Looper of the thread that built the controller, so that thread needs
     * a Looper. The AlertView is held weakly, so a pending message does not keep it alive; get()
     * can therefore return null, and listeners must accept a null view.
     */
    public static final class ButtonClickHandler extends Handler {
        public WeakReference<AlertView> alertViewRef;

        public ButtonClickHandler(AlertView view) {
            alertViewRef = new WeakReference<AlertView>(view);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((OnAlertClickListener) message.obj).onAlertClick(alertViewRef.get(), message.what);
                    break;
            }
        }
    }

    /**
     * Creates the Handler here, so construction must happen on a thread with a Looper. The layout
     * resource defaults can be changed only through the public fields before installContent.
     */
    public AlertViewController(Context context, AlertView alertView) {
        this.context = context;
        this.alertView = alertView;
        buttonHandler = new ButtonClickHandler(alertView);
        layoutResId = R.layout.view_alert;
        listLayoutResId = R.layout.alert_select_list;
        listItemLayoutResId = R.layout.alert_select_item;
    }

    public void setCustomViewWithPadding(View view, int left, int top, int right, int bottom) {
        customView = view;
        hasCustomPadding = true;
        customPaddingLeft = left;
        customPaddingTop = top;
        customPaddingRight = right;
        customPaddingBottom = bottom;
    }

    /**
     * Before installContent, titleView is null and only the field changes, which setupTitle later
     * reads. Afterwards the visible title is updated at once.
     */
    public void setTitle(CharSequence text) {
        title = text;
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setMessage(CharSequence text) {
        message = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    /**
     * A null drawable is stored but not pushed to the view, so it never clears an icon that is
     * already shown.
     */
    public void setIcon(Drawable drawable) {
        icon = drawable;
        if (iconView != null && drawable != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Clears the padding flag, so padding from an earlier setCustomViewWithPadding call is not
     * applied.
     */
    public void setCustomView(View view) {
        customView = view;
        hasCustomPadding = false;
    }

    /**
     * On a live view, a positive id replaces the image, 0 hides the icon and a negative id changes
     * nothing.
     */
    public void setIconResId(int resId) {
        iconResId = resId;
        if (iconView != null) {
            if (resId > 0) {
                iconView.setImageResource(iconResId);
            } else if (resId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only setupTitle reads this field, so it has an effect only if set before installContent.
     */
    public void setCustomTitleView(View view) {
        customTitleView = view;
    }

    public void setButton(int whichButton, CharSequence text,
                          OnAlertClickListener listener, Message msg) {
        // An explicit msg wins over a listener. The derived message targets buttonHandler with
        // what set to the button constant and obj set to the listener. With neither argument, msg
        // stays null and a tap sends only the what=1 message.
        if (msg == null && listener != null) {
            msg = buttonHandler.obtainMessage(whichButton, listener);
        }

        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                positiveButtonText = text;
                positiveButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                negativeButtonText = text;
                negativeButtonMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                neutralButtonText = text;
                neutralButtonMessage = msg;
                break;

            default:
                // Any identifier other than the three DialogInterface button constants, such as 1,
                // is rejected here.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void installContent() {
        // attachToRoot is true, so the layout becomes a child of alertView, and every later
        // findViewById searches it through alertView.
        LayoutInflater.from(context).inflate(layoutResId, alertView, true);
        parentPanel = alertView.findViewById(R.id.parentPanel);
        setupPanels();
    }

    /**
     * Runs four 300 ms animators together: parentPanel scales from 0.8 to 1 and fades from 0.5 to
     * 1, while the whole alertView fades in from 0. parentPanel is found in installContent, so
     * this must be called after it.
     */
    public void startEntranceAnimation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(parentPanel, "scaleX", 0.8f, 1.0f).setDuration(300);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(parentPanel, "scaleY", 0.8f, 1.0f).setDuration(300);
        ObjectAnimator panelAlphaAnimator = ObjectAnimator.ofFloat(parentPanel, "alpha", 0.5f, 1.0f).setDuration(300);
        ObjectAnimator viewAlphaAnimator = ObjectAnimator.ofFloat(alertView, "alpha", 0f, 1.0f).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator, panelAlphaAnimator, viewAlphaAnimator);
        animatorSet.start();
    }

    /**
     * Resolve the correct panel to show and remove the left, right, or toppadding as needed
     */
    public final void setupPanels() {
        // The order matters. setupScrollContent may swap the list into contentPanel, setupButtons
        // yields hasButtons, and arrangePanels runs last because it reads the visibilities that
        // the earlier steps set.
        LinearLayout contentPanel = alertView.findViewById(R.id.contentPanel);
        setupScrollContent(contentPanel);
        boolean hasButtons = setupButtons();

        View leftSpacer = alertView.findViewById(R.id.divide_left);
        View rightSpacer = alertView.findViewById(R.id.divide_right);

        topPanel = alertView.findViewById(R.id.topPanel);
        setupTitle(topPanel);

        View titleDivider = alertView.findViewById(R.id.titleDivider);
        View buttonPanel = alertView.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel = alertView.findViewById(R.id.customPanel);
        if (customView != null) {
            FrameLayout custom = alertView.findViewById(R.id.custom);
            custom.addView(customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (hasCustomPadding) {
                custom.setPadding(customPaddingLeft, customPaddingTop, customPaddingRight,
                        customPaddingBottom);
            }

            // When a list shares the area, the custom panel's weight drops to 0, so the list
            // panel, which setupScrollContent gave weight 1, takes the remaining height.
            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
            customPanel.setVisibility(View.VISIBLE);
        } else {
            customPanel.setVisibility(View.GONE);
        }

        View titleTemplate = alertView.findViewById(R.id.title_template);

        arrangePanels(titleTemplate, titleDivider, leftSpacer,
                rightSpacer, contentPanel, customPanel, hasButtons);
    }

    /**
     * Maps layout ids to roles: button1 is negative, button3 is neutral and button2 is positive.
     * Returns true if at least one button was made visible.
     */
    public final boolean setupButtons() {
        boolean hasButtons = false;
        negativeButton = alertView.findViewById(R.id.button1);
        negativeButton.setOnClickListener(buttonClickListener);

        // TextUtils.isEmpty treats null and "" alike, so a button given empty text stays hidden
        // and its listener can never fire.
        if (TextUtils.isEmpty(negativeButtonText)) {
            negativeButton.setVisibility(View.GONE);
        } else {
            negativeButton.setText(negativeButtonText);
            negativeButton.setVisibility(View.VISIBLE);

            hasButtons = true;
        }

        neutralButton = alertView.findViewById(R.id.button3);
        neutralButton.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(neutralButtonText)) {
            neutralButton.setVisibility(View.GONE);
        } else {
            neutralButton.setText(neutralButtonText);
            neutralButton.setVisibility(View.VISIBLE);
            hasButtons = true;
        }
        positiveButton = alertView.findViewById(R.id.button2);
        positiveButton.setOnClickListener(buttonClickListener);
        // Only the negative and positive buttons get all-caps turned off; the neutral button keeps
        // the layout's setting.
        negativeButton.setAllCaps(false);
        positiveButton.setAllCaps(false);
        if (TextUtils.isEmpty(positiveButtonText)) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(positiveButtonText);
            positiveButton.setVisibility(View.VISIBLE);
            hasButtons = true;
        }

        return hasButtons;
    }

    /**
     * Sizes the scroll area and shows the message. If there is no message, it replaces the scroll
     * view with the list, or hides the content panel when there is no list.
     */
    public final void setupScrollContent(LinearLayout contentPanel) {
        scrollView = alertView.findViewById(R.id.scrollView);
        LinearLayout perchLayout = alertView.findViewById(R.id.perch_layout);
        //添加AlertView滚动区域的最大高度
        if (scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) scrollView).setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }
        scrollView.setFocusable(false);
        messageView = alertView.findViewById(R.id.message);
        // The placeholder layout is shown only when there is no message text, e.g. for null or "".
        if(!TextUtils.isEmpty(message) && message != null){
            perchLayout.setVisibility(View.GONE);
            // The left and right padding is 40 raw pixels, while the top and bottom values are
            // converted from 15 and 25 dp by DimensionUtils2.dipToPx using the top activity.
            messageView.setPadding(40, DimensionUtils2.dipToPx(AMapAppGlobal.getTopActivity(), 15), 40, DimensionUtils2.dipToPx(AMapAppGlobal.getTopActivity(), 25));
        }else{
            perchLayout.setVisibility(View.VISIBLE);
        }

        // If the layout has no message view, the list swap below is skipped as well.
        if (messageView == null) {
            return;
        }

        // Only null removes the message view. An empty string is set as blank text and the view
        // stays in place.
        if (message != null) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);

            if (listView != null) {
                // The list replaces the scroll view and fills the panel. The panel gets height 0
                // with weight 1, so it takes the parent's leftover height.
                contentPanel.removeView(alertView.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                // With neither a message nor a list, the content panel is hidden. arrangePanels
                // later checks this to adjust the title padding.
                contentPanel.setVisibility(View.GONE);
            }
        }
    }

    // Shows either the custom title view or the title text and icon; returns whether a title is shown
    public final boolean setupTitle(LinearLayout topPanel) {
        // A custom title view always counts as a title, even when title text is empty.
        boolean hasTitle = true;
        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Index 0 places the custom title above any existing children of the top panel.
            topPanel.addView(customTitleView, 0, lp);

            // Hide the title template
            View titleTemplate = alertView.findViewById(R.id.title_template);
            titleTemplate.setVisibility(View.GONE);
        } else {
            hasTitle = !TextUtils.isEmpty(title);
            iconView = alertView.findViewById(R.id.icon);
            if (hasTitle) {
                titleView = alertView.findViewById(R.id.alertTitle);
                titleView.setText(title);

                // The icon is chosen in order of priority. For example, iconResId 5 wins over a
                // drawable, iconResId 0 with a drawable shows the drawable, and 0 with no drawable
                // hides the icon.
                if (iconResId > 0) {
                    iconView.setImageResource(iconResId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else if (iconResId == 0) {
                    iconView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                View titleTemplate = alertView.findViewById(R.id.title_template);
                titleTemplate.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                // With no title, the whole top panel is hidden, not just the template.
                topPanel.setVisibility(View.GONE);
            }
        }

        return hasTitle;
    }

    // Hides the button dividers that are not needed and adjusts paddings when a list is shown
    public final void arrangePanels(View titleTemplate, View titleDivider,
                                    View leftSpacer, View rightSpacer,
                                    View contentPanel, View customPanel,
                                    boolean hasButtons) {

        // Spacers sit between buttons; alignLeft means the positive button is visible and
        // alignRight means the neutral one is. Traced cases: negative and positive keep only the
        // left spacer; neutral and positive keep only the right one; negative and neutral hide
        // both; all three keep both; any single button hides both.
        if (hasButtons) {
            final ArrayList<Button> visibleButtons = new ArrayList<Button>();
            boolean alignLeft = false;
            boolean alignRight = false;
            if (negativeButton.getVisibility() == View.VISIBLE) {
                visibleButtons.add(negativeButton);
            }
            if (neutralButton.getVisibility() == View.VISIBLE) {
                alignRight = true;
                visibleButtons.add(neutralButton);
            }
            if (positiveButton.getVisibility() == View.VISIBLE) {
                alignLeft = true;
                visibleButtons.add(positiveButton);
            }
            if (alignLeft) {
                if (visibleButtons.size() == 1) {
                    leftSpacer.setVisibility(View.GONE);
                }
            } else {
                leftSpacer.setVisibility(View.GONE);
            }

            if (alignRight) {
                if (visibleButtons.size() == 1) {
                    rightSpacer.setVisibility(View.GONE);
                }
            } else {
                rightSpacer.setVisibility(View.GONE);
            }

            // For two visible buttons that include the neutral one, this removes one more spacer.
            // With positive it hides the left spacer; with negative it hides the right one, which
            // is already gone.
            if (alignRight && visibleButtons.size() == 2) {
                if (alignLeft) {
                    leftSpacer.setVisibility(View.GONE);
                } else {
                    rightSpacer.setVisibility(View.GONE);
                }
            }
        }

        // If neither the content nor the custom panel is shown, the title template gets bottom
        // padding so the title does not touch the buttons.
        if (contentPanel.getVisibility() != View.VISIBLE
                && customPanel.getVisibility() != View.VISIBLE) {
            titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
        }

        // The adapter is attached here rather than in createListView. A list also switches the
        // alert to list styling and shows the title divider.
        if (listView != null && listAdapter != null) {
            listView.setAdapter(listAdapter);
            listView.setBackgroundResource(R.color.c_1);
            parentPanel.setBackgroundResource(R.drawable.bg_alert_top_pannel);
            // This overrides the bottom padding that may have been set above when the content
            // panel is hidden.
            titleTemplate.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_top_padding));
            contentPanel.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_padding));
            titleDivider.setVisibility(View.VISIBLE);
        }
    }

    // Resolve a theme attribute ID into a real resource ID
    public int resolveThemeAttributeId(int themeId) {
        // resolveRefs is true, so references are followed to a final resource. resourceId stays 0
        // if the attribute does not resolve to a resource.
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(themeId, outValue, true);
        return outValue.resourceId;
    }

    // The AlertViewController's Builder
    public static class AlertBuilder {
        /**
         * Called from createListView after the list is inflated, before item listeners are set and
         * before the adapter is attached in arrangePanels.
         */
        public interface OnPrepareListViewListener {
            /**
             * Called before the ListView is rendered
             *
             * @param listView the ListView instance that will be shown
             */
            public void onPrepareListView(ListView listView);
        }

        public final Context context;
        public final LayoutInflater inflater;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public CharSequence negativeButtonText;
        public CharSequence neutralButtonText;
        public View                      customTitleView;
        public View                      customView;
        public Drawable                  icon;
        public CharSequence[]            items;
        public boolean                   cancelable;
        /**
         * When positive, this is resolved through the theme and overrides iconId, because apply
         * sets it last.
         */
        public int                       iconAttributeId = 0;
        public ListAdapter               adapter;
        public AdapterView.OnItemSelectedListener itemSelectedListener;
        public OnAlertClickListener      positiveButtonListener;
        public OnAlertClickListener      negativeButtonListener;
        public OnAlertClickListener      neutralButtonListener;
        public OnAlertClickListener      itemClickListener;
        public int                       iconId          = 0;
        public OnPrepareListViewListener prepareListViewListener;
        public int                       paddingLeft;
        public int                       paddingTop;
        public int                       paddingRight;
        public int                       paddingBottom;

        public boolean                   useCustomPadding = false;
        public boolean                   cancelOnTouchOutside;

        /**
         * Both flags start false, and the inflater comes from the context's system service.
         */
        public AlertBuilder(Context context) {
            this.context = context;
            this.cancelable = false;
            this.cancelOnTouchOutside = false;
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Must run before the controller's installContent, since setupPanels reads everything set
         * here. A custom title view skips the title text and all icon settings.
         */
        public void apply(AlertViewController controller) {
            if (customTitleView != null) {
                controller.setCustomTitleView(customTitleView);
            } else {
                if (title != null) {
                    controller.setTitle(title);
                }

                if (icon != null) {
                    controller.setIcon(icon);
                }

                // iconId defaults to 0, so this normally calls setIconResId(0). Before
                // installContent that only stores 0, and a drawable set just above is still shown
                // by setupTitle.
                if (iconId >= 0) {
                    controller.setIconResId(iconId);
                }

                if (iconAttributeId > 0) {
                    controller.setIconResId(controller
                            .resolveThemeAttributeId(iconAttributeId));
                }
            }

            if (message != null) {
                controller.setMessage(message);
            }

            // Text that is null skips the button entirely. Empty text still registers it, but
            // setupButtons then keeps it hidden.
            if (positiveButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_POSITIVE,
                        positiveButtonText, positiveButtonListener, null);
            }

            if (negativeButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEGATIVE,
                        negativeButtonText, negativeButtonListener, null);
            }

            if (neutralButtonText != null) {
                controller.setButton(DialogInterface.BUTTON_NEUTRAL,
                        neutralButtonText, neutralButtonListener, null);
            }


            // A supplied adapter takes priority over items inside createListView. The list must
            // exist before installContent so that setupScrollContent can place it.
            if (items != null || adapter != null) {
                createListView(controller);
            }


            if (customView != null) {
                if (useCustomPadding) {
                    controller.setCustomViewWithPadding(customView, paddingLeft, paddingTop,
                            paddingRight, paddingBottom);
                } else {
                    controller.setCustomView(customView);
                }
            }
        }


        public final void createListView(final AlertViewController controller) {
            // Inflated without a parent; setupScrollContent later gives the list its layout params
            // when it adds the list to the content panel.
            final ListView listView = (ListView) inflater.inflate(AlertViewController.getListLayoutResId(controller), null);
            final ListAdapter adapter;
            final int itemLayout = AlertViewController.getListItemLayoutResId(controller);
            if (this.adapter != null) {
                adapter = this.adapter;
            } else {
                // Each item appears in the text1 view of the row layout that the controller
                // supplies.
                adapter = new ArrayAdapter<CharSequence>(context,
                        itemLayout, R.id.text1, items);
            }

            if (prepareListViewListener != null) {
                prepareListViewListener.onPrepareListView(listView);
            }

            AlertViewController.setListAdapter(controller, adapter);
            if (itemClickListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View v, int position,
                                            long id) {
                        // The row position stands in for the button identifier; for example,
                        // tapping the third row passes 2 to the listener.
                        itemClickListener.onAlertClick(AlertViewController.getAlertView(controller), position);
                    }
                });
            }

            if (itemSelectedListener != null) {
                listView.setOnItemSelectedListener(itemSelectedListener);
            }

            // Stored last, so listView is set on the controller only after the prepare callback
            // and the listeners are in place.
            AlertViewController.setListView(controller, listView);
        }
    }

    /**
     * These static accessors read and write controller fields for code such as AlertBuilder; the
     * two setters return the value they store.
     */
    public static Message getNegativeButtonMessage(AlertViewController alertViewController) {
        return alertViewController.negativeButtonMessage;
    }

    public static int getListItemLayoutResId(AlertViewController alertViewController) {
        return alertViewController.listItemLayoutResId;
    }

    public static Message getNeutralButtonMessage(AlertViewController alertViewController) {
        return alertViewController.neutralButtonMessage;
    }


    public static Message getPositiveButtonMessage(AlertViewController alertViewController) {
        return alertViewController.positiveButtonMessage;
    }


    public static int getListLayoutResId(AlertViewController alertViewController) {
        return alertViewController.listLayoutResId;
    }

    public static Button getNeutralButton(AlertViewController alertViewController) {
        return alertViewController.neutralButton;
    }

    public static Button getPositiveButton(AlertViewController alertViewController) {
        return alertViewController.positiveButton;
    }


    public static AlertView getAlertView(AlertViewController alertViewController) {
        return alertViewController.alertView;
    }

    public static Handler getButtonHandler(AlertViewController alertViewController) {
        return alertViewController.buttonHandler;
    }

    /**
     * Stored on the controller so that setupScrollContent, setupPanels and arrangePanels can place
     * and style the list.
     */
    public static ListView setListView(AlertViewController alertViewController, ListView listView) {
        alertViewController.listView = listView;
        return listView;
    }

    /**
     * Kept apart from the list until arrangePanels, which attaches it only when both the list and
     * the adapter are present.
     */
    public static ListAdapter setListAdapter(AlertViewController alertViewController, ListAdapter listAdapter) {
        alertViewController.listAdapter = listAdapter;
        return listAdapter;
    }

    public static Button getNegativeButton(AlertViewController alertViewController) {
        return alertViewController.negativeButton;
    }
}
