/*
 * Supplies the three pages of a KylaActivity pager in fixed order: general settings, cipher
 * suites, then extensions. The count and the switch cases must stay in step, because any position
 * outside 0 to 2 throws.
 */
package com.torrara.argovpn.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.torrara.argovpn.ui.activity.KylaActivity;
import com.torrara.argovpn.ui.fragment.kyla.KylaCipherSuitesFragment;
import com.torrara.argovpn.ui.fragment.kyla.KylaExtensionsFragment;
import com.torrara.argovpn.ui.fragment.kyla.KylaGeneralFragment;

public class KylaViewPagerAdapter extends FragmentStateAdapter {
    public KylaViewPagerAdapter(@NonNull KylaActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new KylaGeneralFragment();
            case 1:
                return new KylaCipherSuitesFragment();
            case 2:
                return new KylaExtensionsFragment();
            default:
                // Reached only for a position outside 0 to 2, which the count of 3 keeps from
                // being requested.
                throw new IndexOutOfBoundsException(String.format("Invalid position: %s", position));
        }
    }

    @Override
    public int getItemCount() {
        // Must equal the number of cases in createFragment.
        return 3;
    }
}
