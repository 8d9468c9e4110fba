/*
 * Builds an AlertView from four strings in the page's bundle and uses one listener for both
 * buttons. The pressed button is told apart only by the which value the listener receives.
 */
package com.valdevia.pages.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.widget.ui.AlertView;

import unnamed.Bundle2;
import unnamed.OnAlertClickListener;
import unnamed.PageResult;

/**
 * A page that is an alert (action amap.page.action.alert_dialog_page): "title", "message" and the
 * "positive"/"negative" button texts come from its bundle. A button click closes the page with
 * result OK and the button as "which" (-1 positive, -2 negative); back closes it with CANCEL.
 */
public class NodeAlertDialogPage extends AbstractBasePage<Object> {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        OnAlertClickListener listener = new OnAlertClickListener() {
            @Override
            public void onAlertClick(AlertView alertView, int which) {
                Bundle2 data = new Bundle2();
                data.putInt("which", which);
                // The result is set before finish, so it is already in place when the page closes.
                setResult(PageResult.ResultType.OK, data);
                finish();
            }
        };
        Bundle2 bundle = getBundle();
        AlertView.Builder builder = new AlertView.Builder(requireContext());
        builder.setTitle(bundle.getString("title"));
        builder.setMessage(bundle.getString("message"));
        builder.setPositiveButton(bundle.getString("positive"), listener);
        builder.setNegativeButton(bundle.getString("negative"), listener);
        // The alert itself is the page's whole view, with no container added around it.
        return builder.create();
    }
}
