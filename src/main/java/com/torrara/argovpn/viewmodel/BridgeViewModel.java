/*
 * Keeps the bridge text the user edits and decides whether a bridge string is acceptable. The
 * input is seeded from user preferences and drives two chained mapped LiveData values.
 * verifyBridge parses the string, requires version 1 and checks its ECC signature over the
 * payload. It turns each kind of failure into an error message posted on messageEvent.
 */
package com.torrara.argovpn.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.bridge.BridgeInfo;
import com.torrara.argoconnect.bridge.BridgeUtils;
import com.torrara.argoconnect.bridge.BridgeVerifyResult;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.event.SingleLiveEvent;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.securityfusion.asymmetric.ecc.ECCSignatureValidator;
import com.torrara.securityfusion.exception.AsymmetricException;
import com.torrara.securityfusion.exception.CompressionException;

import java.nio.charset.StandardCharsets;

public class BridgeViewModel extends AndroidViewModel {

    /**
     * Starts with the saved bridge. bridgeValidity is mapped from this value and bridgeState from
     * bridgeValidity, so every edit flows through both.
     */
    public final MutableLiveData<String> bridgeInput = new MutableLiveData<>();
    public final LiveData<Boolean> bridgeValidity;
    public final LiveData<Boolean> bridgeState;
    public final SingleLiveEvent<Void> errorEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<AppErrorMessage> messageEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> navigationEvent = new SingleLiveEvent<>();
    public final UserPref userPref;
    public final BridgeUtils bridgeUtils;

    public BridgeViewModel(@NonNull Application application) {
        super(application);

        this.userPref = UserPref.getInstance();
        this.bridgeUtils = BridgeUtils.getInstance();

        bridgeInput.setValue(userPref.getBridge());

        this.bridgeValidity = Transformations.map(bridgeInput, new ValidityPredicate(0));
        this.bridgeState = Transformations.map(bridgeValidity, new ValidityPredicate(1));
    }

    /**
     * Returns true only when the string parses, reports version 1 and its signature verifies. Null
     * or empty input returns false at once without posting anything. Every other false result
     * posts an error message with setValue, so this must run on the main thread.
     */
    public final boolean verifyBridge(final String bridge) {
        if (TextUtils.isEmpty(bridge)) {
            return false;
        }

        // SIGNATURE_INVALID is the default, so a signature check that returns false, or an
        // AsymmetricException, ends here and yields message 205.
        BridgeVerifyResult result = BridgeVerifyResult.SIGNATURE_INVALID;
        LogArea area = LogArea.ARGO_CONNECT;
        try {
            if (TextUtils.isEmpty(bridge)) {
                result = BridgeVerifyResult.EMPTY_INPUT;
            } else {
                BridgeInfo info = bridgeUtils.parseBridge(bridge);
                // Only version 1 is accepted; a bridge reporting version 2 becomes
                // UNSUPPORTED_VERSION and shows message 204.
                if (info.getVersion() != 1) {
                    result = BridgeVerifyResult.UNSUPPORTED_VERSION;
                } else {
                    byte[] signature = Base64.decode(info.getSignature(), Base64.DEFAULT);
                    // The Base64-decoded signature is checked against the UTF-8 bytes of the
                    // payload string.
                    if (ECCSignatureValidator.verifySignature(info.getPayload().getBytes(StandardCharsets.UTF_8), signature)) {
                        result = BridgeVerifyResult.VERIFIED;
                    }
                }
            }
        } catch (AsymmetricException e) {
            Logger.warnForArea(area, "BridgeUtils", "Bridge did not verified.", e);
        } catch (CompressionException e) {
            Logger.warnForArea(area, "BridgeUtils", "Failed to decompress bridge string.", e);
            result = BridgeVerifyResult.DECOMPRESSION_FAILED;
        } catch (Exception e) {
            Logger.warnForArea(area, "BridgeUtils", "Exception happened during verifying bridge.", e);
            result = BridgeVerifyResult.MALFORMED_DATA;
        }

        switch (result) {
            case VERIFIED:
                return true;
            case UNSUPPORTED_VERSION:
                messageEvent.setValue(ErrorMessageProvider.getErrorMessage(204));
                return false;
            case SIGNATURE_INVALID:
                messageEvent.setValue(ErrorMessageProvider.getErrorMessage(205));
                return false;
            case EMPTY_INPUT:
            case DECOMPRESSION_FAILED:
            case MALFORMED_DATA:
                // Empty input, decompression failure and malformed data all share message 200.
                messageEvent.setValue(ErrorMessageProvider.getErrorMessage(200));
                return false;
            default:
                Logger.error("BridgeViewModel", "Invalid BridgeVerifyResult: " + result, null);
                return false;
        }
    }
}
