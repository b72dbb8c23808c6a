/*
 * Hosts three tabs (general, cipher suites, extensions) in a ViewPager2 that stays in step with a
 * TabLayout in both directions. A regenerate menu action is enabled only off the first page.
 * Pressing it notifies each non-null RegenerateListener in the static sListeners list with the
 * menu id and page index, then shows a snackbar. On destroy, if anycastResolveMethod is 1, the
 * stored customAnycastIp is checked and the method is reset when the address is missing, empty or
 * fails both checks.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.IpAddressValidator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import core.BaseActivity;

import adapter.TabPagerAdapter;

import java.util.ArrayList;

import k7.w;

import n8.b_2;

public class ActivityKyla extends BaseActivity {

    public CoordinatorLayout mCoordinatorLayout;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    /**
     * Static, so registrations outlive any single activity instance. This class itself only
     * removes null entries, and only during the regenerate action.
     */
    public static final ArrayList<RegenerateListener> sListeners = new ArrayList<>();

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyla);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TabPagerAdapter tabsAdapter = new TabPagerAdapter(getSupportFragmentManager(),
                getLifecycle());

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(tabsAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.kyla_tab_general));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.kyla_tab_cipher_suites));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.kyla_tab_extensions));
        // Selecting a tab moves the pager and invalidates the menu, so onPrepareOptionsMenu
        // re-decides whether regenerate is enabled for the new page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                invalidateOptionsMenu();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // A swipe selects the matching tab, which runs onTabSelected and refreshes the menu. Its
        // setCurrentItem then targets the page already shown.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.selectTab(tabLayout.getTabAt(position));
            }
        });

        mCoordinatorLayout = findViewById(R.id.coordinator);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Validation runs only when the stored method value is 1; every other value is left
        // untouched.
        final int anycastResolveMethod = AppSettings.preferences.c(0, "anycastResolveMethod");
        if (anycastResolveMethod == 1) {
            try {
                String customAnycastIp = "";
                // A b_2 from this read leaves the string empty, which is then rejected by the
                // empty check.
                try {
                    customAnycastIp = AppSettings.preferences.d("customAnycastIp");
                } catch (b_2 ignored) {
                    // no stored address; treated as empty below
                }
                if (customAnycastIp.isEmpty()) {
                    throw new Exception("Empty IP Address");
                }
                // The address is kept if either check passes: IpAddressValidator.isValid, or the w
                // parse where both b() and e.w0() hold. Any Exception thrown while constructing w
                // also lands in the catch below.
                final boolean isIpValidForDns = IpAddressValidator.isValid(customAnycastIp);
                final w parsedAddress = new w(customAnycastIp);
                final boolean isIpValidForPing = parsedAddress.b() &&
                        parsedAddress.e.w0();
                if (!(isIpValidForDns || isIpValidForPing)) {
                    throw new Exception("Invalid IP Address");
                }
            } catch (Exception e) {
                // Every failure above, whether empty, unreadable, unparsable or rejected, ends
                // here, where h is called with 0 and the anycastResolveMethod key.
                AppSettings.preferences.h(0, "anycastResolveMethod");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kyla, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem regenerateItem = menu.findItem(R.id.action_regenerate);
        // Disabled on page index 0 and enabled on indexes 1 and 2; this is refreshed whenever a
        // tab selection invalidates the menu.
        final boolean enabled = viewPager.getCurrentItem() > 0;
        regenerateItem.setEnabled(enabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_regenerate) {
            int type = viewPager.getCurrentItem();
            // Iterates over a copy, so removing from sListeners inside the loop cannot throw
            // ConcurrentModificationException. Each null met in the copy removes one null from the
            // live list.
            for (final RegenerateListener listener : new ArrayList<>(sListeners)) {
                if (listener != null) {
                    // Receives the regenerate menu id and the page index, for example 2 on the
                    // extensions tab.
                    listener.onRegenerate(id, type);
                } else {
                    sListeners.remove(null);
                }
            }
            final Snackbar snackbar = Snackbar.h(mCoordinatorLayout,
                    getString(R.string.kyla_new_random_list_generated));
            snackbar.i();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Notified when the user asks for a newly generated random list.
     */
    public interface RegenerateListener {

        void onRegenerate(final int id, final int type);
    }
}
