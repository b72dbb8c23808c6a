/*
 * Keeps a slider and its fading label in step with an observed time in minutes. Each non-null
 * value moves the slider and formats the duration with TimeFormatterUtils. It then makes the label
 * visible and shows the formatted text in it. Null values leave both views as they are.
 */
package com.torrara.argovpn.ui.fragment.setting;

import android.view.View;

import androidx.lifecycle.Observer;

import com.torrara.argovpn.ui.widget.ArgoFadingTextView;
import com.torrara.argovpn.utility.TimeFormatterUtils;
import com.google.android.material.slider.Slider;

public final class SliderTimeObserver implements Observer
{
    public final Slider slider;
    public final ArgoFadingTextView label;

    public SliderTimeObserver(Slider slider, ArgoFadingTextView label) {
        this.slider = slider;
        this.label = label;
    }

    @Override
    public final void onChanged(Object t) {
        final Integer timeInMinutes = (Integer) t;

        if (timeInMinutes != null) {
            slider.setValue(timeInMinutes);
            String formattedTime = TimeFormatterUtils.formatDuration(timeInMinutes, false);
            label.setVisibility(View.VISIBLE);
            label.showText(formattedTime, -1, -1, -1);
        }
    }
}
