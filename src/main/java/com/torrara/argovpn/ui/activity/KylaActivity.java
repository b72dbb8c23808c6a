/*
 * Builds the activity's binding by hand. It inflates the layout and looks up four required views,
 * throwing a NullPointerException that names the first one missing. Once bound, it draws edge to
 * edge with padding for the system bars and installs the toolbar with an up button. It then
 * attaches three titled pages through TabLayoutMediator. Finally it observes the selected profile
 * in the activity-scoped shared view model, so FragmentCallback kind 1 can switch tabs 1 and 2 and
 * swiping on or off.
 */
package com.torrara.argovpn.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ActivityKylaBinding;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.ui.adapter.KylaViewPagerAdapter;
import com.torrara.argovpn.viewmodel.KylaSharedViewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Activity that hosts the tabs for managing Kyla profiles.
 *
 * <p>The pages come from {@link KylaViewPagerAdapter}. The activity observes the selected profile in
 * the shared {@link KylaSharedViewModel} and updates its tab layout and ViewPager accordingly.</p>
 */
public class KylaActivity extends BaseActivity {

    /**
     * Public so FragmentCallback can reach the tab layout and pager. It is null before onCreate
     * binds it and after onDestroy clears it.
     */
    public ActivityKylaBinding binding;

    /**
     * Enables or disables the tab at {@code index}, dimming it while disabled.
     */
    public static void setTabEnabled(TabLayout tabLayout, int index, boolean enabled) {
        // getTabAt returns null for an index outside the tab range, so such a call does nothing.
        if (tabLayout.getTabAt(index) != null) {
            // Relies on the tab views being children of the tab layout's first child, in tab
            // order.
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(index);
            tab.setEnabled(enabled);
            // A disabled tab is drawn at half opacity and stops being clickable, so taps on it are
            // ignored.
            tab.setAlpha(enabled ? 1f : 0.5f);
            tab.setClickable(enabled);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated without a parent, so the root is only placed on screen by setContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_kyla, null, false);
        // Id reported if a required child view is missing
        int missingId = R.id.app_bar_layout;
        // The views are checked in the order app bar, tab layout, toolbar, view pager, and
        // missingId records the first one absent. If only the toolbar is missing, for example, the
        // exception names toolbar.
        if ((AppBarLayout) ViewBindings.findChildViewById(view, R.id.app_bar_layout) != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, R.id.tab_layout);
            if (tabLayout != null) {
                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                if (toolbar != null) {
                    ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.view_pager);
                    if (viewPager != null) {
                        // The app bar is only checked for and isn't kept in the binding.
                        binding = new ActivityKylaBinding(coordinatorLayout, tabLayout, toolbar, viewPager);
                        EdgeToEdge.enable(this);
                        setContentView(binding.rootView);
                        // The coordinator is looked up after setContentView, because findViewById
                        // searches the content that was just set.
                        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.coordinator_layout), (v, insets) -> {
                            // Pads the screen by the system bars drawn over it edge to edge.
                            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                            // The insets are returned unconsumed, so child views still receive
                            // them.
                            return insets;
                        });

                        // BaseActivity's override also records this toolbar, so
                        // clearSupportActionBar can tell it apart from a later one.
                        setSupportActionBar(binding.toolbar);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        }
                        // Kind 0 routes the navigation click to the back-press dispatcher.
                        binding.toolbar.setNavigationOnClickListener(new ActivityClickListener(0, this));

                        KylaViewPagerAdapter kylaViewPagerAdapter = new KylaViewPagerAdapter(this);
                        binding.viewPager.setAdapter(kylaViewPagerAdapter);

                        // Titles indexed by page position: 0 general, 1 cipher suites, 2
                        // extensions. Positions 1 and 2 are the tabs that FragmentCallback kind 1
                        // toggles.
                        final int[] tabTitles = {R.string.kyla_tab_general, R.string.kyla_tab_cipher_suites, R.string.kyla_tab_extensions};
                        new TabLayoutMediator(binding.tabLayout, binding.viewPager, (tab, position) -> tab.setText(tabTitles[position])).attach();

                        // A provider scoped to this activity gives its fragments the same view
                        // model when they request it from the activity. Observing with the
                        // activity as owner ties the observer to its lifecycle.
                        new ViewModelProvider(this).get(KylaSharedViewModel.class)
                                .selectedKylaProfile.observe(this, new FragmentCallback(1, this));
                        // Returning here skips the missing-view exception below.
                        return;
                    }
                    missingId = R.id.view_pager;
                } else {
                    missingId = R.id.toolbar;
                }
            } else {
                missingId = R.id.tab_layout;
            }
        }
        // getResourceName gives the full package:type/name form for the error message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy so nothing keeps the destroyed view tree alive through
        // this field.
        binding = null;
    }
}
