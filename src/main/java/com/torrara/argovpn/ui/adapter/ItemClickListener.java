/*
 * Toggles a checkbox row when it is clicked and reports the row's new state, in one of two lists.
 * Mode 0 serves an application list and reports the package name to an app-click listener. Any
 * other mode serves a settings list and reports the setting id to a SettingsFragment. What target
 * and extra hold depends on the mode, so callers must pass the types that the matching branch
 * casts them to.
 */
package com.torrara.argovpn.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.databinding.ItemApplicationBinding;
import com.torrara.argovpn.databinding.ItemSettingCheckboxBinding;
import com.torrara.argovpn.model.AppInfo;
import com.torrara.argovpn.model.settings.CheckboxSettingItem;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;

public final class ItemClickListener implements View.OnClickListener {
    public final RecyclerView.ViewHolder holder;
    public final Object target;
    public final Object extra;
    public final int mode;

    public ItemClickListener(RecyclerView.ViewHolder holder, Object target, Object extra, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                AppInfoAdapter.ApplicationViewHolder viewHolder = (AppInfoAdapter.ApplicationViewHolder) holder;
                ItemApplicationBinding binding = viewHolder.binding;
                // The new state is the opposite of what the checkbox shows, so each click on the
                // row flips it.
                boolean checked = !binding.checkBox.isChecked();
                binding.checkBox.setChecked(checked);
                AppInfoAdapter.OnAppItemClickListener onAppItemClickListener = (AppInfoAdapter.OnAppItemClickListener) target;
                // With a null listener the checkbox still flips; only the report is skipped.
                if (onAppItemClickListener != null) {
                    onAppItemClickListener.onAppItemClick(((AppInfo) this.extra).packageName, checked);
                    return;
                }
                return;
            default:
                // Any mode other than 0 expects a CheckboxViewHolder, a CheckboxSettingItem, and a
                // SettingsFragment or null.
                SettingsAdapter.CheckboxViewHolder checkboxViewHolder = (SettingsAdapter.CheckboxViewHolder) holder;
                CheckboxSettingItem checkboxSettingItem = (CheckboxSettingItem) target;
                SettingId settingId = checkboxSettingItem.settingId;
                SettingsFragment settingsFragment = (SettingsFragment) extra;
                // such items are not toggled here; the fragment is told about the click instead
                if (checkboxSettingItem.delegateClick) {
                    if (settingsFragment != null) {
                        // A delegated item always reports true, whatever the checkbox shows.
                        settingsFragment.onSettingCheckedChange(settingId, true);
                        return;
                    }
                    return;
                }
                ItemSettingCheckboxBinding checkboxBinding = checkboxViewHolder.binding;
                boolean isChecked = !checkboxBinding.checkBox.isChecked();
                checkboxBinding.checkBox.setChecked(isChecked);
                // The item records the new state as well as the checkbox view.
                checkboxSettingItem.checked = isChecked;
                if (settingsFragment != null) {
                    settingsFragment.onSettingCheckedChange(settingId, isChecked);
                    return;
                }
                return;
        }
    }
}
