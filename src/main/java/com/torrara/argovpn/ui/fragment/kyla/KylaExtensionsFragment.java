/*
 * Shows and edits the ordered list of TLS extensions in the activity-shared KylaSharedViewModel,
 * using the same list layout and menu pattern as the cipher suite page. The random menu action
 * replaces the selection, and selecting a row removes it. Deleting a row runs a KylaShuffleTask on
 * a background thread. Changing a row's value resolves the extension name to a class and builds
 * edit items from the view model. For names it knows, it then opens a KylaEditorBottomSheet, and
 * the choice flows back through a KylaItemsSelectedListener into a KylaExtensionsValueConsumer.
 */
package com.torrara.argovpn.ui.fragment.kyla;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argoconnect.kyla.definition.IntegerBasedTlsExtension;
import com.torrara.argoconnect.kyla.definition.NamedTlsExtension;
import com.torrara.argoconnect.kyla.definition.StringBasedTlsExtension;
import com.torrara.argoconnect.kyla.definition.TlsAlpn;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argoconnect.kyla.utility.TlsExtensionUtils;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentBottomSheetMultiChoiceBinding;
import com.torrara.argovpn.databinding.FragmentKylaCiphersuitesExtensionsBinding;
import com.torrara.argovpn.model.KylaEditItem;
import com.torrara.argovpn.ui.adapter.KylaAdapter;
import com.torrara.argovpn.ui.adapter.KylaShuffleTask;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.KylaEditorBottomSheet;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KylaExtensionsFragment extends Fragment implements KylaAdapter.KylaItemActionListener {

    public KylaSharedViewModel viewModel;
    public KylaAdapter adapter = null;
    public ArrayAdapter<String> spinnerAdapter = null;
    public FragmentKylaCiphersuitesExtensionsBinding binding;
    public MenuProvider menuProvider;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentKylaCiphersuitesExtensionsBinding.inflate(inflater, container);

        menuProvider = new MenuProvider() {
            @Override public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) { menuInflater.inflate(R.menu.kyla_menu, menu);
            }
            @Override public void onPrepareMenu(@NonNull Menu menu) { }
            @Override public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.kyla_random) {
                    // KylaUtils supplies extension objects directly, unlike the cipher suite page,
                    // which converts codes first; the list replaces the selection as a whole.
                    LinkedList extensions = KylaUtils.randomExtensions();
                    viewModel.selectedExtensions.setValue(extensions);
                    viewModel.refreshExtensionOptions();
                    Snackbar.make(binding.rootView, binding.rootView.getResources().getText(R.string.kyla_success_extension_shuffle), Snackbar.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
            @Override public void onMenuClosed(@NonNull Menu menu) { }
        };

        // Only the shown tab's page is resumed, so the menu's random action acts on that page.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner(), Lifecycle.State.RESUMED);

        return binding.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding.recyclerView.setAdapter(null);
        if (menuProvider != null) requireActivity().removeMenuProvider(menuProvider);
        adapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(KylaSharedViewModel.class);
        viewModel.selectedExtensions.observe(getViewLifecycleOwner(), new KylaExtensionsUpdateObserver(this, 0));
        viewModel.extensionOptions.observe(getViewLifecycleOwner(), new KylaExtensionsUpdateObserver(this, 1));

        // Index 1 tells the shared click listener to add to extensions, where the cipher suite
        // page passes 0.
        binding.button.setOnClickListener(new KylaAddItemClickListener(1, this));
    }

    @Override
    public void onItemSelected(int position) {
        // The removal happens in the adapter's own list, not through LiveData, so options are
        // refreshed by hand right after.
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        viewModel.refreshExtensionOptions();
    }

    @Override
    public void onItemDeleted(int position) {
        // Each delete gets its own single-thread executor. Calling shutdown right after execute
        // still lets the queued task finish but accepts no more work, so the thread ends when the
        // task does.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new KylaShuffleTask(adapter, position, 0));
        service.shutdown();
    }

    @Override
    public void onItemValueChanged(int position, @NonNull String newValue) {
        ArrayList<KylaEditItem> dataList = null;
        Class<?> extensionClass;
        try {
            extensionClass = TlsExtensionUtils.classForExtension(newValue);
        } catch (IllegalArgumentException e) {
            // Unknown names fall back to the string-based ALPN extension
            try {
                // When classForExtension rejects the name, only the exact text "ALPN" resolves to
                // TlsAlpn. The inner throw exists only to be caught just below, so every other
                // rejected name leaves extensionClass null.
                if (!newValue.equals("ALPN")) {
                    throw new IllegalArgumentException("Unknown StringBasedTlsExtension class name for extension: "
                            .concat(newValue));
                }
                extensionClass = TlsAlpn.class;
            } catch (IllegalArgumentException unknown) {
                extensionClass = null;
            }
        }

        // Only classes that extend IntegerBasedTlsExtension take this path. A null class, meaning
        // an unresolved name, falls to the string path, where anything but "ALPN" is logged.
        if (extensionClass != null && IntegerBasedTlsExtension.class.isAssignableFrom(extensionClass)) {
            // The three lambdas tell the view model how to list an extension's integer items, read
            // one entry's value and map a name back to its extension class.
            dataList = viewModel.getEditItems(position, newValue, IntegerBasedTlsExtension.class,
                    extension -> extension.getItemsOf(Integer.class),
                    entry -> ((IntegerBasedTlsExtension) entry).getValue(),
                    name -> (Class<? extends NamedTlsExtension>) TlsExtensionUtils.classForExtension(name));
            String name = null;

            // This switch only picks the sheet title. An integer-based class whose name is not
            // listed is logged and leaves name null, which skips the second switch.
            switch (newValue) {
                case "DelegatedCredentials": name = getString(R.string.kyla_editor_extensions_title_delegated_credentials);     break;
                case "SignatureAlgorithms":  name = getString(R.string.kyla_editor_extensions_title_signature_algorithms);      break;
                case "KeyShare":             name = getString(R.string.kyla_editor_extensions_title_key_share);                 break;
                case "SupportedCurves":      name = getString(R.string.kyla_editor_extensions_title_supported_groups);          break;
                case "SupportedVersions":    name = getString(R.string.kyla_editor_extensions_title_supported_versions);        break;
                default:
                    Logger.error("KylaExtensionsFragment", "Invalid integer-based extension name to edit: " + newValue + "@" + position, null);
            }

            if (name != null) {
                // This switch picks the consumer mode that receives the edited values.
                // DelegatedCredentials and SignatureAlgorithms share mode 1, so their results are
                // applied the same way.
                switch (newValue) {
                    case "DelegatedCredentials", "SignatureAlgorithms" -> showEditorSheet(position, name, dataList, new KylaExtensionsValueConsumer(this, position, 1));
                    case "KeyShare"           -> showEditorSheet(position, name, dataList, new KylaExtensionsValueConsumer(this, position, 2));
                    case "SupportedCurves"    -> showEditorSheet(position, name, dataList, new KylaExtensionsValueConsumer(this, position, 0));
                    case "SupportedVersions"  -> showEditorSheet(position, name, dataList, new KylaExtensionsValueConsumer(this, position, 3));
                }
            }
        } else {
            // Every name here uses string items and maps to TlsAlpn, whatever it is. The list is
            // therefore built even for names that end up only logged below.
            dataList = viewModel.getEditItems(position, newValue, StringBasedTlsExtension.class,
                    extension -> extension.getItemsOf(String.class),
                    entry -> ((StringBasedTlsExtension) entry).getValue(),
                    name -> TlsAlpn.class);
            String name = null;

            if (newValue.equals("ALPN")) {
                name = getString(R.string.kyla_editor_extensions_title_alpn);
                showEditorSheet(position, name, dataList, new KylaExtensionsValueConsumer(this, position, 4));
            }
            else {
                Logger.error("KylaExtensionsFragment", "Invalid string-based extension name to edit: " + newValue + "@" + position, null);
            }
        }
    }

    /**
     * Opens nothing when dataList is null or empty, so an extension with no editable items shows
     * no sheet.
     */
    public void showEditorSheet(int position, @NonNull String name, ArrayList<KylaEditItem> dataList, @NonNull Consumer consumer) {
        if (dataList != null && !dataList.isEmpty()) {
            final KylaEditorBottomSheet bottomSheet = new KylaEditorBottomSheet();
            bottomSheet.items = dataList;
            bottomSheet.title = name;
            // The sheet's binding is written only when it already exists. Otherwise the title
            // field set above is the only copy of the name.
            FragmentBottomSheetMultiChoiceBinding sheetBinding = bottomSheet.binding;
            if (sheetBinding != null) {
                sheetBinding.titleText.setText(name);
            }
            // The listener keeps the consumer and row position, so the chosen items are written
            // back to the row that was edited.
            bottomSheet.itemsListener = new KylaItemsSelectedListener(this, consumer, position);
            // Using the child fragment manager ties the sheet to this fragment's lifecycle; the
            // tag names the sheet so it can be looked up.
            bottomSheet.show(getChildFragmentManager(), "kyla_editor_bottom_sheet");
        }
    }
}
