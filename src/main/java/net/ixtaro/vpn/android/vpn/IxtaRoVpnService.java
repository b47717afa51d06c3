/*
 * Runs the device VPN as an Android VpnService. onStartCommand reads account and server settings
 * from intent extras and starts a worker thread; that thread opens a protected TCP socket, sends a
 * JSON login, builds the tun interface from the server's reply, then copies tun packets to the
 * server while a second thread copies server packets into tun. The streams vpnIn and vpnOut and
 * the flag service are shared by both threads, the stop receiver and onDestroy. Status 1 and 2 go
 * out on the STATUS action, and a STATUS_MAIN broadcast with status 2 stops relaying. If the link
 * drops while service is still set and auto-connect is on, it waits for a network and starts a new
 * worker.
 */
package net.ixtaro.vpn.android.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.VpnService;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import net.ixtaro.vpn.android.R;
import net.ixtaro.vpn.android.data.preferences.Preferences;
import net.ixtaro.vpn.android.ui.intro.IntroActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IxtaRoVpnService extends VpnService implements Handler.Callback, Runnable {

    private static final String TAG = IxtaRoVpnService.class.getSimpleName();

    /**
     * Whether a network is connected; set by the callback from init and recomputed on each
     * isAvailable call.
     */
    private static boolean available = false;
    /**
     * Assigned only in init, and isAvailable dereferences it, so init must run before isAvailable.
     */
    private static ConnectivityManager manager;

    private static final int NOTIFICATION_SERVICE_ID = 1;

    private static final String NOTIFICATION_CHANNEL_ID = "IXTARO_VPN";

    private Handler handler;
    private Thread thread;
    private BroadcastReceiver receiver;

    private PendingIntent configureIntent;
    private ParcelFileDescriptor vpnInterface;
    private Notification.Builder notificationBuilder;

    private int accountNo;
    private String accountId;
    private String accountPassword;

    private String serverIp;
    private int serverPort;

    /**
     * True while the tun-to-server loop runs; clearing it ends that loop, and its value after
     * cleanup decides whether retryConnection reconnects or stops the service.
     */
    private boolean service;

    /**
     * Application context kept in a static field so that the static disconnect, called from the
     * network callback, can broadcast.
     */
    private static Context CTX;

    /**
     * Socket streams shared by the worker, the reader thread and closeServer; closing them is what
     * ends both relay loops.
     */
    private DataInputStream vpnIn;
    private DataOutputStream vpnOut;
    /**
     * Last configuration text a tun interface was built from, compared by configure to reuse the
     * interface.
     */
    private String parameters;

    public IxtaRoVpnService() {
        super();
    }

    /**
     * The null check on manager makes the callback register once per process; the starting value
     * of available comes from the active network, not from a callback.
     */
    public static void init(Context context) {
        if (manager == null) {
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            manager.registerNetworkCallback(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    Log.d(TAG, "Network is onAvailable" + network);
                    available = true;
                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG, "Network is onLost");
                    available = false;
                    disconnect();
                }

                @Override
                public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                    super.onCapabilitiesChanged(network, networkCapabilities);

                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
                }
            });

            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            available = activeNetwork != null && activeNetwork.isConnected();
        }
    }

    /**
     * Sends status 99 on STATUS_MAIN; this service's own receiver ignores it, because its switch
     * acts only on status 2.
     */
    private static void disconnect() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", 99);
            Intent broadcast = new Intent(VPNConstant.BROADCAST_STATUS_MAIN);
            broadcast.putExtra("data", json.toString());
            CTX.sendBroadcast(broadcast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the active network on each call instead of trusting the callback flag, and stores the
     * result back into available.
     */
    public static boolean isAvailable() {
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        available = activeNetwork != null && activeNetwork.isConnected();
        return available;
    }

    /**
     * 이 서비스가 시작되면 실행됨
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        CTX = getApplicationContext();

        String namespace = getPackageName();

        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key: extras.keySet()) {
                // never write the account password to the log
                if (key.equals(namespace + ".accountPassword")) {
                    Log.wtf("intent ", key + " : " + (extras.get(key) != null ? "***" : "NULL"));
                    continue;
                }
                Log.wtf("intent ", key + " : " + (extras.get(key) != null ? extras.get(key) : "NULL"));
            }
        }

        Log.d(TAG, "onStartCommand()");
        // The handler is created on the main thread at the first start, so toasts and retry steps
        // that the worker posts to it run on the main looper.
        if (handler == null) {
            handler = new Handler(this);
        }

        // Every extra key is prefixed with the package name; a missing int arrives as -1.
        accountNo = intent.getIntExtra(namespace + ".accountNo", -1);
        accountId = intent.getStringExtra(namespace + ".accountId");
        accountPassword = intent.getStringExtra(namespace + ".accountPassword");
        serverIp = intent.getStringExtra(namespace + ".serverIp");
        serverPort = intent.getIntExtra(namespace + ".serverPort", -1);

        // When a tunnel is already running, only status 1 is reported again; the new account and
        // server values are stored but are used only when a new worker starts.
        if(service){
            sendMessage(1);
        }else{
            startVpn();
        }
        // START_NOT_STICKY keeps the system from restarting a killed service with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy....");
        super.onDestroy();
        // As on a stop request: the relay loop ends and the tunnel's streams close, since the
        // interrupt alone does not end a blocked read.
        service = false;
        closeServer();
        if (thread != null) {
            thread.interrupt();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;
    }

    @Override
    public boolean handleMessage(Message msg){
        Log.d(TAG, "handleMessage....");
        if(msg != null){
            // msg.what goes to the resource-id form of makeText, so it must be a string resource
            // ID.
            Toast.makeText(this, msg.what, Toast.LENGTH_SHORT).show();
        }
        return true;

    }

    private void startVpn(){

        // The interrupt does not end a worker blocked in a read; only closed streams or cleared
        // service do.
        if (thread != null) {
            thread.interrupt();
        }
        if (receiver == null) {
            receiver = new BroadcastReceiver()
            {
                public void onReceive(Context context, Intent intent) {
                    Log.d(TAG, "onReceive()");
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        String strData = extras.getString("data");
                        if (strData != null) {
                            try {
                                JSONObject json = new JSONObject(strData);
                                int evt = json.optInt("status", 0);

                                switch (evt) {
                                    // Status 2 comes from the notification's disconnect action;
                                    // clearing service makes retryConnection stop the service
                                    // instead of reconnecting, and closing the streams breaks the
                                    // reader thread's loop.
                                    case 2:
                                        service = false;
                                        closeServer();
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addAction(VPNConstant.BROADCAST_STATUS_MAIN);
            // targetSdk 34 requires the export flag; the stop requests all come from this app.
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        thread = new Thread(this, IxtaRoVpnService.class.getSimpleName());
        thread.start();

    }

    /**
     * Closes and nulls both streams; close errors are only printed, so a later call finds null and
     * does nothing.
     */
    private void closeServer() {
        if (vpnIn != null) {
            try {
                vpnIn.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        vpnIn = null;

        if (vpnOut != null) {
            try {
                vpnOut.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        vpnOut = null;
    }

    @Override
    public void run() {
        // A partial wake lock and a reference-counted Wi-Fi lock are held for the whole session
        // and released in finally.
        PowerManager.WakeLock wakeLock = null;
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
            wakeLock.acquire();
        }

        WifiManager.WifiLock wifiLock = null;
        if (wifiLock == null) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wifiManager.createWifiLock("wifilock");
            wifiLock.setReferenceCounted(true);
            wifiLock.acquire();
        }

        Log.i(TAG, "Start vpn service");
        Socket vpnServer = null;
        try {
            vpnServer = new Socket();
            vpnServer.setTcpNoDelay(true);

            // protect must come before connect: once the tun interface exists, an unprotected
            // socket's own packets would be routed back into the tunnel.
            if (!protect(vpnServer)) {
                throw new IllegalStateException("Cannot protect the tunnel");
            }

            Log.wtf("serverIp, serverPort", serverIp + "  " + serverPort);

            // No connect timeout is given, so this blocks until the system gives up.
            vpnServer.connect(new InetSocketAddress(serverIp, serverPort));

            vpnIn = new DataInputStream(vpnServer.getInputStream());
            vpnOut = new DataOutputStream(vpnServer.getOutputStream());

            // A true result means configure has already set vpnInterface; false skips the relay
            // and goes straight to cleanup and retry.
            if (handshake(vpnIn, vpnOut)) {

                FileInputStream in = new FileInputStream(vpnInterface.getFileDescriptor());
                FileOutputStream out = new FileOutputStream(vpnInterface.getFileDescriptor());

                sendMessage(1);

                // server -> tun: each packet starts with a 4-byte header whose last two bytes hold the total length
                new Thread() {
                    // Bytes 2-3 sit where an IPv4 header keeps its total length, so the server
                    // stream is a run of whole IP packets: header 45 00 00 3C gives 60, so 56 more
                    // bytes are read and all 60 are written to tun. A length above 32767 turns
                    // negative as a short and is rejected.
                    public void run() {
                        byte b[] = new byte[32767];
                        while (true) {
                            try {
                                _readLength(b, 0, 4, vpnIn);
                                int offset = 4;
                                int length = _byteToShort(b, 2);
                                if (length < offset || length > b.length) {
                                    throw new IOException("Bad packet length: " + length);
                                }
                                _readLength(b, offset, length - offset, vpnIn);

                                out.write(b, 0, length);
                                out.flush();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                break;
                            }
                        }

                        // Any failure, including streams closed by closeServer, ends the loop;
                        // closing the tun streams also makes the worker's blocking read fail.
                        try {
                            in.close();
                            out.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Polls available() every 10 ms with no timeout, then reads once.
                    private void _readLength(byte b[], int index, int length, DataInputStream inputStream) throws Exception {
                        while (inputStream.available() < length) {
                            Thread.sleep(10);
                        }
                        inputStream.read(b, index, length);
                    }

                    // Big-endian: bytes 0x01 and 0xF4 give 500; masking the low byte keeps its
                    // sign bit from filling the high byte.
                    private short _byteToShort(byte b[], int index) {
                        return (short) (b[index] << 8 | b[index + 1] & 0xFF);
                    }
                }.start();

                // Set only after the reader thread has started, so stopping cannot race ahead of
                // the loop it ends.
                service = true;

                startForegroundWithNotification();

                // tun -> server
                ByteBuffer buff = ByteBuffer.allocateDirect(32767);
                // Each tun read yields one IP packet, sent unchanged because the server splits
                // them by the same total-length field; a read of 0 waits 10 ms.
                while (service) {
                    int len = in.read(buff.array());
                    if (len > 0) {
                        ((Buffer) buff).limit(len);
                        vpnOut.write(buff.array(), 0, len);
                        ((Buffer) buff).clear();
                    } else {
                        Thread.sleep(10);
                    }
                }
            }
            // Reached when the handshake fails or after service is cleared.
            vpnIn.close();
            vpnOut.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.toString());
        } finally {
            // Cleanup runs on every path: thread is nulled so retryConnection may start a new
            // worker, and vpnInterface is nulled so the next configure builds a fresh interface.
            stopForeground();

            if (wakeLock != null) {
                wakeLock.release();
            }
            if (wifiLock != null) {
                wifiLock.release();
            }

            if (vpnServer != null && vpnServer.isClosed() == false) {
                try {
                    vpnServer.close();
                } catch (IOException ex) {
                    Log.e(TAG, "VpnServer socket close error");
                }
            }
            thread = null;
            if (vpnInterface != null) {
                try {
                    vpnInterface.close();
                } catch (IOException ex) {
                    Log.e(TAG, "ParcelFileDescriptor close error");
                }
            }
            vpnInterface = null;
            Log.i(TAG, "End vpn service");
            sendMessage(2);
        }
        // Runs on the worker thread after cleanup, with service still holding its final value.
        retryConnection();
    }
    
    // 연결 끊겼을경우 다시 연결 시도하는 코드 영역
    private void retryConnection(){
        // Reconnects only if service is still set, meaning the link dropped rather than the user
        // stopping it, and auto-connect is on; while no network is up it checks again every 3 s,
        // otherwise it stops the service.
        Log.d(TAG, "service : " + service + ", 자동접속 : " + Preferences.connectionSettingState(this) + ", available : " + available);
        if (service && Preferences.connectionSettingState(this)) {
            if (isAvailable() == false) {
                // The Thread object is used only as a Runnable: its run executes on the handler's
                // looper, and no new thread starts.
                handler.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        Log.d(TAG, "네트워크 대기중");
                        retryConnection();
                    }
                }, 3000);
            } else {
                if (thread == null) {
                    startVpn();
                } else {
                    Log.d(TAG, "Null 이어야 하는데 " + thread);
                }
            }
        } else {
            stopSelf();
        }
    }

    /**
     * Broadcasts {"status":n} on STATUS; this file sends 1 once the tunnel is up and 2 when it
     * ends.
     */
    private void sendMessage(int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            Intent broadcast = new Intent(VPNConstant.BROADCAST_STATUS);
            broadcast.putExtra("data", json.toString());
            sendBroadcast(broadcast);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request frame is 0x08 0x02, a 2-byte big-endian length counting these 4 bytes, then the
     * JSON: 50 JSON bytes give 08 02 00 36. JSON longer than 1020 bytes overflows the buffer and
     * throws. The reply has the same layout with a result code at byte 4; wrong lead bytes or an
     * unknown code return false.
     */
    private boolean handshake(DataInputStream in , DataOutputStream out) throws Exception {
        JSONObject json = new JSONObject();
        json.put("accountNo", accountNo);
        json.put("accountId", accountId);
        json.put("accountPassword", accountPassword);

        String param = json.toString();

        ByteBuffer buff = ByteBuffer.allocate(1024);
        ((Buffer) buff.put((byte)0x08).put((byte)0x02).putShort((short)(param.getBytes().length + 4)).put(param.getBytes())).flip();
        out.write(buff.array(), 0, buff.limit());

        byte b[] = new byte[1024];
        // Each read waits at most 3000 ms for its bytes, then throws.
        readLength(b, 0, 4, in, 3000);
        if(isKwayPacket(b,0)) {
            int length = byteToShort(b, 2);
            // At least 5 bytes: the 4-byte header plus the result code.
            if (length < 5 || length > b.length) {
                throw new IOException("Bad handshake length: " + length);
            }
            readLength(b, 4, length - 4, in, 3000);
            int code = b[4];
            switch(code) {
                case 0x01:	//success
                    // The configuration text is bytes 5 through length-1: a length of 40 gives 35
                    // bytes, decoded with the default charset and trimmed.
                    configure(new String(b, 5, length - 5).trim());
                    return true;
                case 0x02:	//line is busy
                    // This runs on the tunnel thread, which has no looper: the toast is made on the main thread.
                    handler.post(() -> Toast.makeText(getApplicationContext(), "Line is busy", Toast.LENGTH_LONG).show());
                    break;
                case 0x03:	//parameters not matched
                    handler.post(() -> Toast.makeText(getApplicationContext(), "Not matched parameters", Toast.LENGTH_LONG).show());
                    break;
            }
        }
        return false;
    }

    /**
     * Polls available() every 10 ms; a timeout of 0 waits without limit.
     */
    private void readLength(byte[] b, int offset, int len, DataInputStream in , long timeout) throws Exception {
        long start = System.currentTimeMillis();
        while (in.available() < len) {
            if (timeout != 0 && (System.currentTimeMillis() - start) > timeout) {
                throw new IOException("read timeout");
            }
            Thread.sleep(10);
        }
        in.read(b, offset, len);
    }

    private short byteToShort(byte b[], int index) {
        return (short)(b[index] << 8 | b[index + 1] & 0xFF);
    }

    /**
     * True when the two lead bytes are 0x08 0x02, the same pair handshake writes.
     */
    boolean isKwayPacket(byte b[],int offset){
        if(b[offset] == 0x08 && b[offset+1]==0x2){
            return true;
        }
        return false;
    }

    private void configure(String parameters) throws Exception {
        // An identical configuration text keeps the running interface; any other text closes it
        // and builds a new one.
        if (vpnInterface != null && parameters.equals(this.parameters)) {
            Log.i(TAG, "Using the previous interface");
            return;
        }
        if (vpnInterface != null) {
            try {
                vpnInterface.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e(TAG, "Vpn configure error " + ex.toString());
            }
        }

        Builder builder = new VpnService.Builder();
        // VPN 앱 연동 시 VPN 설정 제외중인 앱 폰에 설치 되어 있는지 체크
        String[] appNameArray = Preferences.getInstance().exclude_apps.split(",");
        ArrayList<String> list = new ArrayList<String>(Arrays.asList(appNameArray));
        list.add(getPackageName());

        String[] alonePackages = new String[list.size()];
        for(int i=0 ; i < list.size(); i++){
            alonePackages[i] = list.get(i);
        }

        PackageManager mPackMan = getPackageManager();

        for (final String persistPackageName : alonePackages) {
            try {
                mPackMan.getPackageInfo(persistPackageName, 0);
                builder.addDisallowedApplication(persistPackageName);
            } catch (PackageManager.NameNotFoundException ex) {
                // Package Not Installed
            }
        }

        String[] values = parameters.split(" ");
        for (String value : values) {
            String[] data = value.split(",");
            try {
                switch (data[0].charAt(0)) {
                    case 'a':
                        builder.addAddress(data[1], Integer.parseInt(data[2]));
                        break;
                    case 'd':
                        builder.addDnsServer(data[1]);
                        break;
                    case 'm':
                        builder.setMtu(Short.parseShort(data[1]));
                        break;
                    case 'r':
                        builder.addRoute(data[1], Integer.parseInt(data[2]));
                        break;
                    case 's':
                        builder.addSearchDomain(data[1]);
                        break;
                }
            } catch (Exception ex) {
                throw new IllegalArgumentException("Bad parameter: " + value);
            }
        }

        // The session label is the server IP.
        vpnInterface = builder.setSession(serverIp).setConfigureIntent(configureIntent).establish();
        this.parameters = parameters;
        Log.i(TAG, "New interface: " + parameters);
    }

    /**
     * The builder is cached until stopForeground clears it; a failure only logs, and the tunnel
     * keeps running without the notification.
     */
    private void startForegroundWithNotification() {
        try {
            if (notificationBuilder == null) {
                notificationBuilder = getNotificationBuilder();
            }

            startForeground(NOTIFICATION_SERVICE_ID, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Unable to display persistent notification");
        }
    }

    private void stopForeground() {
        stopForeground(true);
        notificationBuilder = null;
    }

    /**
     * Tapping opens IntroActivity; the action broadcasts status 2 on STATUS_MAIN, which the
     * receiver from startVpn treats as a stop request.
     */
    private Notification.Builder getNotificationBuilder() {

        Intent intent = new Intent(this, IntroActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);


        JSONObject json = new JSONObject();
        try {
            json.put("status", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent disconnectIntent = new Intent(VPNConstant.BROADCAST_STATUS_MAIN);
        disconnectIntent.putExtra("data", json.toString());

        PendingIntent disconnectPendingIntent;
        // From Android 12 a PendingIntent must state mutability; FLAG_UPDATE_CURRENT refreshes the
        // extras of an existing one with the same action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            disconnectPendingIntent = PendingIntent.getBroadcast(this, 0,
                    disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            disconnectPendingIntent = PendingIntent.getBroadcast(this, 0,
                    disconnectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists leaves it in place, so repeating this on
            // each build is harmless.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "IXTARO", NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
            builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        try {
            builder.setSmallIcon(R.drawable.logo);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to retrieve the resource ID for the notification icon.");
        }

        // The content text joins the server name and device number from preferences.
        return builder
                .setContentTitle(getString(R.string.NotiTitle))
                .setContentText(Preferences.getInstance().server_name + " / " + getString(R.string.BottomSheetDeviceNumHint) + " " + Preferences.getInstance().device_num)
                .setSmallIcon(R.drawable.logo)
                .setUsesChronometer(true)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_LOW)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_baseline_vpn_key_24, getString(R.string.BtnDisConnect), disconnectPendingIntent);
    }

}
