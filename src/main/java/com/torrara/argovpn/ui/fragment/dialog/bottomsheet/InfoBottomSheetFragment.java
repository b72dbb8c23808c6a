/*
 * Bottom sheet that fills an inflated binding from its arguments: the title, the message rendered
 * from HTML, and an optional action button. The binding lives from onCreateView until releaseViews
 * nulls it. getContentView reads through the binding, so the show listener set up in onViewCreated
 * sees the inflated root.
 */
package com.torrara.argovpn.ui.fragment.dialog.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;

import com.torrara.argovpn.databinding.FragmentBottomSheetInfoBinding;
import com.torrara.argovpn.ui.adapter.ActionClickListener;

/**
 * یک bottom sheet ساده و پویا برای نمایش عنوان، پیام و یک دکمه اکشن.
 */
public class InfoBottomSheetFragment extends BaseBottomSheetDialogFragment {

    public FragmentBottomSheetInfoBinding binding;

    // ساخت نمونه جدید با عنوان و پیام
    public static InfoBottomSheetFragment newInstance(String title, String message) {
        InfoBottomSheetFragment fragment = new InfoBottomSheetFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentBottomSheetInfoBinding.inflate(inflater, container, false);

        Bundle args = getArguments();
        if (args != null) {
            String title = args.getString("title");
            String message = args.getString("message");
            String buttonText = args.getString("link_text");
            String buttonAddress = args.getString("link_address");

            // The title goes into messageText, which is made visible only when the title is
            // non-empty; otherwise that view keeps its layout visibility.
            if (title != null && !title.isEmpty()) {
                binding.messageText.setVisibility(View.VISIBLE);
                binding.messageText.setText(title);
            }

            if (message != null) {
                // Legacy mode parses the message as HTML and separates block elements with blank
                // lines.
                binding.titleText.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
            }


            // The button is shown only when both link_text and link_address are present.
            // newInstance does not set these keys, so callers must add them to the arguments. The
            // button then hands this fragment, code 4 and the address to ActionClickListener.
            if (buttonAddress != null && buttonText != null) {
                binding.okButton.setVisibility(View.VISIBLE);
                binding.okButton.setText(buttonText);
                binding.okButton.setOnClickListener(new ActionClickListener(this, 4, buttonAddress));
            } else {
                binding.okButton.setVisibility(View.GONE);
            }
        }

        return binding.getRoot();
    }

    @Override
    public final void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        setupShowListener();
    }

    @Nullable
    @Override
    public final View getContentView() {
        return binding.getRoot();
    }

    @Override
    public final void releaseViews() {
        binding = null;
    }
}
