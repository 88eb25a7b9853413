package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.ViewableMap
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

/** The session's users by client, who follows whom (follower to leader), users' properties and the number in the call (application service). */
class CommonFollowMeManager {
  val users: ViewableMap<ClientId, RdUserModel> = ViewableMap()
  /**
   * Keyed by follower, so each client follows at most one leader.
   */
  val followers: ViewableMap<ClientId, ClientId> = ViewableMap()
  val userProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  /**
   * Starts at 0, with nobody in the call.
   */
  val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)
}

/**
 * The host user's side of following (application service): counts the users joined to the call. Following is set up
 * while it runs, through no lobby server (none is configured here).
 */
class LocalFollowMeManager(coroutineScope: CoroutineScope) : LifetimedService() {
  val commonFollowMeManager: CommonFollowMeManager = service()

  init {
    // Empty, not null: following is set up with no lobby server while this service lives.
    FollowMeManager.setConfigurations(emptyArray())
    // Reset to null when the service ends, so following no longer counts as set up.
    serviceLifetime.onTermination { FollowMeManager.setConfigurations(null) }
    // UNDISPATCHED runs the closure on this thread up to its first suspension, so its first steps
    // happen before init returns.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { LocalFollowMeManagerClosure(this@LocalFollowMeManager).invoke(this) }
  }
}

/** One guest's side of following in a project (per-client project service): mirrors the session's users and following into the guest's [model]. */
class GuestFollowMeManager(projectSession: ClientProjectSession, coroutineScope: CoroutineScope) : LifetimedService() {
  val session: ClientAppSession = projectSession.appSession

  /** The session's following, kept by the host's side, which starts with the first guest. */
  val commonFollowMeManager: CommonFollowMeManager = service<LocalFollowMeManager>().commonFollowMeManager

  /**
   * Reuses the session's extension if it already has one, so everything in this session shares one
   * model.
   */
  val model: UserModel = projectSession.protocolModel.getOrCreateExtension(UserModel::class) { UserModel() }

  init {
    // UNDISPATCHED runs the closure on this thread up to its first suspension, before init
    // returns.
    coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { GuestFollowMeManagerClosure(this@GuestFollowMeManager).invoke(this) }
  }

  /**
   * Null when the client is not among the session's users.
   */
  fun getUserOrNull(clientId: ClientId): RdUserModel? = commonFollowMeManager.users[clientId]

  /** Takes the guest's own following choice from its model into the session's following. */
  class MyListener {
    fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: UserModel) {
      val manager = service<CommonFollowMeManager>()
      // advise calls back at once with the current choice, so a choice made before subscribing is
      // applied too.
      model.follow.advise(lifetime) { userId ->
        val leader = manager.users.entries.firstOrNull { it.value.userId == userId }?.key
        // Each guest has at most one entry: no leader removes it, and a new leader replaces the
        // old one.
        if (leader == null) manager.followers.remove(session.clientId) else manager.followers[session.clientId] = leader
      }
    }
  }
}

/** Sets a user's connected flag in the guest's copy of the user properties. */
internal class GuestFollowMeManagerClosure1x1x2(private val properties: RdUserProperties) : suspend (Boolean) -> Unit {
  override suspend fun invoke(connected: Boolean) {
    // coroutineScope returns only after everything the inner closure launches has finished.
    kotlinx.coroutines.coroutineScope { GuestFollowMeManagerClosure1x1x2x1(properties, connected).invoke(this) }
  }
}
