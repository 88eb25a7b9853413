/*
 * Two tests of a client's file editors inside a project session. The first opens an empty text
 * file through GuestFileEditorManager and records the GuestFileEditorManagerListener events
 * published on the project's message bus, expecting an open followed by a close of the same file.
 * The second registers an editor model through BackendFileEditorHost. It then checks that a
 * StatusBarTimestamp for that model's id reports the editor as current only while
 * ProjectTimestamp.withTimestamps runs.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.impl.ApplicationImpl
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.impl.openProjectBlocking
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.framework.Protocol
import com.jetbrains.rd.framework.Serializers
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdserver.actions.ActionTimestampSet
import com.jetbrains.rdserver.actions.timestamps.BackendMockStatusBar
import com.jetbrains.rdserver.actions.timestamps.ProjectTimestamp
import com.jetbrains.rdserver.actions.timestamps.StatusBarTimestamp
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GuestFileEditorManagerTest {
  /**
   * Executes queued actions immediately on the caller's thread, making the in-process protocol
   * synchronous.
   */
  private object Inline : IScheduler {
    override fun queue(action: () -> Unit) = action()
    override val isActive: Boolean get() = true
  }

  @Test
  fun `a file no editor provider takes is opened for the client and closed again`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val session = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution())
    val project = session.project
    // Writes an empty a.txt and resolves it through the local file system; !! fails the test if
    // the file cannot be found.
    val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("a.txt"), "").toString())!!
    val events = mutableListOf<String>()
    // Events are recorded as strings in arrival order, so the assertion checks both which events
    // came and their order.
    project.messageBus.connect().subscribe(GuestFileEditorManagerListener.TOPIC, object : GuestFileEditorManagerListener {
      override fun fileOpened(file: VirtualFile, composite: FileEditorComposite, isRequestedFromFrontend: Boolean) { events.add("opened ${file.name}") }
      override fun fileClosed(file: VirtualFile) { events.add("closed ${file.name}") }
    })
    // The manager gets this runBlocking scope and opens the file asynchronously, so the events
    // arrive later and are awaited below.
    GuestFileEditorManager(session, this).openFileAsync(file, FileEditorOpenOptions(), FileEditorManagerEx(project), true)
    // Polls up to 100 times at 20 ms, about two seconds, until two events have arrived. delay
    // suspends rather than blocks, which lets other coroutines in this runBlocking scope run.
    for (wait in 1..100) if (events.size < 2) delay(20)
    assertEquals(listOf("opened a.txt", "closed a.txt"), events)
  }

  @Test
  fun `an action's status bar shows the client's editor it was started in, while the action runs`(@TempDir dir: Path) = runBlocking {
    ApplicationImpl.boot()
    val appSession = RemoteAppSessionImpl(ClientId("client"), "client", Protocol("test", Serializers(), Inline, Lifetime.Eternal), false)
    val session = RemoteProjectSessionImpl(appSession, openProjectBlocking(dir), Solution())
    // An editor with default members only. The provider accepts every file and always returns this
    // same instance, so assertSame below can compare identity.
    val editor = object : FileEditor {}
    val provider = object : FileEditorProvider {
      override fun accept(project: Project, file: VirtualFile) = true
      override fun createEditor(project: Project, file: VirtualFile) = editor
      override fun getEditorTypeId() = "text"
    }
    // Creates the model for a composite of a.txt holding the editor and its provider; only the
    // model's id is kept.
    val id = BackendFileEditorHost.getInstance(session).createEditorModelAsync(RdFileEditorCompositeId(RdFileId("file:///a.txt")), FileEditorWithProvider(editor, provider)).id
    val timestamp = StatusBarTimestamp(session, id)
    // Outside any timestamp scope the mock status bar has no current editor.
    assertNull((timestamp.getData() as BackendMockStatusBar).currentEditor)
    // Inside withTimestamps the same status bar reports the editor the model was created with, and
    // the block's result is what assertSame compares.
    assertSame(editor, ProjectTimestamp.withTimestamps(ActionTimestampSet(listOf(timestamp))) { (timestamp.getData() as BackendMockStatusBar).currentEditor })
  }
}
