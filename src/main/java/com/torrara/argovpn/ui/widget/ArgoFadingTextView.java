/*
 * Text view that changes its text, leading icon and colors with a 200 ms fade-in, and merges
 * updates that arrive while a fade runs. showText ignores a request equal to what is shown, stores
 * it in pendingUpdate while a fade runs, or else applies it at once and starts a fade. When a fade
 * ends, the latest pending update, if it differs from the current one, is applied and faded in.
 * Earlier pending updates are overwritten and never shown.
 */
package com.torrara.argovpn.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.textview.MaterialTextView;

public class ArgoFadingTextView extends MaterialTextView {
    
    /**
     * True from the start of a fade until its end callback; while it is set, showText only records
     * pendingUpdate.
     */
    public boolean animating = false;
    public Update currentUpdate;
    public Update pendingUpdate = null;
    
    public ArgoFadingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        // -1 marks "no resource" in each field, the same sentinel applyUpdate checks.
        currentUpdate = new Update("", -1, -1, -1);
    }
    
    public final void applyUpdate(Update update) {
        setText(update.text);
        
        Drawable drawable = null;
        // An id of -1, or one that fails to resolve, leaves drawable null, which clears any icon
        // already shown.
        if (update.iconResId != -1) {
            try {
                drawable = ContextCompat.getDrawable(getContext(), update.iconResId);
            } catch (Exception ignored) { }
        }
        if (drawable != null) {
            // Tint the icon
            int tintColor;
            if (update.tintColorResId == -1) {
                tintColor = getCurrentTextColor();
            } else {
                try {
                    tintColor = ContextCompat.getColor(getContext(), update.tintColorResId);
                } catch (Exception ignored) {
                    tintColor = getCurrentTextColor();
                }
            }
            drawable.setTint(tintColor);
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
        
        // Apply New TextColor
        int newTextColor;
        // -1 keeps the present text color unchanged.
        if (update.textColorResId == -1) {
            newTextColor = getCurrentTextColor();
        } else {
            try {
                newTextColor = ContextCompat.getColor(getContext(), update.textColorResId);
            } catch (Exception ignored) {
                newTextColor = getCurrentTextColor();
            }
        }
        setTextColor(newTextColor);
    }
    
    public final boolean isCurrentUpdate(String text, int iconResId, int textColorResId, int tintColorResId) {
        // text must not be null, since equals is called on it.
        return text.equals(currentUpdate.text) &&
                iconResId == currentUpdate.iconResId &&
                textColorResId == currentUpdate.textColorResId &&
                tintColorResId == currentUpdate.tintColorResId;
    }
    
    public final void startFadeIn() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(200);
        animation.setFillAfter(false);
        
        animation.setAnimationListener(new Animation.AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) { }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                // For example, while "A" fades in, showText("B") and then showText("C") leave C
                // pending. At the end C is applied and faded, and B never appears. A pending
                // update equal to the current one is simply dropped.
                if (pendingUpdate != null && !isCurrentUpdate(pendingUpdate.text, pendingUpdate.iconResId, pendingUpdate.textColorResId, pendingUpdate.tintColorResId)) {
                    applyUpdate(currentUpdate = pendingUpdate);
                    pendingUpdate = null;
                    // Set again before the new fade so that calls made during it are queued too.
                    animating = true;
                    startFadeIn();
                } else {
                    // fillAfter is false, so the animated alpha is not kept; the view's own alpha
                    // is set to fully opaque here.
                    setAlpha(1f);
                }
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        
        startAnimation(animation);
    }
    
    public final void showText(String text, @DrawableRes int iconResId, @ColorRes int textColorResId, @ColorRes int tintResId) {
        // A request equal to what is shown also drops any queued update. For example, with A shown
        // and B queued, asking for A discards B.
        if (isCurrentUpdate(text, iconResId, textColorResId, tintResId)) {
            pendingUpdate = null;
            return;
        }
        
        if (animating) {
            pendingUpdate = new Update(text, iconResId, textColorResId, tintResId);
            return;
        }
        
        // Set before applying, so any showText call from here on waits in pendingUpdate until the
        // fade ends.
        animating = true;
        
        applyUpdate(currentUpdate = new Update(text, iconResId, textColorResId, tintResId));
        
        startFadeIn();
    }
    
    public static class Update {
        
        public final String text;
        public final int iconResId;
        public final int textColorResId;
        public final int tintColorResId;
        
        public Update(String text, int iconResId, int textColorResId, int tintColorResId) {
            this.text = text;
            this.iconResId = iconResId;
            this.textColorResId = textColorResId;
            this.tintColorResId = tintColorResId;
        }
    }
}
