/*
 * Lists servers with their address and country name, plus either a testing animation or a load
 * bar. A load of -1 marks a server still under test: its row is dimmed and shows the animation and
 * status text. Any other load is shown as a percentage and a progress bar colored by threshold.
 * The diff callback is passed in by the caller, and the static diffCallback matches rows by IP
 * ignoring case and compares contents with equals. A long press goes to ServerIpCopyListener.
 */
package com.torrara.argovpn.ui.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argoconnect.falcon.FalconServerInfo;
import com.torrara.argovpn.R;
import com.torrara.argovpn.databinding.ItemFalconServerBinding;
import com.torrara.argovpn.utility.StringUtils;

import java.util.Locale;

public class FalconServerInfoAdapter extends ListAdapter<FalconServerInfo, FalconServerInfoAdapter.FalconInfoViewHolder> {

    public static final DiffUtil.ItemCallback<FalconServerInfo> diffCallback = new DiffUtil.ItemCallback<FalconServerInfo>() {
        @Override
        public boolean areItemsTheSame(@NonNull FalconServerInfo oldItem, @NonNull FalconServerInfo newItem) {
            // Case-insensitive matching makes addresses such as "ABCD::1" and "abcd::1" the same
            // row.
            return oldItem.getServerIp().equalsIgnoreCase(newItem.getServerIp());
        }

        @Override
        public boolean areContentsTheSame(@NonNull FalconServerInfo oldItem, @NonNull FalconServerInfo newItem) {
            // Contents are compared with FalconServerInfo.equals, so a change that equals does not
            // detect causes no rebind.
            return oldItem.equals(newItem);
        }
    };

    public FalconServerInfoAdapter(DiffUtil.ItemCallback<FalconServerInfo> diffCallback) {
        super(diffCallback);
    }

    @NonNull
    @Override
    public FalconInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFalconServerBinding binding = ItemFalconServerBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new FalconInfoViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FalconInfoViewHolder holder, int position) {
        final FalconServerInfo info = getItem(position);
        final ItemFalconServerBinding binding = holder.binding;

        binding.addressText.setText(info.getServerIp());

        // resolve country
        String countryName = null;
        String countryCode = info.getCountryCode();
        if (countryCode == null) {
            countryName = StringUtils.getString(R.string.unknown_country);
        } else {
            // A Locale with an empty language and the code as its region lets getDisplayCountry
            // return the country's name in the default locale. For example, "DE" gives "Germany"
            // on an English device.
            Locale locale = new Locale("", countryCode);
            countryName = locale.getDisplayCountry();
            // An empty display name, such as one produced by an empty country code, falls back to
            // the same unknown-country string as a null code.
            if (countryName.isEmpty()) {
                countryName = StringUtils.getString(R.string.unknown_country);
            }
        }
        binding.nameText.setText(countryName);

        // alpha; a load of -1 means the server is still being tested
        float alpha;
        if (info.getServerLoad() == -1) {
            alpha = 0.5f;
        } else {
            alpha = 1.0f;
        }
        binding.addressText.setAlpha(alpha);
        binding.nameText.setAlpha(alpha);

        View flagImage = binding.flagImage;
        View statusImage = binding.infoLayout;

        View statusText = binding.statusText;

        View animationView = binding.animationView;

        // All four views are set in both branches because a recycled holder may move between
        // testing and tested rows.
        if (info.getServerLoad() == -1) {
            animationView.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);

            statusImage.setVisibility(View.GONE);
            flagImage.setVisibility(View.GONE);
        } else {
            animationView.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            statusImage.setVisibility(View.VISIBLE);
            flagImage.setVisibility(View.VISIBLE);

            // set progress
            int progress = info.getServerLoad();
            // Locale.ENGLISH keeps the digits ASCII whatever the device locale, and %% prints a
            // literal percent sign, so a load of 73 shows "73%".
            String percentage = String.format(Locale.ENGLISH, "%d%%", progress);
            binding.pingText.setText(percentage);
            binding.progressBar.setProgress(progress);

            int colorFastest = ContextCompat.getColor(binding.getRoot().getContext(), R.color.server_load_low);
            int colorAverage = ContextCompat.getColor(binding.getRoot().getContext(), R.color.server_load_medium);
            int colorSlow = ContextCompat.getColor(binding.getRoot().getContext(), R.color.server_load_high);

            int progressColor;
            // Loads up to 60 use the low color, 61 to 80 the medium color, and anything above 80
            // the high color. For example, 75 is medium and 81 is high.
            if (progress <= 60) {
                progressColor = colorFastest;
            } else if (progress <= 80) {
                progressColor = colorAverage;
            } else {
                progressColor = colorSlow;
            }

            // apply color
            binding.progressBar.setProgressTintList(ColorStateList.valueOf(progressColor));
        }

        // long click listener
        View itemView = holder.itemView;
        // The handler is replaced on every bind, so a long press always acts on the info bound
        // most recently.
        itemView.setOnLongClickListener(new ServerIpCopyListener(holder, info));
    }

    public static class FalconInfoViewHolder extends RecyclerView.ViewHolder {
        public static final int NONE;
        public final ItemFalconServerBinding binding;

        static {
            NONE = 0;
        }

        public FalconInfoViewHolder(@NonNull ItemFalconServerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
