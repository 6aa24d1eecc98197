/*
 * UiHandler: the race scene's messages to the UI thread. 0 (each
 * loading frame) shows the loading dialog once, 3 (loading done) dismisses it; 4 (result upload
 * started) shows the progress dialog, 5 (result settled) dismisses it.
 */
package com.jallatro.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallatro.ui.LoadingDialog;
import com.jallatro.ui.ProgressDialog;
import com.jallatro.ultraman.MainActivity;

public class UiHandler extends Handler {
    public UiHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (RaceScene2.loadingDialog == null) {
                RaceScene2.loadingDialog = new LoadingDialog(MainActivity.appContext, 0, "");
                RaceScene2.loadingDialog.show();
            }
            break;
        case 3:
            if (RaceScene2.loadingDialog != null) {
                RaceScene2.loadingDialog.dismiss();
                RaceScene2.loadingDialog = null;
            }
            break;
        case 4:
            RaceScene2.uiHandle.showProgressDialog(MainActivity.appContext, "");
            break;
        case 5:
            ProgressDialog.dismissProgress();
            break;
        default:
            break;
        }
    }
}
