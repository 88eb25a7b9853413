/*
 * Checks that a file's indent size reaches the client's virtual-file extras once the code style
 * changes. The file is first synchronized through the project session's
 * BackendVirtualFileExtrasSynchronizer. A code style change is then published on the project's
 * message bus until a value appears under the file's indentOptions key, and that value is read
 * back as bytes.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdVirtualFileExtraKey
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.ide.model.virtualFileExtrasModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.nio.file.Files
import java.nio.file.Path

class BackendVirtualFileExtrasSynchronizerTest {
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a file's indent options reach the client when the code style changes`(@TempDir dir: Path) {
    ApplicationImpl.boot()
    val project = openProjectBlocking(dir)
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val session = RemoteProjectSessionImpl(appSession, project, Solution())
    // Writes an empty a.rb into the temporary project folder and finds it in the local file
    // system; the test fails at once if it is not found.
    val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.rb"), "").toString())!!
    session.getService(BackendVirtualFileExtrasSynchronizer::class.java).synchronizeFileDataConsideringDocuments(file)
    val key = RdVirtualFileExtraKey(RdFileId(file.url), "indentOptions", 1)
    val values = session.solution.virtualFileExtrasModel.values
    // Up to 100 tries 50 ms apart, about five seconds, publishing again each time in case the
    // first events come before anything listens.
    for (attempt in 1..100) {
      val settings = CodeStyleSettings().apply { indentOptions.INDENT_SIZE = 6 }
      project.messageBus.syncPublisher(CodeStyleSettingsListener.TOPIC).codeStyleSettingsChanged(CodeStyleSettingsChangeEvent(project, file, settings))
      if (values[key] != null) break
      Thread.sleep(50) // the providers' flows subscribe once collected
    }
    // The stored bytes start with the indent size as a big-endian int, here 6.
    assertEquals(6, DataInputStream((values[key] as ByteArray).inputStream()).readInt())
    session.dispose()
  }
}
