/*
 * Backs the proxy settings form. The constructor loads the use-proxy flag, the stored ProxyInfo
 * and both timeouts from UserPref. When no ProxyInfo is stored it uses a SOCKS entry on port 8080
 * with an empty host and empty credentials. buildProxyInfo turns the form's text into a ProxyInfo.
 * validateProxyInfo then checks the address, the port and, for Shadowsocks, the method and
 * password, in that order. It publishes the first failure to errorMessage and stops there.
 * Testing-state changes are routed to the main thread, and the validator is shut down when the
 * view model is cleared.
 */
package com.torrara.argovpn.viewmodel.setting;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argocommon.model.proxy.ShadowsocksEncryptionMethod;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ProxyErrorMessage;
import com.torrara.argovpn.model.ProxyErrorMessage.ErrorType;
import com.torrara.argovpn.utility.MainThreadExecutor;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.validator.ConnectionValidator;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class ProxySettingViewModel extends ViewModel {

    public final UserPref userPref;

    /**
     * Keys run 0, 1, 2 and so on in the enum's declared order, so a spinner position can be looked
     * up directly.
     */
    public final LinkedHashMap<Integer, ProxyType> proxyTypes = new LinkedHashMap<>();
    public final LinkedHashMap<Integer, ShadowsocksEncryptionMethod> encryptionMethods = new LinkedHashMap<>();

    public final MutableLiveData useProxy = new MutableLiveData<>();
    public final MutableLiveData proxyInfo = new MutableLiveData<>();
    public final MutableLiveData proxyTestTimeout = new MutableLiveData<>();
    public final MutableLiveData proxyCallTimeout = new MutableLiveData<>();
    public final MutableLiveData errorMessage = new MutableLiveData<>();
    public final MutableLiveData testingState = new MutableLiveData<>(ProxyTestingState.IDLE);

    public ConnectionValidator validator;

    public ProxySettingViewModel() {
        userPref = UserPref.getInstance();

        ProxyType[] types = ProxyType.values();
        for (int i = 0; i < types.length; i++) proxyTypes.put(i, types[i]);
        ShadowsocksEncryptionMethod[] methods = ShadowsocksEncryptionMethod.values();
        for (int i = 0; i < methods.length; i++) encryptionMethods.put(i, methods[i]);

        useProxy.setValue(userPref.isUseProxy());

        ProxyInfo parcelable = userPref.getProxyInfo();
        // Initialize proxy info
        if (parcelable == null)
            parcelable = new ProxyInfo(ProxyType.PROXY_SOCKS, "", 8080, "", "");
        proxyInfo.setValue(parcelable);
        proxyTestTimeout.setValue(userPref.getProxyTestTimeout());
        proxyCallTimeout.setValue(userPref.getProxyCallTimeout());
    }

    /**
     * Uses setValue, so callers must be on the main thread.
     */
    public final void postError(ErrorType type, String message) {
        ProxyErrorMessage proxyErrorMessage = new ProxyErrorMessage(type, message);
        errorMessage.setValue(proxyErrorMessage);
    }

    public final void setProxyInfo(ProxyInfo info) {
        proxyInfo.setValue(info);
    }

    /**
     * The method names in the order of {@link #encryptionMethods}, for the method spinner.
     */
    public final List<String> getEncryptionMethods() {
        return ShadowsocksEncryptionMethod.getSupportedEncryptionMethods();
    }

    public final void clearErrorMessage() {
        // Setting null is what removes the shown error.
        errorMessage.setValue(null);
    }

    /**
     * Builds a ProxyInfo from the form's text; returns null when the port is not a number.
     */
    public final ProxyInfo buildProxyInfo(ProxyType type, String host, String port, String username, String password, ShadowsocksEncryptionMethod method) {
        int proxyPort;
        try {
            // Empty or non-numeric text such as "80a" makes the method return null. Text like "-5"
            // or "70000" parses and is left for the range check in validateProxyInfo.
            proxyPort = Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return null;
        }
        ProxyInfo info = new ProxyInfo(type, host, proxyPort, username, password);
        // The method is stored only for Shadowsocks; for other proxy types the argument is
        // ignored.
        if (type == ProxyType.PROXY_SHADOWSOCKS && method != null) {
            info.setShadowsocksMethod(method);
        }
        return info;
    }

    public final void updateTestingState(ProxyTestingState state) {
        // Wrapping the change in a SettingRunnable for the main thread lets test threads call this
        // method.
        MainThreadExecutor.runOnMainThread(new SettingRunnable(this, state, 3));
    }

    public final boolean validateProxyInfo(ProxyInfo pInfo) {
        ErrorType generalType = ErrorType.ERROR_GENERAL;
        String proxyAddress = pInfo.getProxyAddress();
        // Each check returns on its first failure, so an empty address with port 0 reports only
        // the address error.
        if (TextUtils.isEmpty(proxyAddress)) {
            postError(ErrorType.ERROR_ADDRESS, StringUtils.getString(R.string.proxy_input_address_error));
            return false;
        }
        // The address passes if it is either a valid domain or an IP address.
        if (!NetworkUtils.validateDomain(proxyAddress) && !NetworkUtils.isIPAddress(proxyAddress)) {
            postError(ErrorType.ERROR_ADDRESS, StringUtils.getString(R.string.proxy_invalid_address));
            return false;
        }
        int proxyPort = pInfo.getProxyPort();
        // Ports 1 to 65535 pass; 0 and 65536 post the port error.
        if (proxyPort < 1 || proxyPort > 65535) {
            postError(ErrorType.ERROR_PORT, StringUtils.getString(R.string.proxy_invalid_port));
            return false;
        }
        if (pInfo.getProxyType() == ProxyType.PROXY_SHADOWSOCKS) {
            ShadowsocksEncryptionMethod shadowsocksMethod = pInfo.getShadowsocksMethod();
            if (shadowsocksMethod == null) {
                postError(generalType, StringUtils.getString(R.string.shadowsocks_no_method_error));
                return false;
            }
            // NONE and PLAIN accept an empty password. Because of short-circuiting, the password
            // is only read for the other methods.
            if (shadowsocksMethod != ShadowsocksEncryptionMethod.NONE && shadowsocksMethod != ShadowsocksEncryptionMethod.PLAIN && pInfo.getPassword().isEmpty()) {
                postError(ErrorType.ERROR_PASSWORD, StringUtils.getString(R.string.shadowsocks_no_password_error));
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onCleared() {
        Logger.verbose("ProxySettingViewModel", "ProxySettingViewModel.onCleared() has been called", null);
        // Clearing the reference after shutdown means a second onCleared call does not shut the
        // validator down again.
        if (validator != null) {
            validator.shutdown();
            validator = null;
        }
    }

    public enum ProxyTestingState {
        IDLE,
        TESTING,
        PROXY_CONNECTED_SUCCESSFULLY,
        PROXY_FAILED_TO_CONNECT,
        TEST_ERROR
    }
}
