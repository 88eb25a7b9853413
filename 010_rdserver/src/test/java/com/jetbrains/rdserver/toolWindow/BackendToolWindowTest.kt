/*
 * Checks a backend tool window for one client: it is hidden until shown, creates its content
 * through the factory only on the first show, reports the shown state to the client model, can be
 * activated, and hides once it is made unavailable. The project session is built over a protocol
 * whose scheduler runs work at once. The tool window is registered with the project's backend tool
 * window manager, and every call runs under the client's id.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.ToolWindowManager
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class BackendToolWindowTest {
  /**
   * Runs each queued action immediately on the calling thread and always reports itself active, so
   * protocol work is done before the next line checks it.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a client's tool window gets its content when first shown, and an unavailable one is hidden`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val session = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution())
    var created = 0
    val factory = object : ToolWindowFactory {
      override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) { created++ }
    }
    val model = BeToolWindow("Files", BeLabel(false), BeToolWindowPosition.Left, true, false)
    val toolWindow = BackendToolWindow("Files", session, model, factory, Lifetime.Eternal)
    val manager = ToolWindowManager.getInstance(session.project) as BackendServerToolWindowManager
    manager.registerToolWindow(toolWindow, model)

    ClientId.withClientId(session.clientId) {
      assertFalse(toolWindow.isVisible)
      toolWindow.show(null)
      // A second show must not create content again, so created stays 1 below.
      toolWindow.show(null)
      assertEquals(BeToolWindowState.Visible, model.state.valueOrNull)
      assertEquals(1, created)
      toolWindow.activate(null, true, false)
      assertTrue(toolWindow.isActive)
      // Making the window unavailable hides it even while it is shown and active.
      toolWindow.isAvailable = false
      assertFalse(toolWindow.isVisible)
    }
  }
}
