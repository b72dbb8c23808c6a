/*
 * Opens the single-choice and information pages from the Settings list through SettingsHost and
 * checks what a tap stores or starts. On the DNS pages a row click must update DnsPref,
 * DnsHelper's resolver and the adapter's selected position, and going back must refresh the row's
 * summary. Intents started by the kill switch and About pages are read from Robolectric's shadow
 * activity. The licences page is compared against the licences raw resource as parsed by
 * License.parseList.
 */
package com.torrara.argovpn.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argopref.preference.dns.AppDnsProvider;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.dns.VpnDnsProvider;
import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AppDnsItem;
import com.torrara.argovpn.model.settings.License;
import com.torrara.argovpn.model.settings.SettingId;
import com.torrara.argovpn.ui.fragment.setting.AboutFragment;
import com.torrara.argovpn.ui.fragment.setting.AppDnsProviderFragment;
import com.torrara.argovpn.ui.fragment.setting.KillSwitchFragment;
import com.torrara.argovpn.ui.fragment.setting.LicensesFragment;
import com.torrara.argovpn.ui.fragment.setting.VpnDnsProviderFragment;
import com.torrara.argovpn.utility.RawResourceReader;
import com.torrara.networksuite.dns.helper.DnsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The settings pages that pick one value or only show and link: VPN and app DNS providers, the kill switch steps,
 * About and its licences.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Scrolling first makes the RecyclerView bind a holder at that position, because
     * findViewHolderForAdapterPosition returns null for a row that is not laid out. The second
     * idle lets the work posted by the click finish.
     */
    private static void click(RecyclerView list, int position) {
        list.scrollToPosition(position);
        SettingsHost.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        SettingsHost.idle();
    }

    @Test
    public void vpnDnsProviderPickedIsTheTunnelDns() throws Exception {
        SettingsHost host = new SettingsHost();
        VpnDnsProviderFragment page = (VpnDnsProviderFragment) host.open(SettingId.VPN_TUNNEL_DNS_SERVER);
        List<VpnDnsProvider> providers = page.viewModel.providers.getValue();
        // The index comes from the view model's own list, so the test does not depend on the order
        // of providers.
        int quad9 = providers.indexOf(VpnDnsProvider.QUAD9);
        click(page.binding.recyclerView, quad9);
        assertEquals(VpnDnsProvider.QUAD9, DnsPref.getInstance().getVpnDnsResolver());
        // Picking the provider also sets the tunnel DNS addresses, which must be both of that
        // provider's IPs in this order.
        assertEquals(List.of("9.9.9.9", "149.112.112.112"), DnsHelper.getInstance().getVpnTunnelDnsIp());
        assertEquals(quad9, page.adapter.selectedPosition);

        // Going back shows the settings list again, and its row summary must now carry the chosen
        // provider's display name.
        host.activity.getOnBackPressedDispatcher().onBackPressed();
        SettingsHost.idle();
        assertEquals(VpnDnsProvider.QUAD9.getDisplayName(),
                ((TextView) host.row(SettingId.VPN_TUNNEL_DNS_SERVER).findViewById(R.id.summary_text)).getText().toString());
    }

    @Test
    public void appDnsProviderPickedIsTheAppResolver() throws Exception {
        SettingsHost host = new SettingsHost();
        AppDnsProviderFragment page = (AppDnsProviderFragment) host.open(SettingId.APP_INTERNAL_DNS_SERVER);
        // The cast is unchecked because the LiveData's element type is not declared here. The loop
        // keeps the last matching index, and it stays -1 if nothing matches, in which case click
        // would fail.
        List<AppDnsItem> items = (List<AppDnsItem>) page.viewModel.providers.getValue();
        int google = -1;
        for (int i = 0; i < items.size(); i++) if (items.get(i).provider == AppDnsProvider.DOH_GOOGLE) google = i;
        click(page.binding.recyclerView, google);
        assertEquals(AppDnsProvider.DOH_GOOGLE, DnsPref.getInstance().getAppDnsResolver());
        assertEquals(google, page.adapter.selectedPosition);
        // The app's default resolver is now that provider's DoH server
        assertEquals("dns.google", ((okhttp3.dnsoverhttps.DnsOverHttps) DnsHelper.getInstance().getDnsResolver()).url().host());
    }

    @Test
    public void killSwitchStepsAndTheSystemVpnSettings() throws Exception {
        SettingsHost host = new SettingsHost();
        KillSwitchFragment page = (KillSwitchFragment) host.open(SettingId.KILL_SWITCH);
        // The pager has four steps. The loop visits steps 1 to 3 and idles each time so that the
        // pager settles before its current item is read.
        assertEquals(4, page.binding.viewPager.getAdapter().getItemCount());
        for (int step = 1; step < 4; step++) {
            page.binding.viewPager.setCurrentItem(step);
            SettingsHost.idle();
            assertEquals(step, page.binding.viewPager.getCurrentItem());
        }
        // The button must start the system VPN settings screen. getNextStartedActivity pops that
        // intent from Robolectric's record of started activities.
        page.binding.button.performClick();
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(host.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutShowsVersionsOpensLinksAndLicences() throws Exception {
        SettingsHost host = new SettingsHost();
        AboutFragment page = (AboutFragment) host.open(SettingId.ABOUT);
        // The subtitle must contain the library and core version strings read at run time, joined
        // in exactly this format; the message argument shows the actual text on failure.
        String versions = page.binding.subtitleText.getText().toString();
        assertTrue(versions, versions.contains("VelvaVex: v" + velvavex.Velvavex.checkLibVersion()
                + " - Core: v" + velvavex.Velvavex.checkCoreVersion()));

        // Row 0 must open a web link with ACTION_VIEW, and the last row must open the licences
        // page in the main container.
        click(page.binding.recyclerView, 0);
        Intent link = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://app.example", link.getDataString());

        click(page.binding.recyclerView, page.binding.recyclerView.getAdapter().getItemCount() - 1);
        LicensesFragment licences = (LicensesFragment) host.shown();
        List<License> fromRaw = License.parseList(RawResourceReader.readRawText(R.raw.licenses));
        // The adapter may hold more entries than the raw file (>=), but its first entry must be
        // the raw file's first project.
        assertTrue(licences.adapter.getItemCount() >= fromRaw.size());
        assertEquals(fromRaw.get(0).getProject(), licences.adapter.getCurrentList().get(0).getProject());

        RecyclerView list = licences.binding.recyclerView;
        // Tapping the arrow on the first licence row must open that licence's first URL.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.arrow_icon).performClick();
        Intent opened = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(fromRaw.get(0).getLicenses().get(0).getLicenseUrl(), opened.getDataString());
    }
}
