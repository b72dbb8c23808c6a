/*
 * Shows either an editor for entering a bridge or a message view with action buttons, depending on
 * whether AppSettings holds a saved bridge. showEditor and showMessage switch the same five views
 * between visible and gone. The click listeners built in onCreate each receive this activity to
 * act on. On API 21 and above, four of the buttons are passed to ButtonStyler.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.AppSettings;

import base.BaseActivity;

import k3.b_2;
import k3.e_2;

import styling.ButtonStyler;

public class ActivityBridge extends BaseActivity {
    public static final int DEFAULT_MODE = 0;
    public TextView headerText;
    public Button saveButton;
    public LinearLayout messageLayout;
    public EditText bridgeInput;
    public LinearLayout buttonsLayout;

    @Override
    public final boolean C() {
        onBackPressed();
        return true;
    }

    /**
     * The exact inverse of showMessage: each of the five views is visible in one and gone in the
     * other.
     */
    public final void showEditor() {
        headerText.setVisibility(View.VISIBLE);
        bridgeInput.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        messageLayout.setVisibility(View.GONE);
        buttonsLayout.setVisibility(View.GONE);
    }

    public final void showMessage() {
        headerText.setVisibility(View.GONE);
        bridgeInput.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        messageLayout.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge);
        D(findViewById(R.id.toolbar));
        B().m(true);

        headerText = findViewById(R.id.txtHeader);
        messageLayout = findViewById(R.id.layoutMessage);
        buttonsLayout = findViewById(R.id.layoutButtons);
        saveButton = findViewById(R.id.btnSaveBridge);
        bridgeInput = findViewById(R.id.edtBridge);

        // A stored bridge opens the message view but still fills the input, so the editor shows
        // the current value if it is brought back.
        if (!AppSettings.getBridge().isEmpty()) {
            showMessage();
            bridgeInput.setText(AppSettings.getBridge());
        } else {
            showEditor();
        }

        // b_2 serves two buttons, told apart by its second argument: 0 here and 1 for the Telegram
        // button.
        saveButton.setOnClickListener(new b_2(this, 0));

        Button btnRemove = findViewById(R.id.btnRemove);
        btnRemove.setOnClickListener(new k3.c_2(0, this));

        Button btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new k3.d(0, this));

        Button btnWeb = findViewById(R.id.btnWebRequest);
        btnWeb.setOnClickListener(new e_2(0, this));

        Button btnTelegram = findViewById(R.id.btnTelegramRequest);
        btnTelegram.setOnClickListener(new b_2(this, 1));

        // The Telegram button is left out of this styling.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            ButtonStyler.apply(saveButton);
            ButtonStyler.apply(btnWeb);
            ButtonStyler.apply(btnRemove);
            ButtonStyler.apply(btnShare);
        }
    }
}
