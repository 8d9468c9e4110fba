/*
 * Builds and shows a modal AlertDialog from a JSON string that may hold a title, a message, button
 * labels and button text colors. The buttons sit side by side in one row whose height is one
 * thirteenth of the screen height. A button click passes that button's index to the script
 * callback, sets the clicked flag, then dismisses the dialog. The dismiss listener reports -1 only
 * while the flag is still false, so a dismissal without a click yields -1 and a click yields just
 * its index.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ButtonDialog {
    /**
     * Button labels in the order of the JSON "buttons" array; a label's position here is the index
     * later reported to the callback.
     */
    public final List<String> buttonTexts = new ArrayList<String>();
    /**
     * Color strings from "buttonTextColors"; button i reads entry i, so this list must have at
     * least as many entries as buttonTexts, each parseable by Color.parseColor.
     */
    public final List<String> buttonColors = new ArrayList<String>();
    /**
     * Set when a button is clicked; the dismiss listener reads it to decide whether to report -1.
     */
    public boolean clicked = false;

    /**
     * Static setter that returns the value it stored.
     */
    public static boolean setClicked(ButtonDialog buttonDialog, boolean boosh) {
        buttonDialog.clicked = boosh;
        return boosh;
    }

    public static boolean isClicked(ButtonDialog buttonDialog) {
        return buttonDialog.clicked;
    }

    /**
     * If buttonPosition is null or empty, no dialog is shown and the callback is never called.
     */
    @SuppressLint("Range")
    public void showDialog(final Context context, String buttonPosition, final JsFunctionCallback callback) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels; width sets the panel's minimum width and height sizes the button
        // row and the dividers.
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if(buttonPosition != null && !"".equals(buttonPosition)) {
            String title = "", message = "";
            // On a JSON error the exception is logged and whatever was read before it is kept, so
            // a dialog is still shown.
            try {
                JSONObject json = new JSONObject(buttonPosition);
                title = json.optString("title");
                message = json.optString("message");
                JSONArray buttonThingies = json.optJSONArray("buttons");
                // A missing "buttons" array runs this loop zero times, which leaves the dialog
                // with no buttons.
                for(int i = 0; buttonThingies != null && i < buttonThingies.length(); i++) {
                    buttonTexts.add(buttonThingies.optString(i));
                }
                JSONArray buttonColorThingies = json.optJSONArray("buttonTextColors");
                for(int i = 0; buttonColorThingies != null && i < buttonColorThingies.length(); i++) {
                    buttonColors.add(buttonColorThingies.optString(i));
                }
            } catch (JSONException e) {
                Logger5.logException(e);
            }
            // Created before the views so the click listeners can capture it and dismiss it.
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            LinearLayout outerLayout = new LinearLayout(context);
            outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            outerLayout.setPadding(0, 0, 0, 40);
            LinearLayout mainLayout = new LinearLayout(context);
            LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mainLayoutParams.setMargins(100, 0, 100, 0);
            mainLayout.setLayoutParams(mainLayoutParams);
            mainLayout.setMinimumWidth(width);
            mainLayout.setPadding(0, 40, 0, 0);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            // White rounded panel with corner radius 15; -1 is the int color 0xFFFFFFFF, opaque
            // white.
            GradientDrawable gdw = new GradientDrawable();
            gdw.setColor(-1);
            gdw.setCornerRadius(15);
            gdw.setStroke(0, -1);
            mainLayout.setBackgroundDrawable(gdw);

            if(!TextUtils.isEmpty(title)) {
                TextView titleTextView = new TextView(context);
                LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParam.gravity = Gravity.CENTER_HORIZONTAL;
                titleParam.setMargins(40, 0, 40, 30);
                titleTextView.setLayoutParams(titleParam);
                titleTextView.setText(title);
                titleTextView.setTextColor(Color.BLACK);
                titleTextView.setTextSize(18);
                titleTextView.getPaint().setFakeBoldText(true);
                titleTextView.setGravity(Gravity.CENTER);
                mainLayout.addView(titleTextView);
            }
            if(message != null && !"".equals(message)) {
                TextView detailTextView = new TextView(context);
                LinearLayout.LayoutParams detailParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                detailParam.gravity = Gravity.CENTER_HORIZONTAL;
                detailParam.setMargins(40, 0, 40, 30);
                detailTextView.setLayoutParams(detailParam);
                detailTextView.setText(message);
                detailTextView.setTextColor(Color.parseColor("#8A8E99"));
                detailTextView.setTextSize(16);
                detailTextView.setGravity(Gravity.CENTER);
                mainLayout.addView(detailTextView);
            }
            // One-pixel horizontal divider between the text area and the button row.
            View lineView = new View(context);
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParam.height = 1;
            lineView.setLayoutParams(lineParam);
            lineView.setMinimumHeight(1);
            lineView.setBackgroundColor(Color.parseColor("#E1E4E7"));
            mainLayout.addView(lineView);
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // For example, a 1920 px tall screen gives a row of 1920 / 13 = 147 px after integer
            // division.
            linearParam.height = height / 13;
            linearLayout.setLayoutParams(linearParam);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Width 0 with weight 1 splits the row equally among the buttons; every button shares
            // this one params object.
            final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            buttonParams.weight=1;
            for(int i = 0; i < buttonTexts.size(); i++) {
                final TextView organni = new TextView(context);
                // The tag holds the Integer index that the click handler passes to the callback.
                organni.setTag(i);
                organni.setLayoutParams(buttonParams);
                organni.setText(buttonTexts.get(i));
                organni.setTextColor(Color.parseColor(buttonColors.get(i)));
                organni.setTextSize(16);
                organni.setGravity(Gravity.CENTER);
                organni.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is set before dismiss() so the dismiss listener sees a click
                        // and does not also send -1.
                        callback.callback(organni.getTag());
                        ButtonDialog.setClicked(ButtonDialog.this, true);
                        dialog.dismiss();
                    }
                });
                linearLayout.addView(organni);
                // Dividers go only between neighbouring buttons, so n buttons get n - 1 dividers.
                if(i < buttonTexts.size() - 1) {
                    View vroom = new View(context);
                    LinearLayout.LayoutParams vroomParam = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                    vroomParam.width = 1;
                    vroom.setLayoutParams(vroomParam);
                    vroom.setMinimumWidth(1);
                    vroom.setMinimumHeight(height / 13);
                    vroom.setBackgroundColor(Color.parseColor("#E1E4E7"));
                    linearLayout.addView(vroom);
                }
            }
            mainLayout.addView(linearLayout);
            outerLayout.addView(mainLayout);
            // Touching outside the panel does not close the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The content is set after show(), once the dialog window exists, and replaces the
            // default AlertDialog layout.
            dialog.setContentView(outerLayout);
            // Runs on every dismissal, whether it comes from a button click or not.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissed without a button click: report -1
                    if(!ButtonDialog.isClicked(ButtonDialog.this) && callback != null) {
                        callback.callback(-1);
                    }
                }
            });
        }
    }
}
