/*
 * Error ready for display: a category plus title and message text.
 */
package com.torrara.argovpn.model;

public class AppErrorMessage {

    public final ErrorType type;
    public final String title;
    public final String message;

    public AppErrorMessage(ErrorType type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    /**
     * Categories cover clock, version, permission and proxy problems, one entry for each AppError
     * code group, update prompts, restricted actions and a fallback.
     */
    public enum ErrorType {
        DEVICE_TIME_ERROR,
        UPDATE_REQUIRED_ERROR,
        NOTIFICATION_PERMISSION_ERROR,
        VPN_PERMISSION_ERROR,
        INVALID_PROXY_ERROR,
        GENERAL_ERROR,
        BRIDGE_ERROR,
        FALCON_ERROR,
        AUTH_ERROR,
        UPDATE_ERROR,
        ACTION_RESTRICTED_ERROR,
        UNEXPECTED_ERROR
    }
}
