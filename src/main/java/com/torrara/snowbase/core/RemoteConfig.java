package com.torrara.snowbase.core;

import static com.torrara.snowbase.RemoteConfigConstants.*;
import static com.torrara.snowbase.core.state.FetchStatus.*;

import android.util.Base64;

import at.favre.lib.bytes.Bytes;
import at.favre.lib.bytes.BytesTransformer;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.utility.DebugUtils;
import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.viewmodel.RemoteConfigViewModel;
import com.torrara.argovpn.viewmodel.ViewModelCallbacks;
import com.torrara.networksuite.manager.NetworkStatusManager;
import com.torrara.networksuite.manager.callback.NetworkStatusListener;
import com.torrara.networksuite.utility.NetworkUtils;
import com.torrara.securityfusion.utility.ByteArrayUtils;
import com.torrara.snowbase.core.state.FetchStatus;
import com.torrara.snowbase.exception.RemoteConfigDecoderException;
import com.torrara.snowbase.exception.RemoteConfigException;
import com.torrara.snowbase.model.FetchResponse;
import com.torrara.snowbase.model.RemoteParameters;

import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Snowbase Core - Remote Configuration Manager
 *
 * <p>This class is responsible for the entire lifecycle of fetching, processing,
 * and caching remote configuration data. It is a singleton to ensure that only one
 * fetch process is active at any time.
 *
 * Its primary responsibilities are:
 * - Checking for an active network connection before fetching.
 * - Handling background processes using a dedicated executor service.
 * - Managing the state of the fetch operation to avoid concurrent requests.
 * - Listening for network changes to start fetching once a connection is available.
 * - Updating the UI (via a ViewModel) with the current fetch status.
 * - Parsing the fetched data into structured parameters and profiles.
 * - Caching the successfully fetched data for future use.
 *
 */
public final class RemoteConfig {
    // Singleton instance holder for thread-safe lazy initialization.
    public static class LazyHolder {
        public static final RemoteConfig INSTANCE = new RemoteConfig();
    }

    public static RemoteConfig getInstance() {
        return LazyHolder.INSTANCE;
    }

    // Atomic booleans to manage the fetch state and prevent race conditions.
    public final AtomicBoolean waitingForNetwork = new AtomicBoolean(false);

    public final AtomicBoolean fetchInProgress = new AtomicBoolean(false);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final RemoteParameters parameters;
    public final RemoteConfigPref prefs;
    public final RemoteConfigClient client;
    public final RemoteConfigCache cache;
    public ViewModelCallbacks viewModelHolder;

    public RemoteConfig() {
        prefs = RemoteConfigPref.getInstance();
        client = RemoteConfigClient.LazyHolder.INSTANCE;
        cache = RemoteConfigCache.LazyHolder.INSTANCE;
        parameters = new RemoteParameters();
    }

    /**
     * Initiates the remote configuration fetch process.
     *
     * <p>This non-blocking method is the public entry point to start a fetch.
     * It ensures that only one fetch operation runs at a time.
     *
     * <p>If a network connection is available, it immediately starts the fetch task.
     * If not, it sets the state to waiting and registers a network listener,
     * which will resume the fetching process as soon as a connection is established.
     *
     */
    public final void fetch() {
        // Atomically set fetchInProgress to true. If it was already true, stop here.
        if (!fetchInProgress.compareAndSet(false, true)) {
            Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfig",
                    "Fetch already in progress. Skipping new fetch request.", null);
            return;
        }

        // Check if the device has an active network connection before starting.
        if (NetworkUtils.isNetworkConnected()) {
            updateStatus(FETCHING, "Fetching remote configuration...");

            // Execute the fetch task in the background thread.
            RemoteConfigFetchTask fetchTask = new RemoteConfigFetchTask(this);
            executor.submit(fetchTask);
        } else {
            // No network, so set waiting state and register a listener.
            updateStatus(WAITING_FOR_NETWORK, "No network. Waiting for connection...");
            waitingForNetwork.set(true);

            // Register a network listener to detect when connectivity is restored.
            NetworkStatusManager networkListener = new NetworkStatusManager();
            networkListener.registerListener(new NetworkStatusListener() {
                /**
                 * Called when a network connection is established.
                 *
                 * This method resumes the fetch process if it was waiting for a connection.
                 */
                @Override
                public void onNetworkConnected() {
                    // Check if we were waiting and a fetch was intended.
                    if (waitingForNetwork.get() && fetchInProgress.get()) {
                        waitingForNetwork.set(false);
                        updateStatus(FETCHING, "Network is back. Starting fetch...");

                        // Execute the fetch task now that the network is available.
                        RemoteConfigFetchTask fetchTask = new RemoteConfigFetchTask(RemoteConfig.this);
                        executor.submit(fetchTask);
                    }
                }
            });
        }
    }

    /**
     * Retrieves a set of parameter values from the fetched data that match a given key prefix.
     *
     * @param prefix The prefix string to filter parameter keys by.
     * @return A HashSet containing all parameter values whose keys start with the given prefix.
     *
     */
    public final HashSet<String> getValuesWithPrefix(String prefix) {
        // Returns a sub-map containing all entries with keys starting with the prefix.
        return new HashSet<>(parameters.getParameters().subMap(prefix, prefix.concat("\uffff")).values());
    }

    /**
     * Retrieves an integer parameter from the fetched data by its key.
     *
     * @param fallback An int value that serves as a fallback in case the parameter is not found or cannot be parsed.
     * @param key The key of the parameter to retrieve.
     * @return The parameter value as an int, or the fallback value if not found or parsing fails.
     *
     */
    public final int getIntParameter(int fallback, String key) {
        try {
            return Integer.parseInt(Objects.requireNonNull(getParameter(key)));
        } catch (Exception ignore) {
            return fallback;
        }
    }

    /**
     * Retrieves a string parameter from the fetched data by its key.
     *
     * @param key The key of the parameter to retrieve.
     * @return The parameter value as a string, or null if the key is not found.
     *
     */
    public final String getParameter(String key) {
        if (parameters.getParameters().containsKey(key)) {
            return parameters.getParameters().get(key);
        }

        return null;
    }

    /**
     * Fetches remote configuration data from the server, processes encoded data,
     * and updates the configuration parameters.
     *
     * <p>This method retrieves encoded data from a remote server, decodes it, converts
     * it to a string, and processes it. The decoding pipeline involves:
     * <ol>
     *     <li>Decoding Base64.</li>
     *     <li>Negating the decoded bytes.</li>
     *     <li>Reversing the byte array.</li>
     *     <li>Decompressing with the Deflate compressor.</li>
     *     <li>Converting to a UTF-8 string.</li>
     * </ol>
     *
     * @throws RemoteConfigDecoderException If the data decoding operation fails.
     * @throws RemoteConfigException If the fetch operation from the server fails.
     */
    public final void fetchFromServer() throws RemoteConfigDecoderException, RemoteConfigException {
        String processedData = null;
        final FetchResponse fetchResponse = client.fetchData();

        int code = fetchResponse.code;
        String responseBody = fetchResponse.message;

        if (code == 200 && responseBody != null) {
            try {
                byte[] decodedBytes = Base64.decode(responseBody, Base64.DEFAULT);
                if (decodedBytes == null || decodedBytes.length == 0) {
                    throw new IllegalArgumentException("Input byte array must not be null or empty");
                }
                byte[] negatedBytes = Bytes.wrap(decodedBytes).transform(new BytesTransformer.NegateTransformer()).array();
                if (negatedBytes == null || negatedBytes.length == 0) {
                    throw new IllegalArgumentException("Input byte array must not be null or empty");
                }
                byte[] reversedBytes = Bytes.wrap(negatedBytes).transform(new BytesTransformer.ReverseTransformer()).array();
                byte[] inflatedBytes = RemoteConfigDecoder.compressor.decompress(reversedBytes);

                processedData = ByteArrayUtils.toUtf8String(inflatedBytes);
            } catch (Exception e) {
                throw new RemoteConfigDecoderException("Remote config decoding operation failed.", e);
            }
        } else {
            throw new RemoteConfigException(
                    "Fetch response was not successful, responseBody: " + responseBody);
        }

        // If decoding is successful, update status and process the data.
        updateStatus(PROCESSING, "Processing fetched data...");
        processData(processedData);
    }

    /**
     * Processes data from the local cache and updates the configuration status.
     *
     * @param cachedData The data retrieved from the local cache.
     */
    public final void processCachedData(String cachedData) {
        try {
            processData(cachedData);
        } catch (Exception e) {
            updateStatus(PROCESSING_FAILED, "Processing cached data failed: " + e.getMessage());
        }
    }

    /**
     * Processes the fetched or cached data and saves relevant information.
     *
     * @param fetchedParameters The data string containing parameters in JSON format.
     */
    public final void processData(String fetchedParameters) {
        // Convert the JSON string into a RemoteParameters object.
        RemoteParameters parsedParameters = RemoteParameters.GSON.fromJson(fetchedParameters, RemoteParameters.class);

        // If no parameters were found, update status to PROCESSING_FAILED and return.
        if (parsedParameters.getParameters().isEmpty()) {
            updateStatus(PROCESSING_FAILED, "No parameters found.");
            return;
        }

        updateStatus(PROCESSING_OK, "Data processed successfully.");
        parameters.addParameters(parsedParameters.getParameters());

        Logger.verboseForArea(LogArea.SNOWBASE, "RemoteConfig", "Saving Remote Config...", null);

        if (!prefs.isEverFetched()) prefs.setIsEverFetched(true);

        boolean isUnderDebugger = DebugUtils.isDebugEnvironment(ContextProvider.getContext());
        Logger.debugForArea(LogArea.SNOWBASE, "RemoteConfig", "Debugger Present: " + isUnderDebugger, null);

        // Save all the processed parameters to preferences.
        prefs.savePublicServers(getValuesWithPrefix(isUnderDebugger ? K_PUBLIC_SERVERS : K_SERVER));

        prefs.setBridgeTemplate(getParameter(K_BRIDGE_TEMPLATE));
        prefs.setFalconTemplate(getParameter(K_FALCON_TEMPLATE));

        prefs.setMinSupportedVersion(getIntParameter(1, K_MIN_PURE_VER));
        prefs.setDispatcherSettings(getIntParameter(50, K_DISPATCHER_SIZE),
                getIntParameter(25, K_DISPATCHER_HOST_SIZE));
        prefs.saveConnectionProfiles(getParameter(K_CONFIG_PROFILES));
        prefs.saveAnyGuideConfig(getParameter(K_ANY_GUIDE));
        prefs.saveArgoDnsRecords(getParameter(K_MAN_RESOLVER));
        prefs.saveAnnouncements(getValuesWithPrefix(K_ANNOUNCEMENT));

        boolean showLandingPage = false;
        try {
            String value = Objects.requireNonNull(getParameter(K_SHOW_LANDING_PAGE)).toLowerCase().trim();
            showLandingPage = value.equals("true") || value.equals("yes") || value.equals("y") || value.equals("1");
        } catch (Exception ignore) {
        }
        prefs.setShowLandingPage(showLandingPage);

        int cooldownMinutes = getIntParameter(1, K_LANDING_PAGE_COOLDOWN_MINUTES);
        prefs.setLandingPageCooldownMin(cooldownMinutes);

        // Save the full data string to the cache.
        cache.saveConfig(fetchedParameters);

        updateStatus(FETCH_SUCCESS, "Fetch completed successfully.");
    }

    /**
     * Updates the fetch status and notifies the UI via the ViewModel.
     *
     * @param fetchStatus The new FetchStatus to set.
     * @param message     A string with a detailed message.
     */
    public final void updateStatus(FetchStatus fetchStatus, String message) {
        if (null != viewModelHolder) {
            RemoteConfigViewModel viewModel = (RemoteConfigViewModel) viewModelHolder.getViewModel();
            Logger.verbose("RemoteConfigViewModel",
                    "Fetch Status: " + fetchStatus + ", Message: " + message, null);

            viewModel.fetchStatus.postValue(fetchStatus);
        }

        Logger.verboseForArea(LogArea.SNOWBASE, "RemoteConfig",
                "[" + fetchStatus.group + "] Fetch status: " + fetchStatus + " - " + message, null);
    }
 }
