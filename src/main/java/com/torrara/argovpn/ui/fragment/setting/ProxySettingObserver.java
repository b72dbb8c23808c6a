/*
 * Applies one of four LiveData values to the proxy settings form, with mode choosing the value
 * type: 0 a saved ProxyInfo, 1 a ProxyTestingState, 2 the enabled flag, and any other mode a
 * ProxyErrorMessage. Mode 0 fills the text inputs and selects the matching spinner entries. Mode 1
 * sets the status text, the progress indicator and the form's enabled state. Mode 2 sets the
 * switch and the form, and the last mode sets or clears field errors or opens an error dialog.
 * Null values are ignored except in the error mode.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.View;

import androidx.lifecycle.Observer;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argocommon.model.proxy.ProxyType;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ProxyErrorMessage;
import com.torrara.argovpn.ui.fragment.dialog.ArgoDialogFragment;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.viewmodel.setting.ProxySettingViewModel;

public final class ProxySettingObserver implements Observer {

  public final int mode;
  public final ProxySettingFragment fragment;

  public ProxySettingObserver(ProxySettingFragment fragment, int mode) {
    this.mode = mode;
    this.fragment = fragment;
  }

  @Override
  public void onChanged(Object t) {
    switch (mode) {
      case 0:
        {
          var data = (ProxyInfo) t;
          var fragment = this.fragment;
          if (data == null) {
            break;
          }
          var proxyType = data.getProxyType();
          // The spinner position is the index of the first proxyTypes entry that is the same
          // object as the saved type, compared with ==. For example, if the saved type is the
          // third entry, index becomes 2. With no match, the spinner keeps its current selection.
          Integer index = null;
          ProxyType value;
          if (proxyType != null) {
            var viewModel = fragment.viewModel;
            for (int i = 0; i < viewModel.proxyTypes.size(); ++i) {
              value = viewModel.proxyTypes.get(i);
              if (value == proxyType) {
                index = i;
                break;
              }
            }
            if (index != null) {
              fragment.binding.typeSpinner.setSelection(index);
            }
          }
          fragment.binding.portInput.setText(data.getProxyAddress());
          // The port is an int, so String.valueOf turns it into text first.
          fragment.binding.usernameInput.setText(String.valueOf(data.getProxyPort()));
          fragment.binding.passwordInput.setText(data.getUsername());
          fragment.binding.hostInput.setText(data.getPassword());
          var shadowsocksEM = data.getShadowsocksMethod();
          // A null encryption method leaves the mode spinner unchanged.
          if (shadowsocksEM != null) {
            var viewModel = fragment.viewModel;
            // index is reset so that, when no method matches, the position found for the proxy
            // type is not applied to the encryption-method spinner.
            index = null;
            for (int i = 0; i < viewModel.encryptionMethods.size(); ++i) {
              if (viewModel.encryptionMethods.get(i) == shadowsocksEM) {
                index = i;
                break;
              }
            }
            if (index != null) {
              fragment.binding.modeSpinner.setSelection(index);
            }
          }
          break;
        }
      case 1:
        {
          var data = (ProxySettingViewModel.ProxyTestingState) t;
          var fragment = this.fragment;
          if (data == null) {
            break;
          }
          var testingStateIC = fragment.binding.descriptionText;
          int stateTextRes;
          // IDLE and unlisted values share the default text.
          switch (data) {
            case TESTING:
              stateTextRes = R.string.proxy_test_testing;
              break;
            case PROXY_CONNECTED_SUCCESSFULLY:
              stateTextRes = R.string.proxy_test_ok;
              break;
            case PROXY_FAILED_TO_CONNECT:
              stateTextRes = R.string.proxy_test_failed;
              break;
            case TEST_ERROR:
              stateTextRes = R.string.location_unknown;
              break;
            default:
              stateTextRes = R.string.proxy_test_idle;
          }
          testingStateIC.setText(StringUtils.getString(stateTextRes));
          // IDLE changes only the status text. The form, the progress indicator and the enabled
          // flags keep their current state.
          if (data != ProxySettingViewModel.ProxyTestingState.IDLE) {
            boolean isTesting = data == ProxySettingViewModel.ProxyTestingState.TESTING;
            // TESTING disables the form and shows the progress indicator. Every other non-idle
            // state enables the form and hides the indicator.
            fragment.setFormEnabled(!isTesting, true);
            fragment.binding.progressIndicator.setVisibility(isTesting ? View.VISIBLE : View.GONE);
            // The error and description texts are enabled after setFormEnabled has run, so this
            // order leaves them enabled during a test.
            if (isTesting) {
              fragment.binding.errorText.setEnabled(true);
              fragment.binding.descriptionText.setEnabled(true);
            }
          }
          break;
        }
      case 2:
        {
          var data = (Boolean) t;
          var fragment = this.fragment;
          if (data == null) {
            break;
          }
          // The switch and the form's enabled state both follow the flag. Here false is passed as
          // the second argument, while the testing path passes true.
          fragment.binding.enabledSwitch.setChecked(data);
          fragment.setFormEnabled(data, false);
          break;
        }
      default:
        {
          var errorMessage = (ProxyErrorMessage) t;
          var fragment = this.fragment;
          // A null message clears the errors on all four text layouts. Posting null therefore
          // resets every field error at once.
          if (errorMessage == null) {
            fragment.binding.passwordLayout.setError(null);
            fragment.binding.hostLayout.setError(null);
            fragment.binding.portLayout.setError(null);
            fragment.binding.usernameLayout.setError(null);
            break;
          }
          var errorType = errorMessage.type;
          var message = errorMessage.message;
          // The first four error types point to a field and ERROR_GENERAL opens a dialog.
          switch (errorType) {
            case ERROR_ADDRESS:
              fragment.binding.portLayout.setError(message);
              break;
            case ERROR_PORT:
              fragment.binding.usernameLayout.setError(message);
              break;
            case ERROR_USERNAME:
              fragment.binding.passwordLayout.setError(message);
              break;
            case ERROR_PASSWORD:
              fragment.binding.hostLayout.setError(message);
              break;
            case ERROR_GENERAL:
              {
                // The tag check stops a second error dialog from opening while one tagged
                // "proxy_error" is still attached.
                if ((ArgoDialogFragment) fragment.getChildFragmentManager().findFragmentByTag("proxy_error") == null) {
                  var proxyErrorDialog =
                      DialogFactory.newAlertDialog(
                          fragment.requireContext(), fragment.getString(R.string.proxy_error_title), message);
                  proxyErrorDialog.show(fragment.getChildFragmentManager(), "proxy_error");
                }
                break;
              }
            default:
              // Any other error type is only logged at debug level and changes nothing on screen.
              Logger.debug("ProxySettingFragment", "Invalid error type: " + errorType, null);
          }
        }
    }
  }
}
