/*
 * Drives the proxy settings page inside a Robolectric-hosted MainActivity. It turns proxy use on,
 * fills the form through fill and checks that bad input leaves a field error and stores nothing.
 * It then moves the timeout slider with touch, runs a connection test against a port with no
 * listener, and saves. Each UI action is followed by SettingsHost.idle so that work posted to the
 * main looper runs before the next assertion reads UserPref or the views.
 */
package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.slider.Slider;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.setting.ProxySettingFragment;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel.ProxyTestingState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;

/**
 * The proxy page: enable, type and method, the fields with their errors, the timeouts, the test through
 * ConnectionValidator/ArgoProxyCore, and saving.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxySettingTest {

    /**
     * The type is selected by its index among the view model's proxyTypes values, so the spinner's
     * order must match that map's iteration order. Idling after the selection lets the page show
     * or hide fields for that type before any text is set. The four strings then go to portInput,
     * usernameInput, passwordInput and hostInput in that order, and the later error assertions on
     * portLayout, usernameLayout and hostLayout depend on that placement.
     */
    private static void fill(ProxySettingFragment page, ProxyType type, String address, String port, String user, String password) {
        page.binding.typeSpinner.setSelection(new ArrayList<>(page.viewModel.proxyTypes.values()).indexOf(type));
        SettingsHost.idle();
        // The layout's fields in order: address, port, user name, password
        page.binding.portInput.setText(address);
        page.binding.usernameInput.setText(port);
        page.binding.passwordInput.setText(user);
        page.binding.hostInput.setText(password);
    }

    /**
     * Sends a down and an up event 10 ms apart at the same x, at the slider's vertical middle.
     * With x at width minus 1 the thumb lands at the far end, which the test expects to store 60.
     */
    private static void touch(Slider slider, float x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
        SettingsHost.idle();
    }

    @Test
    public void enableFillCheckTestAndSave() throws Exception {
        SettingsHost host = new SettingsHost();
        ProxySettingFragment page = (ProxySettingFragment) host.open(SettingId.PROXY_SETTINGS);
        // The trailing idle lets the switch's stored flag be written before isUseProxy is read.
        page.binding.enabledSwitch.performClick();
        SettingsHost.idle();
        assertTrue(UserPref.getInstance().isUseProxy());

        // Shadowsocks shows the method and hides the user name; an encrypting method needs a password
        fill(page, ProxyType.PROXY_SHADOWSOCKS, "127.0.0.1", "8388", "", "");
        assertEquals(View.VISIBLE, page.binding.modeSpinner.getVisibility());
        assertEquals(View.GONE, page.binding.passwordLayout.getVisibility());
        // The spinner index is the enum's ordinal, so the method list must follow
        // ShadowsocksEncryptionMethod's declaration order.
        page.binding.modeSpinner.setSelection(ShadowsocksEncryptionMethod.CHACHA20_POLY1305.ordinal());
        page.binding.saveButton.performClick();
        SettingsHost.idle();
        // With the last field left empty, save is refused: hostLayout carries an error and no
        // ProxyInfo is stored.
        assertNotNull(page.binding.hostLayout.getError());
        assertNull(UserPref.getInstance().getProxyInfo());

        // 70000 is above 65535, the highest TCP port, so the field that receives the second string
        // shows an error.
        fill(page, ProxyType.PROXY_HTTP, "127.0.0.1", "70000", "", "");
        page.binding.saveButton.performClick();
        SettingsHost.idle();
        assertNotNull(page.binding.usernameLayout.getError());
        fill(page, ProxyType.PROXY_SOCKS, "not a host", "1080", "", "");
        page.binding.saveButton.performClick();
        SettingsHost.idle();
        assertNotNull(page.binding.portLayout.getError());

        // The timeouts are stored when the slider is let go
        touch(page.binding.timeoutSlider, page.binding.timeoutSlider.getWidth() - 1);
        assertEquals(60, UserPref.getInstance().getProxyCallTimeout());

        // A proxy that takes no connection fails the test
        int closed;
        // Binding port 0 lets the OS pick a free port, and closing the socket at once leaves that
        // port with no listener, so the connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        fill(page, ProxyType.PROXY_SOCKS, "127.0.0.1", String.valueOf(closed), "user", "secret");
        // This click starts the proxy test. The indicator shows at once, but the result comes from
        // background work, which is why await is used rather than idle.
        page.binding.cancelButton.performClick();
        SettingsHost.idle();
        assertEquals(View.VISIBLE, page.binding.progressIndicator.getVisibility());
        SettingsHost.await(() -> page.viewModel.testingState.getValue() == ProxyTestingState.PROXY_FAILED_TO_CONNECT);
        assertEquals(host.activity.getString(2131820914), page.binding.descriptionText.getText().toString());
        assertEquals(View.GONE, page.binding.progressIndicator.getVisibility());

        // A failed test does not block saving. The form is stored as typed, and a dialog tagged
        // proxy_saved_info is added to the page's child fragments.
        page.binding.saveButton.performClick();
        SettingsHost.idle();
        ProxyInfo saved = UserPref.getInstance().getProxyInfo();
        assertEquals(ProxyType.PROXY_SOCKS, saved.getProxyType());
        assertEquals("127.0.0.1", saved.getProxyAddress());
        assertEquals(closed, saved.getProxyPort());
        assertEquals("user", saved.getUsername());
        assertEquals("secret", saved.getPassword());
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("proxy_saved_info"));
    }
}
