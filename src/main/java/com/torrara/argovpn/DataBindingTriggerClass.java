package com.torrara.argovpn;

import androidx.databinding.BindingBuildInfo;

/**
 * Trigger class to kickstart data binding.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
