/*
 * Reacts to LiveData changes on the settings screen, with kind picking the branch. Kind 0 turns
 * the screenshot protector off whatever the value, kind 1 enables or disables the items that
 * depend on the connection, kind 2 hands a new item list to the adapter, and any other kind
 * redraws one row. Kind 1 posts each changed index to changedItemIndex, the same Integer form that
 * the default branch passes to notifyItemChanged.
 */
package com.torrara.argovpn.ui.fragment.main;

import androidx.lifecycle.Observer;

import com.torrara.argovpn.model.ConnectionState;
import com.torrara.argovpn.model.settings.BaseSettingItem;
import com.torrara.argovpn.model.settings.CheckboxSettingItem;
import com.torrara.argovpn.model.settings.StandardSettingItem;
import com.torrara.argovpn.viewmodel.SettingsViewModel;

import java.util.List;

public final class SettingsObserver implements Observer {
    public final int kind;
    public final SettingsFragment fragment;

    public SettingsObserver(SettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0: {
                // The incoming value is ignored, and every change calls the view model with false.
                fragment.settingsViewModel.updateScreenshotProtector(false);
                break;
            }
            case 1: {
                ConnectionState state = (ConnectionState) value;
                SettingsViewModel viewModel = fragment.settingsViewModel;
                List list = (List) viewModel.settingItems.getValue();
                if (list != null) {
                    // Items that may only change while disconnected follow the connection state
                    boolean enabled = state == ConnectionState.DISCONNECTED;
                    for (int i = 0; i < list.size(); i++) {
                        BaseSettingItem item = (BaseSettingItem) list.get(i);
                        // Only checkbox and standard items carry requiresDisconnect, so other item
                        // types are never touched.
                        if ((item instanceof CheckboxSettingItem ? ((CheckboxSettingItem) item).requiresDisconnect
                                : item instanceof StandardSettingItem ? ((StandardSettingItem) item).requiresDisconnect : false)
                                && item.enabled != enabled) {
                            item.enabled = enabled;
                            // setValue runs on the main thread and dispatches at once, so each
                            // index reaches its observers before the next item is checked.
                            viewModel.changedItemIndex.setValue(i);
                        }
                    }
                }
                break;
            }
            case 2: {
                List<BaseSettingItem> items = (List<BaseSettingItem>) value;
                fragment.adapter.submitList(items);
                break;
            }
            default: {
                Integer index = (Integer) value;
                // A null index does nothing.
                if (index != null) {
                    fragment.adapter.notifyItemChanged(index);
                }
                break;
            }
        }
    }
}
