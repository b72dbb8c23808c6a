package com.torrara.argoconnect.validator.discovery;

/**
 * Callback interface for handling server discovery results.<br>
 * Be careful that callback methods of this interface may wrapped in try-catch block for protect them from possible errors.
 */
public interface ServerDiscoveryCallback {

    /**
     * Called when a working server is found during the discovery process.
     *
     * @param server the JSON configuration of the found server.
     */
    void onServerFound(String server);

    /**
     * Called when no working server is found after the discovery attempt.
     * 
     * <p>This method indicates that none of the provided servers could be validated as a usable server.</p>
     *
     * @param noInternetAccess true when every server check failed with a DNS-over-HTTPS failure.
     */
    void onNoServerFound(boolean noInternetAccess);

    /**
     * Called when the discovery process fails with an unexpected error.
     */
    void onDiscoveryFailed();
}
