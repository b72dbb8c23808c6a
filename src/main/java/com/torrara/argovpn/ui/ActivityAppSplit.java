/*
 * Lets the user choose one of three tunnel modes and browse installed apps for split tunnelling.
 * App loading runs on its own thread through AppListLoader, with this activity set as its
 * listener. The search box filters allApps by name or package into a new list that it hands to
 * appAdapter. The shared AppSettings.splitApps list can be cleared from the menu and is saved on
 * every pause, and the app bar gets a behavior that cannot be dragged.
 */
package com.torrara.argovpn.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppInfo;
import com.torrara.argovpn.utils.AppListLoader;
import com.torrara.argovpn.utils.AppSettings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import adapters.AppListAdapter;

import base.BaseActivity;

import java.util.ArrayList;

import marker.AppComponent;

public class ActivityAppSplit extends BaseActivity implements AppComponent, AppListLoader.Listener {
    /**
     * The full, unfiltered list; every search starts from it, so clearing the query brings back
     * every app.
     */
    public ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * The search watcher and the remove-all item both check this for null and do nothing until it
     * has been assigned.
     */
    public AppListAdapter appAdapter;

    @Override
    public final boolean C() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_split);

        // Spinner positions 0, 1 and 2 map to these entries in this order, the same range that
        // TunnelModeListener accepts.
        String[] groupItems = new String[]{
                getString(R.string.tunnel_all_apps),
                getString(R.string.tunnel_include_apps),
                getString(R.string.tunnel_exclude_apps)
        };

        // Cleared each time the screen is created.
        AppSettings.setAppSplitChanged(false);

        Spinner mode = findViewById(R.id.spinnerMode);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, groupItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mode.setAdapter(adapter);
        // The listener is attached before setSelection, so the initial selection also reaches
        // TunnelModeListener, which writes nothing because the position equals the stored mode.
        mode.setOnItemSelectedListener(new TunnelModeListener());
        mode.setSelection(AppSettings.getTunnelMode());

        ((TextInputEditText) findViewById(R.id.edtSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public final void afterTextChanged(Editable editable) {
                if (appAdapter != null) {
                    // Both sides are lower-cased, so the match ignores case: the query MAP finds
                    // an app named Maps or a package containing map, and an empty query keeps
                    // every app.
                    String query = editable.toString().toLowerCase();

                    ArrayList<AppInfo> filteredlist = new ArrayList<>();

                    if (query.isEmpty()) {
                        filteredlist.clear();
                        filteredlist.addAll(allApps);
                    } else {
                        filteredlist.clear();
                        for (AppInfo appData : allApps) {
                            if (appData.name.toLowerCase().contains(query) || appData.packageName.toLowerCase().contains(query)) {
                                filteredlist.add(appData);
                            }
                        }
                    }

                    // A fresh list is assigned instead of filtering in place, so a search never
                    // changes allApps.
                    appAdapter.apps = filteredlist;
                    appAdapter.f();
                }
            }
        });

        AppListLoader task = new AppListLoader();
        task.listener = this;
        PackageManager packageManager = getPackageManager();

        // Loading runs off the main thread; the PackageManager is fetched here on the UI side and
        // passed in together with the task.
        new Thread(new com.torrara.argovpn.utils.c_2(task, packageManager)).start();

        B().m(true);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar);
        // The behavior is applied only when the bar has layout params, and those must be
        // CoordinatorLayout params for the cast to hold.
        if (appBarLayout.getLayoutParams() != null) {
            CoordinatorLayout.f_2 layoutParams = (CoordinatorLayout.f_2) appBarLayout.getLayoutParams();
            AppBarLayout.BaseBehavior appBarLayoutBehavior = new AppBarLayout.Behavior();
            // Turns off dragging the app bar by touch, since NoDragBehavior.canDrag always returns
            // false.
            appBarLayoutBehavior.o = new NoDragBehavior();
            layoutParams.b(appBarLayoutBehavior);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_app_split, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_remove_all) {
            if (appAdapter == null) {
                return true;
            }

            // The list is cleared and saved at once rather than waiting for onPause.
            AppSettings.splitApps.clear();
            AppSettings.saveSplitApps();
            appAdapter.f();

            Snackbar.h(findViewById(R.id.coordinator), getString(R.string.list_cleared)).i();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Saving on every pause keeps changes if the activity is closed or killed in the
        // background.
        AppSettings.saveSplitApps();
        super.onPause();
    }
}
