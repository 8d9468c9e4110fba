/*
 * Sets a centred error message as its content view when it attaches; the page has no presenter.
 */
package com.valdevia.webivew.page;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

/** The page a web page opens instead of a URL it may not load or when there is no network. */
public class WebErrorPage extends AbstractBasePage<Object> {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built after super.onAttach, so setContentView stores the text before onCreateView asks
        // for it.
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.web_load_error);
        setContentView(text);
    }
}
