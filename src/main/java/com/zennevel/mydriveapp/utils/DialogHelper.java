/*
 * Builds and shows dialogs and toasts. createDialog returns an unshown dialog built from a layout,
 * while the other two methods show their message right away.
 */
package com.zennevel.mydriveapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevel.mydriveapp.R;

public class DialogHelper {

    /**
     * The layout must contain TextViews with ids dialog_title and dialog_message, because both are
     * looked up and filled in. The caller must call show().
     */
    public static Dialog createDialog (Context context, int layoutResource, String title, String message) {


        final Dialog customDialog = new Dialog(context);
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        customDialog.setContentView(layoutResource);
        // Touching outside the dialog does not close it.
        customDialog.setCanceledOnTouchOutside(false);

        TextView tv_title = (TextView) customDialog.findViewById(R.id.dialog_title);
        tv_title.setText(title);
        TextView tv_message = (TextView) customDialog.findViewById(R.id.dialog_message);
        tv_message.setText(message);

        return customDialog;
    }

    public static void toastMessageLongLenght(Context context, String message) {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    /**
     * Shows a Material dialog at once; its single OK button closes it, and it can also be
     * cancelled with back.
     */
    public static void createCustomOkDialog (Context context, int layout, String title, String message) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .cancelable(true)
                .positiveText(context.getString(R.string.ok))
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }
}
