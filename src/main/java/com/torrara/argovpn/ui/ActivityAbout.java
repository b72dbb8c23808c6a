/*
 * Shows the about screen. A collapsing toolbar shows its title only when the bar is fully
 * collapsed. A version line carries a native-library label taken from the build number's last
 * digit, and a second line shows the VelvaVex library and core versions. Five link titles fill a
 * vertical RecyclerView through LinkAdapter, with this activity set as its listener. All setup
 * happens in onCreate, and C() calls onBackPressed and returns true.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import com.torrara.argovpn.R;
import com.torrara.argovpn.utils.ResourceReader;

import adapters.LinkAdapter;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

import velvavex.Velvavex;

import marker.AppComponent;

public class ActivityAbout extends BaseActivity implements AppComponent, LinkAdapter.Listener {
    public static final int INITIAL_STATE = 0;
    public ArrayList<String> linkItems;
    public LinkAdapter adapter;

    @Override
    public final boolean C() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        D(findViewById(R.id.toolbar));
        findViewById(R.id.fab).setOnClickListener(new k3.a_2());
        B().m(true);
        final CollapsingToolbarLayout toolbarLayout = findViewById(R.id.toolbar_layout);
        ((AppBarLayout) findViewById(R.id.app_bar)).a(new AppBarLayout.f_2() {
            // -1 marks the range as not yet read; it is fetched on the first offset callback and
            // reused after that.
            private int totalScrollRange = -1;
            // True at start and while the full title is showing, so the blank title is set only
            // once each time the bar leaves the fully collapsed position, not on every offset
            // change.
            private boolean isExpanded = true;

            @Override
            public final void a(AppBarLayout appBarLayout, int verticalOffset) {
                String title;
                boolean state;

                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset runs from 0 down to minus the range: with a range of 300 the bar is
                // fully collapsed at -300, the only point where the full title is set.
                if (totalScrollRange + verticalOffset == 0) {
                    title = getResources().getString(R.string.title_about_activity);
                    state = true;
                } else if (isExpanded) {
                    title = " ";
                    state = false;
                } else {
                    return;
                }

                toolbarLayout.setTitle(title);
                isExpanded = state;
            }
        });

        TextView txtVersion = findViewById(R.id.txtClientVersion);

        String libVersion;
        // The build number's last digit picks the ABI label: build 1232 gives arm64-v8a, while the
        // digits 0 and 5 to 9 fall back to a universal label naming the device's primary ABI.
        switch (ResourceReader.getBuildNumber() % 10) {
            case 1:
                libVersion = "arm-v7a";
                break;
            case 2:
                libVersion = "arm64-v8a";
                break;
            case 3:
                libVersion = "x86";
                break;
            case 4:
                libVersion = "x86_64";
                break;
            default:
                // SUPPORTED_ABIS exists only from API 21, so older devices read the single CPU_ABI
                // field instead.
                libVersion = (android.os.Build.VERSION.SDK_INT >= 21) ? "universal " + android.os.Build.SUPPORTED_ABIS[0] : "universal " + android.os.Build.CPU_ABI;
        }

        // Locale.ENGLISH keeps the build number's digits ASCII whatever the device locale is.
        txtVersion.setText(String.format(Locale.ENGLISH, "v%s (Build %d) %s", "2.4", ResourceReader.getBuildNumber(), libVersion));

        TextView txtLib = findViewById(R.id.txtLibVersion);
        txtLib.setText(String.format(Locale.ENGLISH, "VelvaVex: v%s - Core: v%s", Velvavex.checkLibVersion(), Velvavex.checkCoreVersion()));

        // The five entries are added in the order they are listed.
        linkItems = new ArrayList<>();
        linkItems.add(getString(R.string.terms_and_conditions));
        linkItems.add(getString(R.string.argo_telegram_channel));
        linkItems.add(getString(R.string.torrara_telegram_channel));
        linkItems.add(getString(R.string.torrara_twitter));
        linkItems.add(getString(R.string.third_party_licenses));

        RecyclerView recyclerView = findViewById(R.id.recycler);
        adapter = new LinkAdapter(linkItems);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.g(new l_2(recyclerView.getContext(), layoutManager.p));
        adapter.f();

        NestedScrollView nestedScrollView = findViewById(R.id.scrollView);
        // Asks the parent to treat the scroll view itself as the focused child, so initial focus
        // does not land on a child lower down the page.
        nestedScrollView.getParent().requestChildFocus(nestedScrollView, nestedScrollView);
    }
}
