/*
 * Builds the firewall settings screen. onCreate connects the address field, the add, clear and
 * fetch controls, and the enable switch to listener objects, several of which receive this
 * activity. It builds httpClient from a builder taken from NetworkConfig's shared instance. It
 * also gives the app bar a behaviour that is passed the recycler view. A background thread starts
 * once recyclerView is found, and a ShutdownTask thread starts when the screen is destroyed.
 */
package com.torrara.argovpn.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.f1_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import b3.b_2;

import com.torrara.argovpn.R;
import com.torrara.argovpn.helper.AppBarLayoutBehaviorForEmptyRecyclerView;
import com.torrara.argovpn.utils.AppSettings;
import com.torrara.argovpn.utils.NetworkConfig;
import com.google.android.material.appbar.AppBarLayout;

import core.BaseActivity;
import core.ShutdownTask;

import adapter.FirewallAdapter;

import listener.ButtonClickListener;
import listener.FirewallSwitchListener;
import listener.ItemClickListener;
import listener.ViewClickListener;

import p8.g_2;
import p8.u_2;
import p8.w;

public class ActivityFirewall extends BaseActivity {

    /**
     * Stays null until onCreate builds it from the configured NetworkConfig builder.
     */
    public u_2 httpClient;
    public w firewallRules;
    
    public CoordinatorLayout coordinatorLayout;

    public RecyclerView recyclerView;
    public FirewallAdapter firewallAdapter;
    
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firewall);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = findViewById(R.id.recycle_view);
        // Started only after recyclerView is assigned, so the runnable that receives this activity
        // can see that field (Thread.start orders the write before the thread runs).
        new Thread(new f1_2(6, this)).start();

        AppCompatEditText edt = findViewById(R.id.edtIpDomain);
        // Any edit removes an error previously set on this field, so a stale error never stays on
        // top of new input.
        edt.addTextChangedListener(new ClearErrorWatcher(edt));

        coordinatorLayout = findViewById(R.id.coordinator);
        TextView txtAdd = findViewById(R.id.txtAdd);
        txtAdd.setOnClickListener(new ViewClickListener(this, edt, 0));

        final Switch enabled = findViewById(R.id.switchEnabled);
        // The stored firewallEnabled flag defaults to off when absent. The listener is attached
        // after this setChecked, so restoring the saved state does not trigger
        // FirewallSwitchListener.
        enabled.setChecked(AppSettings.preferences.b("firewallEnabled", false));
        enabled.setOnCheckedChangeListener(new FirewallSwitchListener());

        Button btnClearList = findViewById(R.id.btnClearList);
        btnClearList.setOnClickListener(new ItemClickListener(1, this));

        //<editor-fold desc="HTTP">
        g_2[] dnsServers = NetworkConfig.servers;
        // The shared builder is configured by one call and then handed to the u_2 constructor, so
        // a new httpClient is created on every onCreate.
        u_2.b_2 http = NetworkConfig.Holder.INSTANCE.newHttpClientBuilder();
        http.b(b_2.a_2.a.c);
        httpClient = new u_2(http);
        //</editor-fold>

        Button btnFetch = findViewById(R.id.btnFetch);
        btnFetch.setOnClickListener(new ButtonClickListener(1, this));

        // Both h.c_2.v calls run only on API 21 and newer; older devices leave the buttons as
        // inflated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            h.c_2.v(btnClearList);
            h.c_2.v(btnFetch);
        }

        AppBarLayout appBar = findViewById(R.id.app_bar);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        // The coordinator behaviour is replaced with one that is given both the bar and the list,
        // so the bar's handling can take the recycler view into account.
        lp.setBehavior(new AppBarLayoutBehaviorForEmptyRecyclerView(appBar, recyclerView));
    }
    
    @Override
    protected void onDestroy() {
        // The shutdown thread is started before super.onDestroy and runs on its own, independent
        // of this activity's lifetime.
        new Thread(new ShutdownTask(1)).start();
        super.onDestroy();
    }

    /**
     * خطا را وقتی کاربر شروع به تایپ می‌کند پاک می‌کند.
     */
    private static class ClearErrorWatcher implements TextWatcher {

        /**
         * The single field this watcher clears, so each watcher instance serves exactly one edit
         * text.
         */
        private final AppCompatEditText editText;

        private ClearErrorWatcher(@NonNull final AppCompatEditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            editText.setError(null);
        }
    }
}
