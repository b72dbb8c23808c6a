/*
 * Holds the latest QR scan result in an untyped LiveData along with an isProcessing flag; nothing
 * here sets either of them, and onCleared only logs.
 */
package com.torrara.argovpn.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.torrara.argocommon.logger.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Simple ViewModel for handling QR code scanning results.
 */
public class QrCodeViewModel extends AndroidViewModel {

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    public final MutableLiveData qrCodeLiveData = new MutableLiveData<>();
    
    /**
     * Starts false; as an AtomicBoolean it supports compareAndSet, so only one caller can switch
     * it on.
     */
    public final AtomicBoolean isProcessing = new AtomicBoolean(false);


    /*-----------------------------*
     *
     *      LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    public QrCodeViewModel(@NonNull Application application) {
        super(application);
    }
    
    @Override
    public void onCleared() {
        Logger.verbose("QrCodeViewModel","QrCodeViewModel.onCleared() has been called", null);
    }

}
