/*
 * Robolectric tests drive the falcon tab of MainActivity through its terms page, domain entry, the
 * server list fetched from a local map server, the info sheets and the toolbar swap on a tab
 * change. The helpers find the falcon fragment in the main container and the page inside it, poll
 * a condition while running the main looper, and count map requests. Tests share singleton state,
 * such as UserPref's terms flag and domain, DnsPref's records and FalconUtils' fetchInProgress
 * flag. A test that starts the map server must stop it in a finally block.
 */
package com.torrara.argovpn.bridgefalcon;

import static com.torrara.argovpn.bridgefalcon.AppScreens.NO;
import static com.torrara.argovpn.bridgefalcon.AppScreens.YES;
import static com.torrara.argovpn.bridgefalcon.AppScreens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torrara.argoconnect.falcon.FalconUtils;
import com.torrara.argoconnect.standin.FalconMapStandIn;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.user.UserPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.activity.MainActivity;
import com.torrara.argovpn.ui.adapter.FalconServerInfoAdapter;
import com.torrara.argovpn.ui.fragment.dialog.bottomsheet.CustomBottomSheetFragment;
import com.torrara.argovpn.ui.fragment.falcon.FalconNetworkFragment;
import com.torrara.argovpn.ui.fragment.falcon.FalconRulesFragment;
import com.torrara.argovpn.ui.fragment.main.BridgeFragment;
import com.torrara.argovpn.ui.fragment.main.FalconFragment;
import com.torrara.argovpn.utility.StringUtils;
import com.torrara.networksuite.standin.LocalTls;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** The falcon screen, opened from the app's start through the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class FalconScreenTest {

    /**
     * Casts whatever fragment fills the main container, so it throws ClassCastException unless the
     * falcon tab is the one shown.
     */
    private static FalconFragment falconScreen(MainActivity activity) {
        return (FalconFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
    }

    /**
     * Returns the page inside the falcon screen's placeholder. In these tests it is the rules page
     * until the terms are accepted and the network page afterwards.
     */
    private static Fragment page(MainActivity activity) {
        return falconScreen(activity).getChildFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    /**
     * Polls up to 300 times with a 100 ms sleep, about 30 s in all. It idles the main looper each
     * round so results posted from background fetches reach the views; the closing assert fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppScreens.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Requests for the map since the last call (the app's start may ask the same host for other paths). */
    private static int mapRequests(FalconMapStandIn map) throws InterruptedException {
        int count = 0;
        // A zero timeout makes takeRequest return null as soon as the queue is empty, so the loop
        // drains every request recorded so far. Only MAP_PATH requests are counted, so one failed
        // fetch plus three retries gives 4.
        for (RecordedRequest request; (request = map.server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            count += FalconMapStandIn.MAP_PATH.equals(request.getPath()) ? 1 : 0;
        }
        return count;
    }

    /**
     * With the terms not yet accepted, the falcon tab opens on the rules page.
     */
    @Test
    public void rulesPageUntilTermsAreAccepted() {
        MainActivity activity = AppScreens.open(R.id.falcon);
        FalconRulesFragment rules = (FalconRulesFragment) page(activity);

        // Declining leaves the terms flag false and shows an error dialog in the rules page's own
        // child manager.
        rules.binding.secondaryButton.performClick();
        AppScreens.idle();
        DialogFragment error = (DialogFragment) rules.getChildFragmentManager().findFragmentByTag("falcon_agreement_error_fragment");
        assertTrue(error.getDialog().isShowing());
        assertFalse(UserPref.getInstance().isFalconTermsAccepted());
        error.dismissNow();

        // Accepting sets the flag and replaces the rules page with the network page in the same
        // placeholder.
        rules.binding.primaryButton.performClick();
        AppScreens.idle();
        assertTrue(UserPref.getInstance().isFalconTermsAccepted());
        assertTrue(page(activity) instanceof FalconNetworkFragment);
    }

    @Test
    public void domainIsCheckedSavedAndRemovedAfterConfirm() {
        // Terms are accepted before opening, so page() returns the network page directly.
        UserPref.getInstance().acceptFalconTerms();
        MainActivity activity = AppScreens.open(R.id.falcon);
        FalconNetworkFragment network = (FalconNetworkFragment) page(activity);

        // Saving an empty field sets one error on the input layout. The resource is looked up by
        // numeric id and compared as text.
        network.binding.primaryButton.performClick();
        AppScreens.idle();
        assertEquals(StringUtils.getString(2131820732), String.valueOf(network.binding.inputLayout.getError()));
        // Text that is not a domain gets a different error, and nothing is saved, so the stored
        // domain stays empty.
        network.binding.inputField.setText("not a domain");
        network.binding.primaryButton.performClick();
        AppScreens.idle();
        assertEquals(StringUtils.getString(2131821022), String.valueOf(network.binding.inputLayout.getError()));
        assertEquals("", UserPref.getInstance().getFalconDomain());

        network.binding.inputField.setText("HTTPS://Falcon.Example.org/");
        network.binding.primaryButton.performClick();
        AppScreens.idle();
        assertEquals("falcon.example.org", UserPref.getInstance().getFalconDomain());
        assertEquals("remove", network.binding.primaryButton.getTag());
        assertFalse(network.binding.inputField.isEnabled());

        // Each press of "remove" asks a question; NO keeps the domain, so the button has to be
        // pressed again to reach YES.
        network.binding.primaryButton.performClick();
        AppScreens.idle();
        press(network.getParentFragmentManager(), "falcon_remove_question", NO);
        assertEquals("falcon.example.org", UserPref.getInstance().getFalconDomain());
        network.binding.primaryButton.performClick();
        AppScreens.idle();
        // YES clears the domain, turns the button back to "save" and shows the removal toast.
        press(network.getParentFragmentManager(), "falcon_remove_question", YES);
        assertEquals("", UserPref.getInstance().getFalconDomain());
        assertEquals("save", network.binding.primaryButton.getTag());
        assertEquals(activity.getString(R.string.falcon_domain_removed_message), ShadowToast.getTextOfLatestToast());
    }

    /** The map host is a local stand-in, reached through the internal resolver's static records, on a Wi-Fi network. */
    private static FalconMapStandIn startMap() throws Exception {
        LocalTls.install();
        // Marks the active network as Wi-Fi with internet capability through the Robolectric
        // shadow.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // The records send raw.githubusercontent.com to 127.0.0.1.
        String records = "{\"records\":{\"raw.githubusercontent.com\":[\"127.0.0.1\"]}}";
        // The records are stored as the base-22 digits of their UTF-8 bytes, read as one positive
        // number (signum 1 keeps a leading high byte from making it negative).
        DnsPref.getInstance().saveArgoDnsRecords(new BigInteger(1, records.getBytes(StandardCharsets.UTF_8)).toString(22));
        // Terms are accepted so the network page, which does the fetching, is the one that opens.
        UserPref.getInstance().acceptFalconTerms();
        // The caller owns the returned server and must stop it.
        FalconMapStandIn map = new FalconMapStandIn();
        map.start();
        return map;
    }

    @Test
    public void serverListLoadsFromTheMapAndRetryFetchesAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FalconMapStandIn map = startMap();
        try {
            MainActivity activity = AppScreens.open(R.id.falcon);
            FalconNetworkFragment network = (FalconNetworkFragment) page(activity);
            // nothing published yet: the fetch and its three retries fail, and the retry button shows
            await(() -> network.binding.tertiaryButton.getVisibility() == View.VISIBLE);
            // Draining here also clears the queue, so the later count covers only the request made
            // by the retry click.
            assertEquals(4, mapRequests(map));
            assertEquals(View.GONE, network.binding.listView.getVisibility());

            // The second entry's load of -1 is the case checked further down as a server still
            // being tested.
            map.publishedJson.set("[{\"serverLoad\":42,\"serverIp\":\"198.51.100.20\",\"countryCode\":\"NL\"},"
                    + "{\"serverLoad\":-1,\"serverIp\":\"198.51.100.21\",\"countryCode\":\"DE\"}]");
            network.binding.tertiaryButton.performClick();
            await(() -> network.binding.listView.getVisibility() == View.VISIBLE
                    && network.binding.listView.findViewHolderForAdapterPosition(0) != null);
            // One request and no retries, because the first fetch after the retry click succeeds.
            assertEquals(1, mapRequests(map));
            assertEquals(View.GONE, network.binding.tertiaryButton.getVisibility());

            FalconServerInfoAdapter.FalconInfoViewHolder first =
                    (FalconServerInfoAdapter.FalconInfoViewHolder) network.binding.listView.findViewHolderForAdapterPosition(0);
            assertEquals("198.51.100.20", first.binding.addressText.getText().toString());
            assertEquals(new Locale("", "NL").getDisplayCountry(), first.binding.nameText.getText().toString());
            // A load of 42 shows as "42%" and sets the progress bar to 42.
            assertEquals("42%", first.binding.pingText.getText().toString());
            assertEquals(42, first.binding.progressBar.getProgress());

            // A long press copies the row's IP address to the system clipboard.
            assertTrue(first.itemView.performLongClick());
            ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
            assertEquals("198.51.100.20", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
            // list is scrolled and idled before the second row is read.
            network.binding.listView.scrollToPosition(1);
            AppScreens.idle();
            FalconServerInfoAdapter.FalconInfoViewHolder second =
                    (FalconServerInfoAdapter.FalconInfoViewHolder) network.binding.listView.findViewHolderForAdapterPosition(1);
            assertEquals(new Locale("", "DE").getDisplayCountry(), second.binding.nameText.getText().toString());
            // a server still being tested keeps its country and address, dimmed, beside its status
            assertTrue(second.binding.nameText.isShown() && second.binding.addressText.isShown());
            // With a delta of 0 the alpha must be exactly 0.5. The status text replaces the load
            // info for the -1 row.
            assertEquals(0.5f, second.binding.nameText.getAlpha(), 0f);
            assertEquals("Testing…", second.binding.statusText.getText().toString());
            assertTrue(second.binding.statusText.isShown());
            assertFalse(second.binding.infoLayout.isShown());
        } finally {
            // In finally, so a failed assertion still shuts the server down.
            map.stop();
        }
    }

    @Test
    public void serverListLoadsOnceAFetchStartedElsewhereHasEnded() throws Exception {
        FalconMapStandIn map = startMap();
        map.publishedJson.set("[{\"serverLoad\":42,\"serverIp\":\"198.51.100.20\",\"countryCode\":\"NL\"}]");
        // fetchInProgress is a shared singleton flag. While it is true, opening the screen sends
        // no map request, as the count of 0 shows.
        AtomicBoolean elsewhere = FalconUtils.getInstance().fetchInProgress;
        elsewhere.set(true);
        try {
            AppScreens.open(R.id.falcon);
            assertEquals(0, mapRequests(map));
            // Clearing the flag alone starts nothing; only the recreated screen fetches, giving
            // exactly 1 request.
            elsewhere.set(false);

            // The screen is made again (a rotation): the falcon page asks for the servers again
            MainActivity activity = AppScreens.main.recreate().get();
            AppScreens.idle();
            FalconNetworkFragment network = (FalconNetworkFragment) page(activity);
            await(() -> network.binding.listView.getVisibility() == View.VISIBLE
                    && network.binding.listView.findViewHolderForAdapterPosition(0) != null);
            assertEquals(1, mapRequests(map));
        } finally {
            // Reset again here because the singleton outlives this test.
            elsewhere.set(false);
            map.stop();
        }
    }

    @Test
    public void infoAndCompatibilitySheetsOpen() {
        UserPref.getInstance().acceptFalconTerms();
        MainActivity activity = AppScreens.open(R.id.falcon);
        FalconNetworkFragment network = (FalconNetworkFragment) page(activity);

        // Both menu items are clicked before idling, so both sheets are open at once, each found
        // by its own tag in the page's parent manager.
        shadowOf(activity).clickMenuItem(R.id.action_info);
        shadowOf(activity).clickMenuItem(R.id.action_compatibility);
        AppScreens.idle();

        DialogFragment info = (DialogFragment) network.getParentFragmentManager().findFragmentByTag("falcon_info_fragment");
        CustomBottomSheetFragment compatibility = (CustomBottomSheetFragment) network.getParentFragmentManager().findFragmentByTag("falcon_compatibility_info");
        // The info dialog gets its title through its "title" argument.
        assertEquals(activity.getString(R.string.falcon_network_info_title), info.getArguments().getString("title"));
        assertTrue(info.getDialog().isShowing());
        assertEquals(activity.getString(R.string.falcon_compatibility_title),
                ((TextView) ((ViewGroup) compatibility.contentView).getChildAt(0)).getText().toString());
        assertTrue(compatibility.getDialog().isShowing());
    }

    /** A tab change slides, so the page left behind is destroyed after the next one set its toolbar: that toolbar stays. */
    @Test
    public void toolbarMenuFollowsTheTabChange() {
        // Terms are accepted so the falcon tab shows its network page.
        UserPref.getInstance().acceptFalconTerms();
        MainActivity activity = AppScreens.open(R.id.bridge);
        BottomNavigationView navigation = activity.findViewById(R.id.main_bottomNavigationView);

        navigation.setSelectedItemId(R.id.falcon);
        // Idling for two seconds of looper time lets the slide finish and the bridge page be
        // destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Menu falconMenu = falconScreen(activity).binding.toolbar.getMenu();
        // The falcon toolbar carries none of the bridge items; performIdentifierAction returns
        // true when the info item handles the call.
        assertNull(falconMenu.findItem(R.id.tap_target_bridge));
        assertNotNull(falconMenu.findItem(R.id.action_compatibility));
        assertTrue(falconMenu.performIdentifierAction(R.id.action_info, 0));
        AppScreens.idle();
        DialogFragment info = (DialogFragment) page(activity).getParentFragmentManager().findFragmentByTag("falcon_info_fragment");
        assertTrue(info.getDialog().isShowing());
        // Closed so it is not left showing when the tab changes back.
        info.dismissNow();

        // Going back to the bridge tab swaps in the bridge toolbar, where the falcon info item is
        // absent.
        navigation.setSelectedItemId(R.id.bridge);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        BridgeFragment bridge = (BridgeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragmentContainerView);
        Menu bridgeMenu = bridge.binding.toolbar.getMenu();
        assertNull(bridgeMenu.findItem(R.id.action_info));
        // The bridge tap target is handled and adds the bridge info fragment by tag.
        assertTrue(bridgeMenu.performIdentifierAction(R.id.tap_target_bridge, 0));
        AppScreens.idle();
        assertNotNull(bridge.getParentFragmentManager().findFragmentByTag("bridge_info_fragment"));
    }
}
