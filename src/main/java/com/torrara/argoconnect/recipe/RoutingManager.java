/*
 * Collects routing rules into one Routing, which callers read through the public routing field.
 * addRules sorts each entry into an IPv4/CIDR rule or a domain rule and drops entries that pass
 * neither check. A call appends at most two rules, the IP rule before the domain rule.
 */
package com.torrara.argoconnect.recipe;

import com.torrara.argoconnect.recipe.model.Routing;
import com.torrara.argoconnect.recipe.model.RoutingRule;
import com.torrara.networksuite.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Set;

public class RoutingManager {
    public final Routing routing;

    public RoutingManager() {
        this.routing = new Routing(new ArrayList<>());
    }

    /**
     * The domain and IP lists are set only when requested; the others stay unset on the rule.
     */
    public static RoutingRule createRoutingRule(String outboundTag, boolean addDomain, boolean addIp) {
        RoutingRule.Builder configBuilder = new RoutingRule.Builder()
                .setOutboundTag(outboundTag)
                .setType("field");
        if (addDomain) {
            configBuilder.setDomain(new ArrayList<>());
        }
        if (addIp) {
            configBuilder.setIp(new ArrayList<>());
        }
        return configBuilder.build();
    }


    public final void addRules(Set<String> domainOfRule, String outboundTag) {
        if (domainOfRule != null && !domainOfRule.isEmpty()) {
            RoutingRule domainRule = createRoutingRule(outboundTag, true, false);
            RoutingRule ipRule = createRoutingRule(outboundTag, false, true);
            for (String rule : domainOfRule) {
                if (NetworkUtils.isIPv4OrCIDR(rule)) {
                    ipRule.addIp(rule);
                } else if (NetworkUtils.validateDomain(rule)) {
                    domainRule.addDomain(rule);
                }
            }
            // A rule whose list stayed empty is never appended.
            if (ipRule.hasIp()) {
                routing.addRule(ipRule);
            }
            if (domainRule.hasDomain()) {
                routing.addRule(domainRule);
            }
        }
    }
}
