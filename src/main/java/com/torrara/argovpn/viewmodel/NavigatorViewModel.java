package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;

/**
 * Keeps navigation state that must outlive a single settings screen.
 */
public class NavigatorViewModel extends ViewModel {

    /*-----------------------------*
     *
     *   LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    @Override
    public void onCleared() {
        Logger.verbose("NavigatorViewModel","NavigatorViewModel.onCleared() has been called", null);
    }

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    /**
    * Last Settings Fragment Tag in Navigation host.
    */
    public final MutableLiveData<String> lastSettingsTag = new MutableLiveData<>(null);


    /*-----------------------------*
     *
     *      PUBLIC FUNCTIONS
     *
     *-----------------------------*/

    public void setLastSettingsTag(String tag) {
        lastSettingsTag.setValue(tag);
        // tag may be null when the last settings tag is cleared.
        Logger.verbose("NavigatorViewModel", "Last Settings Fragment tag updated: " + tag, null);
    }


}
