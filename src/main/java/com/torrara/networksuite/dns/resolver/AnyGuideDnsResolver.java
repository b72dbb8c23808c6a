/*
 * Resolves hostnames for okhttp, with an optional fixed override and a country-based rewrite. When
 * the anycast routing method is USE_CUSTOM_ANYCAST_IP and a custom address is set, every hostname
 * resolves to that single address. Otherwise the lookup goes through DnsHelper's app resolver. On
 * devices whose country is IRAN, the answer then passes through fixAnyCast, which swaps
 * blacklisted IPv4 addresses for entries from the alternative list. Any failure is logged and
 * surfaced as UnknownHostException.
 */
package com.torrara.networksuite.dns.resolver;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torrara.argocommon.logger.LogArea;
import com.torrara.argocommon.logger.Logger;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.utility.geodevice.Country;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.networksuite.dns.helper.DnsHelper;
import com.torrara.networksuite.dns.model.AnyGuideConfig;
import com.torrara.networksuite.utility.GeoDeviceUtils;
import com.torrara.securityfusion.utility.RandomUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class AnyGuideDnsResolver implements Dns {
    private static final String TAG = "AnyGuideDnsResolver";

    private static final DnsPref DNS_PREF = DnsPref.getInstance();
    private static final KylaPref KYLA_PREF = KylaPref.getInstance();

    @Override
    @NonNull
    public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses;

            // The hostname is ignored on this path: a non-empty custom address is returned for
            // every host, and an empty one falls through to normal resolution.
            if ((KYLA_PREF.getAnycastResolvingMethod() == AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP)) {
                List<InetAddress> backList = new ArrayList<>();
                String customAnyCastIp = KYLA_PREF.getCustomAnycastIp();
                if (!TextUtils.isEmpty(customAnyCastIp)) {
                    InetAddress inetAddress = InetAddress.getByName(customAnyCastIp);
                    backList.add(inetAddress);

                    Logger.info(LogArea.ANY_GUIDE, TAG, "Resolved custom AnyCast IP: " + customAnyCastIp);

                    return backList;
                } else {
                    Logger.errorForArea(LogArea.ANY_GUIDE, TAG, "Custom Anycast IP is null or empty, falling back into app dns resolving...", null);
                }
            }

            // The upstream resolver is fetched from DnsHelper on each lookup, so it follows the
            // current app DNS choice.
            addresses = DnsHelper.getInstance().getDnsResolver().lookup(hostname);

            Country country = GeoDeviceUtils.getInstance().getDeviceCountry(true);
            if (country == Country.IRAN) {
                Logger.verboseForArea(LogArea.ANY_GUIDE, TAG, "Applying AnyGuide...", null);

                addresses = fixAnyCast(addresses);

                Logger.verbose(TAG, "Host [" + hostname + "] resolved and FIXED via AnyGuide resolver successfully", null);
                Logger.verbose(TAG, "\tRecords -> " + Arrays.toString(addresses.toArray()), null);
            } else {
                Logger.verboseForArea(LogArea.ANY_GUIDE, TAG, "Bypassing AnyGuide ;)", null);
                Logger.verboseForArea(LogArea.ANY_GUIDE, TAG, "\tRecords -> " + Arrays.toString(addresses.toArray()), null);
            }

            return addresses;
        } catch (Exception e) {
            // Errors from the custom address, the upstream resolver or fixAnyCast all end up here;
            // the original exception is kept only in the log.
            Logger.errorForArea(LogArea.ANY_GUIDE, TAG, e.getMessage(), e);

            throw new UnknownHostException("Broken AnyGuide behaviour for dns lookup of " + hostname);
        }
    }

    /**
     * Rewrites an answer using the stored AnyGuide config. With no stored config, the addresses
     * are copied unchanged. With an empty blacklist, the input list itself is returned, IPv6
     * entries included. Otherwise only IPv4 entries are kept, each blacklisted one is replaced by
     * a random altList entry, and duplicates are dropped. For example, [A, B, A] with A
     * blacklisted and altList [X, Y] gives [X, B, Y], or [X, B] when the second draw repeats X. An
     * all-IPv6 answer gives an empty list.
     */
    public List<InetAddress> fixAnyCast(List<InetAddress> addresses) throws UnknownHostException {
        List<InetAddress> fixedAnyCast = new ArrayList<>();

        if (DNS_PREF.getAnyGuideConfig() != null) {
            // Decoded on every call, so an updated config in DnsPref applies to the next lookup.
            AnyGuideConfig anyGuideConfig = AnyGuideConfig.decode(DNS_PREF.getAnyGuideConfig());

            if (anyGuideConfig.getBlackList() == null || anyGuideConfig.getBlackList().isEmpty()) {
                return addresses;
            }

            Logger.debugForArea(LogArea.ANY_GUIDE, TAG, "AnyGuide config is set, BL: " + anyGuideConfig.getBlackList().size() + " - ALT: " + (anyGuideConfig.getAltList() == null ? 0 : anyGuideConfig.getAltList().size()), null);

            for (InetAddress address : addresses) {
                /* filter ipv6 addresses */
                if (address instanceof Inet4Address) {
                    if (anyGuideConfig.getBlackList().contains(address.getHostAddress())) {
                        String goodIp = RandomUtils.selectFrom(anyGuideConfig.getAltList());
                        InetAddress inetAddress = InetAddress.getByName(goodIp);

                        if (!fixedAnyCast.contains(inetAddress)) {
                            fixedAnyCast.add(inetAddress);

                            Logger.debugForArea(LogArea.ANY_GUIDE, TAG, "Blocked IP: " + address.getHostAddress() + ", Replaced with: " + goodIp, null);
                        }
                    } else {
                        if (!fixedAnyCast.contains(address)) {
                            fixedAnyCast.add(address);

                            Logger.debugForArea(LogArea.ANY_GUIDE, TAG, address.getHostAddress() + " resolved", null);
                        }
                    }
                }
            }
        } else {
            fixedAnyCast.addAll(addresses);
        }

        return fixedAnyCast;
    }
}
