package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.LocalAppSession
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.codeWithMe.model.UserModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FollowMeManagersTest {
  private val lifetime = LifetimeDefinition()
  private val common = CommonFollowMeManager()

  @AfterEach
  fun stop() {
    lifetime.terminate()
  }

  @Test
  fun countsTheUsersJoinedToTheCall() = runBlocking {
    LocalFollowMeManager(common, lifetime).start(this).join()
    val telephony = TelephonyProperties()
    common.userProperties[RdUserId("guest")] = RdUserProperties().apply { telephonyProperty.set(telephony) }
    telephony.isJoinedToCall.set(true)
    assertEquals(1, common.telephonyUsersCounter.valueOrNull)
    telephony.isJoinedToCall.set(false)
    assertEquals(0, common.telephonyUsersCounter.valueOrNull)
  }

  @Test
  fun guestModelMirrorsUsersAndWhoFollowsTheGuest() = runBlocking {
    val model = UserModel()
    val other = RdUserModel(RdUserId("guest-1"), "other", 1)
    val me = RdUserModel(RdUserId(LocalAppSession.clientId.value), "me", 2)
    common.users[ClientId("guest-1")] = other
    common.users[LocalAppSession.clientId] = me
    GuestFollowMeManager(LocalAppSession, common, model, lifetime).start(this).join()
    assertEquals(setOf(other.userId, me.userId), model.users.keys)
    common.followers[ClientId("guest-1")] = LocalAppSession.clientId
    assertEquals(listOf(other.userId), model.followers.toList())
    common.followers.remove(ClientId("guest-1"))
    assertEquals(emptyList<RdUserId>(), model.followers.toList())
  }
}
