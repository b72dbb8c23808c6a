package com.torrara.argovpn.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.torrara.argocommon.logger.Logger;
import com.torrara.argovpn.event.ModalEventIdentifier;
import com.torrara.argovpn.event.ModalLifecycleObserver;
import com.torrara.argovpn.event.SingleLiveEvent;

import java.util.HashMap;

/**
 * ViewModel for managing modal dialog events using SingleLiveEvent.
 * Handles the creation, triggering, and observation of modal events.
 */
public class ModalInteractionViewModel extends ViewModel {

    /*-----------------------------*
     *
     *           FIELDS
     *
     *-----------------------------*/

    // Map to store SingleLiveEvent observers indexed by composite identifier
    public final HashMap<ModalEventIdentifier, SingleLiveEvent<Void>> eventsByIdentifier = new HashMap<>();

    // Number of lifecycle owners still holding each event
    private final HashMap<ModalEventIdentifier, Integer> ownerCounts = new HashMap<>();


    /*-----------------------------*
     *
     *      LIFE-CYCLE METHODS
     *
     *-----------------------------*/

    /**
     * Called when the ViewModel is no longer used and will be destroyed.
     * This is the final cleanup point for the ViewModel.
     */
    @Override
    public void onCleared() {
        Logger.verbose("ModalInteractViewModel","DialogEventViewModel onCleared() - Clearing all events", null);
        eventsByIdentifier.clear();
        ownerCounts.clear();
    }


    /*-----------------------------*
     *
     *      PUBLIC ACTIONS
     *
     *-----------------------------*/

    /**
     * Public API for dialogs to observe an event and get a LiveData back.
     * Creates a new event if one doesn't already exist for the dialog tag and event type.
     *
     * @param dialogTag Identifier for the dialog
     * @param eventType Type of event to observe
     * @param owner LifecycleOwner whose lifecycle gets a {@link ModalLifecycleObserver}
     * @return SingleLiveEvent that can be observed for the specified event
     */
    public SingleLiveEvent<Void> observeEvent(String dialogTag, String eventType, LifecycleOwner owner) {
        // The dialog tag and event type together form the key, so one dialog can hold several
        // event types.
        ModalEventIdentifier identifier = new ModalEventIdentifier(dialogTag, eventType);

        // An event is reused while it exists, so every observer of the same pair shares one
        // SingleLiveEvent.
        if (!eventsByIdentifier.containsKey(identifier)) {
            Logger.verbose("ModalInteractViewModel","Creating new event for dialog tag: " + dialogTag + ", event type: " + eventType, null);
            eventsByIdentifier.put(identifier, new SingleLiveEvent<>());
        } else {
            Logger.verbose("ModalInteractViewModel","Reusing existing event for dialog tag: " + dialogTag + ", event type: " + eventType, null);
        }

        SingleLiveEvent<Void> event = eventsByIdentifier.get(identifier);
        Integer count = ownerCounts.get(identifier);
        ownerCounts.put(identifier, count == null ? 1 : count + 1);

        // Each call adds another lifecycle observer. The shared entry is removed once the
        // last owner's lifecycle ends.
        owner.getLifecycle().addObserver(new ModalLifecycleObserver(() -> {
            // Drop the event once no owner's lifecycle remains
            Integer remaining = ownerCounts.get(identifier);
            if (remaining == null || remaining <= 1) {
                ownerCounts.remove(identifier);
                eventsByIdentifier.remove(identifier);
            } else {
                ownerCounts.put(identifier, remaining - 1);
            }
        }));

        Logger.verbose("ModalInteractViewModel","Observer attached for dialog tag: " + dialogTag + ", event type: " + eventType, null);
        return event;
    }

    /**
     * Triggers an event.
     * Checks if the event exists before triggering it.
     *
     * @param dialogTag Identifier for the dialog
     * @param eventType Type of event to trigger
     */
    public void triggerEvent(String dialogTag, String eventType) {
        ModalEventIdentifier identifier = new ModalEventIdentifier(dialogTag, eventType);
        // Nothing happens if no dialog is observing, or if its owner has already ended. The
        // trigger is dropped, not queued.
        SingleLiveEvent<Void> event = eventsByIdentifier.get(identifier);

        if (event != null) {
            Logger.verbose("ModalInteractViewModel","Triggering event: " + eventType + " for dialog tag: " + dialogTag, null);
            // setValue has to be called on the main thread.
            event.setValue(null);
        } else {
            Logger.verbose("ModalInteractViewModel","No event found to trigger for dialog tag: " + dialogTag + ", event type: " + eventType, null);
        }
    }

}
