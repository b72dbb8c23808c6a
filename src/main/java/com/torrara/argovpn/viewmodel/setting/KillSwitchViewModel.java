/*
 * Publishes the fixed list of Always-on VPN steps, built once from string and drawable resources.
 */
package com.torrara.argovpn.viewmodel.setting;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.AlwaysOnStep;
import com.torrara.argovpn.utility.StringUtils;

import java.util.ArrayList;

public class KillSwitchViewModel extends ViewModel {

    public final MutableLiveData steps;

    /**
     * The four Always-on VPN instructions in display order. Only step 2 has the inline key icon.
     */
    public KillSwitchViewModel() {
        steps = new MutableLiveData<>();
        ArrayList list = new ArrayList<>();
        list.add(new AlwaysOnStep(R.drawable.ic_settings_24px, StringUtils.getString(R.string.kill_switch_step_1)));
        // This step uses the text-only constructor, while the other three pass a drawable resource
        // first.
        list.add(new AlwaysOnStep(StringUtils.getString(R.string.kill_switch_step_2)));
        list.add(new AlwaysOnStep(R.drawable.ic_vpn_lock_24px, StringUtils.getString(R.string.kill_switch_step_3)));
        list.add(new AlwaysOnStep(R.drawable.ic_move_down_24px, StringUtils.getString(R.string.kill_switch_step_4)));
        steps.setValue(list);
    }
}
