/*
 * Turns termination reason data into a TerminationAction. The message prefers the data's own text,
 * and runAfterTermination picks an exit cause from the reason and shuts the client down with it.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.frontend.CodeWithMeFrontendBundle
import com.intellij.cwm.plugin.common.connection.GuestTerminationReasonsData
import com.jetbrains.codeWithMe.model.GuestTerminationReason
import com.jetbrains.thinclient.core.ExitCause
import com.jetbrains.thinclient.core.shutdown.ClientShutdown
import com.jetbrains.thinclient.core.termination.TerminationAction

/**
 * Converts [GuestTerminationReasonsData] to a termination message and a termination handling matching the reason.
 *
 * @param data termination reason data.
 *
 */
internal class GuestTerminationAction(private val data: GuestTerminationReasonsData) : TerminationAction {

  /**
   * This is a getter, so it is evaluated on each read, and it uses the bundle lookup only when the
   * data has no message.
   */
  override val message: String get() = data.message ?: CodeWithMeFrontendBundle.message(messageKey)
  override suspend fun runAfterTermination() = when (data.reason) {
    // Unlike the host-side reasons below, this reason and the kicked one exit without passing the
    // message.
    GuestTerminationReason.FREE_SESSION_END -> ClientShutdown.exit(ExitCause.FREE_SESSION_ENDED.exitCode())
    GuestTerminationReason.KICKED_BY_HOST -> ClientShutdown.exit(ExitCause.KICKED_BY_HOST.exitCode())
    GuestTerminationReason.HOST_SESSION_ENDED ->
      ClientShutdown.exit(ExitCause.HOST_SESSION_ENDED.exitCode(), message)
    GuestTerminationReason.HOST_EXIT ->
      ClientShutdown.exit(ExitCause.HOST_EXIT.exitCode(), message)
    // Both of these reasons exit with the UNEXPECTED_ERROR code and pass the message on.
    GuestTerminationReason.HOST_NO_SESSION,
    GuestTerminationReason.DISCONNECTED ->
      ClientShutdown.exit(ExitCause.UNEXPECTED_ERROR.exitCode(), message)
  }

  private companion object {
    private const val messageKey = ""
  }
}
