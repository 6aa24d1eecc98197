/*
 * UpgradeDialog: MainActivity.versionUpgrade's prompt. A forced upgrade
 * has no cancel button and cannot be dismissed with back. UpgradeClickListener rewrites
 * messageView and hides upgradeButton while the download runs.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatro.ultraman.R;

public class UpgradeDialog extends Dialog {
    public TextView messageView;
    public Button upgradeButton;

    public UpgradeDialog(Context context, int theme, View.OnClickListener cancelListener, View.OnClickListener upgradeListener, boolean force, String versionName, String message) {
        super(context, theme);
        setContentView(R.layout.upgrade_dialog);
        ((TextView) findViewById(R.id.upgrade_version)).setText(versionName);
        messageView = (TextView) findViewById(R.id.upgrade_message);
        messageView.setText(message);
        upgradeButton = (Button) findViewById(R.id.upgrade_ok);
        upgradeButton.setOnClickListener(upgradeListener);
        View cancelButton = findViewById(R.id.upgrade_cancel);
        cancelButton.setOnClickListener(cancelListener);
        if (force) {
            cancelButton.setVisibility(View.GONE);
            setCancelable(false);
        }
    }
}
