package com.torrara.argovpn.connect;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The system's side of VpnService.Builder, which Robolectric doesn't host (its address checks call libcore's
 * InetAddress.parseNumericAddress, which the JVM lacks): records what the service asks for, and establish() hands back
 * a file descriptor standing for the TUN interface.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {

    /** What the last established tunnel was built with: "address a/n", "route r/n", "dns d", "allow p", "disallow p". */
    static final List<String> established = new CopyOnWriteArrayList<>();

    @RealObject
    private VpnService.Builder builder;
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        asked.add("address " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        asked.add("route " + address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) {
        asked.add("dns " + address);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAllowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        asked.add("allow " + packageName);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        asked.add("disallow " + packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        established.clear();
        established.addAll(asked);
        File tun = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tun");
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }
}
