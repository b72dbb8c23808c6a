/*
 * Observes LiveData values for AboutFragment and writes them into its views, with kind choosing
 * the branch. Kind 0 takes a Set of entries. On the first non-null set it builds the RecyclerView
 * setup, and after that it hands each new set to the shared adapter. Any other kind takes a String
 * and shows it as the subtitle.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.content.Context;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torrara.argovpn.ui.adapter.AboutAdapter;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import java.util.ArrayList;
import java.util.Set;

public final class AboutObserver implements Observer
{
    /**
     * A value of 0 routes emissions to the list branch, and every other value routes them to the
     * subtitle branch.
     */
    public final int kind;
    public final AboutFragment fragment;

    public AboutObserver(AboutFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object t) {
        switch (this.kind) {
            case 0: {
                final Set data = (Set) t;
                if (data == null) {
                    this.fragment.getClass();
                } else {
                    // The setup runs only while the fragment has no adapter, so a later emission
                    // reuses that adapter instead of adding another divider decoration.
                    if (this.fragment.adapter == null) {
                        this.fragment.adapter = new AboutAdapter(this.fragment);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(this.fragment.requireContext());
                        this.fragment.binding.recyclerView.setLayoutManager(layoutManager);
                        this.fragment.binding.recyclerView.setAdapter(this.fragment.adapter);
                        Context context = this.fragment.requireContext();
                        int p1 = layoutManager.getOrientation();
                        MaterialDividerItemDecoration dividerItemDecoration = new MaterialDividerItemDecoration(context, p1);
                        this.fragment.binding.recyclerView.addItemDecoration(dividerItemDecoration);
                    }
                    // The set is copied into a list because submitList takes a list, so item order
                    // follows the set's iteration order.
                    this.fragment.adapter.submitList(new ArrayList(data));
                }

                break;
            }
            default: {
                final String buildVersionName = (String) t;

                if (buildVersionName == null) {
                    this.fragment.getClass();
                } else {
                    this.fragment.binding.subtitleText.setText(buildVersionName);
                }

                break;
            }
        }
    }
}
