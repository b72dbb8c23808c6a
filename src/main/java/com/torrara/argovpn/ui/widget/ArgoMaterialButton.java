/*
 * Material button whose background tint and text color can be overridden by two custom styled
 * attributes. It reads them once when inflated from XML, and again from a style resource each time
 * applyStyleAttributes is called. The colors in effect before any override are kept in
 * defaultBackgroundTint and defaultTextColor.
 */
package com.torrara.argovpn.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.torrara.argovpn.R;
import com.google.android.material.button.MaterialButton;

public class ArgoMaterialButton extends MaterialButton {
    
    public final ColorStateList defaultBackgroundTint;
    public final int defaultTextColor;
    
    public ArgoMaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Read before the XML overrides below, so these hold the values set by the theme and the
        // MaterialButton style.
        defaultBackgroundTint = getBackgroundTintList();
        defaultTextColor = getCurrentTextColor();
        
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.attributeIds);
            try {
                // Indices 0 and 1 are positions in R.styleable.attributeIds: background tint, then
                // text color. A missing attribute yields TRANSPARENT and is skipped, and so is an
                // explicit transparent color.
                int backgroundTintColor = typedArray.getColor(0, Color.TRANSPARENT);
                int textColor = typedArray.getColor(1, Color.TRANSPARENT);
                if (backgroundTintColor != Color.TRANSPARENT) {
                    setBackgroundTintList(ColorStateList.valueOf(backgroundTintColor));
                }
                if (textColor != Color.TRANSPARENT) {
                    setTextColor(textColor);
                }
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                typedArray.recycle();
            }
        }
    }
    
    /**
     * Reads the same two attributes from a style resource; an unset one keeps the current color
     * rather than going back to the saved default.
     */
    public final void applyStyleAttributes(int themeResId) {
        final TypedArray typedArray = getContext().obtainStyledAttributes(themeResId, R.styleable.attributeIds);
        try {
            int backgroundTintColor = typedArray.getColor(0, Color.TRANSPARENT);
            int textColor = typedArray.getColor(1, Color.TRANSPARENT);
            if (backgroundTintColor != Color.TRANSPARENT) {
                setBackgroundTintList(ColorStateList.valueOf(backgroundTintColor));
            }
            if (textColor != Color.TRANSPARENT) {
                setTextColor(textColor);
            }
        } finally {
            typedArray.recycle();
        }
    }
}
