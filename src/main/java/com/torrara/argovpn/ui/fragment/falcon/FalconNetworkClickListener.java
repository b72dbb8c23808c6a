package com.torrara.argovpn.ui.fragment.falcon;

import android.text.TextUtils;
import android.view.View;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;
import com.torrara.networksuite.utility.NetworkUtils;

/**
 * OnClickListener implementation for the buttons in FalconNetworkFragment.
 */
public final class FalconNetworkClickListener implements View.OnClickListener {

    public final int type;
    public final FalconNetworkFragment fragment;

    public FalconNetworkClickListener(FalconNetworkFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    /**
     * Called when a view has been clicked.
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        switch (type) {
            case 0:
                /*Called when the primary button is clicked. Saves the Falcon domain or prompts for removal based on the button's tag.*/
                String buttonTag = view.getTag().toString();
                switch (buttonTag) {
                    case "remove": // User requests to delete the domain
                        DialogFactory
                                .newConfirmDialog(fragment.requireActivity(), fragment.getString(R.string.falcon_remove_question_title), fragment.getString(R.string.falcon_remove_question_message))
                                .show(fragment.getParentFragmentManager(), "falcon_remove_question");
                        break;
                    case "save":
                        String domain = ViewUtils.getText(fragment.binding.inputField, true);
                        FalconSharedViewModel sharedViewModel = fragment.sharedViewModel;
                        // Strip the scheme and a trailing slash
                        if (!TextUtils.isEmpty(domain)) {
                            domain = domain.toLowerCase().replaceFirst("^https?://", "");
                            if (domain.endsWith("/")) {
                                domain = domain.substring(0, domain.length() - 1);
                            }
                        }
                        if (TextUtils.isEmpty(domain)) {
                            sharedViewModel.serverError.setValue(StringUtils.getString(R.string.falcon_domain_empty));
                        } else if (!NetworkUtils.validateDomain(domain)) {
                            sharedViewModel.serverError.setValue(StringUtils.getString(R.string.falcon_domain_invalid));
                        } else {
                            // The domain is saved in memory, in persisted preferences and in the
                            // presence flag, and the flag flips the button to remove mode. Removal
                            // clears the same three.
                            sharedViewModel.falconDomain.setValue(domain);
                            sharedViewModel.userPref.setFalconDomain(domain);
                            sharedViewModel.domainPresent.setValue(!TextUtils.isEmpty(domain));
                            Logger.info("FalconSharedViewModel", "Falcon Domain Saved: " + domain, null);
                        }
                        break;
                    default:
                        Logger.debug("FalconNetworkFragment", "btnAction Tag is invalid: " + buttonTag, null);
                        break;
                }
                break;
            default:
                /*Called when the tertiary button is clicked. Initiates the fetching of server information.*/
                fragment.sharedViewModel.fetchServersInfo();
                break;
        }
    }

}
