/*
 * Collects the flow from b(workSpec), calling Logger.get().a with TAG for every emitted state, and
 * suspends until the first ConstraintsNotMet state arrives, then returns that state's Int field a.
 */
package androidx.work.impl.workers

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec

import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

internal val TAG = Logger.tagWithPrefix("ConstraintTrkngWrkr")

/**
 * Met states are skipped, and if the flow completes without a not-met state, first() throws
 * NoSuchElementException.
 */
internal suspend fun WorkConstraintsTracker.awaitConstraintsNotMet(workSpec: WorkSpec): Int {
    return b(workSpec)
        .onEach { Logger.get().a(TAG, "Constraints changed for $workSpec") }
        .filterIsInstance<ConstraintsState.ConstraintsNotMet>()
        .first()
        .a
}
