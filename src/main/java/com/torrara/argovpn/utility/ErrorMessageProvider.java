/*
 * Turns an integer error code into an AppErrorMessage with an ErrorType, a title and a description
 * for display. AppErrorFactory.fromCode first resolves the code to an AppError. An instanceof
 * chain then picks the enum family (General, Bridge, Falcon, Auth, Update or Unexpected), and a
 * switch over that enum picks the ErrorType and two string resources, which are read through
 * StringUtils.getString. Every path either returns a newly built message or throws
 * IllegalStateException, so the result is never null. A code whose constant has no case, or that
 * resolves to none of the tested types, throws instead of falling back to a generic message.
 */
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
 * Its single method is static and keeps no fields, so callers need no instance and calls don't
 * affect one another.
 */
public class ErrorMessageProvider {
    /**
     * Returns the error message model for the provided error code.
     *
     * @param errorCode The error code value.
     * @return AppErrorMessage
     */
    public static AppErrorMessage getErrorMessage(int errorCode) {
        // Everything below depends on the runtime type of this result. A null result matches no
        // instanceof test and drops straight to the final throw, as does a non-null value of a
        // type not tested here.
        AppError appError = AppErrorFactory.fromCode(errorCode);
        // Used only in the General branch, and only by some of its cases. Each case assigns both
        // and returns at once, so no value carries over from one case to the next.
        String title, text;

        // Each cast below sits behind its own instanceof test, so the enum switches never receive
        // null.
        if (appError instanceof GeneralError) {
            GeneralError generalError = (GeneralError) appError;
            // Cases follow the enum's constants, not its codes.
            switch (generalError) {
                // Ten of the fifteen General cases give GENERAL_ERROR. Only INVALID_PROXY_DATA,
                // DEVICE_TIME_OUT_OF_SYNC, OUTDATED_CLIENT_VERSION,
                // VPN_CONNECTION_REQUEST_DECLINED and ACTION_RESTRICTED_WHILE_VPN_CONNECTED get a
                // type of their own that callers can branch on.
                case NO_SERVER_AVAILABLE:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ConnectionIssueDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // The only General case with the Server Issue title. It is paired with the
                // ServerIssueDescription text.
                case FAILED_TO_RESOLVE_SERVER_IP:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerIssue);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerIssueDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Same title and type as NO_SERVER_AVAILABLE, so on screen the two differ only in
                // the description key.
                case NO_NETWORK_CONNECTION:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AppDeprecatedDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Again the Access Restricted title with GENERAL_ERROR, here paired with the
                // ServerDisabledDescription text.
                case NO_PUBLIC_SERVER_REACHABLE:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ServerDisabledDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Returns INVALID_PROXY_ERROR. The next two cases share the Invalid Proxy Server
                // title but get GENERAL_ERROR, so a check on the type alone singles out this
                // constant.
                case INVALID_PROXY_DATA:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.INVALID_PROXY_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyDescription));
                // Same title as INVALID_PROXY_DATA but the GENERAL_ERROR type, with the
                // ProxyUnavailableDescription text.
                case PROXY_ADDRESS_RESOLUTION_FAILED:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ProxyUnavailableDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // The third case with the Invalid Proxy Server title, again with GENERAL_ERROR,
                // and using the ProxyRequiredDescription text.
                case NO_NETWORK_TO_CHECK_PROXY:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidProxyServer);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ProxyRequiredDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // Access Restricted title with GENERAL_ERROR. Its text key,
                // VpnProtocolUnavailable, lacks the Description suffix its neighbours carry.
                case NO_CONFIG_HAS_EVER_FETCHED:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnProtocolUnavailable);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // This case and the next keep the Access Restricted title with GENERAL_ERROR and
                // differ only in their text key.
                case PROXY_SERVER_UNREACHABLE:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_TooManyDevicesDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                case PORT_ALLOCATION_FAILED:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UserServerUnavailable);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // DEVICE_TIME_ERROR is produced only here, so a caller that tests for that type
                // reaches this one constant.
                case DEVICE_TIME_OUT_OF_SYNC:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.DEVICE_TIME_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidDeviceTime),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_InvalidDeviceTimeDescription));
                // The only constant mapped to UPDATE_REQUIRED_ERROR. UpdateError.UPDATE_FAILED
                // further down gets UPDATE_ERROR instead, so the two update-related types stay
                // apart.
                case OUTDATED_CLIENT_VERSION:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UPDATE_REQUIRED_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UpdateRequired),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_UpdateRequiredDescription));
                // The only General case with the Connection Issue title. It is paired with the
                // LibraryUpdateOnServerDescription text.
                case DOH_CONNECTION_FAILED:
                    title = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ConnectionIssue);
                    text = StringUtils.getString(R.string.app_ErrorMessage_GeneralError_LibraryUpdateOnServerDescription);
                    return new AppErrorMessage(AppErrorMessage.ErrorType.GENERAL_ERROR, title, text);
                // VPN_PERMISSION_ERROR is produced only here, with a title and text of its own.
                case VPN_CONNECTION_REQUEST_DECLINED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.VPN_PERMISSION_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnPermissionDenied),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_VpnPermissionDeniedDescription));
                // Shares the Access Restricted title with several GENERAL_ERROR cases but carries
                // ACTION_RESTRICTED_ERROR. Code that must tell them apart has to read the type,
                // not the title.
                case ACTION_RESTRICTED_WHILE_VPN_CONNECTED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.ACTION_RESTRICTED_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_ActionRestrictedDescription));
                // Reached only by a constant without a case. The message reports its name and
                // code, so the failing constant can be found.
                default:
                    // For a constant FOO with code 42 this reads "Unhandled General Error: FOO,
                    // 42". Nothing in this method catches the exception, so it reaches the caller.
                    throw new IllegalStateException(String.format("Unhandled General Error: %s, %d",
                            generalError.name(), generalError.getErrorCode()));
            }
        } else if (appError instanceof BridgeError) {
            BridgeError bridgeError = (BridgeError) appError;
            // All six cases share one title and the BRIDGE_ERROR type, and
            // differ only in the description.
            switch (bridgeError) {
                // The only Bridge case that uses the generic BridgeErrorDescription text. The
                // other five use more specific keys.
                case INVALID_BRIDGE_CONFIG:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeErrorDescription));
                // Bridge title with the DeviceNotSubscribed description.
                case NO_BRIDGE_CONFIG:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeDeviceNotSubscribed));
                case FAILED_TO_DECODE_BRIDGE:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeSystemErrorDescription));
                // Bridge title with the ServerUnreachable description. Like every Bridge case, it
                // looks up both strings anew on each call.
                case BRIDGE_SERVER_UNREACHABLE:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeServerUnreachable));
                case BRIDGE_VERSION_NOT_SUPPORTED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeClientsUnavailable));
                // The last Bridge constant handled. Any Bridge constant beyond these six goes to
                // the default below.
                case BRIDGE_SIGNATURE_NOT_VERIFIED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.BRIDGE_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_BridgeServersUnavailable));
                // Reached only by a constant without a case.
                default:
                    // Same shape as the General default, with the Bridge prefix. An unmatched
                    // constant aborts the whole lookup.
                    throw new IllegalStateException(String.format("Unhandled Bridge Error: %s, %d",
                            bridgeError.name(), bridgeError.getErrorCode()));
            }
        } else if (appError instanceof FalconError) {
            FalconError falconError = (FalconError) appError;
            // All four cases share the Falcon title and the FALCON_ERROR type.
            switch (falconError) {
                // Each Falcon case pairs the shared title with its own description key; no key is
                // used by two cases.
                case FALCON_AGREEMENT_REQUIRED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconServiceUnavailable));
                case NO_FALCON_DOMAIN_PROVIDED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconAuthRequired));
                case FALCON_VERSION_NOT_SUPPORTED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconServiceIdUnrecognized));
                // The last Falcon constant handled, paired with the CrossRegionUserDevice
                // description.
                case FALCON_SERVER_UNREACHABLE:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.FALCON_ERROR,
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconError),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_FalconCrossRegionUserDevice));
                // Reached only by a constant without a case.
                default:
                    // The message carries the constant's name and code, in the same format as the
                    // other defaults.
                    throw new IllegalStateException(String.format("Unhandled Falcon Error: %s, %d",
                            falconError.name(), falconError.getErrorCode()));
            }
        } else if (appError instanceof AuthError) {
            // AuthError is imported from the session package rather than the model package the
            // other families come from. This branch runs only when fromCode returns one of its
            // constants.
            AuthError authError = (AuthError) appError;
            // Each auth failure shows the Access Restricted title with the
            // AUTH_ERROR type, and only the text differs.
            switch (authError) {
                // The title key is the General Access Restricted one rather than an Auth-specific
                // key. The same title text therefore appears for all seven Auth cases and for
                // seven General ones.
                case PAYLOAD_ENCRYPTION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthenticationFailed));
                case SERVER_CONNECTION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthorizationRequired));
                case UNSUCCESSFUL_RESPONSE_FROM_SERVER:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthAuthorizationRevoked));
                // Access Restricted title with the RequestSignatureInvalid description.
                case AUTH_RESPONSE_IS_NULL:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthRequestSignatureInvalid));
                case AUTH_DECRYPTION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthInvalidSession));
                case AUTHENTICATOR_INIT_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthInvalidCaCertificate));
                // The last Auth constant handled; its text is the AuthUnknownError string.
                case AUTHENTICATOR_IS_OUTDATED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.AUTH_ERROR,
                            StringUtils.getString(R.string.app_ErrorMessage_GeneralError_AccessRestricted),
                            StringUtils.getString(R.string.argoConnect_ErrorMessage_AuthUnknownError));
                // Reached only by a constant without a case.
                default:
                    // An Auth constant not listed above throws with its name and code.
                    throw new IllegalStateException(String.format("Unhandled Auth Error: %s, %d",
                            authError.name(), authError.getErrorCode()));
            }
        } else if (appError instanceof UpdateError) {
            UpdateError updateError = (UpdateError) appError;
            // Only one constant is handled, so an identity check replaces a switch. Enum constants
            // are singletons, which makes == an exact match.
            if (updateError == UpdateError.UPDATE_FAILED) {
                // The only place UPDATE_ERROR is produced. Its title and text come from the Update
                // string group, not the ErrorMessage keys.
                return new AppErrorMessage(AppErrorMessage.ErrorType.UPDATE_ERROR,
                        StringUtils.getString(R.string.app_Update_TitleUpdateFailed),
                        StringUtils.getString(R.string.app_Update_TextUpdateFailedError));
            }

            // Any other UpdateError constant ends here with an exception.
            throw new IllegalStateException(String.format("Unhandled Update Error: %s, %d",
                    updateError.name(), 500));
        } else if (appError instanceof UnexpectedError) {
            UnexpectedError unexpectedError = (UnexpectedError) appError;
            // Every case uses the Unexpected Error title and the
            // UNEXPECTED_ERROR type.
            switch (unexpectedError) {
                // There are thirteen Unexpected cases, each with its own description key. This
                // constant gets the generic UnexpectedErrorDescription text.
                case CLIENT_HELLO_PAYLOAD_CREATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedErrorDescription));
                case BRIDGE_TEMPLATE_MISSING:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedProtocolError));
                // Unexpected title with the DatastoreFailure description.
                case FALCON_TEMPLATE_NULL_OR_MISSING:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedDatastoreFailureDescription));
                case FALCON_TEMPLATE_DESERIALIZATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedHandshakeFailureDescription));
                case ARGO_SESSION_MANAGER_INITIALIZATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedLoadingErrorDescription));
                // Unexpected title with the InvalidSession description.
                case SUBNET_MASK_CALCULATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedInvalidSessionDescription));
                case FAILED_TO_GET_APPLICATION_PACKAGE_NAME:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedNetworkError));
                // Unexpected title with the InvalidServiceUrl description.
                case TUN2SOCKS_PROCESS_START_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedInvalidServiceUrl));
                case CONFIG_TEST_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedKeyStoreFailure));
                // Unexpected title with the ApiCallFailure description.
                case VELVAVEX_CORE_INITIALIZATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedApiCallFailure));
                case START_ARGO_CORE_OPERATION_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedVpnCoreError));
                case SERVER_DISCOVERY_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedVpnServiceError));
                // The last Unexpected constant handled; its text is the UnknownFailure string.
                case KEEPALIVE_SCHEDULING_FAILED:
                    return new AppErrorMessage(AppErrorMessage.ErrorType.UNEXPECTED_ERROR,
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedError),
                            StringUtils.getString(R.string.common_ErrorMessage_UnexpectedUnknownFailure));
                // Reached only by a constant without a case.
                default:
                    // An Unexpected constant not listed above throws with its name and code.
                    throw new IllegalStateException(String.format("Unhandled Unexpected Error: %s, %d",
                            unexpectedError.name(), unexpectedError.getErrorCode()));
            }
        }

        // Reached when fromCode yields null or a type none of the six branches test. Only the raw
        // code is reported, so 17 gives "Unhandled Error Code: 17".
        throw new IllegalStateException("Unhandled Error Code: " + errorCode);
    }
}
