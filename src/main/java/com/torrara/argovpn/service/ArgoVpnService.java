/*
 * Runs the device VPN by tying a state-manager client, a proxy core (V2RayPoint) and a tun2socks
 * child process together. onCreate binds the state manager. Once it registers, the connection
 * manager is created and serviceReady turns true, and from then on connectionCallback.onConnected
 * can start a session and run startArgoCore. When the core calls setup on V2RayCallback, setupVpn
 * builds the TUN interface, starts tun2socks and hands it the TUN descriptor over a Unix socket.
 * State reads and writes go through stateManager and are dropped until serviceReady is true.
 * Intent actions show the foreground notification, run shutdown, or switch the notification to
 * kill-switch mode.
 */
package com.torrara.argovpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.definition.AppError;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.recipe.RecipeFactory;
import com.torrara.argoconnect.session.ArgoSessionManager;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argopref.preference.app.AppPref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.user.TunnelMode;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.locale.LocaleManager;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.NotificationConfig;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.model.definition.UnexpectedError;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.utility.NotificationUtils;
import com.torrara.argovpn.utility.StateManagerClient;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.vpnmanager.VpnConnectionManager;
import com.torrara.argovpn.vpnmanager.VpnNetworkManager;
import com.torrara.argovpn.vpnmanager.VpnNotificationManager;
import com.torrara.argovpn.vpnmanager.VpnSpeedNotifier;
import com.torrara.argovpn.vpnmanager.keepalive.KeepAliveManager;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.utility.NetworkUtils;
import com.torrara.networksuite.utility.PortUtils;
import com.torrara.securityfusion.exception.MessageDigestException;

import go.Seq;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import velvavex.Velvavex;
import velvavex.V2RayPoint;
import velvavex.V2RayVPNServiceSupportsSet;

/**
 * VPN service responsible for managing the core VPN connection lifecycle.
 * <p>
 * This service interacts with the native VelvaVex library and the Tun2Socks process to route traffic,
 * handles foreground notifications, and orchestrates the kill-switch functionality.
 */
public class ArgoVpnService extends VpnService {

    /**
     * Success code that V2RayCallback.setup returns to the core; its failure path returns -1
     * instead.
     */
    public static final int defaultCode = 0;

    /**
     * Supplies tunnel mode, app list, IP exclusions, firewall list, LAN bypass and network type,
     * all read when the VPN and core config are built.
     */
    public final UserPref userPref = UserPref.getInstance();
    /**
     * Only the VPN MTU is read from here, both for the TUN builder and for tun2socks's --tunmtu,
     * so the two sides use the same value.
     */
    public final KylaPref kylaPref = KylaPref.getInstance();
    /**
     * A single callback instance is handed to every V2RayPoint created in onConnected.
     */
    public final V2RayCallback v2RayCallback = new V2RayCallback();
    /**
     * Stays false until onRegistered, so setConnectionState drops its writes and
     * getConnectionState returns IDLE before the state manager is bound.
     */
    public final MutableLiveData<Boolean> serviceReady = new MutableLiveData<>(false);

    /**
     * Set by setupVpn. It is closed before a new interface is established and again in shutdown's
     * finally block.
     */
    public ParcelFileDescriptor tunInterface;
    /**
     * A fresh point is created on each accepted onConnected and set to null by shutdown, so a
     * later connect never reuses a stopped core.
     */
    public V2RayPoint v2RayPoint;
    /**
     * At most one tun2socks child is kept: startTun2Socks destroys the previous one before
     * launching another.
     */
    public Process tun2socksProcess;
    public StateManagerClient stateManager;
    /**
     * Remains null until onRegistered, because it is built from the registered stateManager.
     */
    public VpnConnectionManager connectionManager;
    /**
     * Its builder only exists after showForegroundNotification, which is why callers check
     * isBuilderInitialized before editing it.
     */
    public VpnNotificationManager notificationManager;

    public VpnNetworkManager networkManager;
    /**
     * Exists only while connected. It stays null if starting it failed, and every use is
     * null-checked.
     */
    public VpnSpeedNotifier speedNotifier;
    public KeepAliveManager keepAliveManager;

    /**
     * Attached before bind() in onCreate, so onRegistered cannot fire before this listener is
     * present.
     */
    public final StateManagerClient.StateManagerListener stateListener = new StateManagerClient.StateManagerListener() {
        @Override
        public void onRegistered() {
            Logger.verbose("ArgoVpnService", "StateManagerService bound in ArgoVpnService successfully.", null);
            // The manager is built only after binding has completed, and serviceReady is flipped
            // afterwards, so state calls start working once the manager exists.
            connectionManager = new VpnConnectionManager(stateManager, connectionCallback);
            // LiveData.setValue must be called on the main thread, so this relies on onRegistered
            // being delivered there.
            serviceReady.setValue(true);
        }

        @Override
        public void onStateChanged(ConnectionState state) {
            Logger.verbose("ArgoVpnService", "ArgoVpnService.onStateChanged: " + state, null);
            // CONNECTED and KILL_SWITCH_ACTIVATED are skipped because startArgoCore and
            // engageKillSwitch write their own title and text, which a generic state string would
            // overwrite.
            if (state != ConnectionState.CONNECTED && state != ConnectionState.KILL_SWITCH_ACTIVATED && notificationManager.isBuilderInitialized()) {
                String stateText = StringUtils.getStateText(state);
                notificationManager.setContentText(stateText);
                notificationManager.applyChanges();
            }
        }

        @Override
        public void onError(int errorCode) {
            // Each failure path runs here. The error notification is shown first, the foreground
            // notification 7000 is then detached and removed, and the process ends.
            AppErrorMessage appErrorMessage = ErrorMessageProvider.getErrorMessage(errorCode);
            notificationManager.showNotification(appErrorMessage.title, appErrorMessage.message);
            stopForeground(false);
            notificationManager.removeNotification(7000);
            stopSelf();
            // Ends the whole process immediately, so no statement after this one runs.
            System.exit(0);
        }
    };

    public final VpnConnectionManager.VpnConnectionCallback connectionCallback = new VpnConnectionManager.VpnConnectionCallback() {
        @Override
        public void onConnected(ConnectionInfo connectionInfo) {
            // A second answer while the core runs is ignored, before the state or session changes.
            if (v2RayPoint != null && v2RayPoint.getIsRunning())
                return;
            // ESTABLISHING is published before the session is set up, so listeners see progress
            // even if the setup below fails.
            setConnectionState(ConnectionState.ESTABLISHING);
            try {
                // Replaces the session singleton. shutdown later finds it through
                // hasInstance/getInstance and ends it.
                ArgoSessionManager.setupNewInstance(connectionInfo.getHostName(), connectionInfo.getPort(), connectionInfo.getUuid(), connectionInfo.getToken());
                // The second argument is true only on API 25 (N_MR1) and above.
                v2RayPoint = new V2RayPoint(v2RayCallback, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1);
                startArgoCore(connectionInfo);
            } catch (MessageDigestException e) {
                Logger.error("ArgoVpnService", "Unexpected error happened: Failed to setup ArgoSessionManager new instance", e);
                // Neither the point nor the core is started on this path. The state drops to
                // DISCONNECTED and the error is reported.
                disconnectWithError(UnexpectedError.ARGO_SESSION_MANAGER_INITIALIZATION_FAILED);
            }
        }
    };

    /**
     * Helper function to send commands to the VPN service.
     * On Android 8.0+ startForegroundService is used, falling back to startService
     * if it fails; older versions use startService.
     *
     * @param action The action string to be passed to the service intent.
     */
    public static void sendServiceAction(String action) {
        // Static so callers outside the service can use it, which is why the context comes from
        // ContextProvider rather than from a service instance.
        Context context = ContextProvider.getContext();
        Intent intent = new Intent(context, ArgoVpnService.class);
        intent.setAction(action);
        // Restricting the intent to the app's own package keeps the action from resolving anywhere
        // else.
        intent.setPackage("com.torrara.argovpn");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On API 26+ a service started this way is expected to call startForeground
                // shortly after it starts.
                context.startForegroundService(intent);
            } catch (SecurityException | IllegalStateException e) {
                // Background-start restrictions can surface as either of these exceptions. The
                // plain startService retry may itself throw, and that exception is not caught
                // here.
                Logger.warn("ArgoVpnService", "Failed to use startForegroundService, using startService as fallback", e);
                context.startService(intent);
            }

        } else {
            context.startService(intent);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Logger.verbose("ArgoVpnService", "--- ArgoVpnService: attachBaseContext() ---", null);
        String language = LocaleManager.getLanguage(newBase);
        // Wrapping the base context with the saved language makes every later getString in this
        // service, including notification text, use the app's locale.
        Context updatedContext = LocaleManager.applyLocale(newBase, language);
        super.attachBaseContext(updatedContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose("ArgoVpnService", "ArgoVpnService.onCreate() has been called", null);

        // The managers are created before binding because stateListener callbacks use
        // notificationManager.
        notificationManager = new VpnNotificationManager(this);
        networkManager = new VpnNetworkManager(this);
        keepAliveManager = new KeepAliveManager(this);

        // Gives the gomobile runtime the application context before any V2RayPoint is constructed.
        Seq.setContext(getApplicationContext());

        stateManager = new StateManagerClient(this, "ArgoVpnService");
        stateManager.listeners.add(stateListener);
        stateManager.bind();

        // observeForever attaches without a lifecycle owner, so the observer stays registered for
        // the life of the service and receives both the initial false and the later true.
        serviceReady.observeForever(new FragmentCallback(0, this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.verbose("ArgoVpnService", "ArgoVpnService.onStartCommand() has been called", null);
        ConnectionState connectionState;
        try {
            // With START_STICKY the system may restart the service with a null intent. That case
            // is logged below, and nothing else happens.
            if (intent == null) throw new IllegalArgumentException("INTENT can not be null!");
            String action = intent.getAction();
            // Stays -1 for any unrecognised action, which then reaches the default branch and
            // throws.
            int actionState = -1;
            if (TextUtils.isEmpty(action))
                throw new IllegalArgumentException("ACTION can not be null or empty");
            Logger.verbose("ArgoVpnService", "[" + action + "] action has been passed", null);

            switch (action) {
                // The system uses this action when it starts the VPN itself, for example for
                // always-on VPN.
                case VpnService.SERVICE_INTERFACE:
                    actionState = 0;
                    break;
                case "com.torrara.argovpn.action.START_VPN":
                    actionState = 1;
                    break;
                case "com.torrara.argovpn.action.STOP_VPN":
                    actionState = 2;
                    break;
                case "com.torrara.argovpn.action.ACTIVE_KILL_SWITCH":
                    actionState = 3;
                    break;
            }

            switch (actionState) {
                case 0: // android.net.VpnService
                    // Before registration getConnectionState returns IDLE. A system start at that
                    // point therefore falls through and shows the foreground notification.
                    connectionState = getConnectionState();
                    // If a connection is already in progress or active, a repeated system start is
                    // ignored.
                    if (connectionState != ConnectionState.IDLE) return START_STICKY;
                    // falls through when idle
                case 1: // START_VPN or android.net.VpnService
                    // Shared by START_VPN and by an idle system start. Only the foreground
                    // notification is shown here; the connection itself is started through
                    // connectionCallback.
                    showForegroundNotification();
                    // Clears notification 7001, a separate id from the foreground notification
                    // 7000.
                    notificationManager.removeNotification(7001);
                    break;
                case 2: // STOP_VPN
                    shutdown();
                    break;
                case 3: // ACTIVE_KILL_SWITCH
                    engageKillSwitch();
                    break;
                default:
                    throw new IllegalArgumentException("Invalid ACTION: [" + action + "]");
            }

        } catch (Exception e) {
            Logger.error("ArgoVpnService", "Exception happened onStartCommand()", e);
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.verbose("ArgoVpnService", "onTaskRemoved() has been called", null);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.verbose("ArgoVpnService", "ArgoVpnService.onDestroy() has been called", null);

        // Keep-alive is stopped and the listener is detached before unbinding, so no callback
        // reaches a service that is going away.
        keepAliveManager.stopKeepAlive();
        stateManager.listeners.remove(stateListener);
        stateManager.unbind();
        // Ends the whole process, including the in-process core, once the service is destroyed.
        System.exit(0);
    }

    @Override
    public void onRevoke() {
        Logger.debug("ArgoVpnService", "VPN has been revoked by the system (possibly disconnected by the user).", null);
        // Tears everything down before the base class handles the revocation.
        shutdown();
        super.onRevoke();
    }

    /**
     * Callback interface for VelvaVex to request VPN operations (setup, shutdown, protect).
     */
    public class V2RayCallback implements V2RayVPNServiceSupportsSet {
        @Override
        public boolean protect(long socketFd) {
            Logger.verbose("ArgoVpnService", "V2RayCallback.protect(" + socketFd + ") has been called.", null);
            // Narrows the core's long descriptor to int. VpnService.protect lets that socket
            // bypass the tunnel, so the core's own server traffic does not loop back into the TUN.
            return ArgoVpnService.this.protect((int) socketFd);
        }

        @Override
        public long setup() {
            Logger.verbose("ArgoVpnService", "V2RayCallback.setup() has been called.", null);
            try {
                // setupVpn handles most of its own failures by reporting them and returning, so
                // those cases still return defaultCode. Only exceptions it throws produce -1.
                setupVpn();
                return defaultCode;
            } catch (Exception e) {
                Logger.error("ArgoVpnService", "Exception occurred in V2RayCallback.setup()", e);
                return -1L;
            }
        }

        @Override
        public long shutdown() {
            Logger.verbose("ArgoVpnService", "V2RayCallback.shutdown() has been called.", null);
            try {
                shutdown();
                return defaultCode;
            } catch (Exception e) {
                Logger.error("ArgoVpnService", "Exception occurred in V2RayCallback.shutdown()", e);
                return -1L;
            }
        }
    }

    /**
     * Constructs and establishes the TUN interface.
     * <ul>
     *   <li>Calculates the CIDR subnet mask.</li>
     *   <li>Routes all traffic (0.0.0.0/0) through the tunnel.</li>
     *   <li>Applies user-defined Include/Exclude apps list.</li>
     *   <li>Adds the tunnel DNS servers.</li>
     *   <li>Starts the Tun2Socks process and passes it the tunnel file descriptor.</li>
     * </ul>
     */
    public void setupVpn() {
        // prepare returns a non-null intent while the user has not yet granted VPN consent. In
        // that case no interface is built and setup reports success to the core.
        Intent intent = VpnService.prepare(this);
        if (intent != null) return;

        int netmaskCidr;
        try {
            String netmask = "255.255.255.252";
            netmaskCidr = NetworkUtils.subnetToCidr(netmask);
            Logger.verbose("ArgoVpnService", "Netmask Calculated: " + netmaskCidr, null);
        } catch (Exception e) {
            Logger.error("ArgoVpnService", "FATAL ERROR: UNABLE TO CALCULATE NETWORK PREFIX!", e);
            disconnectWithError(UnexpectedError.SUBNET_MASK_CALCULATION_FAILED);
            return;
        }

        Builder builder = new Builder();

        int vpnMtu = kylaPref.getVpnMtu();
        Logger.verbose("ArgoVpnService", "VPN MTU: " + vpnMtu, null);
        builder.setMtu(vpnMtu);

        builder.addAddress("172.16.252.1", netmaskCidr);
        // A zero-length IPv4 prefix captures all IPv4 destinations. No IPv6 route is added.
        builder.addRoute("0.0.0.0", 0);

        TunnelMode tunnelMode = userPref.getTunnelMode();
        List<String> tunnelAppList = userPref.getTunnelAppList();
        // In all-apps mode, or when the list is empty, no per-app rule is set and every app uses
        // the tunnel.
        if (tunnelMode != TunnelMode.TUNNEL_ALL_APPS && !tunnelAppList.isEmpty()) {
            if (tunnelMode == TunnelMode.TUNNEL_INCLUDE_APPS) {
                // Unknown package names are logged and skipped, so one stale entry does not block
                // the connection.
                for (String packageName : tunnelAppList) {
                    try {
                        builder.addAllowedApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.error("ArgoVpnService", "[ALLOW] Package name did not exist: " + packageName, e);
                    }
                }

                try {
                    // In include mode the app's own package is always added as well. Failing to
                    // find it aborts the setup with a reported error.
                    builder.addAllowedApplication(getApplicationContext().getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("ArgoVpnService", "Unexpected Error: failed to find the Application package name: " + getApplicationContext().getPackageName(), null);
                    disconnectWithError(UnexpectedError.FAILED_TO_GET_APPLICATION_PACKAGE_NAME);
                    return;
                }

            } else if (tunnelMode == TunnelMode.TUNNEL_EXCLUDE_APPS) {
                // Only disallowed apps are added in this mode, because a VpnService.Builder does
                // not accept both allowed and disallowed applications.
                for (String packageName : tunnelAppList) {
                    try {
                        builder.addDisallowedApplication(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.error("ArgoVpnService", "[DISALLOW] Package name did not exist: " + packageName, e);
                    }
                }
            }

        }

        // Add DNS Server to Tun Interface
        for (String dnsIp : DnsHelper.getInstance().getVpnTunnelDnsIp()) {
            // Every IP returned by DnsHelper becomes a DNS server of the tunnel.
            builder.addDnsServer(dnsIp);
            Logger.debug("ArgoVpnService", "Add DNS Server into VPN Builder: " + dnsIp, null);
        }

        builder.setSession("ArgoVPN");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 a VPN network is treated as metered unless the builder says otherwise,
            // so it is marked unmetered here.
            builder.setMetered(false);
        }

        try {
            // Closes any interface left from an earlier setup. On the first call the field is
            // null, and the resulting exception is swallowed.
            tunInterface.close();
        } catch (Exception ignored) {
        }

        // The network callback is registered before the new interface is established and is
        // unregistered in shutdown.
        networkManager.registerNetworkCallback();

        tunInterface = builder.establish();

        try {
            // tun2socks must be started before the descriptor is sent, because it creates the Unix
            // socket that sendFileDescriptor connects to.
            startTun2Socks();
        } catch (IOException e) {
            Logger.error("ArgoVpnService", "Failed to start tun2socks process", e);
            disconnectWithError(UnexpectedError.TUN2SOCKS_PROCESS_START_FAILED);
            return;
        }

        /* Sending a tunnel file to tun2sock */
        FileDescriptor fileDescriptor = tunInterface.getFileDescriptor();

        // This absolute path names the same file as the relative --sock-path "argo_socket",
        // because tun2socks runs with the files directory as its working directory.
        File unixSocketFile = new File(getApplicationContext().getFilesDir(), "argo_socket");
        String unixSocketAbsolutePath = unixSocketFile.getAbsolutePath();
        // Sent on its own thread because the retry loop sleeps for up to several seconds.
        new Thread(() -> sendFileDescriptor(unixSocketAbsolutePath, fileDescriptor)).start();

    }

    /**
     * Hands the TUN descriptor to tun2socks over the Unix socket at the given path. tun2socks
     * creates the socket once it has started, so the connection is retried with a growing delay.
     */
    public static void sendFileDescriptor(String socketPath, FileDescriptor fileDescriptor) {
        int tries = 0;
        while (true) {
            LocalSocket socket = null;
            try {
                // The sleep comes before every attempt and doubles each time: 50, 100, 200, 400,
                // 800, 1600 and 3200 ms.
                Thread.sleep(50L << tries);
                socket = new LocalSocket();
                socket.connect(new LocalSocketAddress(socketPath, LocalSocketAddress.Namespace.FILESYSTEM));
                // The descriptor is sent as ancillary data with the next write, so at least one
                // ordinary byte has to be written to carry it.
                socket.setFileDescriptorsForSend(new FileDescriptor[]{fileDescriptor});
                socket.getOutputStream().write(42);
                // Clears the pending descriptor so later writes on this socket would not send it
                // again.
                socket.setFileDescriptorsForSend(null);
                socket.shutdownOutput();
                socket.close();
                return;
            } catch (Exception e) {
                try {
                    if (socket != null) socket.close();
                } catch (Exception ignored) {
                }
                // The loop gives up after the failure with tries = 6. That makes seven attempts in
                // total, after 6350 ms of sleep altogether.
                if (tries > 5) {
                    Logger.error("ArgoVpnService", "Failed to send the TUN file descriptor to tun2socks", e);
                    return;
                }
                tries++;
            }
        }
    }

    public void startTun2Socks() throws IOException {
        List<String> cmd = new ArrayList<>();
        // The tun2socks binary ships as a .so in nativeLibraryDir and is launched from there as an
        // executable.
        String tun2socksPath = new File(getApplicationContext().getApplicationInfo().nativeLibraryDir, "libtun2socks.so").getAbsolutePath();
        cmd.add(tun2socksPath);
        cmd.add("--netif-ipaddr");
        // tun2socks's side of the /30 shared with the TUN address 172.16.252.1.
        cmd.add("172.16.252.2");
        cmd.add("--netif-netmask");
        cmd.add("255.255.255.252");
        cmd.add("--socks-server-addr");
        // Points tun2socks at the local SOCKS port reported by PortUtils.
        cmd.add("127.0.0.1:" + PortUtils.getInstance().getSocksPort());
        cmd.add("--tunmtu");
        cmd.add(String.valueOf(kylaPref.getVpnMtu()));
        cmd.add("--sock-path");
        // A relative path, resolved against the working directory set when the process starts
        // below.
        cmd.add("argo_socket");
        cmd.add("--enable-udprelay");
        cmd.add("--loglevel");
        cmd.add("notice");
        Logger.verbose("ArgoVpnService", "Tun2Socks Args: " + cmd, null);
        ProcessBuilder builder = new ProcessBuilder(cmd);
        // stdout and stderr are merged into a single stream.
        builder.redirectErrorStream(true);
        // Destroys the previous child first, so at most one tun2socks runs.
        if (tun2socksProcess != null) tun2socksProcess.destroy();
        tun2socksProcess = builder.directory(getApplicationContext().getFilesDir()).start();
        Logger.verbose("ArgoVpnService", "Tun2Socks Process: " + tun2socksProcess.toString(), null);
    }

    public void shutdown() {
        Logger.verbose("ArgoVpnService", "ArgoVpnService.shutdown() has been called", null);
        try {
            // DISCONNECTING is published first so listeners see the teardown begin. DISCONNECTED
            // always follows in the finally block.
            setConnectionState(ConnectionState.DISCONNECTING);

            if (speedNotifier != null) speedNotifier.stop();

            // The notification is edited only if its builder exists, which requires
            // showForegroundNotification to have run.
            if (notificationManager.isBuilderInitialized()) {
                notificationManager.setContentTitle(getString(R.string.vpn_notification_title_disconnecting_now));
                notificationManager.setContentText("");
                notificationManager.setColor(R.color.notification_color);
                notificationManager.clearActionButtons();
                notificationManager.applyChanges();
            }

            // End the session
            if (ArgoSessionManager.hasInstance()) {
                CountDownLatch latch = new CountDownLatch(1);
                ArgoSessionManager manager = ArgoSessionManager.getInstance();
                // endSession counts the latch down when it finishes. The wait is capped at 5
                // seconds, after which teardown continues regardless.
                manager.endSession(latch);
                boolean completed = latch.await(5, TimeUnit.SECONDS);
                if (!completed) Logger.verbose("ArgoVpnService", "Timeout reached before endSession completed.", null);
            }

            try {
                if (tun2socksProcess != null) {
                    Logger.debug("ArgoVpnService", "Destroying tun2socks process...", null);
                    // A failure to kill tun2socks is logged, and the remaining teardown steps
                    // still run.
                    tun2socksProcess.destroy();
                }
            } catch (Exception e) {
                Logger.error("ArgoVpnService", "Exception happened while destroying tun2socks process", e);
            }

            networkManager.unregisterNetworkCallback();

            // The core loop is stopped only if it is running, and stop errors are ignored.
            if (v2RayPoint != null && v2RayPoint.getIsRunning()) {
                try {
                    v2RayPoint.stopLoop();
                } catch (Exception ignored) {
                }
            }

            // Cleared so the next onConnected creates a new point instead of matching the running
            // check on this one.
            v2RayPoint = null;
        } catch (Exception e) {
            Logger.error("ArgoVpnService", "Exception happened on ArgoVpnService.shutdown()", e);
        } finally {
            // Runs whether or not the steps above threw, so the state always ends as DISCONNECTED.
            // The exception is when serviceReady is still false, in which case setConnectionState
            // drops it.
            setConnectionState(ConnectionState.DISCONNECTED);
            stopSelf();

            try {
                if (tunInterface != null) {
                    // The TUN is closed after the core and tun2socks have stopped, and the field
                    // is nulled so setupVpn's close step sees nothing.
                    tunInterface.close();
                    tunInterface = null;
                }
            } catch (Exception ignored) {
            }

            // Passing true removes the foreground notification as well.
            stopForeground(true);
        }
        Logger.verbose("ArgoVpnService", "ArgoVpnService.shutdown() has been finished", null);
    }

    public void engageKillSwitch() {
        Logger.verbose("ArgoVpnService", "ArgoVpnService.engageKillSwitch() has been called", null);

        // Nothing here closes the TUN interface or stops the core. Only the state, the speed
        // notifier and the notification change.
        setConnectionState(ConnectionState.KILL_SWITCH_ACTIVATED);

        try {
            try {
                // Stopping the speed notifier keeps speed updates from overwriting the kill-switch
                // text.
                if (speedNotifier != null) {
                    speedNotifier.stop();
                }
            } catch (Exception e) {
                Logger.error("ArgoVpnService", "Failed to stop and unregister vpnSpeedNotifier.", e);
            }

            Intent stopIntent = new Intent(this, ArgoVpnService.class);
            stopIntent.setAction("com.torrara.argovpn.action.STOP_VPN");
            stopIntent.setPackage("com.torrara.argovpn");
            // Same service, action and request code as the connected-state stop intent, so
            // FLAG_UPDATE_CURRENT reuses that PendingIntent. FLAG_IMMUTABLE is added on API 23+.
            PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            String actionTitle = getString(R.string.notification_action_activate);
            NotificationCompat.Action action = new NotificationCompat.Action(0, actionTitle, stopPendingIntent);

            String contentTitle = getString(R.string.vpn_notification_title_kill_switch_activated);
            notificationManager.setContentTitle(contentTitle);

            String contentText = getString(R.string.vpn_notification_text_kill_switch_activated);
            notificationManager.setContentText(contentText);

            notificationManager.setColor(R.color.warning);

            if (notificationManager.isBuilderInitialized()) {
                // Turns off the connected-time counter shown while connected.
                notificationManager.builder.setUsesChronometer(false);
            }

            notificationManager.clearActionButtons();
            if (notificationManager.isBuilderInitialized()) {
                notificationManager.builder.addAction(action);
            }
            // Pushes all of the edits above to the existing notification at once.
            notificationManager.applyChanges();
        } catch (Exception e) {
            Logger.error("ArgoVpnService", "Exception happened in engageKillSwitch()", e);
            // On failure, a separate notification tells the user that the kill switch could not be
            // activated.
            notificationManager.showNotification(getString(R.string.vpn_notification_title_operation_failed), getString(R.string.vpn_notification_text_failed_to_activate_kill_switch));
        }
    }

    public void disconnectWithError(AppError appError) {
        // Only the state and the error report happen here. Cleanup of the core, tun2socks or TUN
        // is left to the reporting path.
        setConnectionState(ConnectionState.DISCONNECTED);
        stateManager.reportError(appError.getErrorCode());
    }

    public void setConnectionState(ConnectionState connectionState) {
        if ((stateManager != null) && Boolean.TRUE.equals(serviceReady.getValue())) {
            // The landing-page flag is set only for CONNECTED and cleared for every other state.
            if (connectionState == ConnectionState.CONNECTED)
                AppPref.getInstance().setHasPendingLandingPage(true);
            else
                AppPref.getInstance().setHasPendingLandingPage(false);
            stateManager.setConnectionState(connectionState);
        } else {
            // Before registration, and also when stateManager is null, the state change is dropped
            // and only logged.
            Logger.error("ArgoVpnService", "setState failed: Invalid stateManagerClient", null);
        }
    }

    public ConnectionState getConnectionState() {
        // IDLE is the fallback both before registration and when the client throws.
        ConnectionState connectionState = ConnectionState.IDLE;
        if ((stateManager != null) && Boolean.TRUE.equals(serviceReady.getValue())) {
            try {
                connectionState = stateManager.getConnectionState();
            } catch (Exception e) {
                Logger.error("ArgoVpnService", "ArgoVpnService.getState() throws an exception", e);
            }
        } else {
            Logger.error("ArgoVpnService", "setState failed: Invalid stateManagerClient", null);
        }
        return connectionState;
    }

    /**
     * Creates the channel on API 26+ and starts the service in the foreground with notification id
     * 7000. That id is what later removeNotification(7000) calls target. The builder is kept so
     * later state updates can edit the same notification.
     */
    public void showForegroundNotification() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Notification channel for the foreground service notification
        if (sdkInt >= Build.VERSION_CODES.O) {
            // IMPORTANCE_LOW, with badge, lights, vibration and sound all off, keeps the
            // persistent notification silent. Creating a channel that already exists does not
            // change its importance.
            NotificationChannel channel = new NotificationChannel("ARGOVPN.SERVICE_NOTIFICATION_CHANNEL", "ArgoVPN", NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }

        int pendingIntentFlags = sdkInt >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        int color = ContextCompat.getColor(this, R.color.notification_color);
        // Tapping the notification opens MainActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), pendingIntentFlags);
        NotificationConfig config = new NotificationConfig();
        config.smallIconResId = R.drawable.ic_notification;
        config.color = color;
        config.title = getString(R.string.app_name);
        config.text = getString(R.string.state_preparing);
        config.contentIntent = contentIntent;
        config.category = "service";
        // The builder is stored on notificationManager before building, which is what makes
        // isBuilderInitialized true for later edits.
        Notification notification = (notificationManager.builder = NotificationUtils.buildNotification(this, config)).build();
        if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // On API 34+ startForeground requires a foreground service type. The system-exempted
            // type is used here.
            startForeground(7000, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED);
        } else {
            startForeground(7000, notification);
        }
    }

    /**
     * Initializes and launches the VelvaVex core engine with the given connection info.
     * <p>
     * Builds the core configuration. Evaluates the current
     * user preferences (Firewall, IP Exclusions, LAN Bypass) to populate the routing rules.
     *
     * @param connectionInfo Connection details used to build the core configuration.
     */
    public void startArgoCore(ConnectionInfo connectionInfo) {
        UnexpectedError unexpectedError = null;

        try {
            // Starts only when a point exists and is not already running; onConnected has already
            // ignored a second answer while the core runs.
            if ((v2RayPoint != null) && !v2RayPoint.getIsRunning()) {
                Logger.verbose("ArgoVpnService", Velvavex.checkVersion(), null);

                // Apply user preferences
                Set<String> ipExcludeList = userPref.getExcludeIpDomainList();
                // Null means the firewall is off, so buildConfigJson receives no firewall rules.
                Set<String> firewallList = userPref.isFirewallEnabled() ? userPref.getFirewallList() : null;
                boolean lanBypassBool = userPref.getBypassLan();

                String updatedConfig;
                try {
                    // A BindException here means no free local port could be allocated, and it is
                    // reported as PORT_ALLOCATION_FAILED.
                    updatedConfig = RecipeFactory.buildConfigJson(connectionInfo, ipExcludeList, firewallList, lanBypassBool);
                } catch (BindException e) {
                    Logger.error("ArgoVpnService", "Failed to find a free port", e);
                    disconnectWithError(GeneralError.PORT_ALLOCATION_FAILED);
                    return;
                }
                Logger.debug("ArgoVpnService", "Final config has been built.", null);

                try {
                    // The config is validated before it is given to the point, so an invalid
                    // config is reported without starting the loop.
                    Velvavex.testConfig(updatedConfig);
                } catch (Exception e) {
                    unexpectedError = UnexpectedError.CONFIG_TEST_FAILED;
                    Logger.error("ArgoVpnService", "Final config did not pass the test.", e);
                    disconnectWithError(unexpectedError);
                    return;
                }

                v2RayPoint.setConfigureFileContent(updatedConfig);
                v2RayPoint.setForwardIpv6(false);
                v2RayPoint.setDebuggable(false);
                v2RayPoint.setDomainName(String.format(Locale.ENGLISH, "%s:%s", connectionInfo.getServerIp(), connectionInfo.getPort()));

                try {
                    // Any exception from runLoop is reported as a core initialization failure, and
                    // the method returns.
                    v2RayPoint.runLoop(false);
                } catch (Exception e) {
                    unexpectedError = UnexpectedError.VELVAVEX_CORE_INITIALIZATION_FAILED;
                    Logger.error("ArgoVpnService", "Failed to start VelvaVex loop", null);
                    disconnectWithError(unexpectedError);
                    return;
                }

                // If an error was already reported while the loop was starting, for example by
                // setupVpn, the state is DISCONNECTED and the connected steps are skipped. Before
                // registration the state reads IDLE and they proceed.
                if (getConnectionState() != ConnectionState.DISCONNECTED) {
                    if (v2RayPoint.getIsRunning()) {
                        Logger.debug("ArgoVpnService", "v2RayPoint started successfully.", null);
                        // CONNECTED also sets the pending landing-page flag through
                        // setConnectionState.
                        setConnectionState(ConnectionState.CONNECTED);

                        String title, status;
                        // Chooses which connected-status string goes into the notification title.
                        switch (userPref.getConnectionNetworkType()) {
                            case PUBLIC_NETWORK:
                                status = getString(R.string.state_connected_public);
                                break;
                            case BRIDGE_NETWORK:
                                status = getString(R.string.state_connected_bridge);
                                break;
                            case FALCON_NETWORK:
                                status = getString(R.string.state_connected_falcon);
                                break;
                            default:
                                throw new IncompatibleClassChangeError();
                        }

                        Intent stopIntent = new Intent(this, ArgoVpnService.class);
                        stopIntent.setAction("com.torrara.argovpn.action.STOP_VPN");
                        stopIntent.setPackage("com.torrara.argovpn");
                        // Identical to engageKillSwitch's stop intent, so both notifications'
                        // buttons send STOP_VPN.
                        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent,
                                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                        String disconnectActionTitle = getString(R.string.disconnect_notification_action_disconnect);
                        NotificationCompat.Action action = new NotificationCompat.Action(0, disconnectActionTitle, stopPendingIntent);

                        notificationManager.setColor(R.color.primary);
                        notificationManager.clearActionButtons();
                        if (notificationManager.isBuilderInitialized()) {
                            notificationManager.builder.addAction(action);
                        }
                        if (notificationManager.isBuilderInitialized()) {
                            // Starts a running time counter in the notification while connected.
                            notificationManager.builder.setUsesChronometer(true);
                        }
                        title = getString(R.string.vpn_notification_title_connected_to, status);
                        notificationManager.setContentTitle(title);
                        notificationManager.setContentText(getString(R.string.vpn_notification_content_text_connected_popup));
                        notificationManager.applyChanges();

                        try {
                            // Speed updates are optional: any failure, even an OutOfMemoryError,
                            // is logged and leaves speedNotifier null.
                            speedNotifier = new VpnSpeedNotifier(this, notificationManager);
                            speedNotifier.start();
                            Logger.debug("ArgoVpnService", "VpnSpeedNotifier started", null);
                        } catch (OutOfMemoryError | Exception e) {
                            Logger.error("ArgoVpnService", "Failed to start speed notifier (non-critical)", e);
                            speedNotifier = null;
                        }

                        try {
                            // Unlike the speed notifier, a keep-alive scheduling failure is
                            // reported as an error.
                            keepAliveManager.scheduleKeepAlive();
                        } catch (Exception e) {
                            Logger.error("ArgoVpnService", "Failed to schedule keep-alive", e);
                            disconnectWithError(UnexpectedError.KEEPALIVE_SCHEDULING_FAILED);
                        }
                    } else {
                        // runLoop returned without an exception, but the point is not running, so
                        // this is reported as a core initialization failure.
                        unexpectedError = UnexpectedError.VELVAVEX_CORE_INITIALIZATION_FAILED;
                        Logger.error("ArgoVpnService", "Failed to start v2RayPoint.", null);
                        disconnectWithError(unexpectedError);
                    }
                }
            }
        } catch (Exception e) {
            // Catches any other Exception from the steps above and reports
            // START_ARGO_CORE_OPERATION_FAILED.
            Logger.error("ArgoVpnService", "An unexpected error happened in startArgoCore().", e);
            disconnectWithError(UnexpectedError.START_ARGO_CORE_OPERATION_FAILED);
        }
    }
}
