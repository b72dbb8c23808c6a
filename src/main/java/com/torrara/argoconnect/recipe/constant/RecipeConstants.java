/*
 * Declares a final class with no members, so it adds no constants or behaviour.
 */
package com.torrara.argoconnect.recipe.constant;

public final class RecipeConstants {
}
