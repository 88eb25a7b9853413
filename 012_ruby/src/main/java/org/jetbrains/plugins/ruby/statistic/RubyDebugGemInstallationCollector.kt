/*
 * Defines the debugger gems statistics group and four single-field events: whether gems are up to
 * date, whether installation was cancelled, the installation state, and an attempt count. Each
 * public log function sends one event of its kind with the given value.
 */
package org.jetbrains.plugins.ruby.statistic

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields

private const val UP_TO_DATE_ID = "up_to_date"
private const val INSTALLATION_CANCELLED_ID = "installation_cancelled"
private const val INSTALLATION_STATE_ID = "installation_state"
private const val INSTALLATION_ATTEMPT_ID = "installation_attempt"

internal val GROUP = EventLogGroup("ruby.debugger.gems", 2)

private val DEBUG_GEMS_UP_TO_DATE =
  GROUP.registerEvent(UP_TO_DATE_ID, EventFields.Boolean(UP_TO_DATE_ID))

private val DEBUG_GEMS_INSTALLATION_CANCELLED =
  GROUP.registerEvent(INSTALLATION_CANCELLED_ID, EventFields.Boolean(INSTALLATION_CANCELLED_ID))

/**
 * The field accepts only the descriptions of the InstallationState entries, so states are logged
 * by their description.
 */
private val DEBUG_GEMS_INSTALLATION_STATE =
  GROUP.registerEvent(INSTALLATION_STATE_ID, EventFields.String(INSTALLATION_STATE_ID,
                                                                InstallationState.entries.map { it.description }))

private val DEBUG_GEMS_INSTALLATION_ATTEMPT =
  GROUP.registerEvent(INSTALLATION_ATTEMPT_ID, EventFields.Count)

fun logDebugGemsUpToDate(upToDate: Boolean) {
  DEBUG_GEMS_UP_TO_DATE.log(upToDate)
}

fun logDebugGemsInstallationCancelled(cancelled: Boolean) {
  DEBUG_GEMS_INSTALLATION_CANCELLED.log(cancelled)
}

fun logDebugGemsInstallationState(state: InstallationState) {
  DEBUG_GEMS_INSTALLATION_STATE.log(state.description)
}

fun logDebugGemsInstallationAttempt(count: Int) {
  DEBUG_GEMS_INSTALLATION_ATTEMPT.log(count)
}
