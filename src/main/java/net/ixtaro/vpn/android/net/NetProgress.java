/*
 * Wraps a ProgressDialog bound to an Activity, starting it cancelable with a default message from
 * string resources. Showing is posted to the UI thread, while dismissal runs on the calling thread
 * and swallows any exception it raises.
 */
package net.ixtaro.vpn.android.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import net.ixtaro.vpn.android.R;

public class NetProgress  {
	private final ProgressDialog progress;
	private final Activity context;

	public NetProgress(Activity context) {
		this.context = context;
		// The dialog is created immediately, so construction must happen on a thread allowed to
		// create dialogs.
		progress = new ProgressDialog(context);
		progress.setCancelable(true);
		setMessage(R.string.NetProgress);
	}

	public void setCancelable(boolean cancelable) {
		progress.setCancelable(cancelable);
	}

	public void setMessage(String str) {
		progress.setMessage(str);
	}
	
	public void setMessage(int resString) {
		// The resource id is resolved through the stored Activity at call time.
		progress.setMessage(context.getResources().getString(resString));
	}
	
	public void show() {
		// Posting through runOnUiThread lets network threads call show; when already on the UI
		// thread the Runnable runs at once.
		this.context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				progress.show();
			}
		});
	}
	
	public void dismiss() {
		// Any failure from dismiss is only printed, so callers can dismiss without checking
		// whether the dialog is still showing.
		try {
			progress.dismiss();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		progress.setOnCancelListener(onCancelListener);
	}

	public Activity getContext() {
		return context;
	}
}
