/*
 * Checks that the app's compiled resources match what its code expects, using AppTheme over a
 * plain Application. It inflates each named layout, checks the data-binding tags on the home
 * layout, and loads two Lottie animations and two fonts from assets. It also compares every id
 * pinned in public.xml with the entry name the resources report for it, and formats one pinned
 * string with three arguments.
 */
package com.torrara.argovpn.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.torrara.argovpn.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The linked resources: every app layout inflates, and every numeric id the code holds names the resource pinned for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppResourcesTest {

    /**
     * Layout names as they appear in res; a name absent from the build makes getIdentifier return
     * 0, and the first assertion reports that name.
     */
    private static final String[] LAYOUTS = {
        "activity_kyla", "activity_main", "custom_layout_falcon_compatibility", "fragment_about", "fragment_app_dns_provider",
        "fragment_bottom_sheet_info", "fragment_bottom_sheet_lottie", "fragment_bottom_sheet_multi_choice",
        "fragment_bottom_sheet_qrcode", "fragment_bridge", "fragment_exclude_ip", "fragment_falcon", "fragment_falcon_network",
        "fragment_falcon_rules", "fragment_firewall", "fragment_home", "fragment_kill_switch",
        "fragment_kyla_ciphersuites_extensions", "fragment_kyla_general", "fragment_settings", "fragment_split_tunneling",
        "fragment_third_party_licenses", "fragment_vpn_dns_provider", "framgent_proxy_setting", "item_about",
        "item_always_on_step", "item_app_dns_provider", "item_application", "item_falcon_server", "item_ip_domain", "item_kyla",
        "item_language_selection", "item_license", "item_multi_choice", "item_network_type", "item_setting_checkbox",
        "item_setting_footer", "item_setting_section_title", "item_setting_standard", "item_vpn_dns_provider",
        "layout_modal_lottie_bottom_sheet", "modal_server_compatibility"};

    /**
     * Wrapping the application in AppTheme lets the theme attributes that layouts reference
     * resolve during inflation.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The parent is passed only so layout params resolve; attachToRoot is false, so nothing is
        // added to it and one parent serves every layout.
        FrameLayout parent = new FrameLayout(context);
        for (String name : LAYOUTS) {
            int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            assertTrue(name, id != 0);
            assertNotNull(name, inflater.inflate(id, parent, false));
        }
    }

    @Test
    public void dataBindingLayoutsCarryTheirSlotTags() {
        // Data-binding layouts compile with a root tag naming the layout and slot tags binding_N
        // on the bound views; slots 1 through 12 must each still be present.
        View home = LayoutInflater.from(context).inflate(R.layout.fragment_home, null, false);
        assertEquals("layout/fragment_home_0", home.getTag());
        for (int slot = 1; slot <= 12; slot++) {
            assertNotNull("binding_" + slot, home.findViewWithTag("binding_" + slot));
        }
        assertNotNull(home.findViewById(R.id.spinner_card));
    }

    @Test
    public void assetsLoadedByNameAreInTheApk() {
        for (String name : new String[] {"animation_clock.json", "animation_warning.json"}) {
            // fromAssetSync parses on the calling thread, and getValue is null when the asset is
            // missing or fails to parse; each animation is expected to have exactly one layer.
            LottieComposition composition = LottieCompositionFactory.fromAssetSync(context, name).getValue();
            assertNotNull(name, composition);
            assertEquals(name, 1, composition.getLayers().size());
        }
        // createFromAsset fails on a missing font file, so these lines check that both fonts are
        // packaged.
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/vazir_regular.ttf"));
        assertNotNull(Typeface.createFromAsset(context.getAssets(), "fonts/vazir_bold.ttf"));
    }

    @Test
    public void everyPinnedIdNamesItsResourceInTheApk() throws Exception {
        // The file is read from the source tree, relative to the working directory the tests run
        // in.
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // Captures the type, name and hex id of each entry; the attributes must appear in this
        // order and the hex must be lowercase, so an entry written differently is not matched and
        // only the count below catches it.
        Matcher m = Pattern.compile("type=\"(\\w+)\" name=\"([\\w.]+)\" id=\"0x([0-9a-f]+)\"").matcher(xml);
        Resources res = context.getResources();
        int count = 0;
        while (m.find()) {
            // Parsed as a long and then narrowed, so a value with the top bit set still becomes
            // the matching int id.
            int id = (int) Long.parseLong(m.group(3), 16);
            // getResourceEntryName throws Resources.NotFoundException for an id the build did not
            // assign, so a stale pin fails here as well as a renamed one.
            assertEquals(m.group(2), res.getResourceEntryName(id));
            count++;
        }
        // Guards against the pattern matching fewer entries than the file holds, which would let
        // the loop pass without checking them.
        assertEquals(131, count);
        // the home screen's texts come from these numbers; a format string must take its arguments
        assertEquals("1 h 2 min 5 s", String.format(res.getString(0x7f1101bf), 1, 2, 5));
    }
}
