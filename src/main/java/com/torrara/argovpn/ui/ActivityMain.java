/*
 * Main screen of the VPN client. It shows connection status, network type, proxy mode, routing and
 * rule details, and a button to connect or disconnect. onCreate binds the views, runs a chain of
 * root checks, builds the drawer and the network spinner, and starts the config and in-app update
 * lookups. onResume refreshes every label and starts background threads for route and rule data.
 * The service's state code lives in the static ApplicationLoader.legacyVersion: setServiceState
 * writes it, and updateConnectionUi redraws the button, progress bar and status from it. State
 * broadcasts arrive through a receiver that is registered in onStart and removed in onStop.
 */
package com.torrara.argovpn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import appupdate.UpdateComponent;
import appupdate.UpdateManager;
import appupdate.UpdateManagerFactory;
import appupdate.UpdateModule;

import blend.BlendFilters;
import blend.BlendModes;
import blend.PlatformBlendModes;

import broadcast.BroadcastHelper;

import callbacks.CheckButtonListener;
import callbacks.DontShowAgainListener;
import callbacks.FabClickListener;
import callbacks.MainCallback;
import callbacks.ProxySwitchListener;
import callbacks.RetryCallback;
import callbacks.RoutingModeTask;
import callbacks.RuleCountTask;
import callbacks.VisibilityUpdate;

import com.torrara.argovpn.ApplicationLoader;
import com.torrara.argovpn.R;
import com.torrara.argovpn.services.ArgoVpnService;
import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.ConnectionChecker;
import com.torrara.argovpn.utils.IpAddressValidator;
import com.torrara.argovpn.utils.RefreshTimer;
import com.torrara.argovpn.utils.ResourceReader;
import com.torrara.argovpn.utils.UpdateChecker;
import com.torrara.argovpn.utils.UpdateHelper;
import com.torrara.argovpn.utils.UpdateInfoListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.scottyab.rootbeer.RootBeerNative;

import common.BaseActivity;
import common.DialogUtils;
import common.MessageManager;

import constants.Constants;

import drag.DragHelper;

import fetch.BackgroundFetcher;

import flags.AppFlags;

import helpers.AppExcluder;

import listeners.UpdateResultListener;

import network.PendingRequest;

import permissions.PermissionRequester;

import resources.ColorLookup;

import rootdetect.RootChecker;

import runnables.MessageRunnable;

import states.StateOrdinal;

import support.DrawerToggle;
import support.UiRunnable;

import tasks.ListenerEntry;
import tasks.MainExecutors;
import tasks.PendingTask;

import text.StateCodes;
import text.Strings;

import threads.TaskRunnable;

import vpn.VpnController;
import vpn.VpnState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callbacks of the validator, update checker, permission requester and VPN
 * controller, so those helpers report straight back into this activity and its views.
 */
public class ActivityMain extends BaseActivity
        implements Constants, NavigationView.OnNavigationItemSelectedListener,
        IpAddressValidator.Callback, UpdateChecker.Callback,
        PermissionRequester.Listener, VpnController.Listener {

    public static final int defaultState = 0;
    public ConnectionChecker connectionChecker;
    public TextView statusText;
    public FloatingActionButton fab;
    public ProgressBar progressBar;
    public TextView locationText;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch proxySwitch;
    public NavigationView navigationView;
    public ImageView countryFlag;
    public Spinner networkTypeSpinner;
    public CardView timeErrorCard, announcementCard;
    public StateBroadcastReceiver stateReceiver;
    /**
     * Its listener is set to this activity in onCreate, so it reports network changes here.
     */
    public final IpAddressValidator connectionMonitor = new IpAddressValidator();
    /**
     * Runs on its own thread in onResume. The first resume uses MainCallback, and later resumes
     * use RetryCallback, but only while the time-error card is showing.
     */
    public final BackgroundFetcher configDownloader = new BackgroundFetcher();
    public TextView publicArgoText, publicIpText, routingModeText;
    public TextView bypassLanTitleText, bypassLanText, ipRulesText, domainRulesText;
    public TextView connectionModeText;
    public TextView bridgeText, falconText;
    /**
     * Passed to ArgoVpnService.launch once the request with code 1000 returns RESULT_OK.
     */
    public VpnState vpnConfig;
    /**
     * configLoaded gates the first update check in onCreate and the refreshConfig call in
     * onResume. pendingSettingsReturn is set by request code 1002 and makes onPostResume ask for
     * permissions again.
     */
    public boolean configLoaded = false, updateInProgress = false, pendingSettingsReturn;
    public RefreshTimer refreshTimer;
    /**
     * Set after the first resume's download, so later resumes do not repeat it unconditionally.
     */
    public boolean routesLoaded = false;
    public final UpdateHelper activityHelper = new UpdateHelper(this);
    public final VpnController vpnControl = new VpnController(this);
    /**
     * Ticks redraw only when the flag is true; a false tick is ignored.
     */
    public final RefreshTimer.Callback timerCallback = new RefreshTimer.Callback() {
        @Override
        public final void onStateRefresh(boolean refresh) {
            if (!refresh) {
                return;
            }
            showConfigLoading();
        }
    };

    /**
     * When the message manager is active, a view is hidden on the UI thread. The manager's task
     * then runs on a new thread so the work stays off the UI thread, and its result goes to
     * MainCallback.
     */
    public final void refreshConfig() {
        MessageManager manager = MessageManager.Holder.INSTANCE;
        MainCallback mainCallback = new MainCallback(this);
        if (manager.active) {
            runOnUiThread(new VisibilityUpdate(this, false, 0));
        }
        new Thread(new TaskRunnable(manager, 3, mainCallback)).start();
    }

    /**
     * Resets the location, public IP and flag to loading placeholders, then asks the connection
     * checker for a new check. It is called from onResume, from the refresh timer and when the
     * network comes back.
     */
    public final void showConfigLoading() {
        locationText.setText(getString(R.string.config_loading));
        publicIpText.setText(getString(R.string.config_loading));
        countryFlag.setImageResource(R.drawable.flag_unknown);

        ConnectionChecker checker = this.connectionChecker;
        checker.callback = new ConnectionChecker.Callback() {
            @Override
            public void onConnectionChecked(boolean isConnected) {

            }

            @Override
            public void onConnectionInfoReceived(String connectionInfo) {

            }
        };
        checker.check(false);
    }

    /**
     * Maps the saved proxy type code to its label. Any code other than the three handled ones
     * yields the literal, unlocalized "Error!" text instead of throwing.
     */
    public final String getProxyModeLabel() {
        int resId;
        switch (AppSettings.getProxy().type) {
            case 132:
                resId = R.string.proxy_using_http_proxy;
                break;
            case 130:
                resId = R.string.proxy_using_socks_proxy;
                break;
            case 134:
                resId = R.string.proxy_using_shadow_proxy;
                break;
            default:
                return "Error!";
        }

        return getString(resId);
    }

    /**
     * Tinting errors are swallowed so the status text, spinner and proxy switch are still reset.
     * Both controls are re-enabled here because the connected and kill-switch states lock them.
     */
    public final void setDisconnectedState() {
        try {
            int colorRed = 0xffff0000;
            fab.setBackgroundTintList(ColorStateList.valueOf(ColorLookup.getColor(this,
                    R.color.fabDisconnected)));
            tintProgressBar(colorRed, false);
            progressBar.setProgress(0);
        } catch (Exception ignored) {
        }

        statusText.setText(getString(R.string.status_disconnected));
        networkTypeSpinner.setEnabled(true);
        proxySwitch.setEnabled(true);
    }

    /**
     * Marks the config as ready, enforces the minimum version, says whether the config came from
     * cache, restarts a running refresh timer and then refreshes.
     */
    public final void onConfigLoaded(boolean fromCache) {
        configLoaded = true;
        updateInProgress = false;

        // Current version is below the minimum supported one
        UpdateHelper helper = this.activityHelper;
        // When no config was fetched in this run, the minimum version comes from the stored
        // preference.
        if (!AppSettings.configFetched)
            AppSettings.minVersionSupported = AppSettings.prefs.getInt(1, "minVerSupported");

        // The version code is divided by 10 with integer division: a code of 1234 becomes 123, so
        // a minimum of 124 opens the update dialog and 123 does not. Unlike checkMinVersion,
        // loading still continues after the dialog.
        if (AppSettings.minVersionSupported > ResourceReader.getVersionCode() / 10)
            helper.showUpdateDialog();

        if (fromCache) {
            publicArgoText.setText(getString(R.string.config_loaded_from_cache));
        } else {
            publicArgoText.setText(getString(R.string.config_loaded));
        }

        // Only a timer that is already running is restarted; a stopped timer stays stopped.
        RefreshTimer timer = this.refreshTimer;
        if (timer.running)
            timer.restart(true);

        refreshConfig();
    }

    /**
     * An empty bridge or Falcon config shows the n_a string; any other value shows the loaded
     * text.
     */
    public final void updateStatusLabels() {
        if (AppSettings.getBridgeConfig().isEmpty()) {
            bridgeText.setText(getString(R.string.n_a));
        } else {
            bridgeText.setText(getString(R.string.config_loaded));
        }

        if (AppSettings.getFalconConfig().equals("")) {
            falconText.setText(getString(R.string.n_a));
        } else {
            falconText.setText(getString(R.string.config_loaded));
        }
    }

    /**
     * Colors either the indeterminate drawable or the progress drawable with SRC_IN, then switches
     * the bar to the matching mode.
     */
    public final void tintProgressBar(int color, boolean indeterminate) {
        // mutate() gives this bar its own drawable state, so the color filter does not spread to
        // other users of the same drawable.
        Drawable drawable =
                (indeterminate ? progressBar.getIndeterminateDrawable() :
                        progressBar.getProgressDrawable()).mutate();

        // Below API 21 an indeterminate drawable is left untinted, but the mode switch at the end
        // still happens.
        if (Build.VERSION.SDK_INT >= 21 || !indeterminate) {
            BlendModes blendMode = BlendModes.SRC_IN;
            ColorFilter colorFilter = null;
            // API 29 and up go through the blend-mode filter. If no platform mode is returned,
            // colorFilter stays null and setColorFilter clears any earlier tint.
            if (Build.VERSION.SDK_INT >= 29) {
                Object blendModeCompat = PlatformBlendModes.from(blendMode);
                if (blendModeCompat != null)
                    colorFilter = BlendFilters.create(color, blendModeCompat);
            } else {
                PorterDuff.Mode porterDuffMode = PorterDuff.Mode.SRC_IN;
                if (porterDuffMode != null)
                    colorFilter = new PorterDuffColorFilter(color, porterDuffMode);
            }
            drawable.setColorFilter(colorFilter);
            // The filtered drawable is set back on the bar so the bar uses the mutated copy.
            if (indeterminate)
                progressBar.setIndeterminateDrawable(drawable);
            else
                progressBar.setProgressDrawable(drawable);
        }

        progressBar.setIndeterminate(indeterminate);
    }

    /**
     * The code is stored in the static ApplicationLoader.legacyVersion. The UI is redrawn only
     * when the code changes, and this is what stops the repeated setServiceState(6) calls from
     * updateConnectionUi.
     */
    public final void setServiceState(int stateCode) {
        if (ApplicationLoader.legacyVersion != stateCode) {
            ApplicationLoader.legacyVersion = stateCode;
            updateConnectionUi();
        }
    }

    /**
     * Toggles the VPN only when the app meets the minimum supported version, using the same
     * divide-by-10 rule as onConfigLoaded. An older app gets the update dialog and nothing is
     * toggled.
     */
    public final void checkMinVersion() {
        UpdateHelper helper = this.activityHelper;

        if (!AppSettings.configFetched)
            AppSettings.minVersionSupported = AppSettings.prefs.getInt(1, "minVerSupported");

        if (AppSettings.minVersionSupported > ResourceReader.getVersionCode() / 10) {
            helper.showUpdateDialog();
            return;
        }

        this.vpnControl.toggleConnection();
    }

    /**
     * Redraws from the ordinal of the stored state code. Ordinals outside 0 to 7 leave the UI
     * unchanged.
     */
    public final void updateConnectionUi() {
        switch (StateOrdinal.of(ApplicationLoader.legacyVersion)) {
            // Ordinals 0 to 2 only show the connecting text and lock the network spinner; the
            // proxy switch is left as it is.
            case 0:
            case 1:
            case 2:
                statusText.setText(getString(R.string.status_connecting));
                networkTypeSpinner.setEnabled(false);
                break;
            case 3:
                int colorGreen = 0xff00ff00;
                tintProgressBar(colorGreen, false);
                progressBar.setProgress(0);
                fab.setBackgroundTintList(ColorStateList.valueOf(ColorLookup.getColor(this,
                        R.color.fabConnected)));
                statusText.setText(getString(R.string.status_connected));
                networkTypeSpinner.setEnabled(false);
                proxySwitch.setEnabled(false);
                break;
            // Ordinals 4 and 5 reset to the disconnected look and then fall through into 6, which
            // records code 6. If that changes the stored code, setServiceState redraws once more,
            // and the next setServiceState(6) sees no change and stops.
            case 4:
            case 5:
                setDisconnectedState();
            case 6:
                setServiceState(6);
                break;
            // Kill-switch look: the warning color on both bar and button, with the network and
            // proxy controls locked.
            case 7:
                tintProgressBar(ColorLookup.getColor(this, R.color.warning), false);
                progressBar.setProgress(0);
                fab.setBackgroundTintList(ColorStateList.valueOf(ColorLookup.getColor(this,
                        R.color.warning)));
                statusText.setText(R.string.kill_switch_activated);
                networkTypeSpinner.setEnabled(false);
                proxySwitch.setEnabled(false);
                break;
        }
    }

    /**
     * Posted to the UI thread so callers on any thread can raise the message.
     */
    @Override
    public final void showMessage(final String extra, final String message) {
        runOnUiThread(new MessageRunnable(this, extra, message, 3));
    }

    /**
     * Posted to the UI thread for the same reason as showMessage.
     */
    @Override
    public final void showToast(final String data) {
        runOnUiThread(new UiRunnable(this, 6, data));
    }

    /**
     * Shows a red indeterminate bar and locks the network spinner. When a proxy is enabled, the
     * status is replaced by the proxy-check text.
     */
    @Override
    public final void onConnecting() {
        fab.setBackgroundTintList(ColorStateList.valueOf(ColorLookup.getColor(this,
                R.color.fabConnecting)));
        statusText.setText(getString(R.string.status_initializing));
        tintProgressBar(0xffff0000, true);
        networkTypeSpinner.setEnabled(false);

        if (AppSettings.isProxyEnabled()) {
            statusText.setText(R.string.checking_proxy_server);
        }
    }

    /**
     * Handled on the UI thread, so the controller can report a state from any thread.
     */
    @Override
    public final void onConfigChanged(VpnState vpnState) {
        runOnUiThread(new UiRunnable(this, 7, vpnState));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
                                       Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1000 follows the VPN permission prompt, 1001 reports update errors, and 1002 marks
        // a return from settings.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                ArgoVpnService.launch(this, this.vpnConfig);
            } else {
                // On a denial, an explanation is shown and the state is set to 6 so the screen
                // leaves its connecting look.
                DialogUtils.showInfo(this, getString(R.string.vpn_permission_error),
                        getString(R.string.vpn_permission_description));
                setServiceState(6);
            }
        } else if (requestCode == 1001) {

            if (resultCode == 1) {
                DialogUtils.showInfo(this, getString(R.string.update_error),
                        getString(R.string.update_error_description));
            }

        } else if (requestCode == 1002) {
            // Handled later in onPostResume, which repeats the permission request once the
            // activity is in front again.
            pendingSettingsReturn = true;
        }

    }

    @Override
    public final void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Back first closes an open drawer. Only when the drawer is closed does back reach the
        // activity's normal handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Update timer
        TimeUnit delay = Constants.TIMER_UNIT;
        RefreshTimer.Callback callback = this.timerCallback;
        // Built first so the timer already exists when onConfigLoaded checks whether it is
        // running.
        this.refreshTimer =
                new RefreshTimer(delay, callback);

        // Debug builds always switch debug mode on.
        if (AppFlags.debugBuild) {
            if (!AppFlags.debugEnabled)
                AppFlags.debugEnabled = true;
        }

        // Permissions are requested before the layout is set; the results arrive in
        // onRequestPermissionsResult.
        PermissionRequester.request(this, this);

        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Notify the user if their device is rooted
        CardView rootCard = findViewById(R.id.cardRootWarning);
        // The root warning stays hidden unless one of the checks below finds root.
        rootCard.setVisibility(View.GONE);
        RootChecker rootedChecker = new RootChecker(this);

        // Each check runs only when every earlier one found nothing. The order is: known root
        // apps, risky apps, an su binary, debug system properties, writable system mounts,
        // test-keys build tags, which su, the native su probe and finally a magisk binary.
        boolean isRooted;

        List pathList = Arrays.asList(AppFlags.ROOT_APP_PACKAGES);
        if (rootedChecker.anyPackageInstalled(new ArrayList<>(pathList))) {
            isRooted = true;

        } else {
            ArrayList<String> pathList_Hide = new ArrayList<>();
            pathList_Hide.addAll(Arrays.asList(AppFlags.DANGEROUS_APP_PACKAGES));
            if (rootedChecker.anyPackageInstalled(pathList_Hide)) {
                isRooted = true;

            } else if (RootChecker.binaryExists("su")) {
                isRooted = true;

            } else {
                // System property values that mark a debuggable or insecure build.
                HashMap<String, String> propsToCheck = new HashMap<>();
                propsToCheck.put("ro.debuggable", "1");
                propsToCheck.put("ro.secure", "0");
                String[] m_res = null;
                Process propProcess = null;
                Scanner propScanner = null;

                try {
                    // getprop prints every property. The \A delimiter makes the Scanner return the
                    // whole output as one token, and empty output throws NoSuchElementException,
                    // which leaves m_res null.
                    propProcess = Runtime.getRuntime().exec("getprop");
                    InputStream m_stream = propProcess.getInputStream();
                    if (m_stream != null) {
                        propScanner = new Scanner(m_stream);
                        m_res = propScanner.useDelimiter("\\A").next().split("\n");
                    }

                } catch (IOException | NoSuchElementException e) {
                    e.printStackTrace();
                } finally {
                    // Scanner and process are closed in finally, so the child process is destroyed
                    // even when reading fails.
                    if (propScanner != null)
                        propScanner.close();
                    if (propProcess != null)
                        propProcess.destroy();
                }

                // getprop lines have the form [key]: [value], so a line must contain both the key
                // and the bracketed expected value. For example, [ro.secure]: [0] matches, while
                // [ro.secure]: [1] does not.
                isRooted = false;
                if (m_res != null) {
                    for (String line : m_res) {
                        for (String key : propsToCheck.keySet()) {
                            if (line.contains(key)) {
                                String value = Strings.concat("[", propsToCheck.get(key), "]");
                                if (line.contains(value)) {
                                    androidx.activity.k_2.V(key + " = " + value + " detected!");
                                    isRooted = true;
                                }
                            }
                        }
                    }
                }

                if (!isRooted) {
                    m_res = null;
                    Process mountProcess = null;
                    Scanner mountScanner = null;

                    try {
                        // The mount table is read the same way as the properties and is checked
                        // only when the properties found nothing.
                        mountProcess = Runtime.getRuntime().exec("mount");
                        InputStream m_stream = mountProcess.getInputStream();
                        if (m_stream != null) {
                            mountScanner = new Scanner(m_stream);
                            m_res = mountScanner.useDelimiter("\\A").next().split("\n");
                        }

                    } catch (IOException | NoSuchElementException e) {
                        e.printStackTrace();
                    } finally {
                        if (mountScanner != null)
                            mountScanner.close();
                        if (mountProcess != null)
                            mountProcess.destroy();
                    }

                    if (m_res != null) {
                        int sdk_int = Build.VERSION.SDK_INT;

                        for (String line : m_res) {
                            String[] mountArr = line.split(" ");
                            String mountPointName;
                            String mountPermissions;
                            // Lines with too few fields for this API level are logged and skipped,
                            // which keeps the index reads below in range.
                            if ((sdk_int <= 23 && mountArr.length < 4) ||
                                    (sdk_int > 23 && mountArr.length < 6)) {
                                androidx.activity.k_2.q("Error formatting mount line: " + line);
                                continue;
                            }

                            // Above API 23, lines look like "dev on /system type ext4
                            // (ro,seclabel)", so the mount point is field 2 and the options are
                            // field 5. Older lines look like "dev /system ext4 ro,seclabel 0 0",
                            // which gives fields 1 and 3.
                            if (sdk_int > 23) {
                                mountPointName = mountArr[2];
                                mountPermissions = mountArr[5];
                            } else {
                                mountPointName = mountArr[1];
                                mountPermissions = mountArr[3];
                            }

                            // For a path in the not-writable list, the parentheses are removed and
                            // each comma-separated option is compared to rw, so (rw,seclabel)
                            // becomes rw,seclabel and matches. The break ends only the option
                            // loop, so the other listed paths are still checked.
                            for (String test : AppFlags.NOT_WRITABLE_PATHS) {
                                if (mountPointName.equalsIgnoreCase(test)) {
                                    if (Build.VERSION.SDK_INT > 23)
                                        mountPermissions =
                                                mountPermissions.replace("(", "").replace(")", "");

                                    String[] splitAttributes = mountPermissions.split(",");

                                    for (String splitAtt : splitAttributes) {
                                        if (splitAtt.equalsIgnoreCase("rw")) {
                                            androidx.activity.k_2.V(test + " path is mounted with rw permissions! " + line);
                                            isRooted = true;
                                            break;
                                        }
                                    }
                                }
                            }

                        }
                    }

                    if (!isRooted) {
                        // Builds signed with test keys count as rooted.
                        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
                            isRooted = true;

                        } else {
                            // Look up the su binary through "which"
                            Process process = null;
                            boolean suFound;
                            try {
                                // which prints a path only when su is on the PATH, so any first
                                // line counts as found. Any error, including which itself being
                                // absent, counts as not found.
                                process = Runtime.getRuntime().exec(new String[]{"which", "su"});
                                suFound = new BufferedReader(
                                        new InputStreamReader(process.getInputStream())).readLine() != null;
                            } catch (Throwable t) {
                                suFound = false;
                            } finally {
                                if (process != null)
                                    process.destroy();
                            }

                            if (suFound) {
                                isRooted = true;

                            } else {
                                boolean nativeRooted;
                                if (!RootBeerNative.a) {
                                    androidx.activity.k_2.q("We could not load the native library to test for root");
                                    nativeRooted = false;
                                } else {
                                    // Each entry of getSuPaths is combined with "su" to form the
                                    // paths given to the native probe, and a result above zero
                                    // means root.
                                    String[] paths = AppFlags.getSuPaths();
                                    String[] suPaths = new String[paths.length];
                                    for (int i = 0; i < paths.length; i++)
                                        suPaths[i] = StateCodes.appendAll(new StringBuilder(), paths[i], "su");

                                    RootBeerNative rootBeerNative = new RootBeerNative();
                                    try {
                                        rootBeerNative.setLogDebugMessages(true);
                                        nativeRooted = rootBeerNative.checkForRoot(suPaths) > 0;
                                    } catch (UnsatisfiedLinkError e) {
                                        nativeRooted = false;
                                    }
                                }

                                // The magisk binary check runs only when the native probe found
                                // nothing.
                                isRooted = nativeRooted || RootChecker.binaryExists("magisk");
                            }
                        }
                    }
                }
            }
        }

        if (isRooted)
            rootCard.setVisibility(View.VISIBLE);

        // Debug card
        CardView cardDebug = findViewById(R.id.cardDebug);
        cardDebug.setVisibility(View.GONE);

        // Notify user about Invalid Time or Date settings
        this.timeErrorCard = findViewById(R.id.cardTimeError);
        this.timeErrorCard.setVisibility(View.GONE);

        // Announcement card, hidden until needed
        this.announcementCard = findViewById(R.id.cardAnnouncement);
        this.announcementCard.setVisibility(View.GONE);

        // Init ConnectionChecker
        this.connectionChecker = new ConnectionChecker(this);

        fab = findViewById(R.id.fab);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        statusText = (TextView) findViewById(R.id.txtStatus);

        locationText = (TextView) findViewById(R.id.txtLocation);
        publicIpText = (TextView) findViewById(R.id.txtPublicIP);
        routingModeText = (TextView) findViewById(R.id.txtRoutingMode);
        bypassLanTitleText = (TextView) findViewById(R.id.txtBypassLanTitle);
        bypassLanText = (TextView) findViewById(R.id.txtBypassLan);

        ipRulesText = (TextView) findViewById(R.id.txtIpRules);

        domainRulesText = (TextView) findViewById(R.id.txtDomainRules);

        connectionModeText = (TextView) findViewById(R.id.txtConnectionMode);
        countryFlag = (ImageView) findViewById(R.id.imgCountry);

        // VPN connect/disconnect button event
        fab.setOnClickListener(new FabClickListener(3, this));

        // Navigation Drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar);
        drawer.addDrawerListener(toggle);

        // Sync the toggle icon with the current drawer state
        DrawerLayout toggleDrawer = toggle.drawerLayout;
        // The toggle's arrow position and content description follow the drawer's current state: 1
        // when open and 0 when closed.
        toggle.setPosition(toggleDrawer.isDrawerOpen(Gravity.START) ? 1.0F : 0.0F);
        int descriptionRes = toggleDrawer.isDrawerOpen(Gravity.START)
                ? toggle.closeDescriptionRes : toggle.openDescriptionRes;
        DrawerToggle.Delegate delegate = toggle.delegate;
        // The missing-icon warning is logged at most once per toggle, tracked by
        // warnedMissingIcon.
        if (!toggle.warnedMissingIcon && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle",
                    "DrawerToggle may not show up because NavigationIcon is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            toggle.warnedMissingIcon = true;
        }
        delegate.setNavigationIcon(toggle.arrowDrawable, descriptionRes);

        navigationView.setNavigationItemSelectedListener(this);

        // Proxy switch (in navigation drawer menu)
        Menu navigationMenu = navigationView.getMenu();
        // The switch is the action view of the proxy menu item, and onResume resyncs its checked
        // state from settings.
        this.proxySwitch = (Switch) navigationMenu
                .findItem(R.id.nav_proxy).getActionView();

        this.proxySwitch.setOnCheckedChangeListener(new ProxySwitchListener(this));

        // Increase accessible area for gesture of opening navigation drawer
        try {
            // Reads the drawer's private left drag helper by reflection and triples its edge size,
            // so a 20-pixel swipe zone becomes 60. Any failure, such as a renamed field, leaves
            // the default size in place.
            Field mDragger = drawer.getClass().getDeclaredField("mLeftDragger");
            mDragger.setAccessible(true);

            DragHelper clTriggerView = (DragHelper) mDragger.get(drawer);

            Field mEdgeSize = clTriggerView.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            mEdgeSize.setInt(clTriggerView, mEdgeSize.getInt(clTriggerView) * 3);
        } catch (Exception ignored) {
        }

        AppSettings.setDebugLogging(false);

        // Network type (Argo, Bridge, Falcon)
        networkTypeSpinner = (Spinner) findViewById(R.id.spinnerNetType);
        // Spinner rows are maps with the keys Name, Icon and Color. The list order fixes positions
        // 0, 1 and 2, which are what gets stored as the network type.
        ArrayList<HashMap<String, Object>> networkTypeList =
                new ArrayList<HashMap<String, Object>>();

        HashMap<String, Object> argoNetType = new HashMap<String, Object>();
        argoNetType.put("Name",
                getString(R.string.argo_public_network));
        argoNetType.put("Icon",
                R.drawable.ic_pubnet);
        argoNetType.put("Color", R.color.argoPublic);
        networkTypeList.add(argoNetType);

        HashMap<String, Object> bridgeNetType = new HashMap<String, Object>();
        bridgeNetType.put("Name",
                getString(R.string.argo_bridge));
        bridgeNetType.put("Icon",
                R.drawable.ic_bridge);
        bridgeNetType.put("Color", R.color.argoBridge);
        networkTypeList.add(bridgeNetType);

        HashMap<String, Object> falconNetType = new HashMap<String, Object>();
        falconNetType.put("Name",
                getString(R.string.falcon_network));
        falconNetType.put("Icon",
                R.drawable.ic_falcon);
        falconNetType.put("Color", R.color.argoFalcon);
        networkTypeList.add(falconNetType);

        AdapterView.OnItemSelectedListener listener =
                new NetworkSelectedListener();
        SimpleAdapter adapter = new NetworkSpinnerAdapter(getApplicationContext(),
                networkTypeList,
                new String[]{"Name", "Icon"},
                new int[]{R.id.spinnerConnectionType, R.id.spinnerImgNetwork});

        networkTypeSpinner.setAdapter(adapter);
        networkTypeSpinner.setOnItemSelectedListener(listener);
        // Restoring the saved position can fire the selection listener, but that listener writes
        // only when the position differs from the stored one.
        networkTypeSpinner.setSelection(AppSettings.getNetworkType());

        // Availability check button
        Button checkConnectionBtn = (Button) findViewById(R.id.btnCheckConnection);
        if (Build.VERSION.SDK_INT >= 21)
            AppExcluder.applyTo(checkConnectionBtn);
        checkConnectionBtn.setOnClickListener(new CheckButtonListener(1, this));
        this.connectionMonitor.listener = this;

        this.publicArgoText = (TextView) findViewById(R.id.txtPublicArgo);
        this.bridgeText = (TextView) findViewById(R.id.txtBridge);
        this.falconText = (TextView) findViewById(R.id.txtFalcon);

        UpdateChecker updateChecker = new UpdateChecker(this);

        // Runs only when no config has loaded yet. With a connection the update check fetches at
        // once; otherwise it is marked waiting and queued through ResourceReader.runWhenReady.
        if (!this.configLoaded) {
            if (IpAddressValidator.isConnected()) {
                updateChecker.waiting = false;
                updateChecker.source.fetch();
            } else {
                updateChecker.waiting = true;
                ResourceReader.runWhenReady(new androidx.activity.b_2(11, updateChecker));
            }
        }

        // Update Bridge and Falcon text views
        updateStatusLabels();

        UpdateHelper helper = this.activityHelper;
        Context helperContext = helper.context;
        UpdateComponent component;
        // The update component is built once per process under a lock on the factory class, so
        // concurrent first calls still create one instance. The application context is used when
        // it exists, and the activity context only as a fallback.
        synchronized (UpdateManagerFactory.class) {
            if (UpdateManagerFactory.instance == null) {
                Context applicationContext = helperContext.getApplicationContext();
                Context context = applicationContext != null ? applicationContext : helperContext;
                UpdateManagerFactory.instance = new UpdateComponent(new UpdateModule(context));
            }
            component = UpdateManagerFactory.instance;
        }
        // The manager is kept on the helper because onResume reuses it. The listener is queued for
        // the main thread, and flush() is called after it is added so the queue is processed with
        // it in place.
        PendingTask updateInfoTask =
                (helper.updateManager = (UpdateManager) component.provider.get()).getUpdateInfo();
        ListenerEntry entry = new ListenerEntry(MainExecutors.MAIN_THREAD, new UpdateInfoListener(helper));
        updateInfoTask.listenerQueue.add(entry);
        updateInfoTask.flush();

        MessageManager.Holder.INSTANCE.setListener(null);
    }

    @Override
    public final void onPause() {
        // Any in-flight connection check is cancelled and the checker is marked inactive before
        // the activity pauses.
        ConnectionChecker checker = this.connectionChecker;
        PendingRequest request = checker.request;
        if (request != null)
            request.cancel();
        checker.active = false;

        super.onPause();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        // Runs after onResume. The flag is cleared either way, so the permission request repeats
        // only once for each return from settings.
        if (pendingSettingsReturn)
            PermissionRequester.request(this, this);

        pendingSettingsReturn = false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as happens when the request is interrupted, is treated the same
        // as a denial.
        if (requestCode == 1003) {
            if ((grantResults.length <= 0) ||
                    (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                // The dialog is skipped once the stored notificationPermMessage flag is false; the
                // flag defaults to true, and its don't-show-again button goes through
                // DontShowAgainListener.
                if (!AppSettings.prefs.getBoolean("notificationPermMessage", true))
                    return;

                DialogUtils.showOptions(this,
                        getString(R.string.permission_denied),
                        getString(R.string.permission_denied_message),
                        getString(R.string.dialog_ok),
                        null,
                        getString(R.string.don_t_show_again),
                        new DontShowAgainListener(0),
                        false);
            }
        }
    }

    @Override
    public final void onResume() {
        // Reset Navigation Drawer and update proxy mode
        Menu navigationMenu = navigationView.getMenu();
        // Resets the drawer selection to the first item and resyncs the proxy switch, since both
        // can change while the activity is away.
        navigationMenu.getItem(0).setChecked(true);

        ((Switch) navigationView.getMenu()
                .findItem(R.id.nav_proxy).getActionView()).setChecked(AppSettings.isProxyEnabled());
        updateStatusLabels();

        // Update MainActivity UI
        showConfigLoading();
        routingModeText.setText(getString(R.string.route_list_loading));

        // Route mode and rule counts load on their own threads, and their labels show loading text
        // until then.
        Thread routeThread = new Thread(new RoutingModeTask(this, 0));
        routeThread.start();

        this.bypassLanTitleText.setText(
                String.format("%s:",
                        getString(R.string.settings_bypass_lan)));

        // Show if LAN is bypassed or not
        this.bypassLanText.setText(getString(
                (AppSettings.prefs.getBoolean("bypassLAN", true)) ?
                        R.string.yes : R.string.no));

        this.ipRulesText.setText(getString(R.string.route_list_loading));
        this.domainRulesText.setText(getString(R.string.route_list_loading));

        Thread filterThread = new Thread(new RuleCountTask(this, 0));
        filterThread.start();

        // Update connection mode text
        this.connectionModeText.setText(AppSettings.isProxyEnabled() ? getProxyModeLabel() :
                getString(R.string.proxy_direct_connection));

        // Codes 4, 5, 8 and 6 are all collapsed to 6. The explicit redraw is needed because
        // setServiceState skips the redraw when the code is already 6.
        int vpnServiceState = ApplicationLoader.legacyVersion;
        if (vpnServiceState == 4 || vpnServiceState == 5
                || vpnServiceState == 8 || vpnServiceState == 6) {
            setServiceState(6);
            updateConnectionUi();
        }

        // Asks for the current status by broadcast. The receiver registered in onStart accepts
        // currentstate messages.
        BroadcastHelper.send(this, "com.torrara.argonvpn.action.getstatus");

        UpdateHelper helper = this.activityHelper;
        // Relies on the manager stored in onCreate. Results go to UpdateResultListener on the main
        // thread.
        PendingTask updateInfoTask = helper.updateManager.getUpdateInfo();
        ListenerEntry entry = new ListenerEntry(MainExecutors.MAIN_THREAD, new UpdateResultListener(helper));
        updateInfoTask.listenerQueue.add(entry);
        updateInfoTask.flush();

        // The first resume downloads with MainCallback. Later resumes refetch only while the
        // time-error card is visible, and then use RetryCallback.
        if (!this.routesLoaded) {
            MainCallback mainCallback = new MainCallback(this);

            BackgroundFetcher fetcher = this.configDownloader;
            new Thread(new TaskRunnable(fetcher, 2, mainCallback)).start();

            this.routesLoaded = true;
        } else if (this.timeErrorCard.getVisibility() != View.GONE) {
            RetryCallback retryCallback = new RetryCallback(this);

            BackgroundFetcher fetcher = this.configDownloader;
            new Thread(new TaskRunnable(fetcher, 2, retryCallback)).start();
        }

        // Once a config has loaded, every later resume refreshes it.
        if (this.configLoaded)
            refreshConfig();

        // Called last, after every label and background task above has been started.
        super.onResume();
    }

    @Override
    public final void onStart() {
        try {
            super.onStart();

            stateReceiver = new StateBroadcastReceiver();

            // The receiver accepts only broadcasts from senders that hold the BROADCASTER
            // permission, and any registration error is swallowed.
            registerReceiver(stateReceiver,
                    new IntentFilter("com.torrara.argonvpn.broadcast.activity"),
                    "com.torrara.argovpn.permission.BROADCASTER", null);

        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
            // Clearing the field prevents a second unregister, which would throw.
            stateReceiver = null;
        }
    }

    /**
     * The View parameter matches the signature Android requires for XML onClick handlers, as in
     * the two methods below.
     */
    public void openMessagesActivity(View view) {
        startActivity(new Intent(this, ActivityMessages.class));
    }

    public void openTimeDateSetting(View v) {
        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        // Only a regained connection triggers a reload; losing the connection is ignored.
        if (!connected) {
            return;
        }
        showConfigLoading();
    }

    public void showRootWarningMessage(View v) {
        DialogUtils.showInfo(this,
                getString(R.string.your_device_is_rooted),
                getString(R.string.rooted_device_more_info));
    }

    /**
     * Shows each network type as text plus a tinted icon, and uses the same view for the closed
     * spinner and its drop-down list.
     */
    public final class NetworkSpinnerAdapter extends SimpleAdapter {
        public NetworkSpinnerAdapter(Context context, ArrayList<HashMap<String, Object>> data, String[] from, int[] to) {
            super(context, data, R.layout.item_spinner_textandicon, from, to);
        }

        @Override
        public final View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @SuppressLint("InflateParams")
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View convertViewVar = convertView;
            Activity outer = ActivityMain.this;
            // A recycled row is reused, and a new one is inflated only when none is offered.
            if (convertViewVar == null) {
                convertViewVar = outer.getLayoutInflater()
                        .inflate(R.layout.item_spinner_textandicon, null);
            }

            // The Color entry holds a color resource id, which is resolved here and applied as the
            // icon's tint.
            @SuppressWarnings("unchecked")
            HashMap<String, Object> current =
                    (HashMap<String, Object>) getItem(position);
            ((TextView) convertViewVar.findViewById(R.id.spinnerConnectionType))
                    .setText((String) current.get("Name"));
            ((ImageView) convertViewVar.findViewById(R.id.spinnerImgNetwork))
                    .setImageResource((Integer) current.get("Icon"));
            ((ImageView) convertViewVar.findViewById(R.id.spinnerImgNetwork))
                    .setColorFilter(ColorLookup.getColor(outer,
                            (Integer) current.get("Color")));

            return convertViewVar;
        }
    }

    /**
     * Receives service state broadcasts and redraws the connection UI for the state-changed and
     * current-state messages.
     */
    public final class StateBroadcastReceiver extends BroadcastReceiver
            implements Constants {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");

            // A missing data extra becomes "NULL", so the comparisons below cannot throw.
            if (data == null)
                data = "NULL";

            if (data.equals("com.torrara.argonvpn.message.statechanged")
                    || data.equals("com.torrara.argonvpn.message.currentstate")) {

                final String extra = intent.getStringExtra("extra");

                // Without an extra the stored state is kept, but the UI is still redrawn.
                if (extra != null)
                    setServiceState(StateCodes.parse(extra));

                updateConnectionUi();
            }
        }
    }
}
