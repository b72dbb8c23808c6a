/*
 * Handles the proxy screen's two buttons, with mode choosing the action: mode 0 runs a connection
 * test and any other mode saves the proxy. Both paths start from the proxy info built from the
 * form, and both do nothing when that build returns null. The test path moves the view model's
 * testing state from TESTING to a success, failure or error state. The save path persists valid
 * info and shows a confirmation dialog.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.View;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;
import com.torrara.argovpn.validator.ConnectionValidator;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;

public final class ProxySettingClickListener implements View.OnClickListener {

  public final int mode;
  public final ProxySettingFragment fragment;

  public ProxySettingClickListener(ProxySettingFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    switch (mode) {
      case 0:
        {
          var fragment = this.fragment;
          /** Extracting proxy information from the fragment's form data. */
          var validatedProxyInfo = fragment.buildProxyInfo();
          if (validatedProxyInfo != null) {
            /**
             * Initiating proxy validation using the prepared proxy information and the user's
             * timeout preferences.
             */
            var viewModel = fragment.viewModel;
            // Every failure before the connection check is started ends in TEST_ERROR, including a
            // rejected proxy, a missing timeout and a thrown exception.
            var errorState = ProxySettingViewModel.ProxyTestingState.TEST_ERROR;
            try {
              Logger.info("ProxySettingViewModel", "Error message LiveData cleared", null);
              // The old error message is cleared and TESTING is entered before validation, so a
              // validation failure replaces TESTING with TEST_ERROR straight away.
              viewModel.errorMessage.setValue(null);
              viewModel.updateTestingState(ProxySettingViewModel.ProxyTestingState.TESTING);
              if (!viewModel.validateProxyInfo(validatedProxyInfo)) {
                viewModel.updateTestingState(errorState);
              } else {
                var testTimeout = (Integer) viewModel.proxyTestTimeout.getValue();
                var callTimeout = (Integer) viewModel.proxyCallTimeout.getValue();
                // Both timeout LiveData values must be set. If either is still null, the check is
                // not started and the state becomes TEST_ERROR.
                if (testTimeout != null && callTimeout != null) {
                  // A new ConnectionValidator is stored on the view model for each test. Its
                  // callback maps success to PROXY_CONNECTED_SUCCESSFULLY and every other outcome
                  // to PROXY_FAILED_TO_CONNECT, so after TESTING the state changes again only when
                  // the callback reports.
                  viewModel.validator = new ConnectionValidator();
                  viewModel.validator.checkProxy(
                      validatedProxyInfo, true, (isSuccess, responseCode, exception) ->
                          viewModel.updateTestingState(isSuccess
                              ? ProxySettingViewModel.ProxyTestingState.PROXY_CONNECTED_SUCCESSFULLY
                              : ProxySettingViewModel.ProxyTestingState.PROXY_FAILED_TO_CONNECT));
                } else {
                  viewModel.updateTestingState(errorState);
                }
              }
            } catch (Exception e) {
              // Exceptions from validation or from starting the check are logged at debug level
              // and reported as TEST_ERROR, not rethrown to the click handler.
              Logger.debug(
                  "ProxySettingViewModel",
                  "Exception happened during the checkProxy process.",
                  e);
              viewModel.updateTestingState(errorState);
            }
          }
          break;
        }
      // Any mode other than 0 saves. Proxy info that fails validateProxyInfo is not stored and
      // shows no dialog.
      default:
        {
          var fragment = this.fragment;
          var validatedProxy = fragment.buildProxyInfo();
          if (validatedProxy != null) {
            var viewModel = fragment.viewModel;
            if (viewModel.validateProxyInfo(validatedProxy)) {
              viewModel.userPref.setProxyInfo(validatedProxy);
              // The tag lookup stops a repeated tap from opening a second confirmation dialog
              // while one is still attached.
              var dialog =
                  (ArgoDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("proxy_saved_info");
              if (dialog == null) {
                var context = fragment.requireContext();
                dialog =
                    ArgoDialogFragment.newInstance(
                        fragment.getString(R.string.app_name),
                        fragment.getString(R.string.proxy_saved_message),
                        R.drawable.ic_proxy_saved,
                        context.getString(R.string.proxy_saved_button),
                        null,
                        true);
                dialog.show(fragment.getChildFragmentManager(), "proxy_saved_info");
              }
            }
          }
        }
    }
  }
}
