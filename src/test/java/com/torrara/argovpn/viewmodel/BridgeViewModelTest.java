/*
 * Checks that BridgeViewModel derives bridgeValidity and bridgeState from bridgeInput, and that
 * verifyBridge reports a bad bridge through messageEvent.
 */
package com.torrara.argovpn.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.torrara.argovpn.model.AppErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bridge screen's rules: a typed bridge counts as set, and a malformed one is refused with the
 * bridge error message.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeViewModelTest {

    @Test
    public void typedTextSetsValidityAndMalformedBridgeIsRefused() {
        BridgeViewModel viewModel = new BridgeViewModel(RuntimeEnvironment.getApplication());
        // The derived LiveData values only recompute while something observes them, so empty
        // observers are attached before bridgeInput changes.
        viewModel.bridgeValidity.observeForever(value -> { });
        viewModel.bridgeState.observeForever(value -> { });

        viewModel.bridgeInput.setValue("");
        assertEquals(Boolean.FALSE, viewModel.bridgeValidity.getValue());
        // The two flags stay opposite: empty input gives validity false and state true, and typed
        // text flips both.
        assertEquals(Boolean.TRUE, viewModel.bridgeState.getValue());
        viewModel.bridgeInput.setValue("some text");
        assertEquals(Boolean.TRUE, viewModel.bridgeValidity.getValue());
        assertEquals(Boolean.FALSE, viewModel.bridgeState.getValue());

        // The header and footer lines are present but the body is not a bridge; the result is
        // false, and messageEvent holds a BRIDGE_ERROR message.
        assertFalse(viewModel.verifyBridge("-----BEGIN ARGO VPN BRIDGE BLOCK-----\nnot a bridge\n-----END ARGO VPN BRIDGE BLOCK-----"));
        AppErrorMessage message = viewModel.messageEvent.getValue();
        assertNotNull(message);
        assertEquals(AppErrorMessage.ErrorType.BRIDGE_ERROR, message.type);
    }
}
