/*
 * Pushes LiveData values into three Kyla screens. Kind 0 shows the selected cipher suites in a
 * RecyclerView whose rows can be moved by touch, kind 1 fills the add-cipher-suite spinner, and
 * any other kind copies a KylaProfile into the general settings form. The list branches build
 * their views on the first non-null value and afterwards only refresh data, diffing against the
 * adapter's previous list. The profile branch finds spinner positions by searching the name lists
 * held in the shared view model, then sets row visibility, text fields and the MTU slider.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argovpn.ui.adapter.KylaAdapter;
import com.torrara.argovpn.ui.adapter.KylaDiffCallback;
import com.torrara.argovpn.ui.utility.KylaItemTouchHelperCallback;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public final class KylaFragmentUpdateObserver implements Observer {

    public final Fragment fragment;
    /**
     * 0 the cipher-suite list, 1 the cipher-suite spinner, any other value the general profile
     * form; fragment must be the matching subclass.
     */
    public final int kind;

    public KylaFragmentUpdateObserver(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                List<TlsCipherSuite> cipherSuites = (List) obj;
                KylaCipherSuitesFragment cipherSuitesFragment = (KylaCipherSuitesFragment) fragment;
                if (cipherSuites != null) {
                    // One-time RecyclerView setup, built the same way as on the extensions screen.
                    if (cipherSuitesFragment.adapter == null) {
                        cipherSuitesFragment.adapter = new KylaAdapter<>(cipherSuitesFragment);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cipherSuitesFragment.requireContext());
                        cipherSuitesFragment.binding.recyclerView.setLayoutManager(linearLayoutManager);
                        cipherSuitesFragment.binding.recyclerView.setAdapter(cipherSuitesFragment.adapter);
                        MaterialDividerItemDecoration dividerItemDecoration = new MaterialDividerItemDecoration(cipherSuitesFragment.requireContext(), linearLayoutManager.getOrientation());
                        dividerItemDecoration.setLastItemDecorated(false);
                        cipherSuitesFragment.binding.recyclerView.addItemDecoration(dividerItemDecoration);
                        KylaAdapter<TlsCipherSuite> adapter = cipherSuitesFragment.adapter;
                        KylaItemTouchHelperCallback kylaItemTouchHelperCallback = new KylaItemTouchHelperCallback(adapter);
                        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(kylaItemTouchHelperCallback);
                        itemTouchHelper.attachToRecyclerView(cipherSuitesFragment.binding.recyclerView);
                        cipherSuitesFragment.adapter.itemTouchHelper = itemTouchHelper;
                    }
                    KylaAdapter<TlsCipherSuite> adapter2 = cipherSuitesFragment.adapter;
                    List<TlsCipherSuite> oldItems = adapter2.items;
                    // Diffed before items is swapped, so the old and new lists are compared as
                    // separate lists.
                    KylaDiffCallback<TlsCipherSuite> diffCallback = new KylaDiffCallback<>(oldItems, cipherSuites);
                    androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
                    adapter2.items = cipherSuites;
                    diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter2));
                }
                return;
            case 1:
                List cipherSuites2 = (List) obj;
                KylaCipherSuitesFragment cipherSuitesFragment2 = (KylaCipherSuitesFragment) fragment;
                if (cipherSuites2 != null) {
                    if (cipherSuitesFragment2.spinnerAdapter == null) {
                        cipherSuitesFragment2.spinnerAdapter = new ArrayAdapter(cipherSuitesFragment2.requireContext(), android.R.layout.simple_spinner_item, new ArrayList());
                        cipherSuitesFragment2.spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        cipherSuitesFragment2.binding.spinner.setAdapter(cipherSuitesFragment2.spinnerAdapter);
                    }
                    // Replaces the spinner contents and disables the add button when no suites
                    // remain.
                    cipherSuitesFragment2.spinnerAdapter.clear();
                    cipherSuitesFragment2.spinnerAdapter.addAll(cipherSuites2);
                    cipherSuitesFragment2.spinnerAdapter.notifyDataSetChanged();
                    cipherSuitesFragment2.binding.button.setEnabled(!cipherSuites2.isEmpty());
                }
                return;
            default:
                KylaProfile profile = (KylaProfile) obj;
                KylaGeneralFragment kylaGeneralFragment = (KylaGeneralFragment) fragment;
                if (profile != null) {
                    String clientHelloId = profile.getClientHelloProfile();
                    KylaSharedViewModel sharedViewModel = kylaGeneralFragment.viewModel;
                    // Stays -1 when no name in the list maps to a ClientHello with the profile's
                    // id.
                    int clientHelloIndex = -1;
                    int i = 0;
                    while (true) {
                        if (i >= sharedViewModel.clientHelloNames.size()) {
                            break;
                        }
                        // Each spinner label is turned back into a TlsClientHello; labels that
                        // give null are skipped. If the profile id matches the id of the third
                        // label's entry ignoring case, for example, the index is 2.
                        TlsClientHello clientHello = TlsClientHello.fromLabel((String) sharedViewModel.clientHelloNames.get(i));
                        if (clientHello == null || !clientHello.id.equalsIgnoreCase(clientHelloId)) {
                            i++;
                        } else {
                            clientHelloIndex = i;
                            break;
                        }
                    }
                    Logger.verbose("KylaGeneralFragment", "Selected ClientHello Profile: " + clientHelloId + "@" + clientHelloIndex, null);
                    kylaGeneralFragment.binding.secondSpinner.setSelection(clientHelloIndex);
                    int uaIndex = -1;
                    // The user-agent type is read from the view model's selected profile, not the
                    // observed value; if that is null, uaIndex stays -1.
                    KylaProfile selectedProfile = sharedViewModel.getSelectedProfile();
                    if (selectedProfile != null) {
                        UserAgentType uaType = selectedProfile.getUserAgentType();
                        // Spinner positions 0 and 1 are fixed entries; pre-defined agents start at 2.
                        switch (uaType) {
                            case KYLA_CUSTOM:
                                uaIndex = 1;
                                break;
                            case KYLA_NONE:
                                uaIndex = 0;
                                break;
                            case KYLA_PRE_DEFINED:
                                Logger.verbose("KylaSharedViewModel", "Pre-Defined UserAgent detected", null);
                                String userAgentStr = selectedProfile.getPredefinedUserAgent();
                                if (userAgentStr == null) {
                                    Logger.error("KylaSharedViewModel", "PredefinedUserAgent can not be null on PRE_DEFINED user agent type", null);
                                } else {
                                    UserAgent userAgent = UserAgent.getByUserAgent(userAgentStr);
                                    if (userAgent == null) {
                                        Logger.error("KylaSharedViewModel", "Failed to get Pre-Defined UserAgent: [" + userAgentStr + "]", null);
                                    } else {
                                        // Positions 0 and 1 are skipped, so the search covers only
                                        // the pre-defined agent names.
                                        int agentIndex = 2;
                                        while (true) {
                                            if (agentIndex >= sharedViewModel.userAgentNames.size()) {
                                                break;
                                            }
                                            // Matches by display name ignoring case; no match
                                            // leaves uaIndex at -1.
                                            if (((String) sharedViewModel.userAgentNames.get(agentIndex)).equalsIgnoreCase(userAgent.getName())) {
                                                uaIndex = agentIndex;
                                                break;
                                            }
                                            agentIndex++;
                                        }
                                    }
                                }
                                break;
                            default:
                                Logger.error("KylaSharedViewModel", "Invalid UserAgentType: " + uaType, null);
                                break;
                        }
                    }

                    kylaGeneralFragment.binding.thirdSpinner.setSelection(uaIndex);
                    // 0 is View.VISIBLE and 8 is View.GONE: the custom user-agent row shows only
                    // for KYLA_CUSTOM.
                    int customVisibility = profile.getUserAgentType() == UserAgentType.KYLA_CUSTOM ? 0 : 8;
                    kylaGeneralFragment.binding.firstRow.setVisibility(customVisibility);
                    // The stored custom text is set even while the row is hidden, so it is there
                    // if the user switches to custom.
                    kylaGeneralFragment.binding.inputEditText.setText(profile.getCustomUserAgent());
                    AnycastRoutingMethod routingMethod = profile.getAnycastRoutingMode();
                    // The routing method's id is used directly as the spinner position, so the ids
                    // must follow the spinner's entry order.
                    kylaGeneralFragment.binding.firstSpinner.setSelection(routingMethod.getId());
                    // The custom IP row is hidden only when resolving through the app's DNS and
                    // shown for every other routing method.
                    int ipAddrVisibility = routingMethod == AnycastRoutingMethod.RESOLVE_VIA_APP_DNS ? 8 : 0;
                    kylaGeneralFragment.binding.secondRow.setVisibility(ipAddrVisibility);

                    String customIp = profile.getCustomAnycastIp();
                    kylaGeneralFragment.binding.secondInputEditText.setText(customIp);
                    int mtu = profile.getMtu();
                    // The slider's float value is cut to an int and compared; setValue is skipped
                    // when equal, e.g. slider at 1400.0 and profile MTU 1400.
                    Integer selectedMtu = (int) kylaGeneralFragment.binding.slider.getValue();
                    if (selectedMtu != mtu) {
                        kylaGeneralFragment.binding.slider.setValue(mtu);
                    }
                }
                return;
        }
    }
}
