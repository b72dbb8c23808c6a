/*
 * Checks ProxySettingViewModel.buildProxyInfo, which parses the form's text fields into a
 * ProxyInfo, and validateProxyInfo, which returns false and puts a ProxyErrorMessage naming the
 * failing field into errorMessage.
 */
package com.torrara.argovpn.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argovpn.model.ProxyErrorMessage;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The proxy form's rules: building a ProxyInfo from the text fields and the field checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxySettingViewModelTest {

    @Test
    public void buildsShadowsocksInfoAndRefusesTextPort() {
        ProxySettingViewModel viewModel = new ProxySettingViewModel();

        // The port text "8388" becomes the int 8388, and the chosen encryption method is kept on
        // the result, which then passes validation.
        ProxyInfo info = viewModel.buildProxyInfo(ProxyType.PROXY_SHADOWSOCKS, "10.0.0.1", "8388", "", "secret",
                ShadowsocksEncryptionMethod.AES_256_GCM);
        assertEquals(8388, info.getProxyPort());
        assertEquals(ShadowsocksEncryptionMethod.AES_256_GCM, info.getShadowsocksMethod());
        assertTrue(viewModel.validateProxyInfo(info));

        // A port that is not a number makes buildProxyInfo return null instead of a ProxyInfo, so
        // no validation can run on it.
        assertNull(viewModel.buildProxyInfo(ProxyType.PROXY_SOCKS, "10.0.0.1", "port", "", "", null));
    }

    @Test
    public void outOfRangePortIsAPortError() {
        ProxySettingViewModel viewModel = new ProxySettingViewModel();

        // "70000" parses as an int, so building succeeds, but it is above 65535, the largest TCP
        // port, so validation fails with ERROR_PORT.
        ProxyInfo info = viewModel.buildProxyInfo(ProxyType.PROXY_HTTP, "10.0.0.1", "70000", "", "", null);
        assertFalse(viewModel.validateProxyInfo(info));
        assertEquals(ProxyErrorMessage.ErrorType.ERROR_PORT, ((ProxyErrorMessage) viewModel.errorMessage.getValue()).type);
    }

    @Test
    public void encryptedShadowsocksNeedsAPassword() {
        ProxySettingViewModel viewModel = new ProxySettingViewModel();

        // Both fields after the port are empty, and an encryption method is chosen. Validation
        // fails with ERROR_PASSWORD, and the host name proxy.example does not cause an earlier
        // error.
        ProxyInfo info = viewModel.buildProxyInfo(ProxyType.PROXY_SHADOWSOCKS, "proxy.example", "8388", "", "",
                ShadowsocksEncryptionMethod.CHACHA20_POLY1305);
        assertFalse(viewModel.validateProxyInfo(info));
        assertEquals(ProxyErrorMessage.ErrorType.ERROR_PASSWORD, ((ProxyErrorMessage) viewModel.errorMessage.getValue()).type);
    }
}
