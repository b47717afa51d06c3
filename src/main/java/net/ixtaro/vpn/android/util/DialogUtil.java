/*
 * Shows Material alert dialogs that each have a single OK button and differ in what OK does. The
 * Focus variants move focus to a given view, resultMessage only dismisses, and invalidSuccessCode
 * finishes the activity from a dialog that back or an outside tap cannot close. The overloads that
 * take no message fall back to string resources.
 */
package net.ixtaro.vpn.android.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import net.ixtaro.vpn.android.R;

public class DialogUtil {

    /**
     * Shows only a title with no body; OK returns focus to view.
     */
    public static void resultTitleFocus(Context CTX, String title, View view){
        new MaterialAlertDialogBuilder(CTX).setTitle(title)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> view.requestFocus()).show();
    }

    public static void resultMsgFocus(Context CTX, String msg, View view){
        new MaterialAlertDialogBuilder(CTX).setMessage(msg)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> view.requestFocus()).show();
    }

    public static void resultTitleMsgFocus(Context CTX, String title, String msg, View view){
        new MaterialAlertDialogBuilder(CTX).setTitle(title).setMessage(msg)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> view.requestFocus()).show();
    }

    public static void resultMessage(Activity activity){
        // Uses the InvalidResultMsg string as the message.
        resultMessage(activity, activity.getString(R.string.InvalidResultMsg));
    }

    public static void resultMessage(Activity activity, String msg){
        new MaterialAlertDialogBuilder(activity).setMessage(msg)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> dialog.dismiss()).show();
    }

    public static void invalidSuccessCode(Activity activity){
        // Passes the resource id, so the int overload resolves it through setMessage(int).
        invalidSuccessCode(activity, R.string.InvalidResultCode);
    }

    public static void invalidSuccessCode(Activity activity, String msg){
        // setCancelable(false) leaves OK as the only way out, and OK always closes the activity.
        new MaterialAlertDialogBuilder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> activity.finish())
                .show();
    }

    public static void invalidSuccessCode(Activity activity, int msg){
        new MaterialAlertDialogBuilder(activity).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.BtnOK, (dialog, which) -> activity.finish())
                .show();
    }
}
