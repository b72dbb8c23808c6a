/*
 * Shows the kill switch screen, driven by the fragment-scoped KillSwitchViewModel: a toolbar with
 * an up arrow and an info menu item, a title rendered from HTML, and a button. The steps LiveData
 * is observed through a FragmentCallback bound to the view lifecycle, and button clicks go to an
 * ActivityClickListener. onDestroyView tears down the toolbar, the menu provider and the pager's
 * adapter before it drops the binding.
 */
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
import androidx.core.text.HtmlCompat;
import androidx.core.view.MenuProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentKillSwitchBinding;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.InfoBottomSheetFragment;
import com.torrara.argovpn.viewmodel.setting.KillSwitchViewModel;

public class KillSwitchFragment extends Fragment {

    /**
     * Non-null only while the view exists; onDestroyView uses it for cleanup before setting it to
     * null.
     */
    public FragmentKillSwitchBinding binding;
    public MenuProvider menuProvider;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentKillSwitchBinding.inflate(inflater, container, false);
        var baseActivity = (BaseActivity) requireActivity();
        baseActivity.setSupportActionBar(binding.toolbar);
        // getSupportActionBar can return null, so the up arrow is only enabled once the toolbar is
        // installed.
        if (baseActivity.getSupportActionBar() != null) {
            baseActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(baseActivity, 4));

        // Build custom menu
        menuProvider = new MenuProvider() {
            @Override
            public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.kill_switch_menu, menu);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.kill_switch_setting_action_description) {
                    String title = getString(R.string.kill_switch_modal_info_title);
                    String message = getString(R.string.kill_switch_modal_info_text);
                    InfoBottomSheetFragment.newInstance(title, message)
                            .show(getChildFragmentManager(), "KillSwitchInfoFragment");
                    return true;
                }
                return false;
            }
        };
        // The menu is tied to the view lifecycle and is also removed by hand in onDestroyView.
        requireActivity().addMenuProvider(menuProvider, getViewLifecycleOwner());


        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);
        if(menuProvider != null) requireActivity().removeMenuProvider(menuProvider);
        // Detaches whatever adapter the pager holds before the view hierarchy is released.
        binding.viewPager.setAdapter(null);
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // A local variable is enough, because the ViewModel lives as long as this fragment and the
        // observer below holds the callback.
        var viewModel = new ViewModelProvider(this).get(KillSwitchViewModel.class);
        viewModel.steps.observe(getViewLifecycleOwner(), new FragmentCallback(5, this));

        binding.button.setOnClickListener(new ActivityClickListener(5, this));
        // The string resource is parsed as HTML in legacy mode, so the title shows styled text
        // rather than raw markup.
        binding.titleText.setText(HtmlCompat.fromHtml(requireContext().getString(R.string.ks_onboarding_title), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }
}
