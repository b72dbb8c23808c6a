/*
 * Hosts either AgreementFragment or FalconFragment in the same container, chosen by the
 * falconUserAgreement flag loaded from AppSettings. When onAgreementResult reports acceptance, the
 * flag is stored in preferences and FalconFragment replaces the current one. A refusal changes no
 * state and only opens an error dialog.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;

import androidx.fragment.app.a_2;
import androidx.fragment.app.n;
import androidx.fragment.app.z_2;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;

import base.BaseActivity;
import base.DialogUtils;

import falcon.AgreementFragment;
import falcon.FalconFragment;

public class ActivityFalcon extends BaseActivity implements AgreementFragment.Listener {
    @Override
    public final boolean C() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falcon);
        D(findViewById(R.id.toolbar));
        B().m(true);

        // Loaded first because the branch below reads the flag.
        AppSettings.loadFalconAgreement();
        n fragment;
        if (!AppSettings.falconUserAgreement) {
            z_2 fragmentManager = x();
            fragmentManager.getClass();
            a_2 transaction = new a_2(fragmentManager);
            fragment = new AgreementFragment();
            transaction.d(R.id.fragment, fragment);
            transaction.f();
        } else {
            z_2 fragmentManager = x();
            fragmentManager.getClass();
            a_2 transaction = new a_2(fragmentManager);
            fragment = new FalconFragment();
            transaction.d(R.id.fragment, fragment);
            transaction.f();
        }
    }

    @Override
    public final void onAgreementResult(boolean agreed) {
        if (agreed) {
            // Set in memory and written to preferences, so later openings go straight to
            // FalconFragment.
            AppSettings.falconUserAgreement = true;
            AppSettings.preferences.putBoolean("falconUserAgreement", AppSettings.falconUserAgreement);
            z_2 fragmentManager = x();
            fragmentManager.getClass();
            a_2 transaction = new a_2(fragmentManager);
            n fragment = new FalconFragment();
            transaction.d(R.id.fragment, fragment);
            transaction.f();
        } else {
            // Declining leaves the flag and the fragment unchanged; only the error dialog is
            // shown.
            DialogUtils.show(this, getString(R.string.txt_error), getString(R.string.falcon_rules_decline_error_message));
        }
    }
}
