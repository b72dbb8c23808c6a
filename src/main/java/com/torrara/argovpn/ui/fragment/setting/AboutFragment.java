/*
 * Shows the About settings page: a toolbar with an up button, an HTML-formatted title and a list
 * of entries. onCreateView builds the view binding by hand and wires up the toolbar. onViewCreated
 * sets the title, records this page as the last settings screen and attaches the observers for the
 * items and the version. onItemClick opens a fixed link for each entry or pushes LicensesFragment.
 * onDestroyView releases the toolbar, the listener, the adapter and the binding, so binding can
 * only be used between onCreateView and onDestroyView.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.FragmentAboutBinding;
import com.torrara.argovpn.model.AboutItem;
import com.torrara.argovpn.ui.activity.BaseActivity;
import com.torrara.argovpn.ui.adapter.AboutAdapter;
import com.torrara.argovpn.utility.FragmentUtils;
import com.torrara.argovpn.viewmodel.NavigatorViewModel;
import com.torrara.argovpn.viewmodel.setting.AboutViewModel;
import com.torrara.networksuite.utility.NetworkUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public class AboutFragment extends Fragment implements AboutAdapter.OnItemClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    public FragmentAboutBinding binding;
    public AboutViewModel aboutViewModel;
    public NavigatorViewModel navigatorViewModel;
    /**
     * Cleared together with the view in onDestroyView.
     */
    public AboutAdapter adapter;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        // missingId always holds the id of the view being looked up next, so a failed lookup
        // reports that exact view; for example, if the toolbar is absent, the nested checks stop
        // with missingId set to R.id.toolbar.
        int missingId = R.id.appbar_layout;
        if ((AppBarLayout) ViewBindings.findChildViewById(view, R.id.appbar_layout) != null) {
            // The root is cast to CoordinatorLayout because FragmentAboutBinding takes that type
            // as its root.
            CoordinatorLayout root = (CoordinatorLayout) view;
            missingId = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
            if (recyclerView != null) {
                missingId = R.id.toolbar;
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    missingId = R.id.tv_subtitle;
                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_subtitle);
                    if (subtitleText != null) {
                        missingId = R.id.tv_title;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(view, R.id.tv_title);
                        if (titleText != null) {
                            binding = new FragmentAboutBinding(root, recyclerView, toolbar, subtitleText, titleText);

                            // The cast requires the host to be a BaseActivity; the toolbar becomes
                            // its action bar, and the up arrow is shown only when an action bar
                            // exists.
                            final BaseActivity activity = (BaseActivity) requireActivity();
                            activity.setSupportActionBar(binding.toolbar);
                            if (activity.getSupportActionBar() != null) {
                                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            }
                            // Clicks on the toolbar's navigation icon are handed to
                            // NavigationClickListener, built with the activity and code 0.
                            binding.toolbar.setNavigationOnClickListener(new NavigationClickListener(activity, 0));

                            return binding.getRoot();
                        }
                    }
                }
            }
        }
        // Reached only when one of the five required views is missing, and the fragment cannot run
        // without all of them.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        ((BaseActivity) requireActivity()).clearSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(null);
        adapter = null;
        // The RecyclerView's own reference to the adapter is cleared as well as the field.
        binding.recyclerView.setAdapter(null);
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // FROM_HTML_MODE_LEGACY parses the string resource as HTML, so any markup in
        // fragment_about_title is shown as styled text.
        binding.titleText.setText(HtmlCompat.fromHtml(requireContext().getString(R.string.fragment_about_title), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // ViewModel initialization
        aboutViewModel = (AboutViewModel) new ViewModelProvider(this).get(AboutViewModel.class);
        // AboutViewModel is scoped to this fragment, while NavigatorViewModel is shared through
        // the activity, so the last settings tag outlives this page.
        navigatorViewModel = (NavigatorViewModel) new ViewModelProvider(requireActivity()).get(NavigatorViewModel.class);
        // Opening the licenses page later overwrites this tag.
        navigatorViewModel.setLastSettingsTag("AboutFragment");

        // The observers use the view's lifecycle, so they stop at onDestroyView and are not
        // duplicated when the view is rebuilt.
        aboutViewModel.aboutItems.observe(getViewLifecycleOwner(), new AboutObserver(this, 0));
        aboutViewModel.versionInfo.observe(getViewLifecycleOwner(), new AboutObserver(this, 1));
    }

    @Override
    public final void onItemClick(AboutItem.AboutId id) {
        // The six link entries share one case and are told apart by the if chain inside it.
        switch (id) {
            case ARGOVPN_WEBSITE:
            case TERM_OF_USE:
            case ARGOVPN_TELEGRAM_CHANNEL:
            case ARGOVPN_ON_X:
            case TORRARA_TELEGRAM_CHANNEL:
            case TORRARA_ON_X: {
                Context context = requireContext();
                // Each link entry maps to one fixed URL, which is opened with
                // NetworkUtils.openUrl.
                if (id == AboutItem.AboutId.ARGOVPN_WEBSITE) {
                    NetworkUtils.openUrl(context, "https://app.example");
                } else if (id == AboutItem.AboutId.TERM_OF_USE) {
                    NetworkUtils.openUrl(context, "https://app.example/privacy");
                } else if (id == AboutItem.AboutId.ARGOVPN_TELEGRAM_CHANNEL) {
                    NetworkUtils.openUrl(context, "https://t.me/example_app");
                } else if (id == AboutItem.AboutId.ARGOVPN_ON_X) {
                    NetworkUtils.openUrl(context, "https://x.com/example_app");
                } else if (id == AboutItem.AboutId.TORRARA_TELEGRAM_CHANNEL) {
                    NetworkUtils.openUrl(context, "https://t.me/example_team");
                } else if (id == AboutItem.AboutId.TORRARA_ON_X) {
                    NetworkUtils.openUrl(context, "https://x.com/example_team");
                } else {
                    Logger.debug("AboutViewModel", "Invalid AboutId: " + id, null);
                }
                break;
            }
            case THIRD_PARTY_LICENSES: {
                LicensesFragment fragment = new LicensesFragment();
                // The licenses page goes through the parent fragment manager under the tag
                // LicensesFragment, together with four slide animations.
                FragmentUtils.addFragment(getParentFragmentManager(), fragment,
                        "LicensesFragment", true,
                        R.anim.slide_in_up, R.anim.slide_out_down,
                        R.anim.slide_in_down, R.anim.slide_out_up);
                // The last settings tag now points at the licenses page instead of this one.
                navigatorViewModel.setLastSettingsTag("LicensesFragment");
                break;
            }
            default:
                // Any id without a case here is only logged.
                Logger.debug("AboutFragment",
                        "About Id [" + id + "] is not implemented", null);
                break;
        }
    }
}
