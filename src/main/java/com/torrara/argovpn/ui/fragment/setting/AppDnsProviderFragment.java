package com.torrara.argovpn.ui.fragment.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentAppDnsProviderBinding;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.AppDnsProviderAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.argovpn.viewmodel.setting.AppDnsProviderViewModel;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.List;

/**
 * Settings screen that lists the app DNS providers. Tapping a row sends its position to the view
 * model, and the test state drives the action button, the progress bar and the status text.
 */
public class AppDnsProviderFragment extends Fragment {

    public FragmentAppDnsProviderBinding binding;
    public AppDnsProviderViewModel viewModel;
    public AppDnsProviderAdapter adapter;
    public MenuProvider menuProvider;

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        // Attaching it here as well would add the view twice.
        binding = FragmentAppDnsProviderBinding.inflate(inflater, container, false);
        // Toolbar
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 1));

        //
        // Menu
        //
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.fragment_app_dns_provider, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.menu_info) {
                    InfoBottomSheetFragment.newInstance(getString(R.string.app_dns_dialog_title), getString(R.string.app_dns_dialog_message))
                            .show(getChildFragmentManager(), "AppDnsMoreInfoFragment");
                    return true;
                }
                return false;
            }

            @Override
            public void onPrepareMenu(Menu menu) {
            }

            @Override
            public void onMenuClosed(Menu menu) {
            }
        };
        // The provider is bound to the view lifecycle, so its menu items go away with this view
        // and not with the activity. onDestroyView also removes it explicitly.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());
        // Return the view
        return binding.getRoot();
    }

    /**
     * Releases the toolbar, menu and list that are bound to the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);

        // The null check keeps teardown from throwing if the provider was never created.
        if (menuProvider != null) requireActivity().removeMenuProvider(menuProvider);

        // Adapter cleanup
        adapter = null;
        //noinspection ConstantConditions
        binding.recyclerView.setAdapter(null);
        // The binding is cleared last because the lines above still use it. Any view callback that
        // runs after this point would hit a null binding.
        binding = null;

    }

    /**
     * Sets up the view model, the provider list and the observers.
     *
     * @param view The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Create View Model
        viewModel = new ViewModelProvider(this).get(AppDnsProviderViewModel.class);

        // --- Adapter setup ---
        adapter = new AppDnsProviderAdapter((data) -> viewModel.selectProviderAt(data));
        // --- Recycler ---
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        binding.recyclerView.setLayoutManager(layoutManager);
        // The adapter is attached before the observers are registered, so the first list the view
        // model posts goes to an adapter that is already in place.
        binding.recyclerView.setAdapter(adapter);

        // Divider
        MaterialDividerItemDecoration divider =
                new MaterialDividerItemDecoration(requireContext(), layoutManager.getOrientation());
        divider.setLastItemDecorated(false);
        binding.recyclerView.addItemDecoration(divider);

        // Observers
        viewModel.providers.observe(getViewLifecycleOwner(), providers -> adapter.submitList((List) providers));
        viewModel.selectedIndex.observe(getViewLifecycleOwner(), new AppDnsObserver(this, 0));
        viewModel.resultEvent.observe(getViewLifecycleOwner(), new AppDnsObserver(this, 1));
        viewModel.testingState.observe(getViewLifecycleOwner(), new Observer<AppDnsProviderViewModel.DnsTestingState>() {

            @Override
            public void onChanged(AppDnsProviderViewModel.DnsTestingState state) {
                // A null state is ignored, and the button, progress bar and text keep their last
                // values.
                if (state != null) {
                    // Only TESTING disables the button and shows the progress bar. Every other
                    // state re-enables the button and hides the bar.
                    boolean isTesting = AppDnsProviderViewModel.DnsTestingState.TESTING == state;
                    binding.actionButton.setEnabled(!isTesting);
                    binding.progressIndicator.setVisibility(isTesting ? View.VISIBLE : View.GONE);

                    // State text, picked by the state's position in the enum
                    final String status;
                    // The text is chosen by enum position, so reordering or inserting constants in
                    // DnsTestingState changes which text each state shows. Position 0 and any
                    // position above 2 fall to the default.
                    switch (state) {
                        case TESTING:
                            status = StringUtils.getString(R.string.app_dns_testing);
                            break;
                        case TEST_FINISHED:
                            status = StringUtils.getString(R.string.app_dns_test_finished);
                            break;
                        default:
                            status = StringUtils.getString(R.string.app_dns_idle);
                            break;
                    }
                    binding.statusText.setText(status);
                }
            }
        });

        // --- UI Click Listeners ---
        //noinspection ConstantConditions
        binding.actionButton.setOnClickListener(new ActivityClickListener(2, this));
    }
}
