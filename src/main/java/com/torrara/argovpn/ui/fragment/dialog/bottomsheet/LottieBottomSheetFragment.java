/*
 * Bottom sheet that shows a title with an icon, an optional Lottie animation, an HTML message and
 * an optional action button, all read from arguments built by newInstance. It reuses
 * CustomBottomSheetFragment's inflation by storing the layout id under layout_res_id, then fills
 * the views in onViewCreated. The message passes through a fragment-scoped ModalMessageViewModel.
 * Its consumed flag makes sure the argument message is posted only once per view model, while the
 * messageText field, when set, replaces it on every view creation.
 */
package com.torrara.argovpn.ui.fragment.dialog.bottomsheet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.ViewModelProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.torrara.argovpn.R;
import com.torrara.argovpn.service.FragmentCallback;
import com.torrara.argovpn.ui.activity.ActivityClickListener;
import com.torrara.argovpn.viewmodel.ModalInteractionViewModel;
import com.torrara.argovpn.viewmodel.ModalMessageViewModel;

/**
 * بات شیتی با انیمیشن Lottie که از CustomBottomSheetFragment ارث‌بری می‌کند.
 */
public class LottieBottomSheetFragment extends CustomBottomSheetFragment {

    // ViewModel اختصاصی این کنترلر برای مدیریت پیام خود
    public ModalMessageViewModel messageViewModel;

    // ViewModel مشترک با اکتیویتی
    public ModalInteractionViewModel interactionViewModel;

    // پیام سفارشی که در صورت وجود به جای پیام آرگومان‌ها نمایش داده می‌شود
    public Spanned messageText;

    /**
     * این متد برای ساخت یک نمونه جدید از فراگمنت استفاده می‌شود.
     * @return یک نمونه جدید از LottieBottomSheetFragment.
     */
    public static LottieBottomSheetFragment newInstance(
            @Nullable String title, @DrawableRes int titleIconResId,
            @Nullable String message,
            @Nullable String animationName,
            @Nullable String actionButtonText, @DrawableRes int actionButtonIconResId) {
        LottieBottomSheetFragment fragment = new LottieBottomSheetFragment();
        Bundle args = new Bundle();
        // Required by the parent's onCreateView, which inflates nothing when this id is 0 or
        // missing.
        args.putInt("layout_res_id", R.layout.layout_modal_lottie_bottom_sheet);
        args.putString("title", title);
        args.putInt("title_icon", titleIconResId);
        args.putString("message", message);
        args.putString("animation_asset_name", animationName);
        args.putString("action_button_text", actionButtonText);
        args.putInt("action_button_icon", actionButtonIconResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // This override replaces the parent's onViewCreated, so the show listener must be
        // installed here as well.
        setupShowListener();
        // The message view model is scoped to this fragment and outlives view recreation, such as
        // on rotation; the interaction view model is shared with the host activity.
        messageViewModel = new ViewModelProvider(this).get(ModalMessageViewModel.class);
        interactionViewModel = new ViewModelProvider(requireActivity()).get(ModalInteractionViewModel.class);

        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView messageTextView = view.findViewById(R.id.messageTextView);
        LottieAnimationView animationView = view.findViewById(R.id.animationView);
        Button actionButton = view.findViewById(R.id.buttonActionButton);

        // Each view is null-checked, so a layout lacking one of these ids just skips that part.
        if (titleTextView != null) {
            titleTextView.setText(getArguments() != null ? getArguments().getString("title", "") : "");
            // An icon id of 0 means no start drawable.
            titleTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(getArguments() != null ? getArguments().getInt("title_icon", 0) : 0, 0, 0, 0);
        }
        if (animationView != null) {
            String animationName = getArguments() != null ? getArguments().getString("animation_asset_name", "") : "";
            if (TextUtils.isEmpty(animationName)) {
                animationView.setVisibility(View.GONE);
            } else {
                animationView.setVisibility(View.VISIBLE);
                // The name is loaded as a file from the app's assets folder.
                animationView.setAnimation(animationName);
                animationView.playAnimation();
            }
        }

        if (messageTextView != null) {
            // پیام سفارشی در صورت وجود اولویت دارد
            if (!TextUtils.isEmpty(messageText)) {
                messageViewModel.consumed.set(true);
                messageViewModel.messageLiveData.setValue(messageText);
            } else {
                // اگر پیام سفارشی نبود و پیامی هنوز تنظیم نشده بود، از پیام آرگومان‌ها استفاده می‌کند
                if (!messageViewModel.consumed.get()) {
                    Spanned argumentMessage = HtmlCompat.fromHtml(getArguments() != null ? getArguments().getString("message", "") : "", HtmlCompat.FROM_HTML_MODE_LEGACY);
                    messageViewModel.consumed.set(true);
                    messageViewModel.messageLiveData.setValue(argumentMessage);
                }
            }
            // Observing with the view lifecycle owner ties the FragmentCallback to this view, so
            // it stops at onDestroyView and a fresh one is added with the next view.
            messageViewModel.messageLiveData.observe(getViewLifecycleOwner(), new FragmentCallback(9, messageTextView));
        }

        if (actionButton != null) {
            if (TextUtils.isEmpty(getArguments() != null ? getArguments().getString("action_button_text", "") : "")) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getArguments() != null ? getArguments().getString("action_button_text", "") : "");
                int actionIcon = getArguments() != null ? getArguments().getInt("action_button_icon", 0) : 0;
                // When given, the icon is placed at the end side of the button text, which follows
                // the layout direction.
                if (actionIcon != 0) {
                    Drawable drawable = AppCompatResources.getDrawable(requireContext(), actionIcon);
                    actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
                actionButton.setOnClickListener(new ActivityClickListener(7, this));

            }
        }
    }
}
