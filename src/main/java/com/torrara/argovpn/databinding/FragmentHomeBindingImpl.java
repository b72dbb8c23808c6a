/*
 * Binds the home screen's views to a HomeViewModel, a MainSharedViewModel and a FragmentActivity,
 * and turns taps on its two buttons into VPN start or stop commands or a geolocation refresh. Each
 * setter and each observed LiveData sets a bit in mDirtyFlags and asks for a rebind.
 * executeBindings then takes and clears those bits under the lock, reads only the LiveData values
 * whose bits are set, and updates only the views tied to them. The spinner writes its selection
 * back through spinnerSelectionListener. The connect button goes through onViewClicked, which
 * reads the shared view model's current state to decide what to send to ArgoVpnService.
 */
package com.torrara.argovpn.databinding;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.proxy.ProxyInfo;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.BR;
import com.torrara.argovpn.R;
import com.torrara.argovpn.generated.callback.OnClickListener;
import com.torrara.argovpn.model.AppErrorMessage;
import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.GeoLocationInfo;
import com.torrara.argovpn.model.definition.GeneralError;
import com.torrara.argovpn.service.ArgoVpnService;
import com.torrara.argovpn.ui.adapter.NetworkTypeAdapter;
import com.torrara.argovpn.ui.binding.SpinnerBindingAdapters;
import com.torrara.argovpn.ui.widget.ArgoFadingTextView;
import com.torrara.argovpn.ui.widget.ArgoMaterialButton;
import com.torrara.argovpn.utility.ErrorMessageProvider;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.viewmodel.HomeViewModel;
import com.torrara.argovpn.viewmodel.MainSharedViewModel;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.List;

/**
 * Implements OnClickListener.Listener so that both button listeners, built with ids 1 and 2, call
 * back into onViewClicked.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding  implements com.torrara.argovpn.generated.callback.OnClickListener.Listener {

    /**
     * Gives the two views that have ids but no bound expressions the indices 13 and 14, which is
     * why mapBindings is asked for 15 slots: 0 to 12 for bound views and these two after them.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 13);
        sViewsWithIds.put(R.id.spinner_card, 14);
    }

    // Writes the spinner selection back into the view model
    public final InverseBindingListener spinnerSelectionListener = new InverseBindingListener() {
        @Override
        public final void onChange() {
            // 1. Get the new selected position directly from the binding's spinner
            final int newPosition = spinner.getSelectedItemPosition();

            // 2. Get a reference to the ViewModel
            final HomeViewModel homeViewModel = FragmentHomeBindingImpl.this.homeViewModel;

            // 3. Check if the ViewModel and its LiveData object are not null
            if (homeViewModel != null) {
                // Setting this value notifies the observer on slot 3, which sets 0x8 and reruns
                // the selection block in executeBindings. That block calls setSelection only when
                // the position differs, so writing the same position back ends the round trip.
                final MutableLiveData<Integer> liveData = homeViewModel.connectionNetworkType;
                if (liveData != null) {
                    // 4. Update the LiveData with the new value
                    liveData.setValue(newPosition);
                }
            }
        }
    };

    /**
     * Bit layout: 0x1 to 0x80 are LiveData slots 0 to 7, and 0x100 is slot 8, the shared
     * connection state registered a second time. 0x200, 0x400 and 0x800 mark the shared view
     * model, home view model and activity setters, and 0x1000 is part of every mask in
     * executeBindings. The constructor replaces the -1 start value before any pass runs.
     */
    public long mDirtyFlags = -1L;

    // Fields
    public final ArgoFadingTextView statusTitle;
    public final TextView proxyText;
    public final TextView stateText;
    public final ArgoMaterialButton connectButton;
    public final TextView toggleLabel;
    public final ImageView flagImage;
    public final TextView cityText;
    public final TextView countryText;
    public final ArgoFadingTextView ipAddressText;
    public final OnClickListener vpnClickListener;
    public final OnClickListener homeClickListener;

    public FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects the views into a 15-entry array indexed by the layout's bound views and
        // sViewsWithIds; the private constructor then casts each index to its widget type.
        this(bindingComponent, root, mapBindings(root, 15, sViewsWithIds));
    }

    private FragmentHomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 7, 3 and 8 become primaryButton, progressIndicator and spinner, which are fields
        // held by the superclass; the other indices go into this class's own fields.
        super(bindingComponent, root, (MaterialButton) bindings[7], (LinearProgressIndicator) bindings[3], (Spinner) bindings[8]);
        this.primaryButton.setTag((Object) null);
        ((LinearLayout) bindings[0]).setTag((Object) null);
        this.statusTitle = (ArgoFadingTextView) bindings[1];
        this.statusTitle.setTag((Object) null);
        this.proxyText = (TextView) bindings[10];
        this.proxyText.setTag((Object) null);
        this.stateText = (TextView) bindings[11];
        this.stateText.setTag((Object) null);
        this.connectButton = (ArgoMaterialButton) bindings[12];
        this.connectButton.setTag((Object) null);
        this.toggleLabel = (TextView) bindings[2];
        this.toggleLabel.setTag((Object) null);
        this.flagImage = (ImageView) bindings[4];
        this.flagImage.setTag((Object) null);
        this.cityText = (TextView) bindings[5];
        this.cityText.setTag((Object) null);
        this.countryText = (TextView) bindings[6];
        this.countryText.setTag((Object) null);
        this.ipAddressText = (ArgoFadingTextView) bindings[9];
        this.ipAddressText.setTag((Object) null);
        this.progressIndicator.setTag((Object) null);
        this.spinner.setTag((Object) null);

        // Storing the binding under R.id.dataBinding lets code holding only the root view find
        // this binding object again.
        root.setTag(R.id.dataBinding, this);
        this.vpnClickListener = new OnClickListener(this, 2);
        this.homeClickListener = new OnClickListener(this, 1);
        synchronized(this) {
            // Only 0x1000 is set here, and every mask in executeBindings includes it. The first
            // pass therefore reads all LiveData, sets every view and attaches the click and
            // spinner listeners, which are attached nowhere else.
            mDirtyFlags = 0x1000L;
        }
        super.requestRebind();
    }

    /**
     * Calls the ViewDataBinding helper with no DataBindingComponent and no included layouts.
     */
    private static Object[] mapBindings(final View root, final int numBindings, final SparseIntArray viewsWithIds) {
        return mapBindings(null, root, numBindings, null, viewsWithIds);
    }

    //<editor-fold defaultstate="collapsed" desc="Overridden Methods">
    @Override
    public final void setSharedViewModel(MainSharedViewModel sharedViewModel) {
        // Bit 0x200 reruns every block that reads the shared view model: the spinner's enabled
        // state, the title and progress bar, and the connect button.
        this.sharedViewModel = sharedViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration, and each slot maps
        // to one dirty bit. For example, slot 4 (connectionState) sets 0x10 through
        // onIpFlagChanged, while slot 8 (the same LiveData) sets 0x100 inline. Only BR._all marks
        // anything; other field ids return false.
        switch (localFieldId) {
            case 0 :
                return onConnectionLiveChanged(fieldId);
            case 1 :
                return onProxyFlagChanged(fieldId);
            case 2 :
                return onStateFlagChanged(fieldId);
            case 3 :
                return onLocationFlagChanged(fieldId);
            case 4 :
                return onIpFlagChanged(fieldId);
            case 5 :
                return onTrackFlagChanged(fieldId);
            case 6 :
                return onSpinnerFlagChanged(fieldId);
            case 7 :
                return onStatusFlagChanged(fieldId);
            case 8 :
                if (fieldId == BR._all) {
                    synchronized(this) {
                        mDirtyFlags |= 0x100L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public final void setActivity(FragmentActivity Activity) {
        // No block in executeBindings tests 0x800, so this rebind changes no view; the activity is
        // read only when the connect button is tapped.
        this.activity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final void setHomeViewModel(HomeViewModel homeViewModel) {
        // Bit 0x400 sends every home view model read through again, re-registering its six slots
        // (0, 1, 2, 3, 5 and 7) against the new object.
        this.homeViewModel = homeViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags under the lock means a change that arrives while views
        // are being updated sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        MainSharedViewModel sharedViewModel = this.sharedViewModel;
        HomeViewModel homeViewModel = this.homeViewModel;
        int toggleLabelVisibility = View.GONE;
        boolean isDisconnected;
        Boolean isConnectButtonEnabled;
        ConnectionState connectionState;

        // Values read from the shared view model
        if ((dirtyFlags & 0x1350L) != 0) {
            if ((dirtyFlags & 0x1210L) != 0) {
                LiveData connectionStateLive;
                if (sharedViewModel != null) {
                    connectionStateLive = sharedViewModel.connectionState;
                } else {
                    connectionStateLive = null;
                }
                // Slot 4 watches connectionState only for the spinner's enabled state; passing a
                // null LiveData drops whatever the slot was observing.
                updateLiveDataRegistration(4, connectionStateLive);
                // A null LiveData or a null value compares unequal to DISCONNECTED, so in those
                // cases the spinner ends up disabled.
                isDisconnected = (connectionStateLive != null ? (ConnectionState) connectionStateLive.getValue() : null)
                        == ConnectionState.DISCONNECTED;
            } else {
                isDisconnected = false;
            }
            if ((dirtyFlags & 0x1340L) != 0) {
                LiveData isConnectedLive;
                LiveData connectionStateLive;
                if (sharedViewModel != null) {
                    isConnectedLive = sharedViewModel.isConnectedLive;
                    connectionStateLive = sharedViewModel.connectionState;
                } else {
                    connectionStateLive = null;
                    isConnectedLive = null;
                }
                updateLiveDataRegistration(6, isConnectedLive);
                // Registering the same connectionState on slot 8 makes its changes set 0x100,
                // which drives the title, state text, progress bar and button. Slot 4 drives only
                // the spinner.
                updateLiveDataRegistration(8, connectionStateLive);
                if (isConnectedLive != null) {
                    isConnectButtonEnabled = (Boolean) isConnectedLive.getValue();
                } else {
                    isConnectButtonEnabled = null;
                }
                if (connectionStateLive != null) {
                    connectionState = (ConnectionState) connectionStateLive.getValue();
                } else {
                    connectionState = null;
                }
            } else {
                connectionState = null;
                isConnectButtonEnabled = null;
            }
        } else {
            connectionState = null;
            isDisconnected = false;
            isConnectButtonEnabled = null;
        }

        // Values read from the home view model
        String statusMessage;
        String countryCode;
        String countryName;
        int flagResId;
        String locationStrGetValue;
        List networkTypeItems;
        Integer networkTypeIndex;
        // 0x14af gathers the home view model bit, slots 0, 1, 2, 3, 5 and 7, and the full pass.
        if ((dirtyFlags & 0x14afL) != 0) {
            long visibilityFlags = dirtyFlags & 0x1401L;
            if (visibilityFlags != 0) {
                LiveData showToggleLabelLive;
                if (homeViewModel != null) {
                    showToggleLabelLive = homeViewModel.showToggleLabel;
                } else {
                    showToggleLabelLive = null;
                }
                updateLiveDataRegistration(0, showToggleLabelLive);
                Boolean showToggleLabelValue;
                if (showToggleLabelLive != null) {
                    showToggleLabelValue = (Boolean) showToggleLabelLive.getValue();
                } else {
                    showToggleLabelValue = null;
                }
                boolean showToggleLabel;
                // A missing or null value counts as false, so toggleLabelVisibility keeps its
                // initial GONE and only a true value makes the label visible.
                if (showToggleLabelValue == null) {
                    showToggleLabel = false;
                } else {
                    showToggleLabel = showToggleLabelValue;
                }
                if (visibilityFlags != 0) {
                    dirtyFlags |= showToggleLabel ? 16384L : 8192L;
                }
                if (showToggleLabel) {
                    toggleLabelVisibility = View.VISIBLE;
                }
            } else {
                toggleLabelVisibility = View.VISIBLE;
            }
            if ((dirtyFlags & 0x1402L) != 0) {
                LiveData statusMessageLive;
                if (homeViewModel != null) {
                    statusMessageLive = homeViewModel.statusMessage;
                } else {
                    statusMessageLive = null;
                }
                updateLiveDataRegistration(1, statusMessageLive);
                if (statusMessageLive != null) {
                    statusMessage = (String) statusMessageLive.getValue();
                } else {
                    statusMessage = null;
                }
            } else {
                statusMessage = null;
            }
            if ((dirtyFlags & 0x1404L) != 0) {
                LiveData geoLocationInfoLive;
                if (homeViewModel != null) {
                    geoLocationInfoLive = homeViewModel.geoLocationInfo;
                } else {
                    geoLocationInfoLive = null;
                }
                updateLiveDataRegistration(2, geoLocationInfoLive);
                GeoLocationInfo geoLocationInfoGetValue;
                if (geoLocationInfoLive != null) {
                    geoLocationInfoGetValue = (GeoLocationInfo) geoLocationInfoLive.getValue();
                } else {
                    geoLocationInfoGetValue = null;
                }
                // Without location info, the flag id is 0, which setImageResource treats as no
                // image, and both texts are set to null.
                if (geoLocationInfoGetValue != null) {
                    countryCode = geoLocationInfoGetValue.countryCode;
                    countryName = geoLocationInfoGetValue.countryName;
                    flagResId = geoLocationInfoGetValue.countryId;
                } else {
                    flagResId = 0;
                    countryCode = null;
                    countryName = null;
                }
            } else {
                flagResId = 0;
                countryCode = null;
                countryName = null;
            }
            if ((dirtyFlags & 0x1408L) != 0) {
                LiveData networkTypeLive;
                if (homeViewModel != null) {
                    networkTypeLive = homeViewModel.connectionNetworkType;
                } else {
                    networkTypeLive = null;
                }
                updateLiveDataRegistration(3, networkTypeLive);
                if (networkTypeLive != null) {
                    networkTypeIndex = (Integer) networkTypeLive.getValue();
                } else {
                    networkTypeIndex = null;
                }
            } else {
                networkTypeIndex = null;
            }
            if ((dirtyFlags & 0x1420L) != 0) {
                LiveData networkTypeItemsLive;
                if (homeViewModel != null) {
                    networkTypeItemsLive = homeViewModel.networkTypeItems;
                } else {
                    networkTypeItemsLive = null;
                }
                updateLiveDataRegistration(5, networkTypeItemsLive);
                if (networkTypeItemsLive != null) {
                    networkTypeItems = (List) networkTypeItemsLive.getValue();
                } else {
                    networkTypeItems = null;
                }
            } else {
                networkTypeItems = null;
            }
            // This block both builds the location label and writes it into locationStatus, so it
            // needs the application context and userPref from the home view model.
            if ((dirtyFlags & 0x1480L) != 0) {
                MutableLiveData stateSource;
                if (homeViewModel != null) {
                    Context context = homeViewModel.getApplication();
                    UserPref userPref = homeViewModel.userPref;

                    // Example: with the proxy on and a ProxyInfo present, the label is the
                    // location_through_proxy text followed by the proxy type's description in
                    // parentheses. With no ProxyInfo, the location_unknown text goes in the
                    // parentheses. With the proxy off, the label is location_direct_connection.
                    boolean useProxyFlagGroup2 = userPref.isUseProxy();
                    String connectedLabel = context.getString(R.string.location_direct_connection);

                    if (useProxyFlagGroup2) {
                        String proxyActiveLabel = context.getString(R.string.location_through_proxy);
                        ProxyInfo proxyInfo = userPref.getProxyInfo();
                        if (proxyInfo != null) {
                            connectedLabel = proxyActiveLabel + " (" + proxyInfo.getProxyType().getDescription() + ")";
                        } else {
                            connectedLabel = proxyActiveLabel + " (" + homeViewModel.getApplication().getString(R.string.location_unknown) + ")";
                        }
                    }
                    stateSource = homeViewModel.locationStatus;
                    // Sets a new value on the LiveData observed through slot 7; that sets bit 0x80
                    // again and schedules another pass, so an unchanged label is not set again.
                    if (!connectedLabel.equals(stateSource.getValue())) {
                        stateSource.setValue(connectedLabel);
                    }
                } else {
                    stateSource = null;
                }
                updateLiveDataRegistration(7, stateSource);
                if (stateSource != null) {
                    locationStrGetValue = (String) stateSource.getValue();
                } else {
                    locationStrGetValue = null;
                }
            } else {
                locationStrGetValue = null;
            }
        } else {
            locationStrGetValue = null;
            networkTypeItems = null;
            networkTypeIndex = null;
            toggleLabelVisibility = View.VISIBLE;
            flagResId = 0;
            countryCode = null;
            statusMessage = null;
            countryName = null;
        }

        // Only the first pass attaches the two click listeners and the spinner's selection
        // listener, because only the constructor sets 0x1000.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.primaryButton.setOnClickListener(this.homeClickListener);
            this.connectButton.setOnClickListener(this.vpnClickListener);
            SpinnerBindingAdapters.bindSelectionListener(this.spinner, spinnerSelectionListener);
        }

        if ((dirtyFlags & 0x1300L) != 0) {
            // Set title/status/status colors by ConnectionState
            ArgoFadingTextView titleView = statusTitle;
            // A null state leaves the title, state text and progress bar as they were.
            if (connectionState != null) {
                // A state without a case is logged, not thrown.
                switch (connectionState) {
                    case IDLE:
                    case DISCONNECTED:
                    case ERROR:
                        titleView.showText(titleView.getContext().getString(R.string.title_not_connected), R.drawable.ic_state_idle, R.color.state_idle, R.color.state_idle);
                        break;
                    case PREPARING:
                    case DISCONNECTING:
                    case CONNECTING:
                    case CHECKING_PROXY:
                    case FINDING_SERVER:
                    case CHECKING_BRIDGE_SERVER:
                    case CHECKING_FALCON_SERVER:
                    case AUTHENTICATING:
                    case ESTABLISHING:
                        titleView.showText(titleView.getContext().getString(R.string.title_please_wait), R.drawable.ic_state_progress, R.color.state_in_progress, R.color.state_in_progress);
                        break;
                    case CONNECTED:
                        titleView.showText(titleView.getContext().getString(R.string.title_connected), R.drawable.ic_state_connected, R.color.state_connected, R.color.state_connected);
                        break;
                    case KILL_SWITCH_ACTIVATED:
                        titleView.showText(titleView.getContext().getString(R.string.title_kill_switch_active), R.drawable.ic_state_connected, R.color.state_idle, R.color.state_idle);
                        break;
                    default:
                        Logger.debug("DataBinding", "Invalid State: " + connectionState, null);
                        break;
                }
            }
            TextView stateView = stateText;
            if (connectionState != null) {
                stateView.setText(StringUtils.getStateText(connectionState));
            }
            LinearProgressIndicator indicator = this.progressIndicator;
            // A null indicator or state skips the whole bar update.
            if (connectionState != null && indicator != null) {
                int indicatorColorRes;
                // Same grouping as the title, except KILL_SWITCH_ACTIVATED takes the first color
                // here. A state without a case throws.
                switch (connectionState) {
                    case IDLE:
                    case DISCONNECTED:
                    case KILL_SWITCH_ACTIVATED:
                    case ERROR:
                        indicatorColorRes = R.color.state_idle;
                        break;
                    case PREPARING:
                    case DISCONNECTING:
                    case CONNECTING:
                    case CHECKING_PROXY:
                    case FINDING_SERVER:
                    case CHECKING_BRIDGE_SERVER:
                    case CHECKING_FALCON_SERVER:
                    case AUTHENTICATING:
                    case ESTABLISHING:
                        indicatorColorRes = R.color.state_in_progress;
                        break;
                    case CONNECTED:
                        indicatorColorRes = R.color.state_connected;
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }
                // ContextCompat.getColor turns the chosen resource id into an ARGB int using the
                // indicator's context.
                int indicatorColor = ContextCompat.getColor(indicator.getContext(), indicatorColorRes);
                boolean indeterminate;
                // PREPARING and DISCONNECTING to ESTABLISHING run the bar without end; every other
                // state shows a full bar at 100.
                switch (connectionState) {
                    case PREPARING:
                    case DISCONNECTING:
                    case CONNECTING:
                    case CHECKING_PROXY:
                    case FINDING_SERVER:
                    case CHECKING_BRIDGE_SERVER:
                    case CHECKING_FALCON_SERVER:
                    case AUTHENTICATING:
                    case ESTABLISHING:
                        indeterminate = true;
                        break;
                    default:
                        indeterminate = false;
                        break;
                }
                // 0 is a fully transparent ARGB value, so no track shows behind the bar.
                indicator.setTrackColor(0);
                indicator.setIndicatorColor(indicatorColor);
                indicator.setIndeterminate(indeterminate);
                if (!indeterminate) {
                    indicator.setProgress(100);
                }
            }
        }
        if ((dirtyFlags & 0x1480L) != 0) {
            // Set UI text fields
            TextViewBindingAdapter.setText(proxyText, locationStrGetValue);
        }
        if ((dirtyFlags & 0x1340L) != 0) {
            // Set button state and text
            ArgoMaterialButton button = connectButton;
            // A null isConnectedLive value leaves the button's enabled state unchanged.
            if (isConnectButtonEnabled != null) {
                button.setEnabled(isConnectButtonEnabled);
            }
            // The order of checks matters: IDLE and DISCONNECTED win even while the button is
            // disabled, and after them any disabled button reads please wait. For example,
            // CONNECTING with isConnectedLive false shows title_please_wait, while CONNECTING with
            // it true falls through to button_cancel_connecting.
            if (connectionState == ConnectionState.IDLE) {
                button.setText(R.string.state_initializing);
                button.applyStyleAttributes(R.style.ConnectButton_Waiting);
            } else if (connectionState == ConnectionState.DISCONNECTED) {
                button.setText(R.string.button_connect);
                button.applyStyleAttributes(R.style.ConnectButton_Connect);
            } else if (isConnectButtonEnabled != null && !isConnectButtonEnabled) {
                button.setText(R.string.title_please_wait);
                button.applyStyleAttributes(R.style.ConnectButton_Waiting);
            } else if (connectionState == ConnectionState.CONNECTED) {
                button.setText(R.string.button_disconnect);
                button.applyStyleAttributes(R.style.ConnectButton_Disconnect);
            } else if (connectionState == ConnectionState.KILL_SWITCH_ACTIVATED) {
                button.setText(R.string.button_stop_kill_switch);
                button.applyStyleAttributes(R.style.ConnectButton_Disconnect);
            } else {
                button.setText(R.string.button_cancel_connecting);
                button.applyStyleAttributes(R.style.ConnectButton_Cancel);
            }
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            toggleLabel.setVisibility(toggleLabelVisibility);
        }
        if ((dirtyFlags & 0x1404L) != 0) {
            // Set UI text fields
            flagImage.setImageResource(flagResId);
            // countryName is shown in cityText and countryCode in countryText.
            TextViewBindingAdapter.setText(cityText, countryName);
            TextViewBindingAdapter.setText(countryText, countryCode);
        }
        if ((dirtyFlags & 0x1402L) != 0) {
            ArgoFadingTextView messageView = ipAddressText;
            // A null message leaves the current text. The three -1 values fill the positions where
            // the title call passes a drawable and two colours.
            if (statusMessage != null && !messageView.getText().equals(statusMessage)) {
                messageView.showText(statusMessage, -1, -1, -1);
            }
        }
        if ((dirtyFlags & 0x1210L) != 0) {
            // The spinner is enabled only when the state is exactly DISCONNECTED, so the network
            // type cannot change while connecting, connected or in any other state.
            this.spinner.setEnabled(isDisconnected);
        }
        if ((dirtyFlags & 0x1420L) != 0) {
            // Set list values
            Spinner networkSpinner = this.spinner;
            if (networkTypeItems != null) {
                // Each change to the item list builds a new NetworkTypeAdapter; a null list keeps
                // the old adapter.
                networkSpinner.setAdapter(new NetworkTypeAdapter(networkSpinner.getContext(), networkTypeItems));
            }
        }
        // This block runs after the adapter block, so when both change in one pass the index
        // applies to the new items.
        if ((dirtyFlags & 0x1408L) != 0) {
            // Set selected value for network spinner
            Spinner networkSpinner = this.spinner;
            if (networkTypeIndex != null && networkSpinner.getSelectedItemPosition() != networkTypeIndex.intValue()) {
                networkSpinner.setSelection(networkTypeIndex);
            }
        }
    }

    @Override
    public final void onViewClicked(final int callbackId) {
        // The branches follow the ids the listeners were built with: 2 for connectButton and 1 for
        // primaryButton.
        if (callbackId == 2) {
            final FragmentActivity activity = this.activity;
            final MainSharedViewModel sharedViewModel = this.sharedViewModel;

            // A null shared view model or a null state makes the tap do nothing.
            if (sharedViewModel != null) {
                Logger.info("MainSharedViewModel", "MainSharedViewModel.startVpnService() has been called.", null);

                final ConnectionState state = (ConnectionState) sharedViewModel.connectionState.getValue();

                if (state != null) {
                    if (state == ConnectionState.IDLE
                            || state == ConnectionState.PREPARING
                            || state == ConnectionState.DISCONNECTING) {
                        Logger.warn("MainSharedViewModel",
                                "Connection state is IDLE, Preparing or DISCONNECTING, Skipping command.", null);

                        return;
                    }

                    // Example: a tap during CONNECTING or CONNECTED passes the check above and
                    // reaches this one, so it sends STOP_VPN. Only DISCONNECTED goes on to start a
                    // connection.
                    if (state != ConnectionState.DISCONNECTED) {
                        Logger.warn("MainSharedViewModel",
                                "VPN service is on progress, calling DISCONNECT... , Current State: " + state, null);

                        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.STOP_VPN");
                        return;
                    }

                    // When isDeviceTimeValid is false, the user gets a device-time error and the
                    // connection does not start.
                    if (!sharedViewModel.isDeviceTimeValid.get()) {
                        // Create ErrorMessage object for showing proper message
                        final AppErrorMessage appErrorMessage = ErrorMessageProvider.getErrorMessage(
                                GeneralError.DEVICE_TIME_OUT_OF_SYNC.getErrorCode());

                        sharedViewModel.errorEvent.postValue(appErrorMessage);
                        return;
                    }

                    // Everything from here runs only from DISCONNECTED with a valid device time.
                    sharedViewModel.stateManagerClient.setConnectionState(ConnectionState.PREPARING);

                    // VpnService.prepare returns null when this app already holds VPN consent;
                    // otherwise it returns the Intent for the system consent dialog.
                    final Intent vpnPermissionIntent = VpnService.prepare(activity);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        final String notificationPermission = Manifest.permission.POST_NOTIFICATIONS;

                        // On Android 13 and later the notification permission is requested without
                        // waiting for the answer, and the VPN steps below go ahead either way.
                        // 1001 is the request code the activity's result callback receives.
                        if (ContextCompat.checkSelfPermission(activity, notificationPermission) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new String[]{notificationPermission}, 1001);
                        }
                    }

                    if (vpnPermissionIntent == null) {
                        // VPN permission is already granted, start the service directly
                        ArgoVpnService.sendServiceAction("com.torrara.argovpn.action.START_VPN");
                    } else {
                        // Pass the event with the Intent to the Activity/Fragment to handle it
                        sharedViewModel.dialogEvent.setValue(vpnPermissionIntent);
                    }
                }
            }
        } else if (callbackId == 1) {
            final HomeViewModel homeViewModel = this.homeViewModel;

            // A null home view model makes the tap do nothing.
            if (homeViewModel != null) {
                homeViewModel.fetchGeoLocation();
            }
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Helper Methods">
    public final boolean onConnectionLiveChanged(final int rowId) {
        // Slot 0 (showToggleLabel) marks 0x1. Each helper below has the same shape for its own
        // slot: only BR._all sets the bit and returns true.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onIpFlagChanged(final int rowId) {
        // Slot 4 (connectionState, used for the spinner's enabled state) marks 0x10.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onProxyFlagChanged(final int rowId) {
        // Slot 1 (statusMessage) marks 0x2.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onTrackFlagChanged(final int rowId) {
        // Slot 5 (networkTypeItems) marks 0x20.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onStatusFlagChanged(final int rowId) {
        // Slot 7 (locationStatus) marks 0x80, which reruns the label block; that block sets the
        // value again only when the rebuilt label differs.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onStateFlagChanged(final int rowId) {
        // Slot 2 (geoLocationInfo) marks 0x4.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onLocationFlagChanged(final int rowId) {
        // Slot 3 (connectionNetworkType) marks 0x8.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSpinnerFlagChanged(final int rowId) {
        // Slot 6 (isConnectedLive) marks 0x40.
        switch (rowId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    //</editor-fold>
}
