/*
 * Holds the routing section: a fixed domain strategy plus a mutable list of rules that addRule
 * appends to.
 */
package com.torrara.argoconnect.recipe.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Routing {
    @Expose
    @SerializedName("domainStrategy")
    private final String domainStrategy = "IPIfNonMatch";
    @Expose
    @SerializedName("rules")
    private final List<RoutingRule> rules;

    public Routing(ArrayList arrayList) {
        this.rules = arrayList;
    }

    /**
     * Appends to the same list that was passed to the constructor. If that list was null, this
     * throws NullPointerException, and callers holding the original list see the new rule.
     */
    public final void addRule(RoutingRule routingRule) {
        this.rules.add(routingRule);
    }
}
