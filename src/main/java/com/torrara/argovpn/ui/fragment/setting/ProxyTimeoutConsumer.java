/*
 * Stores a timeout in seconds: mode 0 sets the proxy test timeout and any other mode sets the
 * proxy call timeout. Each value is first written to user preferences, then posted to the matching
 * LiveData so that observers receive it.
 */
package com.torrara.argovpn.ui.fragment.setting;

import androidx.core.util.Consumer;

import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;

public final class ProxyTimeoutConsumer implements Consumer {

  public final int mode;
  public final ProxySettingViewModel viewModel;

  public ProxyTimeoutConsumer(ProxySettingViewModel viewModel, int mode) {
    this.mode = mode;
    this.viewModel = viewModel;
  }

  @Override
  public void accept(Object o) {
    var seconds = (Integer) o;
    switch (mode) {
      case 0:
        viewModel.userPref.setProxyTestTimeout(seconds);
        viewModel.proxyTestTimeout.postValue(seconds);
        break;
      default:
        viewModel.userPref.setProxyCallTimeout(seconds);
        viewModel.proxyCallTimeout.postValue(seconds);
    }
  }
}
