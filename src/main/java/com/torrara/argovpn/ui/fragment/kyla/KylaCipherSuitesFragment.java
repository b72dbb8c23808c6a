/*
 * Shows and edits the ordered list of TLS cipher suites held in a KylaSharedViewModel scoped to
 * the activity, so this page shares state with the other Kyla pages. onCreateView inflates the
 * shared list layout and registers a menu whose random action replaces the whole selection and
 * refreshes the options. onViewCreated then attaches two observers, one for the selection and one
 * for the options, and wires the add button. Of the row callbacks, only selection does anything on
 * this page: it removes the row. Delete and value edits do nothing here.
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
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentKylaCiphersuitesExtensionsBinding;
import com.torrara.argovpn.ui.adapter.KylaAdapter;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedList;

public class KylaCipherSuitesFragment extends Fragment implements KylaAdapter.KylaItemActionListener {

    /**
     * Fetched in onViewCreated, so it is null before then; menu and row callbacks assume it has
     * been set.
     */
    public KylaSharedViewModel viewModel;
    /**
     * Stays null until something else assigns it, yet onItemSelected dereferences it, so row
     * callbacks rely on it being set first; onDestroyView clears it along with the view.
     */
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
                    // The random codes are turned into TlsCipherSuite values and replace the
                    // selection in one setValue call, which LiveData requires on the main thread,
                    // where menu callbacks run.
                    LinkedList cipherSuites = TlsCipherSuite.fromCodes(KylaUtils.randomCipherSuites());
                    viewModel.selectedCipherSuites.setValue(cipherSuites);
                    // Called after setValue so the refresh runs against the new selection rather
                    // than the old one.
                    viewModel.refreshCipherSuiteOptions();
                    Snackbar.make(binding.rootView, binding.rootView.getResources().getText(R.string.kyla_success_cipher_suite_shuffle), Snackbar.LENGTH_SHORT).show();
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
        // Detaching the adapter before nulling binding lets the RecyclerView and its rows be
        // released while the fragment instance lives on, for example on a back stack.
        binding.recyclerView.setAdapter(null);
        if (menuProvider != null) requireActivity().removeMenuProvider(menuProvider);
        adapter = null;
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Scoping to requireActivity rather than this fragment gives every Kyla page the same view
        // model instance.
        viewModel = new ViewModelProvider(requireActivity()).get(KylaSharedViewModel.class);
        // Bound to the view lifecycle, these observers stop receiving updates at onDestroyView,
        // before binding becomes null.
        viewModel.selectedCipherSuites.observe(getViewLifecycleOwner(), new KylaFragmentUpdateObserver(0, this));
        viewModel.cipherSuiteOptions.observe(getViewLifecycleOwner(), new KylaFragmentUpdateObserver(1, this));
        binding.button.setOnClickListener(new KylaAddItemClickListener(0, this));
    }

    @Override
    public void onItemSelected(int position) {
        adapter.items.remove(position);
        adapter.notifyItemRemoved(position);
        viewModel.refreshCipherSuiteOptions();
    }

    @Override
    public void onItemDeleted(int position) {
        return;
    }

    @Override
    public void onItemValueChanged(int position, @NonNull String newValue) {
        return;
    }
}
