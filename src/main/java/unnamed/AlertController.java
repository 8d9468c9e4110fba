/*
 * Builds the alert view and wires up its buttons. AlertParams collects the title, message,
 * buttons, icon and list settings, and apply() copies them into the controller. installContent()
 * then inflates the layout into the AlertViewNew and fills the title, content and button panels
 * from those fields in one pass. Every button click goes through one shared listener, which sends
 * that button's stored Message to its target and then posts code 1 to the controller's
 * ButtonHandler. setButton, setCustomView and the list view are read only during installContent(),
 * so they must be set before it.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.widget.ui.AlertViewNew;
import com.valdevia.widget.ui.MaxHeightScrollView;

import java.lang.ref.WeakReference;

public class AlertController {
    public final AlertViewNew alertView;
    public ScrollView scrollView;
    public LinearLayout topPanel;
    public View parentPanel;

    public View customView;
    public CharSequence titleText;
    public ImageView iconView;
    public TextView titleView;
    public CharSequence messageText;
    public TextView messageView;
    public int layoutId;
    public int listLayoutId;
    public int listItemLayoutId;
    public Button positiveButton;
    public Button negativeButton;
    public Button spareButton;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public ListView listView;
    public ListAdapter listAdapter;
    public final Context context;
    public Handler handler;

    // button1 (positiveButton) shows the negative text, button2 (negativeButton) the positive text
    public View.OnClickListener buttonClickListener = new View.OnClickListener() {
        // Copies the stored message with Message.obtain(Message) before sending, because
        // sendToTarget hands the message to the queue, which recycles it after dispatch; the
        // stored original stays usable for the next click. Note the cross mapping: a click on
        // negativeButton sends positiveMessage. If the clicked view has no stored message, nothing
        // is sent here.
        public void onClick(View v) {
            Message message = null;
            if (v == AlertController.this.negativeButton && AlertController.this.positiveMessage != null) {
                message = Message.obtain(AlertController.this.positiveMessage);
            } else if (v == AlertController.this.positiveButton && AlertController.this.negativeMessage != null) {
                message = Message.obtain(AlertController.this.negativeMessage);
            } else if (v == AlertController.this.spareButton && AlertController.this.neutralMessage != null) {
                message = Message.obtain(AlertController.this.neutralMessage);
            }
            if (message != null) {
                message.sendToTarget();
            }
            // Posted after every click, including clicks on buttons with no stored message, with
            // the alert view as its object.
            AlertController.this.handler.obtainMessage(1, AlertController.this.alertView).sendToTarget();
        }
    };

    /**
     * Creates the ButtonHandler with the default Handler constructor, so it binds to the Looper of
     * the calling thread; the layout ids set here are what installContent() and
     * AlertParams.createListView inflate.
     */
    public AlertController(Context context, AlertViewNew alertView) {
        this.context = context;
        this.alertView = alertView;
        handler = new ButtonHandler(alertView);
        layoutId = R.layout.view_alert_new;
        listLayoutId = R.layout.alert_select_list;
        listItemLayoutId = R.layout.alert_select_item;
    }

    /**
     * These static accessors are used by AlertParams.createListView to read layout ids and the
     * view and to store the built list and adapter.
     */
    public static Message getNegativeMessage(AlertController controller) {
        return controller.negativeMessage;
    }

    public static int getListItemLayoutId(AlertController controller) {
        return controller.listItemLayoutId;
    }

    public static Message getNeutralMessage(AlertController controller) {
        return controller.neutralMessage;
    }

    public static Message getPositiveMessage(AlertController controller) {
        return controller.positiveMessage;
    }

    public static int getListLayoutId(AlertController controller) {
        return controller.listLayoutId;
    }

    public static Button getSpareButton(AlertController controller) {
        return controller.spareButton;
    }

    public static Button getNegativeButton(AlertController controller) {
        return controller.negativeButton;
    }

    public static AlertViewNew getAlertView(AlertController controller) {
        return controller.alertView;
    }

    public static Handler getHandler(AlertController controller) {
        return controller.handler;
    }

    /**
     * The stored list view is placed into the content panel by setupContent only when there is no
     * message text.
     */
    public static ListView setListView(AlertController controller, ListView listView) {
        controller.listView = listView;
        return listView;
    }

    /**
     * Returns its argument so the call can be nested, as in
     * listView.setAdapter(setListAdapter(dialog, adapter)).
     */
    public static ListAdapter setListAdapter(AlertController controller, ListAdapter listAdapter) {
        controller.listAdapter = listAdapter;
        return listAdapter;
    }

    public static Button getPositiveButton(AlertController controller) {
        return controller.positiveButton;
    }

    /**
     * Empty in this class; AlertParams.apply calls this or onCustomViewBoundsChanged for its
     * customView, so a subclass can override them to place that view.
     */
    public void onCustomViewReady(View customView) {
    }

    public void onCustomViewBoundsChanged(View customView, int spacingLeft, int spacingTop, int spacingRight, int spacingBottom) {
    }

    /**
     * Needs parentPanel, which installContent() assigns; all four 300 ms animations run together,
     * scaling the panel up from 80% and fading it from half opacity while the whole view fades in
     * from fully transparent.
     */
    public void animateIn() {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(parentPanel, "scaleX", 0.8f, 1f).setDuration(300);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(parentPanel, "scaleY", 0.8f, 1f).setDuration(300);
        ObjectAnimator panelAlpha = ObjectAnimator.ofFloat(parentPanel, "alpha", 0.5f, 1f).setDuration(300);
        ObjectAnimator viewAlpha = ObjectAnimator.ofFloat(this.alertView, "alpha", 0.0f, 1f).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, panelAlpha, viewAlpha);
        animatorSet.start();
    }

    /**
     * Finds button1 and button2 in the inflated layout, shows each only when its text is non-empty
     * and styles it with colors from AppConfigAccessor. Returns true when at least one is visible:
     * whichButtons gets bit 2 for button1 and bit 1 for button2, so only positive text gives 1 and
     * both texts give 3.
     */
    public final boolean setupButtons() {
        int whichButtons = 0;
        this.positiveButton = this.alertView.findViewById(R.id.button1);
        this.positiveButton.setOnClickListener(this.buttonClickListener);
        // button1 carries negativeText, so a dialog with only positive text hides it.
        if (TextUtils.isEmpty(this.negativeText)) {
            this.positiveButton.setVisibility(View.GONE);
        } else {
            int backgroundColor = AppConfigAccessor.getBtnColor();
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(AppResources.getResources().getColor(R.color.v3_font_white)); //按钮背景色
            drawable.setStroke(1, backgroundColor); //外边线颜色和宽度
            // The radius is in pixels, not dp, so the on-screen roundness depends on screen
            // density.
            drawable.setCornerRadius(80); //圆角

            this.positiveButton.setBackground(drawable);
            this.positiveButton.setTextColor(backgroundColor); //按钮文字色
            this.positiveButton.setText(this.negativeText);

            this.positiveButton.setVisibility(View.VISIBLE);
            whichButtons |= 2;
        }
        this.negativeButton = this.alertView.findViewById(R.id.button2);
        this.negativeButton.setOnClickListener(this.buttonClickListener);
        // Placed after both lookups because both fields must be assigned first; the click listener
        // is attached to both buttons even when they end up hidden.
        this.positiveButton.setAllCaps(false);
        this.negativeButton.setAllCaps(false);
        if (TextUtils.isEmpty(this.positiveText)) {
            this.negativeButton.setVisibility(View.GONE);
        } else {
            int backgroundStartColor = AppConfigAccessor.getBtnStartColor();
            int backgroundEndColor = AppConfigAccessor.getBtnEndColor();
            int btnTextColor = AppConfigAccessor.getBtnTextColor();
            int[] colors = {backgroundStartColor, backgroundEndColor};
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);//参数为渐变的方向和渐变的颜色
            drawable.setShape(GradientDrawable.RECTANGLE); //指定图形类型为RECTANGLE:矩形
            drawable.setCornerRadius(80); //具体圆角大小

            this.negativeButton.setBackground(drawable);
            this.negativeButton.setTextColor(btnTextColor);//按钮文字色
            this.negativeButton.setText(this.positiveText);

            this.negativeButton.setVisibility(View.VISIBLE);
            whichButtons |= 1;
        }
        return whichButtons != 0 ? true : false;
    }

    /**
     * Stores the title for setupCustomTitle; after installContent() it also updates titleView,
     * which is only set when a non-empty title was present at setup.
     */
    public void setTitle(CharSequence title) {
        this.titleText = title;
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Fills the content first, then the buttons, then the title area, and hides the button panel
     * when setupButtons finds no text for either button. Runs from installContent() after
     * inflation, since every lookup here reads the inflated views.
     */
    public final void setupPanels() {
        LinearLayout contentPanel = this.alertView.findViewById(R.id.contentPanel);
        setupContent(contentPanel);
        boolean hasButtons = setupButtons();
        this.topPanel = this.alertView.findViewById(R.id.topPanel);
        setupCustomTitle(this.topPanel);
        View buttonPanel = this.alertView.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a theme attribute, following references, to a resource id; TypedValue.resourceId
     * starts at 0, so 0 comes back when no id is written, and setIconResId(0) then hides the icon.
     */
    public int resolveThemeResourceId(int themeAttr) {
        TypedValue outValue = new TypedValue();
        this.context.getTheme().resolveAttribute(themeAttr, outValue, true);
        return outValue.resourceId;
    }

    /**
     * Stores the text for setupContent and also updates messageView if it already exists.
     */
    public void setMessage(CharSequence message) {
        this.messageText = message;
        if (this.messageView != null) {
            this.messageView.setText(message);
        }
    }

    /**
     * Fills the content panel in one of three ways: message text shown in the scroll view, the
     * list from createListView swapped in for the scroll view, or the whole panel hidden when
     * there is neither.
     */
    public final void setupContent(LinearLayout contentPanel) {
        this.scrollView = this.alertView.findViewById(R.id.scrollView);
        LinearLayout perchLayout = this.alertView.findViewById(R.id.perch_layout);

        if (scrollView instanceof MaxHeightScrollView) {
            ((MaxHeightScrollView) scrollView).setMaxHeight(context.getResources().getDimensionPixelOffset(R.dimen.alert_view_content_max_height));
        }

        this.scrollView.setFocusable(false);
        this.messageView = this.alertView.findViewById(R.id.message);
        if (TextUtils.isEmpty(messageText) || messageText == null) {
            perchLayout.setVisibility(View.VISIBLE);
        } else {
            perchLayout.setVisibility(View.GONE);
            // Horizontal padding is 40 raw pixels, while top and bottom use 15 dp and 25 dp,
            // converted with the top activity's density.
            messageView.setPadding(40, DimensionUtils2.dipToPx(AMapAppGlobal.getTopActivity(), 15), 40, DimensionUtils2.dipToPx(AMapAppGlobal.getTopActivity(), 25));
        }
        if (this.messageView == null) {
            return;
        }
        // Any non-null text, even empty, ends setup here, so a list view from createListView is
        // never added when a message is also set; an empty message leaves the perch layout visible
        // beside an empty text view.
        if (this.messageText != null) {
            this.messageView.setText(this.messageText);
            return;
        }
        this.messageView.setVisibility(View.GONE);
        this.scrollView.removeView(this.messageView);
        // The list replaces the scroll view rather than going inside it, and the content panel
        // gets height 0 with weight 1 so it fills the space its parent LinearLayout has left.
        if (this.listView != null) {
            contentPanel.removeView(this.alertView.findViewById(R.id.scrollView));
            contentPanel.addView(this.listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            return;
        }
        contentPanel.setVisibility(View.GONE);
    }

    /**
     * Positive ids set the image, 0 hides the icon view, and negative ids do nothing; all of it is
     * skipped while iconView is null.
     */
    public void setIconResId(int resId) {
        if (this.iconView != null) {
            if (resId > 0) {
                this.iconView.setImageResource(resId);
            } else if (resId == 0) {
                this.iconView.setVisibility(View.GONE);
            }
        }
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Puts the custom view at index 0 of the top panel and hides the standard title. Without a
     * custom view, an empty title hides both the title template and the top panel. Returns whether
     * any title content is shown, though setupPanels ignores the result.
     */
    public final boolean setupCustomTitle(LinearLayout customTitle) {
        boolean hasCustomTitle = false;
        if (this.customView != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            customTitle.addView(this.customView, 0, params);
            this.alertView.findViewById(R.id.title_template).setVisibility(View.GONE);
            hasCustomTitle = true;
        } else {
            // The double negation equals TextUtils.isEmpty, which is true for null or empty text.
            if (!!TextUtils.isEmpty(this.titleText)) {
                this.alertView.findViewById(R.id.title_template).setVisibility(View.GONE);
                customTitle.setVisibility(View.GONE);
            } else {
                this.titleView = this.alertView.findViewById(R.id.alertTitle);
                this.titleView.setText(this.titleText);
                hasCustomTitle = true;
            }
        }
        return hasCustomTitle;
    }

    /**
     * When no message is given but a listener is, builds one on the handler with what set to the
     * button code and obj set to the listener, so ButtonHandler can call listener.onClick(view,
     * code). Example: setButton(BUTTON_POSITIVE, "OK", cb, null) stores "OK" and a message with
     * what -1; the text appears on button2, and clicking it makes ButtonHandler call
     * cb.onClick(view, -1).
     */
    public void setButton(int whichButton, CharSequence text, DialogCallback listener, Message msg) {
        if (msg == null) {
            msg = listener != null ? this.handler.obtainMessage(whichButton, listener) : null;
        }
        switch (whichButton) {
            // The neutral case stores only the message; its text is discarded.
            case DialogInterface.BUTTON_NEUTRAL:
                this.neutralMessage = msg;
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                this.negativeText = text;
                this.negativeMessage = msg;
                return;
            case DialogInterface.BUTTON_POSITIVE:
                this.positiveText = text;
                this.positiveMessage = msg;
                return;
            default:
                // Any code other than the three DialogInterface button constants is rejected.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public void setIcon(Drawable icon) {
        if (this.iconView != null && icon != null) {
            this.iconView.setImageDrawable(icon);
        }
    }

    /**
     * Inflates layoutId with attachToRoot true, so the layout's views become children of alertView
     * and findViewById on it can reach them; parentPanel must be found here before animateIn() can
     * run.
     */
    public void installContent() {
        LayoutInflater.from(this.context).inflate(this.layoutId, this.alertView, true);
        this.parentPanel = this.alertView.findViewById(R.id.parentPanel);
        setupPanels();
    }

    /**
     * Holds the view through a WeakReference so a queued message does not keep the view alive; if
     * the view has been collected, the callback gets null as its view.
     */
    public static final class ButtonHandler extends Handler {
        public WeakReference<AlertViewNew> alertViewRef;

        public ButtonHandler(AlertViewNew alertViewNew) {
            this.alertViewRef = new WeakReference<>(alertViewNew);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the three button codes reach a DialogCallback; other codes, such as the 1
            // posted after every click, fall to the default branch and do nothing here.
            switch (msg.what) {
                case DialogInterface.BUTTON_NEUTRAL:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_POSITIVE:
                    ((DialogCallback) msg.obj).onClick(this.alertViewRef.get(), msg.what);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Collects dialog settings before they reach a controller; apply() then pushes them into an
     * AlertController, which must happen before installContent().
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public boolean cancelable;
        public boolean cancelOnTouchOutside;
        public final LayoutInflater inflater;
        public CharSequence message;
        public OnPrepareListViewListener onPrepareListViewListener;
        public CharSequence positiveButtonText;
        public CharSequence negativeButtonText;
        public DialogCallback positiveButtonListener;
        public DialogCallback negativeButtonListener;
        public DialogCallback neutralButtonListener;
        public ListAdapter adapter;
        public CharSequence[] items;
        public View view;
        public AdapterView.OnItemSelectedListener onItemSelectedListener;
        public Drawable icon;
        public int iconAttr = 0;
        public int iconId = 0;
        public View customView;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public boolean hasViewSpacing = false;

        /**
         * Dialogs start neither cancelable nor canceled by an outside touch.
         */
        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = false;
            this.cancelOnTouchOutside = false;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Builds the list that takes the scroll view's place. It inflates the controller's list
         * layout and picks the caller's adapter, or wraps items in an ArrayAdapter whose rows use
         * the item layout and text1. Both the list and the adapter are stored on the controller.
         */
        public final void createListView(final AlertController dialog) {
            ListAdapter adapter;
            final ListView listView = (ListView) this.inflater.inflate(AlertController.getListLayoutId(dialog), null);
            int itemLayout = AlertController.getListItemLayoutId(dialog);
            if (this.adapter != null) {
                adapter = this.adapter;
            } else {
                adapter = new ArrayAdapter(this.context, itemLayout, R.id.text1, this.items);
            }
            // The prepare hook runs before the adapter is attached.
            if (this.onPrepareListViewListener != null) {
                this.onPrepareListViewListener.onPrepareListView(listView);
            }
            listView.setAdapter(AlertController.setListAdapter(dialog, adapter));
            // The neutral listener doubles as the item-click callback and gets the tapped row's
            // position as its which argument, for example 2 for the third row.
            if (this.neutralButtonListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        AlertParams.this.neutralButtonListener.onClick(AlertController.getAlertView(dialog), position);
                    }
                });
            }

            if (this.onItemSelectedListener != null) {
                listView.setOnItemSelectedListener(this.onItemSelectedListener);
            }
            AlertController.setListView(dialog, listView);
        }

        /**
         * A non-null view replaces the title area, so title and icon are skipped when it is set;
         * message, buttons and list are applied either way.
         */
        public void apply(AlertController dialog) {
            if (this.view != null) {
                dialog.setCustomView(this.view);
            } else {
                if (this.title != null) {
                    dialog.setTitle(this.title);
                }
                if (this.icon != null) {
                    dialog.setIcon(this.icon);
                }
                // iconId starts at 0, so by default setIconResId(0) runs and hides the icon view
                // when one exists.
                if (this.iconId >= 0) {
                    dialog.setIconResId(this.iconId);
                }
                // A positive iconAttr is resolved through the theme; setIconResId only sets the
                // image for a positive id, so it does not undo a hide from the line above.
                if (this.iconAttr > 0) {
                    dialog.setIconResId(dialog.resolveThemeResourceId(this.iconAttr));
                }
            }

            if (this.message != null) {
                dialog.setMessage(this.message);
            }
            if (this.positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, this.positiveButtonText, this.positiveButtonListener, null);
            }
            if (this.negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.negativeButtonText, this.negativeButtonListener, null);
            }
            // A list is built when items or an adapter is given; the adapter wins when both are.
            if (!(this.items == null && this.adapter == null)) {
                createListView(dialog);
            }

            // customView is separate from view: it is not added to the layout here, only passed to
            // a hook, together with spacing when hasViewSpacing is set.
            if (this.customView != null) {
                if (this.hasViewSpacing) {
                    dialog.onCustomViewBoundsChanged(this.customView, this.viewSpacingLeft, this.viewSpacingTop, this.viewSpacingRight, this.viewSpacingBottom);
                } else {
                    dialog.onCustomViewReady(this.customView);
                }
            }
        }

        public interface OnPrepareListViewListener {
            void onPrepareListView(ListView listView);
        }
    }
}
