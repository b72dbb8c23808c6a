/*
 * Shows the list of excluded IP addresses and domains. On creation it starts a background thread
 * given this activity, and entries are added through the input field and the add button. Typing in
 * the input clears its error through ErrorClearingWatcher, and the app bar behavior is tied to the
 * RecyclerView. On destroy the shared AppSettings.excludeIpDomains list is serialized under
 * AppSettings.excludeLock and stored Base64-encoded in preferences.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.util.Base64;

import androidx.appcompat.widget.k_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.helper.AppBarLayoutBehaviorForEmptyRecyclerView;
import com.torrara.argovpn.utils.SerializedWriter;
import com.torrara.argovpn.utils.AppSettings;
import com.google.android.material.appbar.AppBarLayout;

import adapters.ExcludeListAdapter;

import base.BaseActivity;

import k3.f_2;

public class ActivityExcludeIpDomain extends BaseActivity {
    public static final int INITIAL_CODE = 0;
    public RecyclerView recyclerView;
    public ExcludeListAdapter excludeAdapter;

    @Override
    public final boolean C() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exclude_ip_domain);
        B().m(true);
        recyclerView = findViewById(R.id.recycle_view);

        new Thread(new androidx.appcompat.widget.e1_2(6, this)).start();

        k_2 input = findViewById(R.id.edtIpDomain);
        input.addTextChangedListener(new ErrorClearingWatcher(input));

        CoordinatorLayout coordinator = findViewById(R.id.coordinator);
        findViewById(R.id.txtAdd).setOnClickListener(new f_2(this, input, coordinator));

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        ((CoordinatorLayout.f_2) appBarLayout.getLayoutParams()).b(new AppBarLayoutBehaviorForEmptyRecyclerView(appBarLayout, recyclerView));
    }

    @Override
    public final void onDestroy() {
        // Size and entries are read inside one lock, so other code that synchronizes on
        // excludeLock cannot change the list mid-write.
        synchronized (AppSettings.excludeLock) {
            SerializedWriter writer = new SerializedWriter();

            int size = AppSettings.excludeIpDomains.size();
            // The count is written before the entries; null entries are skipped below but still
            // counted, so a list of three with one null writes a count of 3 followed by two
            // strings.
            writer.writeInt(size);

            for (int i = 0; i < size; i++) {
                String entry = AppSettings.excludeIpDomains.get(i);

                if (entry != null) {
                    writer.writeString(entry);
                }
            }

            // NO_WRAP keeps the Base64 text on a single line with no line breaks.
            AppSettings.preferences.putString("excludeIpDomain", Base64.encodeToString(writer.toByteArray(), Base64.NO_WRAP));

            // release is called only after toByteArray has already produced the bytes.
            writer.release();
        }

        super.onDestroy();
    }
}
