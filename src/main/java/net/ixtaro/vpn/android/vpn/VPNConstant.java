/*
 * Broadcast action names: the service reports status on STATUS and listens on STATUS_MAIN.
 */
package net.ixtaro.vpn.android.vpn;

public class VPNConstant {

    public static final String BROADCAST_STATUS = "net.ixtaro.vpn.android.STATUS";
    public static final String BROADCAST_STATUS_MAIN = "net.ixtaro.vpn.android.STATUS_MAIN";

}
