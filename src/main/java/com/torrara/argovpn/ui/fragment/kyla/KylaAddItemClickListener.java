/*
 * Handles the add button on two Kyla editor screens. Kind 0 appends the cipher suite chosen in the
 * spinner, and any other kind appends an extension of the chosen type with default settings. Both
 * paths use the spinner text as the key and read the current list from the shared view model. Each
 * then publishes a new ArrayList copy with the item added through the LiveData and calls the view
 * model's refresh method afterwards. A short Snackbar is shown whenever the spinner had a
 * selection.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.definition.TlsGrease;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argoconnect.kyla.utility.TlsExtensionFactory;
import com.torrara.argovpn.R;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One class serves both screens: kind picks the branch, and fragment is cast to the matching
 * concrete fragment type, so pairing a kind with the wrong fragment throws ClassCastException on
 * click.
 */
public final class KylaAddItemClickListener implements View.OnClickListener {

    public final Fragment fragment;
    /**
     * 0 selects the cipher-suite branch; every other value selects the extension branch.
     */
    public final int kind;

    public KylaAddItemClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                KylaCipherSuitesFragment cipherSuitesFragment = (KylaCipherSuitesFragment) fragment;
                // A null selection (an empty spinner) makes the whole click do nothing, including
                // the Snackbar.
                Object selectedItem = cipherSuitesFragment.binding.spinner.getSelectedItem();
                if (selectedItem != null) {
                    String selectedCipherSuiteName = selectedItem.toString();
                    KylaSharedViewModel sharedViewModel = cipherSuitesFragment.viewModel;
                    List<TlsCipherSuite> currentCipherSuites = sharedViewModel.getSelectedCipherSuites();
                    // With no current list, nothing is added, but the Snackbar below is still
                    // shown.
                    if (currentCipherSuites != null) {
                        int index = 0;
                        TlsCipherSuite tlsCipherSuite = null;
                        // Linear search over every enum constant, comparing each label with the
                        // spinner text ignoring case; the first match wins, so lower-case spinner
                        // text still finds an upper-case label.
                        TlsCipherSuite[] tlsCipherSuiteArr = TlsCipherSuite.values();
                        int count = tlsCipherSuiteArr.length;
                        while (true) {
                            if (index >= count) {
                                break;
                            }
                            TlsCipherSuite suite = tlsCipherSuiteArr[index];
                            if (!suite.label.equalsIgnoreCase(selectedCipherSuiteName)) {
                                index++;
                            } else {
                                tlsCipherSuite = suite;
                                break;
                            }
                        }
                        // An unmatched name is only logged; the list stays as it was.
                        if (tlsCipherSuite == null) {
                            Logger.error("KylaSharedViewModel", "Invalid CipherSuite: " + selectedCipherSuiteName, null);
                        } else {
                            // A new list is set instead of changing the current one, so the
                            // observer can diff its adapter's old list reference against a
                            // separate new instance.
                            List<TlsCipherSuite> newList = new ArrayList<>(currentCipherSuites);
                            newList.add(tlsCipherSuite);
                            sharedViewModel.selectedCipherSuites.setValue(newList);
                            // Runs after setValue, so whatever it derives from the selection
                            // already includes the added suite.
                            sharedViewModel.refreshCipherSuiteOptions();
                        }
                    }
                    // The confirmation is shown after both the success and the logged-failure
                    // paths.
                    View rootLayout = cipherSuitesFragment.binding.rootView;
                    CharSequence text = rootLayout.getResources().getText(R.string.kyla_cipher_suite_added);
                    Snackbar snackbar = Snackbar.make(rootLayout, text, Snackbar.LENGTH_SHORT);
                    snackbar.show();
                }
                return;
            default:
                // Extension branch: same shape as above, but it builds a configured UtlsExtension
                // from the type name instead of looking up an enum.
                KylaExtensionsFragment extensionsFragment = (KylaExtensionsFragment) fragment;
                Object selectedExtensionItem = extensionsFragment.binding.spinner.getSelectedItem();
                if (selectedExtensionItem != null) {
                    String selectedExtensionName = selectedExtensionItem.toString();
                    KylaSharedViewModel sharedViewModel2 = extensionsFragment.viewModel;
                    MutableLiveData<List<UtlsExtension>> extensionsLiveData = sharedViewModel2.selectedExtensions;
                    // A null value is logged and nothing is added; the Snackbar below still
                    // appears.
                    List<UtlsExtension> currentExtensions = extensionsLiveData.getValue();
                    if (currentExtensions == null) {
                        Logger.error("KylaSharedViewModel", "selectedExtensions LiveData is null in addExtension() method.", null);
                    } else {
                        // Detects whether a GREASE extension is already selected.
                        boolean hasGrease = false;
                        List<UtlsExtension> utlsExtensions = extensionsLiveData.getValue();
                        if (utlsExtensions == null) {
                            Logger.error("KylaSharedViewModel", "selectedExtensions LiveData is null in hasGrease() method.", null);
                        } else {
                            // The label lets the inner loop leave both loops at once when a match
                            // is found.
                            greaseSearch:
                            for (UtlsExtension curExtension : utlsExtensions) {
                                String extensionName = curExtension.getName();
                                // The name test does not depend on the registry entry, so it is
                                // repeated once per entry; with an empty registry, hasGrease stays
                                // false.
                                Iterator<TlsGrease> it = TlsGrease.registry.values().iterator();
                                while (it.hasNext()) {
                                    it.next();
                                    if ("GREASE".equalsIgnoreCase(extensionName)) {
                                        hasGrease = true;
                                        break greaseSearch;
                                    }
                                }
                            }
                        }
                        // Builds the default configuration for the chosen extension type.
                        UtlsExtension extension;
                        // Switch on the exact spinner text, which is case-sensitive unlike the
                        // cipher-suite lookup; each case builds a new extension with its own
                        // default parameters, and any text not listed gives null.
                        switch (selectedExtensionName) {
                            case "SupportedVersions":
                                // The versions, curves and key-share builders receive hasGrease,
                                // so their defaults depend on whether a GREASE extension is
                                // already selected.
                                extension = KylaUtils.buildSupportedVersionsExtension(hasGrease);
                                break;
                            case "SupportedCurves":
                                extension = KylaUtils.buildSupportedCurvesExtension(hasGrease);
                                break;
                            case "RecordSizeLimit": {
                                // LinkedHashMap keeps keys in insertion order for every
                                // parameterised extension built below.
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("Limit", 16385);
                                extension = new UtlsExtension("RecordSizeLimit", map);
                                break;
                            }
                            case "ApplicationSettings": {
                                // Default application-settings protocol list with a single entry.
                                LinkedList<String> protocols = new LinkedList<>();
                                protocols.add("h2");
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("SupportedProtocols", protocols);
                                extension = new UtlsExtension("ApplicationSettings", map);
                                break;
                            }
                            case "ExtendedMasterSecret":
                                extension = new UtlsExtension("ExtendedMasterSecret");
                                break;
                            case "SupportedPoints": {
                                ArrayList<Integer> points = new ArrayList<>();
                                points.add(Integer.valueOf(0));
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("SupportedPoints", points);
                                extension = new UtlsExtension("SupportedPoints", map);
                                break;
                            }
                            case "StatusRequest":
                                extension = new UtlsExtension("StatusRequest");
                                break;
                            case "SCT":
                                extension = new UtlsExtension("SCT");
                                break;
                            case "SNI":
                                extension = new UtlsExtension("SNI");
                                break;
                            case "ALPN": {
                                // ALPN defaults to two protocols in this order, built through the
                                // factory rather than a raw map.
                                LinkedList<String> protocols = new LinkedList<>();
                                protocols.add("h2");
                                protocols.add("http/1.1");
                                extension = TlsExtensionFactory.createAlpnExtension(protocols);
                                break;
                            }
                            case "BoringPadding":
                                extension = new UtlsExtension("BoringPadding");
                                break;
                            case "KeyShare":
                                extension = KylaUtils.buildKeyShareExtension(hasGrease);
                                break;
                            case "DelegatedCredentials": {
                                // The same algorithm list builder also feeds SignatureAlgorithms
                                // below; here it is stored under the key AlgorithmsSignature.
                                LinkedList algorithms = KylaUtils.buildSignatureAlgorithms();
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("AlgorithmsSignature", algorithms);
                                extension = new UtlsExtension("DelegatedCredentials", map);
                                break;
                            }
                            case "SessionTicket":
                                extension = new UtlsExtension("SessionTicket");
                                break;
                            case "RenegotiationInfo": {
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("Renegotiation", 1);
                                extension = new UtlsExtension("RenegotiationInfo", map);
                                break;
                            }
                            case "SignatureAlgorithms":
                                extension = TlsExtensionFactory.createSignatureAlgorithmsExtension(KylaUtils.buildSignatureAlgorithms());
                                break;
                            case "CompressCert": {
                                LinkedList<Integer> algorithms = new LinkedList<>();
                                algorithms.add(Integer.valueOf(2));
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("Algorithms", algorithms);
                                extension = new UtlsExtension("CompressCert", map);
                                break;
                            }
                            case "PSKKeyExchangeModes": {
                                LinkedList<Integer> modes = new LinkedList<>();
                                modes.add(Integer.valueOf(1));
                                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                                map.put("Modes", modes);
                                extension = new UtlsExtension("PSKKeyExchangeModes", map);
                                break;
                            }
                            case "GREASE":
                                extension = new UtlsExtension("GREASE");
                                break;
                            default:
                                // An unknown type is logged at debug level here and again as an
                                // error just below.
                                Logger.debugForArea(LogArea.ARGO_CONNECT, "KylaUtils", "Invalid Extension: ".concat(selectedExtensionName), null);
                                extension = null;
                                break;
                        }
                        if (extension == null) {
                            Logger.error("KylaSharedViewModel", "Invalid Extension: ".concat(selectedExtensionName), null);
                        } else {
                            // Same copy-then-set pattern as the cipher-suite branch, followed by
                            // refreshing the extension options.
                            List<UtlsExtension> newExtensions = new ArrayList<>(currentExtensions);
                            newExtensions.add(extension);
                            extensionsLiveData.setValue(newExtensions);
                            sharedViewModel2.refreshExtensionOptions();
                        }
                    }
                    // Shown after both the added and the logged-failure paths, as long as the
                    // spinner had a selection.
                    View rootLayout2 = extensionsFragment.binding.rootView;
                    CharSequence text2 = rootLayout2.getResources().getText(R.string.kyla_extension_added);
                    Snackbar snackbar2 = Snackbar.make(rootLayout2, text2, Snackbar.LENGTH_SHORT);
                    snackbar2.show();
                }
        }
    }
}
