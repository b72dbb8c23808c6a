package com.torrara.argovpn.ui.fragment.falcon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.HtmlCompat;
import androidx.core.view.MenuProvider;
import androidx.core.view.ViewCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentFalconNetworkBinding;
import com.torrara.argovpn.ui.adapter.FalconServerInfoAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.CustomBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.ui.utility.ClearErrorTextWatcher;
import com.torrara.argovpn.ui.utility.ViewUtils;
import com.torrara.argovpn.viewmodel.FalconSharedViewModel;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Fragment for configuring Falcon network.
 * Displays a list of Falcon servers with their information and provides UI for adding/removing Falcon domains.
 */
public class FalconNetworkFragment extends Fragment {

    public FragmentFalconNetworkBinding binding;
    public FalconSharedViewModel sharedViewModel;
    public ModalInteractionViewModel modalViewModel;
    public FalconServerInfoAdapter serverInfoAdapter;

    /**
     * Inflates the layout for the fragment.
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to. The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through data binding so the layout's bound view model and lifecycle owner can
        // be set later in onViewCreated; its root view is returned to the framework.
        binding = FragmentFalconNetworkBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Stores the current text of the domain field in the ViewModel.
     */
    @Override
    public void onStop() {
        // Keeps the typed text in the shared ViewModel when the view goes away, so an unsaved
        // domain survives a view rebuild; this must run before super.onStop() while binding is still
        // set.
        String domain = ViewUtils.getText(binding.inputField, false);
        sharedViewModel.falconDomain.setValue(domain);
        super.onStop();
    }

    /**
     * Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
     * but before any saved state has been restored in to the view.
     * @param view The View returned by onCreateView(LayoutInflater, ViewGroup, Bundle).
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Handles menu item selection for info and compatibility
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater inflater) {
                inflater.inflate(R.menu.menu_information, menu);
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                final int id = menuItem.getItemId();
                if (id == R.id.action_compatibility) {
                    CustomBottomSheetFragment fragment = new CustomBottomSheetFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("layout_res_id", R.layout.modal_server_compatibility);
                    fragment.setArguments(bundle);
                    fragment.show(getParentFragmentManager(), "falcon_compatibility_info");
                    return true;
                } else if (id == R.id.action_info) {
                    String title = getString(R.string.falcon_network_info_title);
                    String message = getString(R.string.falcon_network_info_message);
                    String linkText = getString(R.string.falcon_network_info_link_text);
                    InfoBottomSheetFragment fragment = new InfoBottomSheetFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("message", message);
                    bundle.putString("link_text", linkText);
                    bundle.putString("link_address", "https://s3.amazonaws.com/argovpn/argovpn-network/falcon.html");
                    fragment.setArguments(bundle);
                    fragment.show(getParentFragmentManager(), "falcon_info_fragment");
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
        // Tied to the view lifecycle owner, so the menu items go away with the view; onDestroyView also
        // removes the provider explicitly.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());
        // Scoped to the activity so the "confirm" event from the confirm dialog, shown on the
        // activity's fragment manager, reaches this fragment.
        modalViewModel = new ViewModelProvider(requireActivity()).get(ModalInteractionViewModel.class);
        // To talk with FalconRulesFragment
        sharedViewModel = new ViewModelProvider(requireParentFragment()).get(FalconSharedViewModel.class);
        binding.setViewModel(sharedViewModel);
        // Without a lifecycle owner, the LiveData expressions in the layout would not refresh.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // The observer type numbers must match the switch cases in FalconNetworkObserver: 3 is the
        // server list, 2 is domain presence, 0 is fetch state and 1 is the remove confirmation.
        sharedViewModel.serversList.observe(getViewLifecycleOwner(), new FalconNetworkObserver(this, 3));
        sharedViewModel.domainPresent.observe(getViewLifecycleOwner(), new FalconNetworkObserver(this, 2));
        sharedViewModel.fetchState.observe(getViewLifecycleOwner(), new FalconNetworkObserver(this, 0));

        // This tag must match the tag the click listener uses when it shows the removal confirm
        // dialog, or the confirm event is never delivered.
        final String tag = "falcon_remove_question";
        LiveData<Void> ld = modalViewModel.observeEvent(tag, "confirm", getViewLifecycleOwner());
        ld.observe(getViewLifecycleOwner(), new FalconNetworkObserver(this, 1));

        binding.subtitleView.setText(HtmlCompat.fromHtml(getString(R.string.falcon_network_subtitle), HtmlCompat.FROM_HTML_MODE_LEGACY));
        binding.inputField.addTextChangedListener(new ErrorClearingTextWatcher(binding.inputLayout));
        ViewCompat.setTooltipText(binding.secondaryButton, getString(R.string.falcon_server_fetch_tip));
        // Type 0 saves or removes depending on the button tag, and type 1 starts a server fetch;
        // the numbers must match FalconNetworkClickListener.
        binding.primaryButton.setOnClickListener(new FalconNetworkClickListener(this, 0));
        binding.tertiaryButton.setOnClickListener(new FalconNetworkClickListener(this, 1));
    }

    /**
     * Called when the fragment view is destroyed.
     * Cleans up view references and resources.
     */
    @Override
    public void onDestroyView() {
        // The provider is set only in onViewCreated, so it can be null if the view was created but that never
        // ran.
        if (menuProvider != null) {
            requireActivity().removeMenuProvider(menuProvider);
        }
        // Clearing these avoids holding views after destruction; the observer rebuilds the adapter
        // when it finds it null, using the next view's RecyclerView.
        binding = null;
        serverInfoAdapter = null;
        super.onDestroyView();
    }

    public MenuProvider menuProvider;

    /**
     * Text watcher to clear errors on the input layout when the user starts typing.
     */
    public class ErrorClearingTextWatcher extends ClearErrorTextWatcher {
        /**
         * Constructor that takes the TextInputLayout whose error should be cleared.
         * @param inputLayout The {@link TextInputLayout} associated with the EditText.
         */
        public ErrorClearingTextWatcher(TextInputLayout inputLayout) {
            super(inputLayout);
        }

        /**
         * Performs the action needed when the error is cleared.
         */
        @Override
        public void onErrorCleared() {
            // Clears the shared error so the input layout's error display goes away as soon as the
            // user types.
            FalconSharedViewModel model = sharedViewModel;
            Logger.info("FalconSharedViewModel", "Error message LiveData cleared", null);
            model.serverError.setValue(null);
        }
    }
}
