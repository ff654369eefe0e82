/*
 * Closed set of three outcome objects, so a when over them can be exhaustive.
 */
package com.bribedex.pencil.sketch.photo

sealed class ReviewOutcome {
    data object InAppFlowCompleted : ReviewOutcome()
    data object FellBackToStore : ReviewOutcome()

    data object IgnoredAlreadyRunning : ReviewOutcome()
}
