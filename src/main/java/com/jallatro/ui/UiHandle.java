/*
 * UiHandle: opens the Android dialogs over the GL view on the UI thread.
 */
package com.jallatro.ui;

import android.app.Activity;
import android.content.Context;

public final class UiHandle {
    /** Shows the progress dialog with text (ProgressDialog keeps one instance). */
    public void showProgressDialog(final Context context, final String text) {
        Runnable show = new Runnable() {
            public void run() {
                ProgressDialog.show(context, text);
            }
        };
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(show);
        } else {
            show.run();
        }
    }
}
