/*
 * Receives the HTTP outcome of one provider's DNS test and turns it into a PASSED or FAILED check
 * state. It writes that state through AppDnsProviderViewModel.updateItemState. It then counts down
 * a latch shared by all tests, so a waiting thread knows when every provider has reported.
 */
package com.torrara.argovpn.viewmodel.setting;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.model.AppDnsCheckState;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.client.callback.HttpResponseCallback;
import com.torrara.networksuite.client.model.WebResponseResult;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

class DnsTestCallback implements HttpResponseCallback {
    public final AppDnsProviderViewModel viewModel;
    public final AppDnsItem item;
    /**
     * Both callbacks count this down exactly once, whichever way the request ends.
     */
    public final CountDownLatch latch;

    public DnsTestCallback(AppDnsProviderViewModel viewModel, AppDnsItem item,
                                     CountDownLatch latch) {
        this.viewModel = viewModel;
        this.item = item;
        this.latch = latch;
    }


    @Override
    public final void onSuccess(WebResponseResult webResponseResult) {
        // A response that arrives but whose isSuccessful is false is marked FAILED, the same as a
        // request that never completed.
        if (webResponseResult.isSuccessful()) {
            Logger.verbose("AppDnsProviderViewModel", "DNS Test Succeed: " + item.provider.getDisplayName(), null);
            AppDnsProviderViewModel.updateItemState(viewModel, item, AppDnsCheckState.PASSED);
        } else {
            Logger.verbose("AppDnsProviderViewModel", String.format(
                    Locale.ENGLISH,
                    "DNS Test Failed: %s, Response Code: %d",
                    item.provider.getDisplayName(), webResponseResult.getResponseCode()), null);
            AppDnsProviderViewModel.updateItemState(viewModel, item, AppDnsCheckState.FAILED);
        }
        // The count-down comes after the state update, so a thread released by the latch sees this
        // item's final state.
        latch.countDown();
    }

    @Override
    public final void onFailure(IOException e,
                                WebFailureAnalyzer.FailureReason failureReason) {
        // The failure reason is only logged; the item just records FAILED, whatever the cause.
        Logger.verbose("AppDnsProviderViewModel", "DNS Test Failed: " + item.provider.getDisplayName() + " - Reason: " + failureReason, null);
        AppDnsProviderViewModel.updateItemState(viewModel, item, AppDnsCheckState.FAILED);
        latch.countDown();
    }
}
