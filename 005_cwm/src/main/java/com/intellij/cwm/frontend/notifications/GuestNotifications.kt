/*
 * Each dialog method shows one error dialog whose title comes from the frontend bundle under a
 * fixed key, then runs the optional onClose callback.
 */
package com.intellij.cwm.frontend.notifications

import com.intellij.cwm.frontend.CodeWithMeFrontendBundle
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages

/** The dialogs and notifications a guest sees about its session; a dialog calls its onClose when closed. */
object GuestNotifications {
  fun showGuestLimitReachedDialog(onClose: (() -> Unit)? = null) = show("guest.limit.reached", null, onClose)

  fun showNoRetriesLeftDialog(onClose: (() -> Unit)? = null) = show("guest.no.retries.left", null, onClose)

  fun showSessionNotFoundDialog(message: String, onClose: (() -> Unit)? = null) = show("guest.session.not.found", message, onClose)

  fun showCwmConnectionDeclinedDialog(message: String?, onClose: (() -> Unit)? = null) = show("guest.connection.declined", message, onClose)

  fun showFreeSessionEndedDialog(onClose: (() -> Unit)? = null) = show("guest.free.session.ended", null, onClose)

  fun showKickedByHostDialog(onClose: (() -> Unit)? = null) = show("guest.kicked.by.host", null, onClose)

  fun showSessionEndedByHostDialog(message: String?, onClose: (() -> Unit)? = null) = show("guest.session.ended.by.host", message, onClose)

  fun showCwmHostExitingDialog(message: String?, onClose: (() -> Unit)? = null) = show("guest.host.exiting", message, onClose)

  fun showCwmErrorDialog(message: String, onClose: (() -> Unit)? = null) = show("guest.error", message, onClose)

  /**
   * Nothing is shown to the user here: the localized text and the project name only go to the info
   * log.
   */
  fun showFollowingStoppedNotification(project: Project) {
    logger<GuestNotifications>().info(CodeWithMeFrontendBundle.message("guest.following.stopped") + ": " + project.name)
  }

  /**
   * Every show method goes through here, so the dialogs differ only in title key and message.
   */
  private fun show(titleKey: String, message: String?, onClose: (() -> Unit)?) {
    val title = CodeWithMeFrontendBundle.message(titleKey)
    // With no message, the title is also used as the dialog's text.
    Messages.showErrorDialog(message ?: title, title)
    // Runs after showErrorDialog has returned, which for this modal dialog means after the user
    // closes it.
    onClose?.invoke()
  }
}
