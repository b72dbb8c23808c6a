package com.torrara.argovpn.viewmodel;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.torrara.snowbase.core.state.FetchStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home status message follows the chosen network type and, on the public network, the remote
 * config fetch status group.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewModelStatusTest {

    private HomeViewModel viewModel;

    @After
    public void tearDown() {
        if (viewModel != null) {
            viewModel.onCleared();
        }
    }

    @Test
    public void statusFollowsNetworkTypeAndFetchGroup() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteConfigViewModel remoteConfig = new RemoteConfigViewModel();
        viewModel = new HomeViewModel(app, remoteConfig);
        viewModel.statusMessage.observeForever(message -> { });

        // Bridge network: the text says whether a bridge is saved.
        viewModel.connectionNetworkType.setValue(1);
        viewModel.hasBridge.setValue(false);
        assertEquals(app.getString(2131820613), viewModel.statusMessage.getValue());
        viewModel.hasBridge.setValue(true);
        assertEquals(app.getString(2131820614), viewModel.statusMessage.getValue());

        // Public network: each fetch status group has its own text.
        viewModel.connectionNetworkType.setValue(0);
        int[] groupTexts = {2131820980, 2131820926, 2131820928, 2131820927};
        for (FetchStatus status : FetchStatus.values()) {
            int group = status.group.ordinal();
            if (group < groupTexts.length) {
                remoteConfig.fetchStatus.setValue(status);
                assertEquals(status.name(), app.getString(groupTexts[group]), viewModel.statusMessage.getValue());
            }
        }
    }
}
