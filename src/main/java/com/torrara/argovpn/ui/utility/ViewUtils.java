/*
 * Static view helpers: read an EditText's text as a non-null string, or enable or disable every
 * descendant of a ViewGroup while dimming TextView compound drawables to match.
 */
package com.torrara.argovpn.ui.utility;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
    
    public static String getText(EditText editText, boolean trimmed) {
        // A null Editable becomes an empty string, so the result is never null.
        String result = editText.getText() != null ? editText.getText().toString() : "";
        if (trimmed) {
            result = result.trim();
        }
        return result;
    }
    
    /**
     * Only descendants change, depth first; the passed group's own enabled state is left as is.
     */
    public static void setChildrenEnabled(ViewGroup viewGroup, boolean enabled) {
        for (int index = 0; index < viewGroup.getChildCount(); ++index) {
            View child = viewGroup.getChildAt(index);
            child.setEnabled(enabled);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                int alpha = enabled ? 255 : 100; // 100/255 is about 39% opacity
                // setEnabled does not fade compound drawables, so their alpha is set here; empty
                // slots are null and skipped.
                for (Drawable drawable : textView.getCompoundDrawablesRelative()) {
                    if (drawable != null) {
                        drawable.setAlpha(alpha);
                    }
                }
                textView.invalidate();
            }
            if (child instanceof ViewGroup) {
                setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
