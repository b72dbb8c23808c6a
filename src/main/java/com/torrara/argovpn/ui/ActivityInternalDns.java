/*
 * Lists the selectable DNS choices. onCreate pairs the labels and values of two parallel
 * string-array resources into DnsItem entries, dropping DNSSEC values below Android 8.0. It then
 * hands the list to a DnsAdapter shown in a vertical recycler view with dividers. The check button
 * and the read-more layout get listener objects, and the check listener receives this activity.
 */
package com.torrara.argovpn.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.DnsItem;

import core.BaseActivity;

import adapter.DnsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import listener.ButtonClickListener;
import listener.ViewClickListener;

public class ActivityInternalDns extends BaseActivity {

    public DnsAdapter dnsAdapter;
    /**
     * Filled only in onCreate. The adapter holds this same list, so row order is resource order
     * minus any skipped pairs.
     */
    public final ArrayList<DnsItem> dnsItems = new ArrayList<>();
    public TextView txtStatus;
    public Button btnCheckDns;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_dns);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final ArrayList<String> labels = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.app_dns_items)));
        final ArrayList<String> addresses = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.app_dns_items_values)));
        // Loops over the labels' count and reads addresses at the same index, so both arrays must
        // line up and addresses must have at least as many entries. With 5 labels and 4 values,
        // i=4 throws IndexOutOfBoundsException.
        for (int i = 0, n = labels.size(); i < n; ++i) {
            // Below API 26, a pair whose value starts with DNSSEC is skipped entirely, label
            // included, so those choices never appear on older devices.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                    && addresses.get(i).startsWith("DNSSEC")) {
                continue;
            }
            dnsItems.add(new DnsItem(labels.get(i), addresses.get(i)));
        }

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        dnsAdapter = new DnsAdapter(dnsItems, this);
        recyclerView.setAdapter(dnsAdapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation()));


        // btnCheckDns and txtStatus are assigned before the listener is created, so both fields
        // are set by the time it can use this activity.
        btnCheckDns = findViewById(R.id.btnCheckDns);
        txtStatus = findViewById(R.id.txtStatus);
        btnCheckDns.setOnClickListener(new ButtonClickListener(2, this));

        TextView txtMore = findViewById(R.id.txtMore);
        LinearLayout layoutReadMore = findViewById(R.id.layoutReadMore);
        layoutReadMore.setOnClickListener(new ViewClickListener(layoutReadMore, txtMore, 1));
    }
}
