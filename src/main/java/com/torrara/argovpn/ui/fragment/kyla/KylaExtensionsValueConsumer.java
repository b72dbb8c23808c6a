/*
 * Writes values picked in an editor back onto one selected extension. index is the extension's
 * position in the view model's selected list, and kind chooses which extension type that entry
 * must have. Each branch checks that the list is non-empty and that the entry at index has the
 * expected type. It then replaces that entry in place with List.set, using a new UtlsExtension
 * built from the picked values. An entry of another type is left unchanged.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import androidx.core.util.Consumer;

import com.torrara.argoconnect.kyla.definition.TlsKeyShare;
import com.torrara.argoconnect.kyla.model.KeyShare;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.utility.TlsExtensionFactory;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class KylaExtensionsValueConsumer implements Consumer {

    public final KylaExtensionsFragment fragment;
    /**
     * Position of the edited extension in the list returned by getSelectedExtensions.
     */
    public final int index;
    /**
     * 0 SupportedCurves, 1 SignatureAlgorithms or DelegatedCredentials, 2 KeyShare, 3
     * SupportedVersions, any other ALPN.
     */
    public final int kind;

    public KylaExtensionsValueConsumer(KylaExtensionsFragment fragment, int index, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        int position = this.index;
        KylaExtensionsFragment extensionsFragment = this.fragment;
        List selectedValues = (List) obj;
        switch (kind) {
            case 0:
                KylaSharedViewModel sharedViewModel = extensionsFragment.viewModel;
                // An empty pick is ignored, so the extension keeps its previous values.
                if (!selectedValues.isEmpty()) {
                    List<UtlsExtension> selectedExtensions = sharedViewModel.getSelectedExtensions();
                    if (!selectedExtensions.isEmpty() && KylaSharedViewModel.isExtensionOfType(selectedExtensions.get(position), "SupportedCurves")) {
                        LinkedHashMap<String, Object> configMap = new LinkedHashMap<>();
                        configMap.put("Curves", selectedValues);
                        // The picked curves become the whole new parameter map under the key
                        // Curves.
                        selectedExtensions.set(position, new UtlsExtension("SupportedCurves", configMap));
                    }
                }
                break;
            case 1:
                KylaSharedViewModel sharedViewModel2 = extensionsFragment.viewModel;
                if (!selectedValues.isEmpty()) {
                    List<UtlsExtension> selectedExtensions2 = sharedViewModel2.getSelectedExtensions();
                    if (!selectedExtensions2.isEmpty()) {
                        UtlsExtension extension = selectedExtensions2.get(position);
                        // Two types share this kind: signature algorithms go through the factory,
                        // while delegated credentials store the same list under
                        // AlgorithmsSignature, the key the add listener also uses.
                        if (KylaSharedViewModel.isExtensionOfType(extension, "SignatureAlgorithms")) {
                            selectedExtensions2.set(position, TlsExtensionFactory.createSignatureAlgorithmsExtension(selectedValues));
                        } else if (KylaSharedViewModel.isExtensionOfType(extension, "DelegatedCredentials")) {
                            LinkedHashMap<String, Object> configMap = new LinkedHashMap<>();
                            configMap.put("AlgorithmsSignature", selectedValues);
                            selectedExtensions2.set(position, new UtlsExtension("DelegatedCredentials", configMap));
                        }
                    }
                }
                break;
            case 2:
                List<UtlsExtension> selectedExtensions3 = extensionsFragment.viewModel.getSelectedExtensions();
                // This branch has no empty check on the picked values: an empty pick still
                // rebuilds the entry, containing only the x25519 share.
                if (!selectedExtensions3.isEmpty() && KylaSharedViewModel.isExtensionOfType(selectedExtensions3.get(position), "KeyShare")) {
                    List<KeyShare> keyShares = new ArrayList<>();
                    // Only picked ids equal to 2570 add a share, with a one-element list holding
                    // 0; for example, picks [2570, 29] give [KeyShare(2570, [0]),
                    // KeyShare(x25519)].
                    for (Integer id : (List<Integer>) selectedValues) {
                        // 2570 (0x0A0A) is the GREASE group value.
                        if (id == 2570) {
                            List<Integer> szList = new ArrayList<>();
                            szList.add(0);
                            keyShares.add(new KeyShare(Integer.valueOf(2570), szList));
                        }
                    }
                    // x25519 is always appended last, whatever was picked.
                    keyShares.add(new KeyShare(Integer.valueOf(TlsKeyShare.x25519.code)));
                    LinkedHashMap<String, Object> configMap2 = new LinkedHashMap<>();
                    configMap2.put("KeyShares", keyShares);
                    selectedExtensions3.set(position, new UtlsExtension("KeyShare", configMap2));
                }
                break;
            case 3:
                KylaSharedViewModel sharedViewModel3 = extensionsFragment.viewModel;
                if (!selectedValues.isEmpty()) {
                    List<UtlsExtension> selectedExtensions4 = sharedViewModel3.getSelectedExtensions();
                    if (!selectedExtensions4.isEmpty() && KylaSharedViewModel.isExtensionOfType(selectedExtensions4.get(position), "SupportedVersions")) {
                        LinkedHashMap<String, Object> configMap3 = new LinkedHashMap<>();
                        // The picked versions become the whole new parameter map under the key
                        // Versions.
                        configMap3.put("Versions", selectedValues);
                        selectedExtensions4.set(position, new UtlsExtension("SupportedVersions", configMap3));
                    }
                }
                break;
            default:
                KylaSharedViewModel sharedViewModel4 = extensionsFragment.viewModel;
                if (!selectedValues.isEmpty()) {
                    List<UtlsExtension> selectedExtensions5 = sharedViewModel4.getSelectedExtensions();
                    if (!selectedExtensions5.isEmpty() && KylaSharedViewModel.isExtensionOfType(selectedExtensions5.get(position), "ALPN")) {
                        // ALPN is rebuilt through the factory from the picked protocol strings.
                        selectedExtensions5.set(position, TlsExtensionFactory.createAlpnExtension(selectedValues));
                    }
                }
                break;
        }
    }
}
