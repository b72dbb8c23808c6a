/*
 * Every method ignores its arguments and returns at once, so calling any of them with any listener
 * or capabilities, null included, has no effect.
 */
package app.network.callbacks;

import android.net.NetworkCapabilities;

import com.torrara.networksuite.manager.callback.NetworkStatusListener;

/** No-op default callbacks for {@link NetworkStatusListener}. */
public abstract class NetworkCallbackDispatcher {

	public static void notifyAvailable(NetworkStatusListener listener) {}

	public static void notifyLost(NetworkStatusListener listener) {}

	public static void notifyCapabilitiesChanged(NetworkStatusListener listener, NetworkCapabilities capabilities) {}
	
}
