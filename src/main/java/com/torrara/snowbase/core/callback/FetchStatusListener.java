package com.torrara.snowbase.core.callback;

/**
 * Marks the holder that RemoteConfig posts fetch status changes to (its view model).
 */
public interface FetchStatusListener {
}
