/*
 * Holds an editable copy of the selected KYLA profile's TLS cipher suites and uTLS extensions so
 * several settings screens can share it, and writes them back when the ViewModel is cleared. The
 * constructor loads the profile from KylaPref, turns its integer cipher codes into TlsCipherSuite
 * values and its JSON extension string into UtlsExtension objects, then builds option lists of
 * whatever is not yet selected. Screens change selectedCipherSuites or selectedExtensions and call
 * the matching refresh method to rebuild the options; getEditItems builds the rows for editing one
 * extension. onCleared turns the lists back into codes and JSON, resets an unusable custom anycast
 * IP to app DNS mode, and saves the profile under its name.
 */
package com.torrara.argovpn.viewmodel;

import android.text.TextUtils;

import androidx.core.util.Function;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.IntegerBasedTlsExtension;
import com.torrara.argoconnect.kyla.definition.NamedTlsExtension;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argoconnect.kyla.model.KeyShare;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.kyla.utility.ExtensionParser;
import com.torrara.argoconnect.kyla.utility.TlsExtensionFactory;
import com.torrara.argoconnect.kyla.utility.TlsExtensionUtils;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.KylaEditItem;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KylaSharedViewModel extends ViewModel
{
    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    public final MutableLiveData<KylaProfile>       selectedKylaProfile = new MutableLiveData<>();
    /**
     * Suites in the user's chosen order; stays null when there is no profile or its stored list is
     * null, and then both refreshCipherSuiteOptions and the save in onCleared skip it.
     */
    public final MutableLiveData<List<TlsCipherSuite>> selectedCipherSuites = new MutableLiveData<>();
    /**
     * Labels of the suites that are not selected, rebuilt by refreshCipherSuiteOptions.
     */
    public final MutableLiveData<List<String>>         cipherSuiteOptions = new MutableLiveData<>();
    /**
     * Stays null when no profile is loaded; getSelectedExtensions then hands back an empty list.
     */
    public final MutableLiveData<List<UtlsExtension>>  selectedExtensions = new MutableLiveData<>();
    /**
     * Names of extension types not yet selected, with GREASE always kept first.
     */
    public final MutableLiveData<List<String>>         extensionOptions = new MutableLiveData<>();

    /**
     * One label per TlsClientHello constant, in enum declaration order.
     */
    public final ArrayList clientHelloNames;
    /**
     * "None" sits at index 0 and "Custom" at index 1, so a list position of 2 or more maps to
     * position minus 2 in UserAgent.getAllUserAgentNames().
     */
    public final ArrayList userAgentNames;
    /**
     * Index 0 is the old preset and index 1 the optimized one.
     */
    public final ArrayList presetLabels;

    /**
     * Read once in the constructor and written only in onCleared.
     */
    public final KylaPref kylaPref;
    
    /*-----------------------------*
     *
     *   LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    public KylaSharedViewModel()
    {

        // Must be assigned before getSelectedKylaProfile is called below.
        kylaPref = KylaPref.getInstance();

        //Initialize
        ArrayList<String> temp1 = new ArrayList<>();
        TlsClientHello[] tlsClientHelloValues = TlsClientHello.values();
        for (TlsClientHello clientHello : tlsClientHelloValues)
        {
            temp1.add(clientHello.label);
        }
        clientHelloNames = temp1;

        //Load saved KYLA.
        selectedKylaProfile.setValue(kylaPref.getSelectedKylaProfile());

        //Prepare user agent list
        //None and Custom should be inserted into 0 and 1 indexes of user agent names to show at the top of list.
        userAgentNames = new ArrayList<>();
        userAgentNames.add(0, "None");
        userAgentNames.add(1, "Custom");
        userAgentNames.addAll(2, UserAgent.getAllUserAgentNames());

        //Build Preset String to use in UI List.
        presetLabels = new ArrayList<>();
        presetLabels.add(StringUtils.getString(R.string.kyla_presets_old_kyla));
        presetLabels.add(StringUtils.getString(R.string.kyla_presets_optimized_kyla));

        //Initialize cipher suite list.
        {
            // Reads the LiveData set a few lines above, so this block must run after the profile
            // is loaded.
            KylaProfile selectedProfile = getSelectedProfile();
            if (null != selectedProfile)
            {
                List<Integer> cipherSuites = selectedProfile.getCipherSuiteList();
                if (null != cipherSuites)
                {
                    selectedCipherSuites.setValue(TlsCipherSuite.fromCodes(cipherSuites));
                }
                else
                {
                    // With the list left null, no cipher options are published and onCleared
                    // leaves the stored codes untouched.
                    Logger.warn("KylaSharedViewModel","Cipher suite list is null", null);
                }
            }
            // Runs even without a profile; it then returns early because the selection is null.
            refreshCipherSuiteOptions();
        }

        //Initialize Extension list.
        {
            KylaProfile selectedProfile = getSelectedProfile();
            if (null != selectedProfile)
            {
                String serialized = selectedProfile.getSerializedExtensions();
                // A null or empty string gives an empty list instead of being passed to Gson, so a
                // profile with no stored extensions still gets a full options list.
                LinkedList<UtlsExtension> extensions = TextUtils.isEmpty(serialized) ?
                    new LinkedList<UtlsExtension>() :
                    KylaGson.gson.fromJson(serialized, ExtensionParser.extensionListType);

                selectedExtensions.setValue(extensions);
            }
            refreshExtensionOptions();
        }
    }
    
    @Override
    public void onCleared()
    {
        Logger.verbose("KylaSharedViewModel","KylaSharedViewModel.onCleared() has been called", null);

        //Save cipher suites
        {
            // The cipher and extension steps only change the in-memory profile; nothing is
            // persisted until saveKylaProfile in the last block.
            KylaProfile selectedProfile = getSelectedProfile();
            if (null != selectedProfile)
            {
                List<TlsCipherSuite> list = getSelectedCipherSuites();
                if (null != list)
                {
                    List<Integer> cipherCodes = new LinkedList<>();
                    for (TlsCipherSuite cipherSuite : list)
                    {
                        // Each suite becomes its integer code in the same order, e.g. a selection
                        // of two suites becomes a list of their two codes.
                        cipherCodes.add(cipherSuite.code);
                    }
                    selectedProfile.setCipherSuiteList(cipherCodes);
                }

            }
        }
        
        //Save Extensions
        {
            KylaProfile selectedProfile = getSelectedProfile();
            if (null != selectedProfile)
            {
                List<UtlsExtension> extensionList = selectedExtensions.getValue();
                // An empty selection is saved too, so clearing every extension removes the
                // previously stored extensions.
                if (null != extensionList)
                {
                    LinkedList<UtlsExtension> extensions = new LinkedList<>(extensionList);
                    // Copied into a LinkedList, the same collection kind the constructor reads
                    // back through ExtensionParser.extensionListType.
                    selectedProfile.setSerializedExtensions(KylaGson.gson.toJson(extensions));
                }
            }
        }

        //Save KYLA Profile(s)
        {
            KylaProfile selectedProfile = getSelectedProfile();
            if (null == selectedProfile)
            {
                // Without a profile nothing is written to preferences.
                return;
            }

            //Validate custom anycast ip
            AnycastRoutingMethod anycastRoutingMode = selectedProfile.getAnycastRoutingMode();
            if (anycastRoutingMode == AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP)
            {
                String customAnycastIp = selectedProfile.getCustomAnycastIp();
                // An empty or malformed IP switches the mode to RESOLVE_VIA_APP_DNS before saving,
                // so this save never stores custom mode with an unusable IP.
                if (TextUtils.isEmpty(customAnycastIp) || !NetworkUtils.isIPAddress(customAnycastIp))
                {
                    Logger.warn("KylaSharedViewModel","Invalid Custom Anycast IP, fall back into APP DNS MODE", null);
                    selectedProfile.setAnycastRoutingMode(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS);
                }
            }

            // Stored under the profile's name; the boolean result is only logged.
            boolean saveresult = kylaPref.saveKylaProfile(selectedProfile.getProfileName(), selectedProfile);
            Logger.verbose("KylaSharedViewModel",  "Kyla Profile Save Result: " + saveresult, null);
        }
    }

    /*-----------------------------*
     *
     *      CIPHER SUITES MODEL
     *
     *-----------------------------*/

    public void refreshCipherSuiteOptions()
    {
        // Without a selection no options are published, and cipherSuiteOptions keeps its previous
        // value.
        List<TlsCipherSuite> selectedSuites = getSelectedCipherSuites();
        if (null == selectedSuites)
        {
            return;
        }
        
        LinkedList<String> options = new LinkedList<>();
        List<TlsCipherSuite> cipherSuites = new ArrayList<>(Arrays.asList(TlsCipherSuite.values()));
        
        for (TlsCipherSuite cipherSuite : cipherSuites)
        {
            // Labels come out in enum order minus the selected suites, e.g. with 3 of N suites
            // selected the list holds the other N-3 labels.
            if ( ! selectedSuites.contains(cipherSuite))
            {
                options.add(cipherSuite.label);
            }
        }
        
        // Published unmodifiable so observers cannot change the shared list.
        List<String> cipherSuiteOptions = Collections.unmodifiableList(options);
        this.cipherSuiteOptions.setValue(cipherSuiteOptions);
    }

    /*-----------------------------*
     *
     *      EXTENSIONS MODEL
     *
     *-----------------------------*/

    public void refreshExtensionOptions()
    {
        List<UtlsExtension> selected = selectedExtensions.getValue();
        if (null == selected)
        {
            Logger.error("KylaSharedViewModel","Can not get selectedExtensions LiveData list", null);
            return;
        }

        // Works on a copy so the factory's name list is left intact; each remove drops only the
        // first matching name.
        LinkedList<String> availableNames = new LinkedList<>(TlsExtensionFactory.allExtensionNames);
        for (UtlsExtension extension : selected)
        {
            availableNames.remove(extension.getType());
        }
        
        //Always show GREASE at the top of the list.
        if (!availableNames.contains("GREASE"))
        {
            // If a GREASE extension is selected, the loop above removes the name, so it is put
            // back here and GREASE can be added again however many are already chosen.
            availableNames.addFirst("GREASE");
        }
        
        extensionOptions.setValue(availableNames);
    }

    /**
     * Builds edit rows for the extension at extensionIndex, or returns null when nothing is
     * selected or the extension is not of the given type. The caller supplies three functions: one
     * that reads the extension's current values, one that maps each catalog entry to a comparable
     * value, and one that maps the type name to its entry class.
     */
    public ArrayList<KylaEditItem> getEditItems(int extensionIndex,
                                                String type,
                                                Class<?> clazz,
                                                Function<UtlsExtension, List<?>> getSelected,
                                                Function<NamedTlsExtension, Object> getValue,
                                                Function<String, Class<? extends NamedTlsExtension>> extensionParser)
    {

        List<UtlsExtension> selectedExtensionList = getSelectedExtensions();
        if (selectedExtensionList.isEmpty())
        {
            return null;
        }

        UtlsExtension extension = selectedExtensionList.get(extensionIndex);
        if ( ! isExtensionOfType(extension, type))
        {
            return null;
        }

        //NOTE! Special Case! Do not use Pure Reflection! KeyShare Extension should have an special Case for GREASE key-share item.
        if (type.equals("KeyShare") && IntegerBasedTlsExtension.class.isAssignableFrom(clazz))
        {
            // KeyShare gets a single GREASE row, marked modified when any selected key share uses
            // group 2570.
            ArrayList<KeyShare> selectedItems = extension.getItemsOf(KeyShare.class);
            ArrayList<KylaEditItem> editItems = new ArrayList();
            
            //GREASE key-share group id (0x0A0A)
            KylaEditItem<Integer> keyShareGrease = new KylaEditItem<>("GREASE", 2570);

            for (KeyShare selectedKeyShare : selectedItems)
            {
                if (selectedKeyShare.getGroupId() == 2570)
                {
                    keyShareGrease.modified = true;
                    break;
                }
            }
            editItems.add(keyShareGrease);
        
            return editItems;
        }
        
        // Loads every known entry for this type from the class that extensionParser returns.
        List<? extends NamedTlsExtension> loadedExtensions = TlsExtensionUtils.loadAllEntries(extensionParser.apply(type));
        List<?> selected = getSelected.apply(extension);
 
        ArrayList<KylaEditItem> editItems = new ArrayList<>();
        
        for (NamedTlsExtension loadedExtension : loadedExtensions)
        {
            String name = loadedExtension.getName();
            Object value = getValue.apply(loadedExtension);
            KylaEditItem<Object> editItem = new KylaEditItem<>(name, value);
            
            // A row is marked when its value is among the selected ones, e.g. catalog values A, B
            // and C with selection [B] give rows A false, B true, C false.
            editItem.modified = selected.contains(value);
            editItems.add(editItem);
        }
        
        return editItems;
    }

    /*-----------------------------*
     *
     *        MODEL ACCESS
     *
     *-----------------------------*/

    public List<TlsCipherSuite> getSelectedCipherSuites()
    {
        List<TlsCipherSuite> selectedCipherSuites = this.selectedCipherSuites.getValue();
        if (null == selectedCipherSuites)
        {
            Logger.error("KylaSharedViewModel","selectedCipherSuites LiveData is null.", null);
            // Returns null rather than an empty list, so callers must check for it.
            return null;
        }
        return selectedCipherSuites;
    }

    public List<UtlsExtension> getSelectedExtensions()
    {
        List<UtlsExtension> selectedExtensions = this.selectedExtensions.getValue();
        if (null == selectedExtensions)
        {
            Logger.error("KylaSharedViewModel","selectedExtensions LiveData is null.", null);
            // An empty list replaces null, so getEditItems's isEmpty check also covers a missing
            // list; the list is immutable.
            selectedExtensions = Collections.emptyList();
        }
        return selectedExtensions;
    }

    public KylaProfile getSelectedProfile()
    {
        KylaProfile selectedProfile = selectedKylaProfile.getValue();
        if (null == selectedProfile)
        {
            Logger.error("KylaSharedViewModel","selectedKylaProfile LiveData is null.", null);
            // Callers treat null as "no profile loaded" and skip their work.
            return null;
        }
        return selectedProfile;
    }

    /*-----------------------------*
     *
     *      HELPER METHODS
     *
     *-----------------------------*/

    public static boolean isExtensionOfType(UtlsExtension extension, String type)
    {
        // Exact, case-sensitive match on the type string; a mismatch is also logged.
        boolean result = extension.getType().equals(type);
        if ( ! result)
        {
            Logger.error("KylaSharedViewModel","Selected item is not a " + type + ", its " + extension.getType(), null);
        }
        return result;
    }
}
