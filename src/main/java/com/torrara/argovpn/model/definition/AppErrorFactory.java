package com.torrara.argovpn.model.definition;

import com.torrara.argocommon.definition.AppError;
import com.torrara.argoconnect.session.definition.AuthError;

/**
 * هر کد خطا باید منحصربه‌فرد باشد.
 * میدان کدهای استیت گروه کد
 * 100-199    GeneralError
 * 200-299    BridgeError
 * 300-399    FalconError
 * 400-499    AuthError
 * 500-599    UpdateError
 * 600-699    UnexpectedError
 */
public class AppErrorFactory {

    /**
     * Creates an {@link AppError} instance based on the provided error code.
     *
     * <p>This method maps the given {@code code} to the corresponding {@link AppError} type. It ensures
     * that the error code falls within a predefined range for each type of error, such as general errors,
     * bridge errors, falcon errors, authentication errors, update errors, and unexpected errors. If the
     * code does not match any of the predefined ranges or is out of bounds, an
     * {@link IllegalArgumentException} is thrown.
     *
     * @param code The error code representing a specific type of error. The code should be in the range
     *             of valid error codes for each {@link AppError} category.
     * @return An instance of {@link AppError} corresponding to the provided code.
     * @throws IllegalArgumentException If the provided {@code code} does not match any valid {@link AppError} code.
     *
     * <p><strong>Supported Error Code Ranges:</strong></p>
     * <ul>
     *   <li>100-199: {@link GeneralError}</li>
     *   <li>200-299: {@link BridgeError}</li>
     *   <li>300-399: {@link FalconError}</li>
     *   <li>400-499: {@link AuthError}</li>
     *   <li>500-599: {@link UpdateError}</li>
     *   <li>600-699: {@link UnexpectedError}</li>
     * </ul>
     */
    public static AppError fromCode(int code) {
        // Each hundred-block maps to exactly one error enum: 100s general, 200s bridge, 300s
        // falcon, 400s auth, 500s update, 600s unexpected. A code inside a block with no matching
        // constant still throws, for example 199. Any new enum constant must keep its code inside
        // its own block and unique, or lookup breaks.
        if (code >= 100 && code < 200) {
            for (GeneralError error : GeneralError.values())
                if (error.getErrorCode() == code)
                    return error;
            // The throw is reached only when no constant in this block has the code.
            throw new IllegalArgumentException("Unknown GeneralError code: " + code);
        } else if (code >= 200 && code < 300) {
            for (BridgeError error : BridgeError.values())
                if (error.getErrorCode() == code)
                    return error;
            throw new IllegalArgumentException("Unknown BridgeError code: " + code);
        } else if (code >= 300 && code < 400) {
            for (FalconError error : FalconError.values())
                if (error.getErrorCode() == code)
                    return error;
            throw new IllegalArgumentException("Unknown FalconError code: " + code);
        } else if (code >= 400 && code < 500) {
            for (AuthError error : AuthError.values())
                if (error.getErrorCode() == code)
                    return error;
            throw new IllegalArgumentException("Unknown AuthError code: " + code);
        } else if (code >= 500 && code < 600) {
            for (UpdateError error : UpdateError.values())
                if (error.getErrorCode() == code)
                    return error;
            throw new IllegalArgumentException("Unknown UpdateError code: " + code);
        } else if (code >= 600 && code < 700) {
            for (UnexpectedError error : UnexpectedError.values())
                if (error.getErrorCode() == code)
                    return error;
            throw new IllegalArgumentException("Unknown UnexpectedError code: " + code);
        } else {
            // Anything below 100 or at 700 and above is rejected.
            throw new IllegalArgumentException("Unknown error code: " + code);
        }
    }
}
