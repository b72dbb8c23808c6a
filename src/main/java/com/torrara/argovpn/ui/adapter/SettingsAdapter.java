/*
 * Shows the settings screen as one RecyclerView list of four row kinds: section titles, standard
 * rows, checkbox rows and a version footer, diffed by ListAdapter. getItemViewType maps each
 * item's setting type code to a layout, and onCreateViewHolder builds the matching holder.
 * onBindViewHolder picks its branch by holder class and casts the item to the matching model, so
 * an item's kind and its type code must agree. Enabled standard rows send clicks through
 * ActionClickListener kind 3 to settingsFragment, while enabled checkbox rows hand clicks to
 * checkboxFragment. DIFF_CALLBACK treats items with equal setting ids as the same row and compares
 * per-kind fields to decide whether to rebind.
 */
package com.torrara.argovpn.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemSettingCheckboxBinding;
import com.torrara.argovpn.databinding.ItemSettingFooterBinding;
import com.torrara.argovpn.databinding.ItemSettingSectionTitleBinding;
import com.torrara.argovpn.databinding.ItemSettingStandardBinding;
import com.torrara.argovpn.model.settings.BaseSettingItem;
import com.torrara.argovpn.model.settings.CheckboxSettingItem;
import com.torrara.argovpn.model.settings.FooterItem;
import com.torrara.argovpn.model.settings.StandardSettingItem;
import com.torrara.argovpn.model.settings.TitleItem;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.ui.fragment.main.SettingsFragment;

import java.util.Objects;

public class SettingsAdapter extends ListAdapter<BaseSettingItem, RecyclerView.ViewHolder> {

    /**
     * Receives standard-row clicks; checkboxFragment receives checkbox-row clicks. The two are
     * passed separately and may be the same instance.
     */
    public final SettingsFragment settingsFragment;
    public final SettingsFragment checkboxFragment;

    public static final DiffUtil.ItemCallback<BaseSettingItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<BaseSettingItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull BaseSettingItem oldItem, @NonNull BaseSettingItem newItem) {
            // Identity is the setting id alone, so two items of different kinds with the same id
            // count as the same row and are then settled by areContentsTheSame.
            return oldItem.getSettingId().equals(newItem.getSettingId());
        }

        @Override
        public boolean areContentsTheSame(@NonNull BaseSettingItem oldItem, @NonNull BaseSettingItem newItem) {
            // A different id means different content without checking any fields.
            if (oldItem.getSettingId() != newItem.getSettingId()) {
                return false;
            }
            if (oldItem instanceof StandardSettingItem && newItem instanceof StandardSettingItem) {
                StandardSettingItem oldStandard = (StandardSettingItem) oldItem;
                StandardSettingItem newStandard = (StandardSettingItem) newItem;
                // summary is dereferenced, so it must be non-null; title may be null because
                // Objects.equals handles null on either side.
                return oldStandard.summary.equals(newStandard.summary)
                        && Objects.equals(oldStandard.title, newStandard.title);
            }
            if (oldItem instanceof CheckboxSettingItem && newItem instanceof CheckboxSettingItem) {
                CheckboxSettingItem oldCheckbox = (CheckboxSettingItem) oldItem;
                CheckboxSettingItem newCheckbox = (CheckboxSettingItem) newItem;
                // enabled is compared as well, so a change in enabled alone also rebinds the row.
                return oldCheckbox.summary.equals(newCheckbox.summary)
                        && Objects.equals(oldCheckbox.title, newCheckbox.title)
                        && oldCheckbox.checked == newCheckbox.checked
                        && oldCheckbox.enabled == newCheckbox.enabled;
            }
            if (oldItem instanceof TitleItem && newItem instanceof TitleItem) {
                // The old title is dereferenced, so title items must carry a non-null title.
                return ((TitleItem) oldItem).title.equals(((TitleItem) newItem).title);
            }
            if (oldItem instanceof FooterItem && newItem instanceof FooterItem) {
                // Footer pairs always compare equal, so a change in footer text or timestamp alone
                // does not cause a rebind through the diff.
                return true;
            }
            // Reached for two different kinds under one id, or for kinds not listed above;
            // returning false makes the row rebind.
            Logger.warn("SettingsAdapter",
                    "WARNING: Unknown Setting item type detected: [" + oldItem.getSettingType() + "], [" + newItem.getSettingType() + "]", null);
            return false;
        }
    };

    public SettingsAdapter(@NonNull SettingsFragment settingsFragment, @NonNull SettingsFragment checkboxFragment) {
        super(DIFF_CALLBACK);
        this.settingsFragment = settingsFragment;
        this.checkboxFragment = checkboxFragment;
    }

    @Override
    public int getItemViewType(int position) {
        // The type's code must be 0 to 3 to match onCreateViewHolder, which throws for any
        // other value.
        return getItem(position).getSettingType().code;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Codes are 0 title, 1 standard, 2 checkbox and 3 footer; each branch inflates with
        // attachToRoot false because RecyclerView attaches the view itself.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_setting_section_title, parent, false);
            ItemSettingSectionTitleBinding binding = ItemSettingSectionTitleBinding.bind(view);
            return new TitleViewHolder(binding);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_setting_standard, parent, false);
            ItemSettingStandardBinding binding = ItemSettingStandardBinding.bind(view);
            return new StandardSettingViewHolder(binding);
        } else if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_setting_checkbox, parent, false);
            ItemSettingCheckboxBinding binding = ItemSettingCheckboxBinding.bind(view);
            return new CheckboxViewHolder(binding);
        } else if (viewType == 3) {
            View view = inflater.inflate(R.layout.item_setting_footer, parent, false);
            ItemSettingFooterBinding binding = ItemSettingFooterBinding.bind(view);
            // The footer holder is built from the bare view and its binding is assigned
            // afterwards, so its binding field is null until the next line runs.
            FooterViewHolder holder = new FooterViewHolder(view);
            holder.binding = binding;
            return holder;
        }
        throw new IllegalArgumentException("Invalid viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BaseSettingItem item = getItem(position);
        // The item cast in each branch holds only because the holder was created from this same
        // item's type code.
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder h = (TitleViewHolder) holder;
            h.binding.summaryText.setText(((TitleItem) item).title);
        } else if (holder instanceof StandardSettingViewHolder) {
            StandardSettingViewHolder h = (StandardSettingViewHolder) holder;

            StandardSettingItem standardSettingItem = (StandardSettingItem) item;
            ItemSettingStandardBinding b = h.binding;
            b.summaryText.setText(standardSettingItem.summary);
            String title = standardSettingItem.title;
            // TextUtils.isEmpty covers both null and "", and visibility is set in both branches
            // because a recycled view may arrive in either state.
            if (TextUtils.isEmpty(title)) {
                b.titleText.setVisibility(View.GONE);
            } else {
                b.titleText.setVisibility(View.VISIBLE);
                b.titleText.setText(title);
            }
            b.iconImage.setImageResource(standardSettingItem.iconResId);
            h.itemView.setEnabled(standardSettingItem.enabled);
            // Disabled rows are drawn at half opacity, and setEnabled(false) keeps a tap from
            // performing a click.
            h.itemView.setAlpha(standardSettingItem.enabled ? 1.0f : 0.5f);
            if (standardSettingItem.enabled) {
                // A new ActionClickListener per bind carries this row's item, so the click
                // resolves the item's setting id to its destination screen or dialog.
                h.itemView.setOnClickListener(new ActionClickListener(settingsFragment, 3, standardSettingItem));
            }
        } else if (holder instanceof CheckboxViewHolder) {
            CheckboxViewHolder h = (CheckboxViewHolder) holder;

            CheckboxSettingItem checkboxSettingItem = (CheckboxSettingItem) item;
            ItemSettingCheckboxBinding b = h.binding;
            b.summaryText.setText(checkboxSettingItem.summary);
            // The title is set as given, without the empty check used for standard rows.
            b.titleText.setText(checkboxSettingItem.title);
            b.iconImage.setImageResource(checkboxSettingItem.iconRes);
            b.checkBox.setChecked(checkboxSettingItem.checked);
            h.itemView.setEnabled(checkboxSettingItem.enabled);
            h.itemView.setAlpha(checkboxSettingItem.enabled ? 1.0f : 0.5f);
            if (checkboxSettingItem.enabled) {
                // Clicks on enabled checkbox rows go to checkboxFragment, together with this
                // holder and item.
                h.itemView.setOnClickListener(new ItemClickListener(h, checkboxSettingItem, checkboxFragment, 1));
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder h = (FooterViewHolder) holder;

            FooterItem footerItem = (FooterItem) item;
            // For example, text "2.0" and timestamp 42 give "Version: 2.0 (42)".
            String versionText = "Version: " + footerItem.text + " (" + footerItem.timestamp + ")";
            h.binding.footerText.setText(versionText);

            // The footer gets a click listener on every bind, with no enabled check.
            ActivityClickListener activityClickListener = new ActivityClickListener(1, h);
            h.itemView.setOnClickListener(activityClickListener);
        } else {
            // Any holder class not listed above is rejected, with the item's setting id in the
            // message.
            throw new IllegalArgumentException("Invalid holder: " + item.getSettingId());
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public final ItemSettingSectionTitleBinding binding;

        public TitleViewHolder(ItemSettingSectionTitleBinding binding) {
            super(binding.titleText);
            this.binding = binding;
        }
    }

    public static class StandardSettingViewHolder extends RecyclerView.ViewHolder {
        public final ItemSettingStandardBinding binding;
        public static final int viewType;

        public StandardSettingViewHolder(ItemSettingStandardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static {
            viewType = 0;
        }
    }

    public static class CheckboxViewHolder extends RecyclerView.ViewHolder {
        public final ItemSettingCheckboxBinding binding;
        public static final int viewType;

        public CheckboxViewHolder(ItemSettingCheckboxBinding binding) {
            super(binding.root);
            this.binding = binding;
        }

        static {
            viewType = 0;
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ItemSettingFooterBinding binding;
        public static final int viewType;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        static {
            viewType = 0;
        }
    }

    public interface OnSettingItemClickListener {
    }

    public interface OnCheckedChangeListener {
    }
}
