package com.torrara.argovpn.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torrara.argocommon.definition.AppError;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argopref.preference.user.ConnectionNetworkType;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.databinding.FragmentHomeBindingImpl;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.definition.BridgeError;
import com.torrara.argovpn.model.definition.FalconError;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;
import com.torrara.argovpn.utility.ErrorMessageProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowVpnService;

import java.util.HashSet;
import java.util.Set;

/**
 * ArgoVpnService's checks before connecting (FragmentCallback kind 0): each refusal posts its own error text and ends
 * the service's process.
 */
public class RefusalTest extends ConnectHostCase {

    /** START_VPN to a fresh service on a fresh hub; returns the error notification's text. */
    private String refusal(AppError expected) throws Exception {
        ConnectHost.hostStateService();
        host.vpn = null;
        int exits = ConnectHost.exits.get();
        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
        boolean exited;
        try {
            // create() runs the main looper: the hub's bind arrives and the checks run
            host.deliverServiceIntent();
            exited = ConnectHost.idleUntilExit();
        } catch (ConnectHost.ProcessExit e) {
            exited = true;
        }
        assertTrue(expected + " did not end the process", exited);
        assertEquals(exits + 1, ConnectHost.exits.get());
        AppErrorMessage message = ErrorMessageProvider.getErrorMessage(expected.getErrorCode());
        assertEquals(expected.toString(), message.title + " | " + message.message, host.notificationText(7001));
        return host.notificationText(7001);
    }

    @Test
    public void eachRefusalShowsItsOwnText() throws Exception {
        UserPref user = UserPref.getInstance();
        RemoteConfigPref remoteConfig = RemoteConfigPref.getInstance();
        Set<String> texts = new HashSet<>();
        texts.add(refusal(GeneralError.NO_NETWORK_CONNECTION));
        host.giveInternet();
        remoteConfig.setIsEverFetched(false);
        texts.add(refusal(GeneralError.NO_CONFIG_HAS_EVER_FETCHED));
        remoteConfig.setIsEverFetched(true);
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.CONSENT"));
        texts.add(refusal(GeneralError.VPN_CONNECTION_REQUEST_DECLINED));
        ShadowVpnService.setPrepareResult(null);
        remoteConfig.setMinSupportedVersion(684);
        texts.add(refusal(GeneralError.OUTDATED_CLIENT_VERSION));
        remoteConfig.setMinSupportedVersion(683);
        user.setUseProxy(true);
        user.setProxyInfo(null);
        texts.add(refusal(GeneralError.INVALID_PROXY_DATA));
        user.setUseProxy(false);
        user.setConnectionNetworkType(ConnectionNetworkType.FALCON_NETWORK);
        user.setFalconTermsAccepted(false);
        texts.add(refusal(FalconError.FALCON_AGREEMENT_REQUIRED));
        user.setFalconTermsAccepted(true);
        user.setFalconDomain("");
        texts.add(refusal(FalconError.NO_FALCON_DOMAIN_PROVIDED));
        user.setConnectionNetworkType(ConnectionNetworkType.BRIDGE_NETWORK);
        user.setBridge("");
        texts.add(refusal(BridgeError.NO_BRIDGE_CONFIG));
        assertEquals(texts.toString(), 8, texts.size());
    }

    @Test
    public void homeButtonAsksForVpnConsent() throws Exception {
        HomeFragment home = host.home();
        Intent consent = new Intent("android.net.vpn.CONSENT");
        ShadowVpnService.setPrepareResult(consent);
        ((FragmentHomeBindingImpl) home.binding).connectButton.performClick();
        ConnectHost.idle();
        Activity main = home.requireActivity();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.CONSENT", asked.getAction());
        assertEquals(null, host.nextVpnIntentNow());
    }
}
