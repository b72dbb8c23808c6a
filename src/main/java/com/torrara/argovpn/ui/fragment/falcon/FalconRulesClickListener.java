package com.torrara.argovpn.ui.fragment.falcon;

import android.view.View;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utility.DialogFactory;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;

/**
 * OnClickListener implementation for the buttons in FalconRulesFragment.
 */
public final class FalconRulesClickListener implements View.OnClickListener {

    public final int type;
    public final FalconRulesFragment fragment;

    public FalconRulesClickListener(FalconRulesFragment fragment, int type) {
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
                /*Shows the agreement error dialog when this button is clicked.*/
                DialogFactory.newAlertDialog(fragment.requireContext(), fragment.getString(R.string.error_title), fragment.getString(R.string.falcon_rules_error_message)).show(fragment.getChildFragmentManager(), "falcon_agreement_error_fragment");
                break;
            default:
                /*Accepts the terms and conditions when this button is clicked.*/
                FalconSharedViewModel sharedViewModel = fragment.sharedViewModel;

                // Acceptance is both persisted and pushed to shared LiveData, so observers of
                // termsAccepted can react right away.
                sharedViewModel.userPref.acceptFalconTerms();
                sharedViewModel.termsAccepted.setValue(true);
                break;
        }
    }

}
