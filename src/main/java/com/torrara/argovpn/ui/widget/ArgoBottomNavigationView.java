/*
 * Bottom navigation bar that, when the app locale's language is Persian, switches its item labels
 * to a bold font loaded from assets. The switch waits for the first global layout pass, and the
 * listener removes itself so it runs only once. It takes the first child as the item container and
 * gives each TextView at any depth below that child the font through applyPersianFont.
 */
package com.torrara.argovpn.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.locale.Language;
import com.torrara.argovpn.locale.LocaleManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ArgoBottomNavigationView extends BottomNavigationView {
    
    public final static int DEFAULT_CHILD_INDEX = 0;
    
    public ArgoBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        
        // The locale is checked once, at construction; a later language change does not affect a
        // view that already exists.
        if (LocaleManager.getLocale(context).getLanguage().equals(Language.PERSIAN.getCode())) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.info("ArgoBottomNavView", "Changing BottomNavigationView's Type Face...", null);
                    // Removing the listener first keeps later layout passes from applying the font
                    // again.
                    ArgoBottomNavigationView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // A first child that is not a ViewGroup ends the pass with no font change.
                    View bottomNavigationView = ArgoBottomNavigationView.this.getChildAt(DEFAULT_CHILD_INDEX);
                    if (!(bottomNavigationView instanceof ViewGroup)) {
                        return;
                    }
                    final ViewGroup parent = (ViewGroup) bottomNavigationView;
                    for (int childIndex = DEFAULT_CHILD_INDEX; childIndex < parent.getChildCount(); ++childIndex) {
                        applyPersianFont(parent.getChildAt(childIndex), context);
                    }
                }
            });
        }
    }
    
    /**
     * Recurses through nested ViewGroups and sets the typeface on every TextView below the given
     * view; a view that is not a ViewGroup is left as is.
     */
    public static void applyPersianFont(View view, Context context) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) view;
        for (int childIndex = DEFAULT_CHILD_INDEX; childIndex < parent.getChildCount(); ++childIndex) {
            View childView = parent.getChildAt(childIndex);
            if (childView instanceof TextView) {
                // A new Typeface is built from the asset for each TextView found.
                final Typeface vazirTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/vazir_bold.ttf");
                ((TextView) childView).setTypeface(vazirTypeface);
            } else if (childView instanceof ViewGroup) {
                applyPersianFont(childView, context);
            }
        }
    }
}
