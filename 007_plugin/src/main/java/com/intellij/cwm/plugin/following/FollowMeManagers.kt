package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.ViewableMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** The session's users by client, who follows whom (follower to leader), users' properties and the number in the call. */
class CommonFollowMeManager {
  val users: ViewableMap<ClientId, RdUserModel> = ViewableMap()
  val followers: ViewableMap<ClientId, ClientId> = ViewableMap()
  val userProperties: ViewableMap<RdUserId, RdUserProperties> = ViewableMap()
  val telephonyUsersCounter: OptProperty<Int> = OptProperty(0)
}

/** The host user's side of following: counts the users joined to the call. */
class LocalFollowMeManager(val commonFollowMeManager: CommonFollowMeManager, val serviceLifetime: Lifetime) {
  fun start(scope: CoroutineScope): Job = scope.launch { LocalFollowMeManagerClosure(this@LocalFollowMeManager).invoke(this) }
}

/** One guest's side of following: mirrors the session's users and following into the guest's [model]. */
class GuestFollowMeManager(
  val session: ClientAppSession,
  val commonFollowMeManager: CommonFollowMeManager,
  val model: UserModel,
  val serviceLifetime: Lifetime,
) {
  fun start(scope: CoroutineScope): Job = scope.launch { GuestFollowMeManagerClosure(this@GuestFollowMeManager).invoke(this) }

  fun getUserOrNull(clientId: ClientId): RdUserModel? = commonFollowMeManager.users[clientId]

  /** Takes the guest's own following choice from its model into the session's following. */
  class MyListener {
    fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: UserModel) {
      val manager = session.getService(CommonFollowMeManager::class.java) ?: return
      model.follow.advise(lifetime) { userId ->
        val leader = manager.users.entries.firstOrNull { it.value.userId == userId }?.key
        if (leader == null) manager.followers.remove(session.clientId) else manager.followers[session.clientId] = leader
      }
    }
  }
}

/** Sets a user's connected flag in the guest's copy of the user properties. */
internal class GuestFollowMeManagerClosure1x1x2(private val properties: RdUserProperties) : suspend (Boolean) -> Unit {
  override suspend fun invoke(connected: Boolean) {
    kotlinx.coroutines.coroutineScope { GuestFollowMeManagerClosure1x1x2x1(properties, connected).invoke(this) }
  }
}
