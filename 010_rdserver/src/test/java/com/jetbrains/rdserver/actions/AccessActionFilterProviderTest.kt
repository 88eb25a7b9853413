/*
 * Checks how ClientPermissionManager.areSatisfied judges access requirements for a remote guest
 * session and for the local session, using a protocol whose scheduler runs queued work at once.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.LocalAppSession
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AccessActionFilterProviderTest {
  /**
   * Runs each queued action on the calling thread, so the protocol needs no dispatcher in the
   * test.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  /**
   * A marker of a kind the manager has no setting for; a requirement list made only of it is
   * expected to fail.
   */
  private enum class UnknownLevel : AccessLevelMarker { ANY }

  @Test
  fun `a guest's granted levels satisfy requirements up to them, owner requirements depend on the session alone`() {
    val guest = RemoteAppSessionImpl(ClientId("guest"), "guest", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val permissions = ClientPermissionManager().apply { fileAccess = FileAccessLevel.READ_ONLY }
    // Every listed level must be met: DENIED and READ_ONLY are both at or below the granted
    // READ_ONLY, while FULL_ACCESS is above it.
    assertTrue(permissions.areSatisfied(guest, AccessRequirements.Listed(listOf(FileAccessLevel.DENIED, FileAccessLevel.READ_ONLY))))
    assertFalse(permissions.areSatisfied(guest, AccessRequirements.Listed(listOf(FileAccessLevel.FULL_ACCESS))))
    // The test grants no run level, so the file level alone does not carry a list that also asks
    // for run access.
    assertFalse(permissions.areSatisfied(guest, AccessRequirements.Listed(listOf(FileAccessLevel.READ_ONLY, RunAccessLevel.READ_ONLY))))
    assertFalse(permissions.areSatisfied(guest, AccessRequirements.Listed(listOf(UnknownLevel.ANY))))
    permissions.fileAccess = FileAccessLevel.FULL_ACCESS
    // Owner is refused to the guest even with full file access, and is granted to LocalAppSession.
    assertFalse(permissions.areSatisfied(guest, AccessRequirements.Owner))
    assertTrue(permissions.areSatisfied(LocalAppSession, AccessRequirements.Owner))
  }
}
