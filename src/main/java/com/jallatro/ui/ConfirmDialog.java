/*
 * ConfirmDialog: MainActivity.pay_pop's purchase confirmation. The
 * message's '#' marks end its lines; the listeners are the cancel and confirm buttons'.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jallatro.ultraman.R;

public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context, int theme, String message, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(context, theme);
        setContentView(R.layout.confirm_dialog);
        ((TextView) findViewById(R.id.confirm_message)).setText(message.replace("#", "\n"));
        findViewById(R.id.confirm_cancel).setOnClickListener(cancelListener);
        findViewById(R.id.confirm_ok).setOnClickListener(okListener);
    }
}
