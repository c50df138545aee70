// Stand-in for RxTools 1.x (not served by a registry): a dialog with an edit text and sure / cancel labels.
package com.vondear.rxtools.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogEditSureCancel extends Dialog {

    private final EditText editText;
    private final TextView sureView;
    private final TextView cancelView;

    /**
     * Builds just the edit text and both labels in code; the RxTools dialog inflates a layout that
     * also has a title and logo.
     */
    public RxDialogEditSureCancel(Context context) {
        super(context);
        editText = new EditText(context);
        sureView = new TextView(context);
        sureView.setText("确定");
        cancelView = new TextView(context);
        cancelView.setText("取消");
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sureView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        root.addView(editText);
        root.addView(buttons);
        setContentView(root);
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
