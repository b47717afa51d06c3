/*
 * Reports whether a service of the given class is among the running services that ActivityManager
 * lists, by matching fully qualified class names.
 */
package net.ixtaro.vpn.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class RunVpnServiceUtil {

    private static final String TAG = RunVpnServiceUtil.class.getSimpleName();

    public static boolean isRunVpnService(Context ctx, Class service){

        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every listed service; each class name is logged before the
        // comparison.
        for(ActivityManager.RunningServiceInfo rsi : manager.getRunningServices(Integer.MAX_VALUE)){

            Log.d(TAG, rsi.service.getClassName());

            if(service.getName().equals(rsi.service.getClassName())){
                return true;
            }
        }

        return false;
    }


}
