package com.torrara.argovpn.vpnmanager;

import android.text.TextUtils;

import com.torrara.argocommon.definition.AppError;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argoconnect.bridge.BridgeUtils;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.session.ArgoAuthenticator;
import com.torrara.argoconnect.session.callback.AuthenticatorCallback;
import com.torrara.argoconnect.session.definition.AuthError;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.session.utility.ConnectionInfoUtils;
import com.torrara.argoconnect.validator.discovery.ServerDiscoveryCallback;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.definition.BridgeError;
import com.torrara.argovpn.model.definition.FalconError;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.model.definition.UnexpectedError;
import com.torrara.argovpn.utility.StateManagerClient;
import com.torrara.argovpn.validator.ConnectionValidator;
import com.torrara.networksuite.dns.DnsLookup;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Takes a connect request from the pre-checks to an authenticated ConnectionInfo, publishing each
 * step as a ConnectionState: CONNECTING, then CHECKING_PROXY when a proxy is used, then per network
 * type FINDING_SERVER (public servers), CHECKING_BRIDGE_SERVER (the saved bridge) or
 * CHECKING_FALCON_SERVER (the falcon domain), each probed by server discovery, then AUTHENTICATING.
 * The result goes to the callback; every failure is reported as an error code.
 */
public final class VpnConnectionManager {

    private static final String TAG = "VpnConnectionManager";

    public final StateManagerClient stateManager;
    public final VpnConnectionCallback callback;
    public final UserPref userPref = UserPref.getInstance();
    public final RemoteConfigPref remoteConfigPref = RemoteConfigPref.getInstance();
    public final KylaPref kylaPref = KylaPref.getInstance();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final AtomicBoolean connecting = new AtomicBoolean(false);
    public ConnectionValidator connectionValidator;

    public VpnConnectionManager(StateManagerClient stateManager, VpnConnectionCallback callback) {
        this.stateManager = stateManager;
        this.callback = callback;
    }

    /**
     * Starts a connection; a second call while one is in progress is ignored.
     */
    public void connect() {
        if (!connecting.compareAndSet(false, true)) {
            Logger.debug(TAG, "Connection already in progress, skipping this call", null);
            return;
        }
        stateManager.setConnectionState(ConnectionState.CONNECTING);
        executor.execute(() -> {
            try {
                connectionValidator = new ConnectionValidator();
                final ProxyInfo proxyInfo = userPref.isUseProxy() ? userPref.getProxyInfo() : null;
                if (proxyInfo == null) {
                    findServer(null);
                    return;
                }
                stateManager.setConnectionState(ConnectionState.CHECKING_PROXY);
                // The proxy core is left running after the check, since discovery and
                // authentication go through it.
                connectionValidator.checkProxy(proxyInfo, false, (success, code, error) -> {
                    if (success) {
                        executor.execute(() -> findServer(proxyInfo));
                    } else {
                        Logger.error(TAG, "Proxy check failed, code: " + code, error);
                        reportError(code == -2 ? GeneralError.PROXY_ADDRESS_RESOLUTION_FAILED : GeneralError.PROXY_SERVER_UNREACHABLE);
                    }
                });
            } catch (Exception e) {
                Logger.error(TAG, "Exception happened in connect()", e);
                reportError(UnexpectedError.SERVER_DISCOVERY_FAILED);
            }
        });
    }

    /**
     * Picks the servers of the selected network type and probes them.
     */
    public void findServer(final ProxyInfo proxyInfo) {
        try {
            final ConnectionNetworkType networkType = userPref.getConnectionNetworkType();
            final String[] servers;
            switch (networkType) {
                case PUBLIC_NETWORK: {
                    stateManager.setConnectionState(ConnectionState.FINDING_SERVER);
                    List<String> publicServers = remoteConfigPref.getPublicServers();
                    if (publicServers == null || publicServers.isEmpty()) {
                        reportError(GeneralError.NO_SERVER_AVAILABLE);
                        return;
                    }
                    servers = publicServers.toArray(new String[0]);
                    break;
                }
                case BRIDGE_NETWORK: {
                    stateManager.setConnectionState(ConnectionState.CHECKING_BRIDGE_SERVER);
                    final String bridge = userPref.getBridge();
                    final String payload;
                    try {
                        payload = BridgeUtils.getInstance().extractPayload(bridge);
                    } catch (Exception e) {
                        Logger.error(TAG, "Failed to decode the bridge", e);
                        reportError(BridgeError.FAILED_TO_DECODE_BRIDGE);
                        return;
                    }
                    if (!BridgeUtils.getInstance().isVersionOne(bridge)) {
                        reportError(BridgeError.BRIDGE_VERSION_NOT_SUPPORTED);
                        return;
                    }
                    final String bridgeTemplate = remoteConfigPref.getBridgeTemplate();
                    if (TextUtils.isEmpty(bridgeTemplate)) {
                        reportError(UnexpectedError.BRIDGE_TEMPLATE_MISSING);
                        return;
                    }
                    try {
                        servers = new String[]{ConnectionInfo.GSON.toJson(ConnectionInfoUtils.mergeBridgeTemplate(payload, bridgeTemplate))};
                    } catch (IOException e) {
                        Logger.error(TAG, "Failed to merge the bridge with its template", e);
                        reportError(BridgeError.INVALID_BRIDGE_CONFIG);
                        return;
                    }
                    break;
                }
                case FALCON_NETWORK: {
                    stateManager.setConnectionState(ConnectionState.CHECKING_FALCON_SERVER);
                    final String falconTemplate = remoteConfigPref.getFalconTemplate();
                    if (TextUtils.isEmpty(falconTemplate)) {
                        reportError(UnexpectedError.FALCON_TEMPLATE_NULL_OR_MISSING);
                        return;
                    }
                    try {
                        servers = new String[]{ConnectionInfo.GSON.toJson(ConnectionInfoUtils.buildFalconInfo(userPref.getFalconDomain(), falconTemplate))};
                    } catch (IOException e) {
                        Logger.error(TAG, "Failed to read the falcon template", e);
                        reportError(UnexpectedError.FALCON_TEMPLATE_DESERIALIZATION_FAILED);
                        return;
                    } catch (UnsupportedOperationException e) {
                        Logger.error(TAG, "Falcon version is not supported", e);
                        reportError(FalconError.FALCON_VERSION_NOT_SUPPORTED);
                        return;
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("Unknown network type: " + networkType);
            }

            connectionValidator.discoverServers(servers, proxyInfo, new ServerDiscoveryCallback() {
                @Override
                public void onServerFound(String server) {
                    executor.execute(() -> authenticate(server, proxyInfo));
                }

                @Override
                public void onNoServerFound(boolean noInternetAccess) {
                    if (noInternetAccess) {
                        reportError(GeneralError.DOH_CONNECTION_FAILED);
                    } else if (networkType == ConnectionNetworkType.BRIDGE_NETWORK) {
                        reportError(BridgeError.BRIDGE_SERVER_UNREACHABLE);
                    } else if (networkType == ConnectionNetworkType.FALCON_NETWORK) {
                        reportError(FalconError.FALCON_SERVER_UNREACHABLE);
                    } else {
                        reportError(GeneralError.NO_PUBLIC_SERVER_REACHABLE);
                    }
                }

                @Override
                public void onDiscoveryFailed() {
                    reportError(UnexpectedError.SERVER_DISCOVERY_FAILED);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "Exception happened in findServer()", e);
            reportError(UnexpectedError.SERVER_DISCOVERY_FAILED);
        }
    }

    /**
     * Builds the connection info of the found server with the selected Kyla profile, resolves its
     * IP when the server gives none, and authenticates.
     */
    public void authenticate(final String server, final ProxyInfo proxyInfo) {
        final ConnectionInfo connectionInfo;
        try {
            final KylaProfile kylaProfile = kylaPref.getSelectedKylaProfile();
            final String userAgent;
            if (kylaProfile.getUserAgentType() == UserAgentType.KYLA_PRE_DEFINED) {
                userAgent = kylaProfile.getPredefinedUserAgent();
            } else if (kylaProfile.getUserAgentType() == UserAgentType.KYLA_CUSTOM) {
                userAgent = kylaProfile.getCustomUserAgent();
            } else {
                userAgent = null;
            }
            TlsClientHello clientHello = TlsClientHello.fromLabel(kylaProfile.getClientHelloProfile());
            if (clientHello == null) {
                clientHello = TlsClientHello.fromId(kylaProfile.getClientHelloProfile());
            }
            connectionInfo = ConnectionInfoUtils.buildConnectionInfo(server, proxyInfo, userAgent, clientHello,
                    kylaProfile.getCipherSuiteList(), kylaProfile.getSerializedExtensions());
        } catch (Exception e) {
            Logger.error(TAG, "Failed to build the connection info", e);
            reportError(UnexpectedError.CLIENT_HELLO_PAYLOAD_CREATION_FAILED);
            return;
        }

        if (TextUtils.isEmpty(connectionInfo.getServerIp())) {
            try {
                final String serverIp = new DnsLookup().resolveIpAddressSync(connectionInfo.getServerDomain(), 10);
                if (TextUtils.isEmpty(serverIp)) {
                    throw new IOException("No address for " + connectionInfo.getServerDomain());
                }
                connectionInfo.setServerIp(serverIp);
            } catch (Exception e) {
                Logger.error(TAG, "Failed to resolve the server IP", e);
                reportError(GeneralError.FAILED_TO_RESOLVE_SERVER_IP);
                return;
            }
        }

        stateManager.setConnectionState(ConnectionState.AUTHENTICATING);
        new ArgoAuthenticator(connectionInfo, proxyInfo != null, new AuthenticatorCallback() {
            @Override
            public void onAuthSuccess(ConnectionInfo info) {
                finish();
                callback.onConnected(info);
            }

            @Override
            public void onAuthError(AuthError error) {
                reportError(error);
            }
        }).startAuthentication();
    }

    /**
     * Marks the connection DISCONNECTED, then publishes the error code.
     */
    public void reportError(AppError appError) {
        Logger.error(TAG, "Connection failed, error code: " + appError.getErrorCode(), null);
        finish();
        stateManager.setConnectionState(ConnectionState.DISCONNECTED);
        stateManager.reportError(appError.getErrorCode());
    }

    /**
     * Releases the validator (and the proxy core it may have left running) after an attempt.
     */
    public void finish() {
        final ConnectionValidator validator = connectionValidator;
        connectionValidator = null;
        if (validator != null) {
            executor.execute(validator::shutdown);
        }
        connecting.set(false);
    }

    /**
     * Receives the authenticated connection info.
     */
    public interface VpnConnectionCallback {
        void onConnected(ConnectionInfo connectionInfo);
    }
}
