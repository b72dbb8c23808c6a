package com.torrara.snowbase.core.state;

/**
 * Steps of a remote config fetch, each in one of the groups the home screen shows a message for.
 */
public enum FetchStatus {
    IDLE(Group.IDLE),
    WAITING_FOR_NETWORK(Group.WAITING),
    FETCHING(Group.IN_PROGRESS),
    PROCESSING(Group.IN_PROGRESS),
    PROCESSING_OK(Group.IN_PROGRESS),
    PROCESSING_FAILED(Group.FAILED),
    FETCH_FAILED(Group.FAILED),
    FETCH_SUCCESS(Group.COMPLETED);

    /**
     * The order is read by ordinal (HomeViewModel.updateStatusMessage): 0 idle, 1 waiting for the
     * network, 2 fetching or processing, 3 failed, 4 completed.
     */
    public enum Group {
        IDLE,
        WAITING,
        IN_PROGRESS,
        FAILED,
        COMPLETED
    }

    public final Group group;

    FetchStatus(Group group) {
        this.group = group;
    }
}
