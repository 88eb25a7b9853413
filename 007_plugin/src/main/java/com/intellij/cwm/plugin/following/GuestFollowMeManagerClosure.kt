/*
 * Mirrors shared follow-me state from commonFollowMeManager into the guest model for the service
 * lifetime. Each user-properties entry and user is added when it appears and removed when its own
 * lifetime ends. Follow relations are kept only where this session's clientId is the follower or
 * the followed. MyListener is notified once the subscriptions exist.
 */
package com.intellij.cwm.plugin.following

import com.intellij.openapi.rd.util.adviseSuspendPreserveClientId
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import kotlinx.coroutines.CoroutineScope

internal class GuestFollowMeManagerClosure(private val guestManager: GuestFollowMeManager) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    guestManager.commonFollowMeManager.userProperties.view(guestManager.serviceLifetime) { propLt, rdUserId, userProps ->
      val properties = RdUserProperties()
      // A fresh RdUserProperties is registered first so the telephony and connected handlers below
      // have a target to write into.
      guestManager.model.userProperties += rdUserId to properties
      userProps.telephonyProperty.view(propLt) { tLt, telephonyProperties ->
        if (telephonyProperties == null) {
          properties.telephonyProperty.set(null)
        }
        else {
          val value = TelephonyProperties()
          // Keeps the copy in sync with the source only for tLt, while this telephony value is
          // current.
          telephonyProperties.synchronizeWith(tLt, value)
          properties.telephonyProperty.set(value)
        }
      }

      // Each change of connected is forwarded into properties by a suspending handler that keeps
      // the client id.
      userProps.connected.adviseSuspendPreserveClientId(propLt, handler = GuestFollowMeManagerClosure1x1x2(properties))

      propLt.onTermination { guestManager.model.userProperties -= rdUserId }
    }
    guestManager.commonFollowMeManager.users.view(guestManager.serviceLifetime) { lt, (_, value) ->
      guestManager.model.users += value.userId to value
      lt.onTermination { guestManager.model.users -= value.userId }
    }
    guestManager.commonFollowMeManager.followers.view(guestManager.serviceLifetime) { followingLt, (follower, followed) ->
      if (followed == guestManager.session.clientId) {
        // Followers not found as users are skipped, so no model entry or cleanup is added.
        val userModel = guestManager.getUserOrNull(follower) ?: return@view
        val userId = userModel.userId
        guestManager.model.followers += userId
        followingLt.onTermination { guestManager.model.followers -= userId }
      }
      if (follower == guestManager.session.clientId) {
        val userModel = guestManager.getUserOrNull(followed) ?: return@view
        val userId = userModel.userId
        guestManager.model.follow.value = userId
        followingLt.onTermination {
          // The check avoids clearing a follow that a later relation has already replaced.
          if (guestManager.model.follow.value == userId) guestManager.model.follow.value = null
        }
      }
    }

    GuestFollowMeManager.MyListener().extensionCreated(guestManager.serviceLifetime, guestManager.session, guestManager.model)
  }
}
