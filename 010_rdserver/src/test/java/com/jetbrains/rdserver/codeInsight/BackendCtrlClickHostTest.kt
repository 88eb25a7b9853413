/*
 * Checks that a client cannot get a ctrl-hover hyperlink for a document it has no editor for. The
 * test boots the application and builds a client's project session over an in-process protocol. It
 * then binds BackendCtrlClickHost to the session's model and sends a highlight request through
 * that model, expecting a null answer.
 */
package com.jetbrains.rdserver.codeInsight

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.HyperlinkHighlightingArgs
import com.jetbrains.rd.ide.model.HyperlinkHighlightingMode
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.hyperlinkHighlightingModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class BackendCtrlClickHostTest {
  /**
   * Runs every queued action at once on the calling thread and always reports itself active, so
   * protocol signals and calls are handled synchronously with no event loop.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a client's ctrl-hover over an editor it is not shown finds no hyperlink`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val projectSession = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution())
    val host = projectSession.getService(BackendCtrlClickHost::class.java)
    // Bound before the request is sent, so the host is attached to the model's highlight call when
    // it arrives.
    host.bindWithModel()
    // The request names a text control for a document of a file URL that no editor in this session
    // was opened for.
    val args = HyperlinkHighlightingArgs(TextControlId(RdDocumentId(RdFileId("file:///a.txt")), 0), 3, HyperlinkHighlightingMode.Declaration)
    // withTimeout turns a request that never answers into a failure after five seconds instead of
    // a hung test; null is the expected answer.
    assertNull(withTimeout(5000) { projectSession.solution.hyperlinkHighlightingModel.highlight.startSuspending(args) })
    projectSession.dispose()
  }
}
