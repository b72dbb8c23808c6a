package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scoped ViewModel for managing modal message data.
 * Holds a single MutableLiveData that can be used
 * to pass data between the caller and the modal.
 */
public class ModalMessageViewModel extends ViewModel {

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    /**
     * MutableLiveData to hold the modal message data.
     * This will be used to pass data from the caller to the modal.
     */
    public final MutableLiveData messageLiveData = new MutableLiveData<>();

    /**
     * Flag to track if the message has been consumed to prevent handling it multiple times.
     */
    public final AtomicBoolean consumed = new AtomicBoolean(false);

}
