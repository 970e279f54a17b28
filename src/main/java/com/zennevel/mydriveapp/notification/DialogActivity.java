/*
 * Shows a light-themed single-choice dialog asking how long to pause automatic trip starts, with
 * 15, 30 and 60 minute options. Choosing and confirming an option snoozes autostart for that many
 * minutes, stops the trip being recorded, reports the choice to analytics and closes the activity.
 * Cancelling or pressing the negative button only closes it.
 */
package com.zennevel.mydriveapp.notification;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveApplication;
import com.zennevel.mydriveapp.mydriveclasses.SimpleMyDriveActivity;
import com.zennevel.sdk.TelematicsCore;

public class DialogActivity extends SimpleMyDriveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog items are built from this array in the same order, so the selected index
        // which maps straight back to a minute count; for example, which 2 gives 60 and the
        // analytics action Pause-Autostart-60.
        final int[] options = {15, 30, 60};

        // Asks the system to close its open dialogs, such as an expanded notification shade, so
        // this dialog is not hidden behind them.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        String items[] = new String[options.length];
        for (int i = 0;i<options.length;i++){
            // Each label is the dialog_minutes string formatted with that option's minute count.
            items[i]= getString(R.string.dialog_minutes,options[i]);
        }

        new MaterialDialog.Builder(this)
                .title(R.string.dialog_title_snooze_for)
                .items(items)
                .theme(Theme.LIGHT)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        TelematicsCore.snoozeAutostartFor(options[which]);
                        TelematicsCore.stopRecordingTrip();
                        ((MyDriveApplication) getApplication()).getAnalyticsReceiver().sendAction("Pause-Autostart-"+String.valueOf(options[which]));
                        finish();
                        return false;
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                       finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                })

                .positiveText(R.string.notification_action_title_pause)
                .negativeText(R.string.cancel)
                .show();
    }

}
