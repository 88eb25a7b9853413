package com.intellij.cwm.plugin.common.users

import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.RdUserModel

/** What a user is told and asked about following. */
object UserNotifications {
  /** Asks whether to follow [user] (who asked for it); [force] follows without asking. */
  fun askForFollowOtherUser(project: Project, user: RdUserModel, force: Boolean, onAccept: () -> Unit) {
    // With [force] no dialog is shown. Otherwise only OK accepts, so closing or cancelling the
    // dialog declines.
    if (force || Messages.showOkCancelDialog(project, CodeWithMeCommonBundle.message("follow.request", user.name),
                                             CodeWithMeCommonBundle.message("follow.request.title"), null, null, null) == Messages.OK) {
      onAccept()
    }
  }

  fun showFollowingRetargetNotification(project: Project, fromUser: RdUserModel, toUser: RdUserModel) {
    // Only logs the change with the project's name; the user is shown nothing.
    logger<UserNotifications>().info(CodeWithMeCommonBundle.message("follow.retarget", fromUser.name, toUser.name) + ": " + project.name)
  }
}

/** Marks following changes this side makes itself, so that their echo is not taken as a request. */
object UserRequestFollowingCookie {
  /**
   * Per thread, so a change marked on one thread does not mark changes made on others at the same
   * time.
   */
  private val localChange = ThreadLocal.withInitial { false }

  val isLocalChange: Boolean
    get() = localChange.get()

  fun using(action: () -> Unit) {
    localChange.set(true)
    try {
      action()
    }
    finally {
      // Cleared even if [action] throws, so a failure does not leave the thread marked.
      localChange.set(false)
    }
  }
}
