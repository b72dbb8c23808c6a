/*
 * Checks how KylaUtils turns a profile name, cipher list and uTLS extension list into the
 * ClientHello string handed to the core. It also checks that extension lists survive a round trip
 * through KylaGson. With "Custom" the result is "$" plus Base64 of a JSON spec, while another name
 * comes back unchanged. resolveProtocol picks a ConnectionProtocol from the name and the
 * extensions. Read-back goes through ExtensionParser.extensionListType, so Gson rebuilds typed
 * extension items that getItemsOf can query.
 */
package com.torrara.argoconnect.kyla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.torrara.argoconnect.kyla.model.KeyShare;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.kyla.utility.ExtensionParser;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argoconnect.kyla.utility.TlsExtensionFactory;
import com.torrara.argoconnect.session.definition.ConnectionProtocol;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * The custom ClientHello spec that KylaUtils hands the core.
 */
public class KylaUtilsTest {

    @Test
    public void customClientHelloIsDollarBase64OfTheSpec() {
        LinkedList<UtlsExtension> extensions = new LinkedList<>();
        extensions.add(new UtlsExtension("SNI"));
        extensions.add(TlsExtensionFactory.createAlpnExtension(Arrays.asList("h2", "http/1.1")));
        extensions.add(KylaUtils.buildKeyShareExtension(true));

        // Cipher ids 0x1301 and 0xc02b appear in the spec as the decimal numbers 4865 and 49195.
        String clientHello = KylaUtils.buildClientHello("Custom", Arrays.asList(0x1301, 0xc02b), extensions);

        assertTrue(clientHello.startsWith("$"));
        // The leading "$" is dropped before decoding.
        String spec = new String(Base64.decode(clientHello.substring(1), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Extensions keep their list order. buildKeyShareExtension(true) puts a GREASE share,
        // group 2570 (0x0A0A) with Data [0], ahead of group 29, which has no Data.
        assertEquals("{\"CipherSuites\":[4865,49195],\"Extensions\":[{\"Name\":\"SNI\"},"
                + "{\"Name\":\"ALPN\",\"Data\":{\"AlpnProtocols\":[\"h2\",\"http/1.1\"]}},"
                + "{\"Name\":\"KeyShare\",\"Data\":{\"KeyShares\":[{\"Group\":2570,\"Data\":[0]},{\"Group\":29}]}}]}", spec);
        // The same name, "Custom", gives ELLA here and LUNA in the next test, so the protocol
        // depends on the extension list and not only on the name.
        assertEquals(ConnectionProtocol.CONNECTION_PROTOCOL_ELLA, KylaUtils.resolveProtocol("Custom", extensions));
        // A name other than "Custom" is returned as is, and null ciphers and extensions are
        // accepted in that case.
        assertEquals("chm106", KylaUtils.buildClientHello("chm106", null, null));
    }

    @Test
    public void savedExtensionsReadBackThroughExtensionParser() {
        LinkedList<UtlsExtension> extensions = new LinkedList<>();
        extensions.add(KylaUtils.buildKeyShareExtension(true));
        extensions.add(TlsExtensionFactory.createAlpnExtension(Arrays.asList("http/1.1")));
        String saved = KylaGson.gson.toJson(extensions);

        LinkedList<UtlsExtension> read = KylaGson.gson.fromJson(saved, ExtensionParser.extensionListType);

        // Order survives the round trip: the GREASE share is still first.
        KeyShare grease = read.get(0).getItemsOf(KeyShare.class).get(0);
        assertEquals(2570, grease.getGroupId());
        assertEquals(29, read.get(0).getItemsOf(KeyShare.class).get(1).getGroupId());
        assertEquals(ConnectionProtocol.CONNECTION_PROTOCOL_LUNA, KylaUtils.resolveProtocol("Custom", read));
        // The written list and the read-back list must give identical ClientHello strings, so
        // nothing buildClientHello uses is lost in saving.
        assertEquals(KylaUtils.buildClientHello("Custom", Arrays.asList(0x1301), extensions),
                KylaUtils.buildClientHello("Custom", Arrays.asList(0x1301), read));
    }

    @Test
    public void savedExtensionDataKeepsNullsNestedObjectsAndLongNumbers() {
        // The Data holds a nested object, a null array element and 4294967296, which is 2^32 and
        // does not fit in 32 bits.
        String saved = "[{\"Name\":\"KeyShare\",\"Data\":{\"KeyShares\":[{\"Group\":29,\"Data\":{\"Length\":32}},null],"
                + "\"Ticket\":4294967296}}]";

        LinkedList<UtlsExtension> read = KylaGson.gson.fromJson(saved, ExtensionParser.extensionListType);

        // getValue renders KeyShares as compact JSON, keeping the null, then a space and the
        // Ticket. The big number must stay integral rather than turn into a double form such as
        // 4.294967296E9.
        assertEquals("[{\"Group\":29,\"Data\":{\"Length\":32}},null] 4294967296", read.get(0).getValue());
    }
}
