/*
 * Test-only stand-in for libtun2socks, the native tun2socks binary that ships beside the Go core in the app's native
 * library dir, which can't be had: an executable shell script of that name that writes the arguments ArgoVpnService
 * starts it with to tun2socks.args in its working directory (the app's files dir) and then waits, moving no traffic,
 * until the service destroys the process (or the JVM that started it is gone).
 */
package com.torrara.argovpn.standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class Tun2SocksStandIn {

    private Tun2SocksStandIn() {
    }

    /** Writes libtun2socks.so into the native library dir. */
    public static void install(File nativeLibraryDir) throws IOException {
        nativeLibraryDir.mkdirs();
        File binary = new File(nativeLibraryDir, "libtun2socks.so");
        Files.write(binary.toPath(), "#!/bin/sh\necho \"$@\" > tun2socks.args\nwhile kill -0 $PPID 2>/dev/null; do sleep 1; done\n".getBytes(StandardCharsets.UTF_8));
        if (!binary.setExecutable(true)) {
            throw new IOException("Can't make " + binary + " executable");
        }
    }
}
