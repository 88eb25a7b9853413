/*
 * Checks that RemoteModCommandExecutor refuses a command that updates system options when it runs
 * for a guest session, and passes it on for the local user. The guest is registered with the
 * session manager only while the command runs both ways. Each result is then compared with running
 * a known simpler command.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientSessionsManager
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test

class RemoteModCommandExecutorTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a guest cannot change the IDE's options, the local user's command goes through`() {
    val guest = RemoteAppSessionImpl(ClientId("guest"), "guest", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    // Registering the session lets the guest's client id be resolved while the command runs.
    ClientSessionsManager.addSession(guest)
    val executor = RemoteModCommandExecutor()
    val context = ActionContext(null, null, 0)
    val command = ModCompositeCommand(listOf(ModCopyToClipboard("text"), ModUpdateSystemOptions(emptyList())))
    val asGuest = ClientId.withExplicitClientId(guest.clientId) { executor.executeInBatch(context, command) }
    val locally = executor.executeInBatch(context, command)
    ClientSessionsManager.removeSession(guest)
    // the local command reaches the executor as it is; the guest's is replaced by the error message
    assertEquals(executor.executeInBatch(context, ModCopyToClipboard("text")), locally)
    assertNotEquals(locally, asGuest)
    // The guest's result matches an error-flagged display of its own message, so the whole command
    // is dropped, clipboard copy included.
    assertEquals(asGuest, executor.executeInBatch(context, ModDisplayMessage(asGuest.message(), true)))
  }
}
