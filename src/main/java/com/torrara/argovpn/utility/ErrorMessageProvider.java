package com.torrara.argovpn.utility;

import com.torrara.argocommon.definition.AppError;
import com.torrara.argoconnect.session.definition.AuthError;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.definition.AppErrorFactory;
import com.torrara.argovpn.model.definition.BridgeError;
import com.torrara.argovpn.model.definition.FalconError;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.model.definition.UnexpectedError;
import com.torrara.argovpn.model.definition.UpdateError;

/**
 * Maps a numeric error code to the title and text shown to the user.
 */
public class ErrorMessageProvider {
    /**
     * Returns the error message model for the provided error code.
     *
     * @param errorCode The error code value.
     * @return AppErrorMessage
     */
    public static AppErrorMessage getErrorMessage(int errorCode) {
        // Every branch below tests the concrete enum type of this result, so a code whose error
        // type has no branch ends at the final throw.
        AppError appError = AppErrorFactory.fromCode(errorCode);
        String title, text;

        // Each switch below goes by the declaration order of the matching error enum.
        if (appError instanceof GeneralError) {
            GeneralError generalError = (GeneralError) appError;
            // Cases follow the enum's ordinal, not its code. Adding or reordering constants in the
            // enum shifts every later case onto the wrong message.
            switch (generalError.ordinal()) {
                // Several cases reuse the Access Restricted title and differ only in the
                // description text.
                case 0:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ConnectionIssueDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 1:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerIssue);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerIssueDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 2:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AppDeprecatedDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 3:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerDisabledDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // One of the few General cases with its own error type, so callers can react to it
                // apart from GENERAL_ERROR.
                case 4:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.INVALID_PROXY_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyDescription));
                // Shares the Invalid Proxy title with case 4, but keeps the GENERAL_ERROR type.
                case 5:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ProxyUnavailableDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 6:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ProxyRequiredDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 7:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnProtocolUnavailable);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 8:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_TooManyDevicesDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case 9:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UserServerUnavailable);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Uses its own error type, so callers can tell it apart from other general errors.
                case 10:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.DEVICE_TIME_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidDeviceTime),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidDeviceTimeDescription));
                // Uses its own error type, so callers can tell it apart from other general errors.
                case 11:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UPDATE_REQUIRED_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UpdateRequired),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UpdateRequiredDescription));
                case 12:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ConnectionIssue);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_LibraryUpdateOnServerDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Uses its own error type, so callers can tell it apart from other general errors.
                case 13:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.VPN_PERMISSION_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnPermissionDenied),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnPermissionDeniedDescription));
                // Uses its own error type, so callers can tell it apart from other general errors.
                case 14:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.ACTION_RESTRICTED_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ActionRestrictedDescription));
                // Reached only by an ordinal above 14. The message reports the name and code
                // rather than the ordinal, so the failing constant can be found.
                default:
                    throw new IllegalStateException(String.format("Unhandled General Error: %s, %d",
                            generalError.name(), generalError.getErrorCode()));
            }
        } else if (appError instanceof BridgeError) {
            BridgeError bridgeError = (BridgeError) appError;
            // Matched by ordinal. All six cases share one title and the BRIDGE_ERROR type, and
            // differ only in the description.
            switch (bridgeError.ordinal()) {
                case 0:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeErrorDescription));
                case 1:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeDeviceNotSubscribed));
                case 2:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeSystemErrorDescription));
                // Passes a raw resource id in place of a named R.string constant. It must keep
                // pointing at an existing string, or the lookup fails.
                case 3:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeServerUnreachable));
                case 4:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeClientsUnavailable));
                case 5:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeServersUnavailable));
                // Reached only by an ordinal above 5.
                default:
                    throw new IllegalStateException(String.format("Unhandled Bridge Error: %s, %d",
                            bridgeError.name(), bridgeError.getErrorCode()));
            }
        } else if (appError instanceof FalconError) {
            FalconError falconError = (FalconError) appError;
            // Matched by ordinal. All four cases share the Falcon title and the FALCON_ERROR type.
            switch (falconError.ordinal()) {
                case 0:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconServiceUnavailable));
                case 1:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconAuthRequired));
                case 2:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconServiceIdUnrecognized));
                case 3:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconCrossRegionUserDevice));
                // Reached only by an ordinal above 3.
                default:
                    throw new IllegalStateException(String.format("Unhandled Falcon Error: %s, %d",
                            falconError.name(), falconError.getErrorCode()));
            }
        } else if (appError instanceof AuthError) {
            AuthError authError = (AuthError) appError;
            // Matched by ordinal. Each auth failure shows the Access Restricted title with the
            // AUTH_ERROR type, and only the text differs.
            switch (authError.ordinal()) {
                case 0:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthenticationFailed));
                case 1:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthorizationRequired));
                case 2:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthorizationRevoked));
                case 3:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthRequestSignatureInvalid));
                case 4:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthInvalidSession));
                case 5:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthInvalidCaCertificate));
                // Passes a raw resource id in place of a named R.string constant, so it must match
                // an existing string.
                case 6:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthUnknownError));
                // Reached only by an ordinal above 6.
                default:
                    throw new IllegalStateException(String.format("Unhandled Auth Error: %s, %d",
                            authError.name(), authError.getErrorCode()));
            }
        } else if (appError instanceof UpdateError) {
            UpdateError updateError = (UpdateError) appError;
            // Compared by identity, not ordinal, so only UPDATE_FAILED gets a message and
            // reordering this enum has no effect.
            if (updateError == UpdateError.UPDATE_FAILED) {
                return new AppErrorMessage(AppErrorMessage.ErrorType.UPDATE_ERROR,
                        StringUtils.getString(R.string.app_Update_TitleUpdateFailed),
                        StringUtils.getString(R.string.app_Update_TextUpdateFailedError));
            }

            // Reports a fixed 500 in place of the constant's own code, so this message shows the
            // same number for every unhandled update error.
            throw new IllegalStateException(String.format("Unhandled Update Error: %s, %d",
                    updateError.name(), 500));
        } else if (appError instanceof UnexpectedError) {
            UnexpectedError unexpectedError = (UnexpectedError) appError;
            // Matched by ordinal. Every case uses the Unexpected Error title and the
            // UNEXPECTED_ERROR type.
            switch (unexpectedError.ordinal()) {
                case 0:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedErrorDescription));
                case 1:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedProtocolError));
                case 2:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedDatastoreFailureDescription));
                case 3:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedHandshakeFailureDescription));
                case 4:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedLoadingErrorDescription));
                case 5:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedInvalidSessionDescription));
                case 6:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedNetworkError));
                case 7:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedInvalidServiceUrl));
                case 8:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedKeyStoreFailure));
                case 9:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedApiCallFailure));
                case 10:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedVpnCoreError));
                // Cases 11 and 12 pass raw resource ids in place of named R.string constants. Each
                // must keep matching an existing string resource.
                case 11:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedVpnServiceError));
                case 12:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedUnknownFailure));
                // Reached only by an ordinal above 12.
                default:
                    throw new IllegalStateException(String.format("Unhandled Unexpected Error: %s, %d",
                            unexpectedError.name(), unexpectedError.getErrorCode()));
            }
        }

        // Reached when the looked-up error is none of the six types tested above.
        throw new IllegalStateException("Unhandled Error Code: " + errorCode);
    }
}
