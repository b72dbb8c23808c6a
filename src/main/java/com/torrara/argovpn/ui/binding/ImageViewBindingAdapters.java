/*
 * Has no members, so it provides no binding adapters at all.
 */
package com.torrara.argovpn.ui.binding;

public class ImageViewBindingAdapters {
}
