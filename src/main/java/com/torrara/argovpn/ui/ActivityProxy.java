/*
 * Edits proxy settings: onCreate loads the stored ProxyConfig and timeouts from AppSettings into
 * the form, validateInput checks the fields, and onPause saves the timeouts. When input is valid
 * and the switch is on, onPause also saves the use-proxy flag. The save and test buttons get
 * SaveClickListener and TestClickListener built with this activity, and the
 * ConnectionTester.Listener callbacks redraw the test result on the UI thread. Spinner positions,
 * the proxy codes in getProxyCode and the restore switch in onCreate must stay in step with
 * proxyTypeNames.
 */
package com.torrara.argovpn.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.ProxyConfig;
import com.torrara.argovpn.utils.IpAddressValidator;
import com.torrara.argovpn.utils.AppSettings;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.concurrent.TimeUnit;

import common.BaseActivity;
import listeners.ProxySwitchListener;
import listeners.SaveClickListener;
import listeners.TestClickListener;

import storage.SettingsStore;

import tester.ConnectionTester;

public class ActivityProxy extends BaseActivity implements ConnectionTester.Listener {

    /**
     * A stored serverPort equal to this shows an empty port field instead of 0, just as
     * PortTextWatcher clears a typed zero.
     */
    public static final int DEFAULT_VALUE = 0;

    public EditText serverAddressInput;
    public EditText serverPortInput;
    public EditText usernameInput;
    public EditText passwordInput;
    public Button saveButton;
    public Button testButton;
    public TextView testResultText;
    public TextView testStatusText;
    public TextView proxyTypeText;
    public TextView credentialsText;
    public TextView connectTimeoutText;
    public TextView testTimeoutText;
    public TextView methodText;
    public SeekBar connectTimeoutBar;
    public SeekBar testTimeoutBar;
    public Spinner typeSpinner;
    public Spinner methodSpinner;
    public SwitchMaterial useProxySwitch;

    /**
     * Spinner order of cipher names. onCreate selects the stored method by exact match, and a
     * stored name that is not listed selects position 0, aes-256-gcm.
     */
    public final String[] encryptionMethods = {
            "aes-256-gcm", "aes-128-gcm", "chacha20-poly1305",
            "chacha20-ietf-poly1305","none", "plain"
    };

    /**
     * Positions are 0 HTTP, 1 SOCKS and 2 Shadowsocks; getProxyCode, the visibility switch and the
     * restore switch in onCreate all rely on this order.
     */
    public final String[] proxyTypeNames = {"HTTP Proxy", "SOCKS Proxy", "Shadowsocks Proxy"};

    public final ConnectionTester connectionTester = new ConnectionTester();

    // Proxy type codes: 132 HTTP, 130 SOCKS, 134 Shadowsocks
    public final int getProxyCode() {
        // For example position 1 gives 130. With nothing selected the spinner reports -1, which is
        // returned as is, so validateInput applies no type rule.
        int selectedPosition = typeSpinner.getSelectedItemPosition();
        switch (selectedPosition) {
            case 0: return 132;
            case 1: return 130;
            case 2: return 134;
            default: return -1;
        }
    }

    /**
     * Switches the form as one. The use-proxy switch and both timeout labels are not touched, so
     * the switch stays usable to re-enable the rest. When resultForceDisabled is true the result
     * text keeps its current enabled state.
     */
    public final void setInputsEnabled(boolean newEnabled, boolean resultForceDisabled) {
        typeSpinner.setEnabled(newEnabled);
        proxyTypeText.setEnabled(newEnabled);

        serverAddressInput.setEnabled(newEnabled);
        serverPortInput.setEnabled(newEnabled);
        usernameInput.setEnabled(newEnabled);
        passwordInput.setEnabled(newEnabled);

        saveButton.setEnabled(newEnabled);
        testButton.setEnabled(newEnabled);

        credentialsText.setEnabled(newEnabled);
        if (!resultForceDisabled) testResultText.setEnabled(newEnabled);
        testStatusText.setEnabled(newEnabled);

        connectTimeoutBar.setEnabled(newEnabled);
        testTimeoutBar.setEnabled(newEnabled);

        methodText.setEnabled(newEnabled);
        methodSpinner.setEnabled(newEnabled);
    }

    /**
     * Checks address, then port, then the type rules, and stops at the first failure by putting
     * the message on that field and returning false. onPause calls it, so leaving the screen can
     * mark fields.
     */
    public final boolean validateInput() {
        String serverAddress = serverAddressInput.getText().toString();

        if (!serverAddress.matches("^[a-z0-9]+([\\-.][a-z0-9]+)*\\.[a-z]{2,8}(:[0-9]{1,5})?(/.*)?$") &&
                !IpAddressValidator.isIpAddress(serverAddress)) {
            serverAddressInput.setError(getString(R.string.server_address_invalid));
            return false;
        }

        try {
            // Empty, non-numeric or too-large text such as 99999999999 makes parseInt throw. The
            // catch reports it with the same error as a parsed value outside 1 to 65535, such as
            // 70000.
            int port = Integer.parseInt(serverPortInput.getText().toString());
            if (port < 1 || port > 65535) {
                serverPortInput.setError(getString(R.string.invalid_port_number));
                return false;
            }
        } catch (Exception e) {
            serverPortInput.setError(getString(R.string.invalid_port_number));
            return false;
        }

        int proxyCode = getProxyCode();

        // code 133 requires a domain name instead of an IP address
        if (proxyCode == 133 && IpAddressValidator.isIpAddress(serverAddress)) {
            serverAddressInput.setError(getString(R.string.use_domain_on_tls));
            return false;
        }

        String password = passwordInput.getText().toString();
        // Only code 134, the Shadowsocks entry, needs a password; the username is never checked.
        if (proxyCode == 134 && password.isEmpty()) {
            passwordInput.setError(getString(R.string.must_enter_password));
            return false;
        }

        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onTestStarted() {
        // Runs on the UI thread whichever thread ConnectionTester calls from. The test button and
        // both timeout controls stay disabled until onTestComplete, and the result shows a waiting
        // text and background.
        runOnUiThread(() -> {
            testButton.setEnabled(false);

            connectTimeoutText.setEnabled(false);
            testTimeoutText.setEnabled(false);

            testTimeoutBar.setEnabled(false);
            connectTimeoutBar.setEnabled(false);

            Drawable testBackground = ContextCompat.getDrawable(ActivityProxy.this,
                    R.drawable.layout_test_wait);
            testResultText.setText(R.string.test_wait_text);
            testResultText.setBackground(testBackground);
        });
    }

    @Override
    public final void onTestComplete(boolean success) {
        runOnUiThread(() -> {
            // Re-enables exactly what onTestStarted disabled, then picks the success or failure
            // text and background from the flag.
            testButton.setEnabled(true);

            connectTimeoutText.setEnabled(true);
            testTimeoutText.setEnabled(true);

            testTimeoutBar.setEnabled(true);
            connectTimeoutBar.setEnabled(true);

            Drawable testBackground;
            if (success) {
                testBackground = ContextCompat.getDrawable(ActivityProxy.this,
                        R.drawable.layout_test_success);
                testResultText.setText(R.string.test_success_text);
            } else {
                testBackground = ContextCompat.getDrawable(ActivityProxy.this,
                        R.drawable.layout_test_failed);
                testResultText.setText(R.string.test_failed_text);
            }
            testResultText.setBackground(testBackground);
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy);

        e.a_2 actionBar = B();
        actionBar.m(true);

        proxyTypeText = findViewById(R.id.txtProxyType);
        methodText = findViewById(R.id.txtMethod);
        serverAddressInput = findViewById(R.id.edtServerAddress);
        serverPortInput = findViewById(R.id.edtServerPort);
        usernameInput = findViewById(R.id.edtUsername);
        passwordInput = findViewById(R.id.edtPassword);
        saveButton = findViewById(R.id.btnSave);
        testButton = findViewById(R.id.btnTest);
        credentialsText = findViewById(R.id.txtCredentials);
        testResultText = findViewById(R.id.txtTestResult);
        testStatusText = findViewById(R.id.txtTRes);
        useProxySwitch = findViewById(R.id.switchUseProxy);
        connectTimeoutBar = findViewById(R.id.seekBarConnect);
        testTimeoutBar = findViewById(R.id.seekBarTest);
        connectTimeoutText = findViewById(R.id.txtConnectTimeout);
        testTimeoutText = findViewById(R.id.txtTestTimeout);
        methodSpinner = findViewById(R.id.spinnerMethod);

        ArrayAdapter<String> methodAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, encryptionMethods);
        methodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        methodSpinner.setAdapter(methodAdapter);

        typeSpinner = findViewById(R.id.spinnerType);
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, proxyTypeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        // Registered before the stored type is selected below, so the username and cipher rows
        // follow the restored type as well.
        typeSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                int visibility;
                // Position 2 hides the username row and shows the cipher picker. Positions 0 and
                // 1, or any other position, do the reverse, so exactly one group is visible.
                switch (position) {
                    case 0:
                    case 1:
                    default:
                        visibility = View.VISIBLE;
                        break;
                    case 2:
                        visibility = View.GONE;
                        break;
                }

                usernameInput.setVisibility(visibility);
                credentialsText.setVisibility(visibility);

                int methodVisibility = visibility == View.VISIBLE ?
                        View.GONE : View.VISIBLE;
                methodText.setVisibility(methodVisibility);
                methodSpinner.setVisibility(methodVisibility);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {}
        });

        // Attached before setChecked, so setChecked below fires this listener whenever the
        // restored state differs from the current one.
        useProxySwitch.setOnCheckedChangeListener(new ProxySwitchListener(this, 0));
        useProxySwitch.setChecked(AppSettings.isProxyEnabled());

        setInputsEnabled(AppSettings.isProxyEnabled(), false);

        ProxyConfig proxyConfig = AppSettings.getProxyConfig();

        // Inverse of getProxyCode: 130 selects position 1 and 134 selects position 2, while 132 or
        // any other code falls to position 0.
        switch (proxyConfig.proxyType) {
            default: typeSpinner.setSelection(0); break;
            case 130: typeSpinner.setSelection(1); break;
            case 134: typeSpinner.setSelection(2); break;
        }

        serverAddressInput.setText(proxyConfig.serverAddress);
        serverPortInput.setText(proxyConfig.serverPort == DEFAULT_VALUE ?
                "" :
                proxyConfig.serverPort.toString());
        usernameInput.setText(proxyConfig.username);
        passwordInput.setText(proxyConfig.password);

        if (proxyConfig.method != null) {
            int methodIndex = 0;
            for (int i = 0; i < encryptionMethods.length; i++) {
                if (encryptionMethods[i].equals(proxyConfig.method)) {
                    methodIndex = i;
                    break;
                }
            }
            methodSpinner.setSelection(methodIndex);
        }

        saveButton.setOnClickListener(new SaveClickListener(3, this));
        // Added after the stored port is filled in, so the restored text is not passed through the
        // watcher.
        serverPortInput.addTextChangedListener(new PortTextWatcher());
        testButton.setOnClickListener(new TestClickListener(4, this));

        // seek bar progress starts at a timeout of 5 seconds
        testTimeoutBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // For example, progress 0 shows 5 seconds and progress 55 shows 60 seconds, which
                // formatTimeout renders in minutes.
                testTimeoutText.setText(formatTimeout(ActivityProxy.this, progress + 5));
            }
        });
        connectTimeoutBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                connectTimeoutText.setText(formatTimeout(ActivityProxy.this, progress + 5));
            }
        });
        // The listeners are set first so these setProgress calls refresh the labels. Subtracting 5
        // undoes the offset that onPause adds when saving.
        AppSettings.loadTimeouts();
        testTimeoutBar.setProgress(AppSettings.testTimeout - 5);
        AppSettings.loadTimeouts();
        connectTimeoutBar.setProgress(AppSettings.connectTimeout - 5);
    }

    /**
     * Under 60 seconds the seconds format is used; otherwise the value splits into whole minutes
     * and remaining seconds. For example, 95 gives 1 and 35 in the full format, and 120 gives 2
     * and 0 in the minutes-only format.
     */
    public static String formatTimeout(ActivityProxy activity, int timeout) {
        String timeStr;

        if (timeout < 60) {
            timeStr = String.format(activity.getString(R.string.timeout_value_sec), timeout);
        } else {
            long minutes = TimeUnit.SECONDS.toMinutes(timeout);
            long seconds = timeout - TimeUnit.MINUTES.toSeconds(minutes);

            if (seconds > 0) {
                timeStr = String.format(activity.getString(R.string.timeout_value_full),
                        minutes, seconds);
            } else {
                timeStr = String.format(activity.getString(R.string.timeout_value_min),
                        minutes);
            }
        }

        return timeStr;
    }

    @Override
    public final void onDestroy() {
        connectionTester.cancel();

        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // The use-proxy flag is written only when input is valid and the switch is on, and only as
        // true.
        if (validateInput()) {
            boolean newProxyState = useProxySwitch.isChecked();
            if (newProxyState) AppSettings.store.putBoolean("useProxy", true);
        }

        // Timeouts are saved even when validation fails. Adding 5 turns progress back into
        // seconds, so progress 10 saves 15, into both the AppSettings fields and the store, whose
        // putInt takes the value and then the key.
        int testTimeout = 5 +
                testTimeoutBar.getProgress();
        int connectTimeout = 5 +
                connectTimeoutBar.getProgress();

        AppSettings.testTimeout = testTimeout;
        AppSettings.connectTimeout = connectTimeout;
        SettingsStore store = AppSettings.store;
        store.putInt(testTimeout, "testTimeout");
        store.putInt(AppSettings.connectTimeout, "connTimeout");

        super.onPause();
    }
}
