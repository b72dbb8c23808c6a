/*
 * Empty class. An instance serializes to an empty JSON object {}.
 */
package com.torrara.argoconnect.recipe.model;

public class Stats {
}
