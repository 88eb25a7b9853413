/*
 * Opens a file for one client by looking up the bus publisher and the providers that accept the
 * file, then building or reusing that file's composite. After each open, a job on the service's
 * scope checks whether the composite was left without editors. The map holds at most one composite
 * per file, and closeFile removes it, notifies listeners and disposes it.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** A remote client's editors in a project (per-client project service): one tab per file, an editor per accepting provider. */
class GuestFileEditorManager(private val session: ClientProjectSession, private val scope: CoroutineScope) {
  private val project: Project
    get() = session.project
  private val composites = ConcurrentHashMap<VirtualFile, EditorComposite>()

  /** Opens [file] in the client's editors (the tab it has, if any); a tab no provider fills is closed again. */
  suspend fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions, sharedFileEditorManager: FileEditorManagerEx,
                            isRequestedFromFrontend: Boolean): FileEditorComposite = coroutineScope {
    // The publisher lookup starts first and runs alongside the provider filtering.
    val publisher = async(block = GuestFileEditorManagerOpenFileAsyncPublisherDeferredClosure(project))
    val providers = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList.filter { it.accept(project, file) }
    val composite = GuestFileEditorManagerOpenFileAsyncCompositeClosure(this@GuestFileEditorManager, file, options, publisher.await(), project,
                                                                       sharedFileEditorManager, providers, isRequestedFromFrontend)(this)
    // Launched on the service's scope, not this coroutineScope, so openFileAsync returns without
    // waiting for it.
    scope.launch(block = GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(composite as EditorComposite, this@GuestFileEditorManager))
    composite
  }

  suspend fun openImpl(file: VirtualFile, options: FileEditorOpenOptions, publisher: GuestFileEditorManagerListener, project: Project,
                       sharedFileEditorManager: FileEditorManagerEx, providers: List<FileEditorProvider>,
                       isRequestedFromFrontend: Boolean): FileEditorComposite {
    // A file already open returns its existing composite, and the given providers, options and
    // publisher are then ignored.
    composites[file]?.let { return it }
    val composite = EditorComposite(file, providers.map { FileEditorWithProvider(it.createEditor(project, file), it) })
    // Registered before fileOpened runs, so a reentrant open of the same file during notification
    // gets this composite rather than building a second one.
    composites[file] = composite
    try {
      publisher.fileOpened(file, composite, isRequestedFromFrontend)
    }
    catch (e: CancellationException) {
      // If the caller is cancelled while listeners run, the composite is still registered.
      // Follow-up work is handed to the service's scope, which the caller's cancellation does not
      // stop, before the cancellation is rethrown.
      scope.launch(block = GuestFileEditorManagerPostProcessClosure2(this, composite))
      throw e
    }
    return composite
  }

  fun closeFile(file: VirtualFile, closeAllCopies: Boolean) {
    // Closing a file that has no composite does nothing and publishes no event.
    val composite = composites.remove(file) ?: return
    project.messageBus.syncPublisher(GuestFileEditorManagerListener.TOPIC).fileClosed(file)
    Disposer.dispose(composite)
  }
}
