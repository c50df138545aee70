/*
 * Shows a title-less dialog using the dialog_loading layout with the given message, and close just
 * dismisses it.
 */
package com.pelvovex.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.pelvovex.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // Touches outside the dialog do not dismiss it, but the back key still can because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tx_loading)).setText(message);
    }

    public void close() {
        dismiss();
    }
}
