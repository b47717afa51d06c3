/*
 * Wraps a non-cancelable progress dialog that shows the NetProgress text; it is built once per
 * activity, then shown and dismissed.
 */
package net.ixtaro.vpn.android.util;

import android.app.Activity;
import android.app.ProgressDialog;

import net.ixtaro.vpn.android.R;

public class ProgressUtil {

    private Activity CTX;
    private ProgressDialog progressDialog;

    public ProgressUtil(Activity CTX) {
        this.CTX = CTX;

        progressDialog = new ProgressDialog(CTX);
        String msg = CTX.getResources().getString(R.string.NetProgress);
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

    }

    public void show(){
        // Posted to the UI thread so that show can be called from a background thread.
        CTX.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    public void dismiss(){
        // Runs on the caller's thread without runOnUiThread; any exception is printed and not
        // rethrown.
        try {
            progressDialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
