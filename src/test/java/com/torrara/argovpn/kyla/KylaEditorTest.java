package com.torrara.argovpn.kyla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.slider.Slider;
import com.torrara.argocommon.definition.UserAgentType;
import com.torrara.argocommon.model.kyla.AnycastRoutingMethod;
import com.torrara.argocommon.model.kyla.KylaProfile;
import com.torrara.argoconnect.kyla.definition.TlsClientHello;
import com.torrara.argoconnect.kyla.definition.UserAgent;
import com.torrara.argopref.preference.kyla.KylaPref;
import com.torrara.argovpn.ui.fragment.kyla.KylaGeneralFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Kyla editor (KylaActivity and its three tabs) opened from the bottom navigation, editing the selected profile.
 */
@RunWith(RobolectricTestRunner.class)
public class KylaEditorTest {

    private static KylaProfile preset() throws Exception {
        KylaProfile profile = KylaScreen.startProfile();
        profile.setClientHelloProfile(TlsClientHello.HELLO_CHROME_100.id);
        profile.setUserAgentType(UserAgentType.KYLA_NONE);
        profile.setPredefinedUserAgent(null);
        profile.setAnycastRoutingMode(AnycastRoutingMethod.RESOLVE_VIA_APP_DNS);
        profile.setMtu(1500);
        return profile;
    }

    private static boolean tabEnabled(KylaScreen screen, int index) {
        return ((ViewGroup) screen.activity.binding.tabLayout.getChildAt(0)).getChildAt(index).isEnabled();
    }

    @Test
    public void generalTabEditsTheProfileAndLeavingSavesIt() throws Exception {
        KylaScreen screen = new KylaScreen(preset());
        KylaGeneralFragment general = screen.page(0, KylaGeneralFragment.class);
        assertFalse(tabEnabled(screen, 1) || tabEnabled(screen, 2) || screen.activity.binding.viewPager.isUserInputEnabled());

        KylaScreen.choose(general.binding.secondSpinner, general.viewModel.clientHelloNames.indexOf("Custom"));
        assertTrue(tabEnabled(screen, 1) && tabEnabled(screen, 2) && screen.activity.binding.viewPager.isUserInputEnabled());

        String predefined = (String) general.viewModel.userAgentNames.get(3);
        KylaScreen.choose(general.binding.thirdSpinner, 3);
        assertEquals(UserAgent.getByName(predefined).getUserAgent(), general.viewModel.getSelectedProfile().getPredefinedUserAgent());
        assertEquals(View.GONE, general.binding.firstRow.getVisibility());
        KylaScreen.choose(general.binding.thirdSpinner, 1);
        assertEquals(View.VISIBLE, general.binding.firstRow.getVisibility());
        general.binding.inputEditText.setText("UA-Edit/1");
        general.binding.secondaryButton.performClick();

        KylaScreen.choose(general.binding.firstSpinner, AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP.getId());
        assertEquals(View.VISIBLE, general.binding.secondRow.getVisibility());
        general.binding.secondInputEditText.setText("300.1.2.3");
        general.binding.button.performClick();
        assertNotNull(general.binding.inputLayout.getError());
        assertNull(general.viewModel.getSelectedProfile().getCustomAnycastIp());
        general.binding.secondInputEditText.setText(" 127.0.0.1 ");
        assertNull(general.binding.inputLayout.getError());
        general.binding.button.performClick();

        Slider slider = general.binding.slider;
        float x = slider.getTrackSidePadding() + slider.getTrackWidth() * (1400 - 1280) / 220f;
        KylaScreen.touch(slider, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f);
        KylaScreen.touch(slider, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f);
        KylaScreen.idle();

        screen.leave();
        KylaProfile saved = KylaPref.getInstance().getSelectedKylaProfile();
        assertEquals("Custom", saved.getClientHelloProfile());
        assertEquals(UserAgentType.KYLA_CUSTOM, saved.getUserAgentType());
        assertEquals("UA-Edit/1", saved.getCustomUserAgent());
        assertEquals(AnycastRoutingMethod.USE_CUSTOM_ANYCAST_IP, saved.getAnycastRoutingMode());
        assertEquals("127.0.0.1", saved.getCustomAnycastIp());
        assertEquals(1400, saved.getMtu());
    }
}
