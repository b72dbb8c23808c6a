/*
 * Renders a fixed list of setup steps, each with an image and HTML-formatted text. Where a step
 * has an icon resource, the first "%icon%" marker in its text is drawn as that icon. The list
 * given to the constructor is read directly by getItemCount and onBindViewHolder, and nothing here
 * notifies the adapter when that list changes.
 */
package com.torrara.argovpn.ui.adapter;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.databinding.ItemAlwaysOnStepBinding;
import com.torrara.argovpn.model.AlwaysOnStep;

import java.util.List;

public class AlwaysOnStepAdapter extends RecyclerView.Adapter<AlwaysOnStepAdapter.ViewHolder> {

    public final List<AlwaysOnStep> steps;

    public AlwaysOnStepAdapter(List<AlwaysOnStep> steps) {
        this.steps = steps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAlwaysOnStepBinding binding = ItemAlwaysOnStepBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlwaysOnStep step = steps.get(position);
        ItemAlwaysOnStepBinding binding = holder.binding;

        binding.iconImage.setImageResource(step.imageResId);

        // Converts the step's HTML markup into styled text. The marker search below runs on the
        // plain string form of this result, whose character positions match the spannable built
        // from it.
        CharSequence rawText = HtmlCompat.fromHtml(step.text, HtmlCompat.FROM_HTML_MODE_LEGACY);
        TextView stepTextView = binding.stepText;
        Integer iconRes = step.iconResId;

        if (iconRes != null) {
            // The icon is scaled from the current text size. For example, 40px text gives 40 × 1.3
            // = 52, so the bounds become 52×52 after the int cast.
            float iconSize = stepTextView.getTextSize() * 1.3f;
            Drawable icon = ContextCompat.getDrawable(holder.binding.getRoot().getContext(), iconRes);
            if (icon != null) {
                // ImageSpan draws the drawable at its bounds, so the bounds must be set before the
                // span is created.
                icon.setBounds(0, 0, (int) iconSize, (int) iconSize);

                SpannableString spannable = new SpannableString(rawText);
                String placeholder = "%icon%";
                String fullText = rawText.toString();
                // indexOf finds only the first marker, so any later "%icon%" stays as plain text.
                int start = fullText.indexOf(placeholder);

                if (start >= 0) {
                    ImageSpan imageSpan = new ImageSpan(icon);
                    // The span covers all six characters of the marker, so the icon is drawn in
                    // their place. Flag 0 uses the default span behaviour.
                    spannable.setSpan(
                            imageSpan,
                            start,
                            start + placeholder.length(),
                            0
                    );

                    stepTextView.setText(spannable);
                }
            }
        } else {
            // Steps without an icon show the converted text unchanged, including any literal
            // marker.
            stepTextView.setText(rawText);
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ItemAlwaysOnStepBinding binding;

        public ViewHolder(@NonNull ItemAlwaysOnStepBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
