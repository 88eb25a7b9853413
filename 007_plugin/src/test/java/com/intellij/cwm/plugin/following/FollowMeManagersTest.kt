/*
 * Exercises the following services on a booted application: the call counter of
 * LocalFollowMeManager's shared state, GuestFollowMeManager's two-way mirroring between the shared
 * CommonFollowMeManager and a guest's UserModel, a host's debugger frame change reaching a
 * client's debug session, and the quick-doc host passing the leader's documentation to followers.
 * Each project test builds a remote client's session through clientProjectSession, with its own
 * client name. The shared maps are application-wide, so tests remove what they added and dispose
 * the session, leaving later tests the same starting state.
 */
package com.intellij.cwm.plugin.following

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.following.quickDoc.BackendQuickDocHost
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.components.service
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.codeWithMe.model.RdUserId
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.codeWithMe.model.TelephonyProperties
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.debugger.BackendDebuggerHost
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class FollowMeManagersTest {
  /**
   * Runs each queued action on the calling thread at once and always reports itself active, so
   * protocol updates have landed by the next assertion.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  /** A remote client's project session with its per-client services preloaded, as its start does. */
  private fun clientProjectSession(dir: Path, name: String): RemoteProjectSessionImpl {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId(name), name, Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    // runBlocking waits until preloading ends, so the per-client services exist and have started
    // before the test asks for them.
    return RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution()).also { session -> runBlocking { session.preloadServices(this) } }
  }

  @Test
  fun countsTheUsersJoinedToTheCall() {
    ApplicationImpl.boot()
    val common = service<LocalFollowMeManager>().commonFollowMeManager
    // The counter is read first because other users may already be counted; the test checks only
    // the change from this baseline, e.g. 0 to 1 and back to 0.
    val before = common.telephonyUsersCounter.valueOrNull!!
    val telephony = TelephonyProperties()
    // The properties carry their telephony state before they enter the map, and the flag changes
    // only afterwards.
    common.userProperties[RdUserId("caller")] = RdUserProperties().apply { telephonyProperty.set(telephony) }
    telephony.isJoinedToCall.set(true)
    assertEquals(before + 1, common.telephonyUsersCounter.valueOrNull)
    telephony.isJoinedToCall.set(false)
    assertEquals(before, common.telephonyUsersCounter.valueOrNull)
    // Leaves no caller behind in the application-wide map.
    common.userProperties.remove(RdUserId("caller"))
  }

  @Test
  fun guestModelMirrorsTheFollowingAndTheGuestsOwnChoiceJoinsIt(@TempDir dir: Path) {
    val session = clientProjectSession(dir, "guest-2")
    val guest = session.getService(GuestFollowMeManager::class.java)
    val common = guest.commonFollowMeManager
    val other = RdUserModel(RdUserId("guest-1"), "other", 1)
    // A user added to the shared map appears in the guest model's users under its RdUserId.
    common.users[ClientId("guest-1")] = other
    assertTrue(other.userId in guest.model.users.keys)
    // followers maps follower to leader, so guest-1 now follows this guest and shows up in the
    // guest model's followers list.
    common.followers[ClientId("guest-1")] = session.clientId
    assertEquals(listOf(other.userId), guest.model.followers.toList())
    common.followers.remove(ClientId("guest-1"))
    assertEquals(emptyList<RdUserId>(), guest.model.followers.toList())
    // The other direction: the guest's own follow choice is resolved to the client whose user has
    // that id and stored as this session's leader.
    guest.model.follow.value = other.userId
    assertEquals(ClientId("guest-1"), common.followers[session.clientId])
    common.followers.remove(session.clientId)
    common.users.remove(ClientId("guest-1"))
    session.dispose()
  }

  @Test
  fun theHostsFrameChangeReachesTheClientsDebugSession(@TempDir dir: Path) {
    val session = clientProjectSession(dir, "guest-3")
    val listeners = mutableListOf<XDebugSessionListener>()
    // The stub session only records listeners, so the test can fire stackFrameChanged itself
    // later.
    val process = object : XDebugProcess(object : XDebugSession {
      override fun getSessionName() = "main"
      override fun getSuspendContext() = object : XSuspendContext() {
        override fun getActiveExecutionStack() = object : XExecutionStack("main thread") {}
      }
      override fun getCurrentStackFrame() = object : XStackFrame() {}
      override fun addSessionListener(listener: XDebugSessionListener) {
        listeners.add(listener)
      }
    }) {}
    val model = DebuggerSessionModel(0)
    val frames = mutableListOf<Long>()
    // Collecting every fired value also proves changeFrame fired exactly once.
    model.changeFrame.advise(Lifetime.Eternal) { frames.add(it) }
    session.getService(BackendDebuggerHost::class.java).onSessionModelInitialized(model, process)
    // If no listener had been added to the stub session, frames would stay empty and the assertion
    // would fail.
    listeners.forEach { it.stackFrameChanged() }
    assertEquals(listOf(0L), frames)
    session.dispose()
  }

  @Test
  fun followersSeeTheQuickDocTheirLeaderOpens(@TempDir dir: Path) {
    val session = clientProjectSession(dir, "guest-4")
    val quickDoc = session.getService(BackendQuickDocHost::class.java)
    // followersQuickDoc changes at once only if something has already advised quickDocShown, as
    // bindWithModel does.
    quickDoc.quickDocShown.fire("String.length")
    assertEquals("String.length", quickDoc.followersQuickDoc.value)
    session.dispose()
  }
}
