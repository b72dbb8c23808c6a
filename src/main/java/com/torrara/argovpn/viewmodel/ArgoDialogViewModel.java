/*
 * Holds a dialog title and message as observable strings, and sets both back to null when the view
 * model is cleared.
 */
package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;

public class ArgoDialogViewModel extends ViewModel {

    public final MutableLiveData<String> dialogTitle = new MutableLiveData<>();
    public final MutableLiveData<String> dialogMessage = new MutableLiveData<>();

    @Override
    public final void onCleared() {
        Logger.verbose("ArgoDialogViewModel", "ArgoDialogViewModel.onCleared() has been called", null);

        dialogTitle.setValue(null);
        dialogMessage.setValue(null);
    }
}
