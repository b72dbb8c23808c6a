/*
 * Opens the Kyla editor on a given profile through KylaScreen, works its general, cipher suite and
 * extension tabs, and reads back what KylaPref holds as the selected profile after screen.leave.
 * preset fixes the fields the general tab shows, so each test starts from known choices. The suite
 * and extension tabs only open once the client hello is Custom. One test also feeds the saved
 * profile through ConnectionInfoUtils and RecipeFactory and checks the client hello in the built
 * core config.
 */
package com.torrara.argovpn.kyla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.Slider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsCipherSuite;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.TlsSignatureScheme;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argoconnect.kyla.model.UtlsExtension;
import com.torrara.argoconnect.kyla.serializer.KylaGson;
import com.torrara.argoconnect.kyla.utility.KylaUtils;
import com.torrara.argoconnect.kyla.utility.TlsExtensionFactory;
import com.torrara.argoconnect.recipe.RecipeFactory;
import com.torrara.argoconnect.session.model.ConnectionInfo;
import com.torrara.argoconnect.session.utility.ConnectionInfoUtils;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.fragment.kyla.KylaCipherSuitesFragment;
import com.torrara.argovpn.ui.fragment.kyla.KylaExtensionsFragment;
import com.torrara.argovpn.ui.fragment.kyla.KylaGeneralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import velvavex.Velvavex;

/**
 * The Kyla editor (KylaActivity and its three tabs) opened from the bottom navigation, editing the selected profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class KylaEditorTest {

    /**
     * Starts from KylaScreen's profile and pins the client hello to Chrome 100, no user agent, app
     * DNS routing with no custom IP, and an MTU of 1500.
     */
    private static KylaProfile preset() throws Exception {
        KylaProfile profile = KylaScreen.startProfile();
        profile.setClientHelloProfile(TlsClientHello.HELLO_CHROME_100.id);
        profile.setUserAgentType(UserAgentType.KYLA_NONE);
        profile.setPredefinedUserAgent(null);
        profile.setAnycastRoutingMode(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS);
        profile.setCustomAnycastIp(null);
        profile.setMtu(1500);
        return profile;
    }

    private static boolean tabEnabled(KylaScreen screen, int index) {
        // The tab layout's first child holds the tab views in order, so index 1 is the cipher
        // suite tab and index 2 the extensions tab.
        return ((ViewGroup) screen.activity.binding.tabLayout.getChildAt(0)).getChildAt(index).isEnabled();
    }

    @Test
    public void generalTabEditsTheProfileAndLeavingSavesIt() throws Exception {
        KylaScreen screen = new KylaScreen(preset());
        KylaGeneralFragment general = screen.page(0, KylaGeneralFragment.class);
        // With a preset client hello, both other tabs and swiping between pages are off.
        assertFalse(tabEnabled(screen, 1) || tabEnabled(screen, 2) || screen.activity.binding.viewPager.isUserInputEnabled());

        // Choosing Custom from the client hello list turns on both tabs and paging.
        KylaScreen.choose(general.binding.secondSpinner, general.viewModel.clientHelloNames.indexOf("Custom"));
        assertTrue(tabEnabled(screen, 1) && tabEnabled(screen, 2) && screen.activity.binding.viewPager.isUserInputEnabled());

        // Position 3 of the user agent spinner is a predefined agent; its name leads through
        // UserAgent.getByName to the string the profile stores.
        String predefined = (String) general.viewModel.userAgentNames.get(3);
        KylaScreen.choose(general.binding.thirdSpinner, 3);
        assertEquals(UserAgent.getByName(predefined).getUserAgent(), general.viewModel.getSelectedProfile().getPredefinedUserAgent());
        // With a predefined agent chosen, the custom agent row stays hidden.
        assertEquals(View.GONE, general.binding.firstRow.getVisibility());
        // Position 0 clears the predefined agent, and position 1 shows the custom row, whose text
        // secondaryButton applies; the saved type is then KYLA_CUSTOM.
        KylaScreen.choose(general.binding.thirdSpinner, 0);
        assertNull(general.viewModel.getSelectedProfile().getPredefinedUserAgent());
        KylaScreen.choose(general.binding.thirdSpinner, 1);
        assertEquals(View.VISIBLE, general.binding.firstRow.getVisibility());
        general.binding.inputEditText.setText("UA-Edit/1");
        general.binding.secondaryButton.performClick();

        // The routing spinner's positions follow the routing methods' ids, so the id works as a
        // position.
        KylaScreen.choose(general.binding.firstSpinner, AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP.getId());
        assertEquals(View.VISIBLE, general.binding.secondRow.getVisibility());
        // 300 is above 255 and so is not a valid IPv4 octet; applying it sets the input error and
        // leaves the profile's IP null.
        general.binding.secondInputEditText.setText("300.1.2.3");
        general.binding.button.performClick();
        assertNotNull(general.binding.inputLayout.getError());
        assertNull(general.viewModel.getSelectedProfile().getCustomAnycastIp());
        // Changing the text clears the error. The spaces around the address are dropped: the saved
        // value is 127.0.0.1.
        general.binding.secondInputEditText.setText(" 127.0.0.1 ");
        assertNull(general.binding.inputLayout.getError());
        general.binding.button.performClick();

        Slider slider = general.binding.slider;
        // The touch lands at 120/220 of the track width past its side padding, the point that maps
        // to 1400 on a track from 1280 to 1500.
        float x = slider.getTrackSidePadding() + slider.getTrackWidth() * (1400 - 1280) / 220f;
        // A down and an up at the same point act as a tap that moves the slider value there.
        KylaScreen.touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        KylaScreen.touch(slider, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
        KylaScreen.idle();

        // Leaving the editor saves the profile, and every check below reads it back from KylaPref.
        screen.leave();
        KylaProfile saved = KylaPref.getInstance().getSelectedKylaProfile();
        assertEquals("Custom", saved.getClientHelloProfile());
        assertEquals(UserAgentType.KYLA_CUSTOM, saved.getUserAgentType());
        assertEquals("UA-Edit/1", saved.getCustomUserAgent());
        assertEquals(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP, saved.getAnycastRoutingMode());
        assertEquals("127.0.0.1", saved.getCustomAnycastIp());
        assertEquals(1400, saved.getMtu());
    }

    @Test
    public void cipherSuitesTabAddsRemovesReordersAndRandomizes() throws Exception {
        KylaProfile profile = preset();
        profile.setClientHelloProfile("Custom");
        // Three suites are chosen up front: they show as rows and are left out of the add spinner,
        // which offers every other suite.
        profile.setCipherSuiteList(Arrays.asList(0x1301, 0x1302, 0xc02b));
        KylaScreen screen = new KylaScreen(profile);
        KylaCipherSuitesFragment page = screen.page(1, KylaCipherSuitesFragment.class);
        RecyclerView list = page.binding.recyclerView;
        assertEquals(Arrays.asList("TLS_AES_128_GCM_SHA256", "TLS_AES_256_GCM_SHA384", "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256"),
                KylaScreen.rows(list));
        assertEquals(TlsCipherSuite.values().length - 3, page.binding.spinner.getCount());
        // getPosition returns -1 for a label the spinner does not offer.
        assertEquals(-1, page.spinnerAdapter.getPosition("TLS_AES_256_GCM_SHA384"));

        page.binding.spinner.setSelection(page.spinnerAdapter.getPosition("TLS_CHACHA20_POLY1305_SHA256"));
        // Adding ChaCha20 appends it to the list and takes it out of the spinner.
        page.binding.button.performClick();
        KylaScreen.idle();
        assertEquals(-1, page.spinnerAdapter.getPosition("TLS_CHACHA20_POLY1305_SHA256"));
        // The badge removes row 0, which returns its suite to the spinner, and the drag moves the
        // new row 0 to position 2. Trace: [AES128, AES256, ECDHE, CHACHA] loses AES128, giving
        // [AES256, ECDHE, CHACHA], then AES256 moves to the end.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.badge_image).performClick();
        KylaScreen.idle();
        KylaScreen.drag(list, 0, 2);
        assertEquals(Arrays.asList("TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "TLS_CHACHA20_POLY1305_SHA256", "TLS_AES_256_GCM_SHA384"),
                KylaScreen.rows(list));
        assertTrue(page.spinnerAdapter.getPosition("TLS_AES_128_GCM_SHA256") >= 0);

        List<TlsCipherSuite> before = page.adapter.items;
        // The random action puts a new list object in place of the old one, and none of its suites
        // may still be offered by the spinner.
        screen.activity.findViewById(R.id.kyla_random).performClick();
        KylaScreen.idle();
        assertNotSame(before, page.adapter.items);
        List<Integer> shown = new ArrayList<>();
        for (Object suite : page.adapter.items) {
            shown.add(((TlsCipherSuite) suite).code);
            assertEquals(-1, page.spinnerAdapter.getPosition(((TlsCipherSuite) suite).label));
        }
        // Swiping row 0 removes it, so the expected codes drop their first entry too; the saved
        // list must match the shown codes in order.
        KylaScreen.swipe(list, 0);
        shown.remove(0);
        assertEquals(shown.size(), page.adapter.items.size());

        screen.leave();
        assertEquals(shown, KylaPref.getInstance().getSelectedKylaProfile().getCipherSuiteList());
    }

    @Test
    public void extensionsTabAddsRemovesReordersShufflesEditsAndRandomizes() throws Exception {
        // Three extensions start in order: SNI, ALPN, and SignatureAlgorithms with eight scheme
        // codes.
        LinkedList<UtlsExtension> extensions = new LinkedList<>();
        extensions.add(new UtlsExtension("SNI"));
        extensions.add(TlsExtensionFactory.createAlpnExtension(Arrays.asList("h2", "http/1.1")));
        extensions.add(TlsExtensionFactory.createSignatureAlgorithmsExtension(Arrays.asList(0x0403, 0x0804, 0x0401, 0x0503, 0x0805, 0x0501, 0x0806, 0x0601)));
        KylaProfile profile = preset();
        profile.setClientHelloProfile("Custom");
        profile.setSerializedExtensions(KylaGson.gson.toJson(extensions));
        KylaScreen screen = new KylaScreen(profile);
        KylaExtensionsFragment page = screen.page(2, KylaExtensionsFragment.class);
        RecyclerView list = page.binding.recyclerView;
        assertEquals(Arrays.asList("SNI", "ALPN", "SignatureAlgorithms"), KylaScreen.rows(list));
        assertEquals(-1, page.spinnerAdapter.getPosition("ALPN"));

        // ExtendedMasterSecret is appended and the badge removes SNI, giving [ALPN,
        // SignatureAlgorithms, ExtendedMasterSecret]; dragging row 0 to 1 then swaps the first
        // two.
        page.binding.spinner.setSelection(page.spinnerAdapter.getPosition("ExtendedMasterSecret"));
        page.binding.button.performClick();
        KylaScreen.idle();
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.badge_image).performClick();
        KylaScreen.idle();
        KylaScreen.drag(list, 0, 1);
        assertEquals(Arrays.asList("SignatureAlgorithms", "ALPN", "ExtendedMasterSecret"), KylaScreen.rows(list));
        assertTrue(page.spinnerAdapter.getPosition("SNI") >= 0);

        UtlsExtension signatures = (UtlsExtension) page.adapter.items.get(0);
        List<Integer> before = new ArrayList<>(signatures.getItemsOf(Integer.class));
        // The status icon shuffles the signature values, and the change arrives asynchronously.
        // The loop polls for up to about one second until the order differs, then idles so the row
        // redraws. A shuffle that keeps the order only ends the wait early, since the check after
        // it compares sets.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.status_image).performClick();
        for (int i = 0; i < 100 && before.equals(signatures.getItemsOf(Integer.class)); i++) {
            Thread.sleep(10);
        }
        KylaScreen.idle();
        List<Integer> shuffled = signatures.getItemsOf(Integer.class);
        // The shuffle keeps the same codes as a set, and the row's subtitle shows the extension's
        // value.
        assertEquals(new HashSet<>(before), new HashSet<>(shuffled));
        assertEquals(signatures.getValue(), ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.subtitle_text)).getText().toString());

        // editValues toggles the named entries in row 0's value editor and returns the names left
        // checked. The stored codes are mapped back to names through TlsSignatureScheme, so the
        // two lists can be compared in order: Ed25519 is now in and PKCS1WithSHA256 is out.
        List<String> checked = KylaScreen.editValues(page, 0, "Ed25519", "PKCS1WithSHA256");
        List<String> edited = new ArrayList<>();
        for (Integer code : ((UtlsExtension) page.adapter.items.get(0)).getItemsOf(Integer.class)) {
            for (TlsSignatureScheme scheme : TlsSignatureScheme.values()) {
                if (scheme.getValue() == code) {
                    edited.add(scheme.getName());
                }
            }
        }
        assertEquals(checked, edited);
        assertTrue(edited.contains("Ed25519") && !edited.contains("PKCS1WithSHA256"));

        // On the extensions tab, the random action leaves the selected cipher suites as they were.
        List<TlsCipherSuite> suites = new ArrayList<>(page.viewModel.getSelectedCipherSuites());
        screen.activity.findViewById(R.id.kyla_random).performClick();
        KylaScreen.idle();
        assertEquals(suites, page.viewModel.getSelectedCipherSuites());
        List<Object> rows = new ArrayList<>(page.adapter.items);
        // Swiping row 0 drops only that row and keeps the rest in order; the saved string must
        // equal the JSON of the rows shown.
        KylaScreen.swipe(list, 0);
        assertEquals(rows.subList(1, rows.size()), page.adapter.items);
        String shown = KylaGson.gson.toJson(page.adapter.items);

        screen.leave();
        assertEquals(shown, KylaPref.getInstance().getSelectedKylaProfile().getSerializedExtensions());
    }

    @Test
    public void removingEveryExtensionSavesNone() throws Exception {
        KylaProfile profile = preset();
        profile.setClientHelloProfile("Custom");
        profile.setSerializedExtensions(KylaGson.gson.toJson(Arrays.asList(new UtlsExtension("SNI"))));
        KylaScreen screen = new KylaScreen(profile);
        KylaExtensionsFragment page = screen.page(2, KylaExtensionsFragment.class);
        page.binding.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.badge_image).performClick();
        KylaScreen.idle();
        // With its only row removed the list is empty, and leaving saves the JSON empty array
        // "[]".
        assertTrue(page.adapter.items.isEmpty());

        screen.leave();
        assertEquals("[]", KylaPref.getInstance().getSelectedKylaProfile().getSerializedExtensions());
    }

    @Test
    public void editedCustomProfileIsTheClientHelloOfTheCoreConfig() throws Exception {
        // The same key share object goes into the edited profile and into the expected client
        // hello, so both sides hold the same extension.
        UtlsExtension keyShare = KylaUtils.buildKeyShareExtension(true);
        LinkedList<UtlsExtension> extensions = new LinkedList<>(Arrays.asList(new UtlsExtension("SNI"),
                TlsExtensionFactory.createAlpnExtension(Arrays.asList("h2", "http/1.1")), keyShare));
        KylaProfile profile = preset();
        profile.setClientHelloProfile("Custom");
        profile.setCipherSuiteList(Arrays.asList(0x1301, 0x1302));
        profile.setSerializedExtensions(KylaGson.gson.toJson(extensions));
        KylaScreen screen = new KylaScreen(profile);
        KylaCipherSuitesFragment suites = screen.page(1, KylaCipherSuitesFragment.class);
        // ChaCha20 is added on the suites tab, making the three suites the expected hello uses; on
        // the extensions tab, row 1 (ALPN) is removed.
        suites.binding.spinner.setSelection(suites.spinnerAdapter.getPosition("TLS_CHACHA20_POLY1305_SHA256"));
        suites.binding.button.performClick();
        KylaExtensionsFragment page = screen.page(2, KylaExtensionsFragment.class);
        page.binding.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.badge_image).performClick();
        KylaScreen.idle();
        screen.leave();

        // What VpnConnectionManager.authenticate builds from the selected profile for the found server; the uuid is what
        // the server's auth answer carries (no stand-in can seal that answer: the project lacks the RSA private key).
        KylaProfile saved = KylaPref.getInstance().getSelectedKylaProfile();
        // The server JSON gives both a wsPath and a grpcServiceName; the built stream is checked
        // below to use ws.
        ConnectionInfo info = ConnectionInfoUtils.buildConnectionInfo("{\"server\":\"edge.example\",\"serverIp\":\"127.0.0.1\","
                        + "\"port\":443,\"wsPath\":\"/ws\",\"grpcServiceName\":\"svc\"}", null, null,
                TlsClientHello.fromLabel(saved.getClientHelloProfile()), saved.getCipherSuiteList(), saved.getSerializedExtensions());
        info.setUuid("2f6c2b9e-3c0e-4d64-9a55-5b3f1c7d0a11");
        String config = RecipeFactory.buildConfigJson(info, null, null, false);
        Velvavex.testConfig(config);

        JsonObject stream = JsonParser.parseString(config).getAsJsonObject().getAsJsonArray("outbounds").get(0)
                .getAsJsonObject().getAsJsonObject("streamSettings");
        assertEquals("ws", stream.get("network").getAsString());
        // The expected hello is built from what the editor left: Custom, the three suites, and SNI
        // followed by the key share, with ALPN gone.
        assertEquals(KylaUtils.buildClientHello("Custom", Arrays.asList(0x1301, 0x1302, 0x1303),
                        new LinkedList<>(Arrays.asList(new UtlsExtension("SNI"), keyShare))),
                stream.getAsJsonObject("tlsSettings").get("clientHello").getAsString());
    }

    @Test
    public void reopenedEditorShowsTheSavedProfile() throws Exception {
        // The second UserAgent is a predefined agent; after reopening, the third spinner must show
        // its name.
        UserAgent agent = UserAgent.values()[1];
        KylaProfile profile = preset();
        profile.setClientHelloProfile(TlsClientHello.HELLO_CHROME_106.id);
        profile.setUserAgentType(UserAgentType.KYLA_PRE_DEFINED);
        profile.setPredefinedUserAgent(agent.getUserAgent());
        profile.setAnycastRoutingMode(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP);
        profile.setCustomAnycastIp("10.0.0.9");
        profile.setMtu(1300);
        KylaGeneralFragment general = new KylaScreen(profile).page(0, KylaGeneralFragment.class);

        // Each saved field is read back from the general tab's controls. The client hello and
        // agent spinners show the saved choices, with the custom agent row hidden. The routing
        // spinner sits at position 1 (the custom IP) with its IP row shown, and the slider reads
        // 1300.
        assertEquals(general.viewModel.clientHelloNames.indexOf(TlsClientHello.HELLO_CHROME_106.label), general.binding.secondSpinner.getSelectedItemPosition());
        assertEquals(agent.getName(), general.binding.thirdSpinner.getSelectedItem());
        assertEquals(View.GONE, general.binding.firstRow.getVisibility());
        assertEquals(1, general.binding.firstSpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, general.binding.secondRow.getVisibility());
        assertEquals("10.0.0.9", general.binding.secondInputEditText.getText().toString());
        assertEquals(1300f, general.binding.slider.getValue(), 0f);
    }

    @Test
    public void leavingWithCustomAnycastButNoValidIpSavesAppDns() throws Exception {
        KylaScreen screen = new KylaScreen(preset());
        KylaGeneralFragment general = screen.page(0, KylaGeneralFragment.class);
        KylaScreen.choose(general.binding.firstSpinner, AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP.getId());
        // A host name is not an IP address. Applying it still sets custom routing in the view
        // model, but leaving saves app DNS because no valid custom IP was set.
        general.binding.secondInputEditText.setText("edge.example");
        general.binding.button.performClick();
        assertEquals(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP, general.viewModel.getSelectedProfile().getAnycastRoutingMode());

        screen.leave();
        assertEquals(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS, KylaPref.getInstance().getSelectedKylaProfile().getAnycastRoutingMode());
    }

    @Test
    public void extensionDefaultsAndEditsFollowTheGreaseRules() throws Exception {
        KylaProfile profile = preset();
        profile.setClientHelloProfile("Custom");
        profile.setSerializedExtensions(KylaGson.gson.toJson(Arrays.asList(new UtlsExtension("GREASE"), KylaUtils.buildKeyShareExtension(true))));
        KylaScreen screen = new KylaScreen(profile);
        KylaExtensionsFragment page = screen.page(2, KylaExtensionsFragment.class);
        // GREASE stays first in the spinner even though the profile already holds a GREASE
        // extension.
        assertEquals(0, page.spinnerAdapter.getPosition("GREASE"));
        page.binding.spinner.setSelection(page.spinnerAdapter.getPosition("SupportedVersions"));
        page.binding.button.performClick();
        KylaScreen.idle();
        // A newly added SupportedVersions starts with 2570, 0x0304 and 0x0303. The last edit below
        // picks GREASE, TLS 1.3 and TLS 1.2 and gets this same list back.
        assertEquals(Arrays.asList(2570, 0x0304, 0x0303), ((UtlsExtension) page.adapter.items.get(2)).getItemsOf(Integer.class));

        // Called with no names, editValues only reports the checked entries: for the key share
        // from buildKeyShareExtension(true) that is GREASE alone, and turning GREASE off leaves
        // one group entry.
        assertEquals(Arrays.asList("GREASE"), KylaScreen.editValues(page, 1));
        KylaScreen.editValues(page, 1, "GREASE");
        assertEquals("[{\"Group\":29}]", ((UtlsExtension) page.adapter.items.get(1)).getValue());
        KylaScreen.editValues(page, 2, "GREASE", "TLS 1.3", "TLS 1.2");
        assertEquals(Arrays.asList(2570, 0x0304, 0x0303), ((UtlsExtension) page.adapter.items.get(2)).getItemsOf(Integer.class));
    }
}
