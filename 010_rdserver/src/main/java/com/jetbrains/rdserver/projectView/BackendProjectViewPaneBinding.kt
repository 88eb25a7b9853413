package com.jetbrains.rdserver.projectView

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndAction
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.RdProjectViewDndDone
import com.jetbrains.codeWithMe.model.RdProjectViewDndFailed
import com.jetbrains.codeWithMe.model.DndItemsInsideSelf
import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import com.jetbrains.codeWithMe.model.RdProjectViewNode
import com.jetbrains.codeWithMe.model.projectViewPaneModel
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.actions.answer
import com.jetbrains.rdserver.core.protocolModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The backend's side of a project view pane a client shows: the files under the project's folder as nodes, numbered
 * as they are first sent (the folder itself first, unasked); the client expands, selects, opens and drops nodes by
 * their numbers. While [lifetime] lasts the client's requests on [model] are answered one by one on the event thread,
 * in [context] (the client's id).
 */
class BackendProjectViewPaneBinding(
  private val project: Project,
  val model: ProjectViewPaneModel,
  lifetime: Lifetime,
  context: CoroutineContext = EmptyCoroutineContext,
) {
  /** The pane of a client's project session (per-client project service), on the session's model while the session lasts. */
  constructor(session: ClientProjectSession, scope: CoroutineScope) :
    this(session.project, session.protocolModel.projectViewPaneModel, scopeLifetime(scope), session.clientId.asContextElement())

  /**
   * File URL to node number; [files] is the reverse. Both are changed only under the lock on this
   * map and kept in step.
   */
  private val ids = HashMap<String, Int>()
  private val files = HashMap<Int, VirtualFile>()
  /**
   * Only ever incremented, under the lock, so a number is never given to two files.
   */
  private var nextId = 0
  /**
   * Every request runs on the event thread within the lifetime's coroutine scope, so pending work
   * stops when the lifetime ends. [context] adds the client's id.
   */
  private val requests = CoroutineScope(lifetime.coroutineScope.coroutineContext + Dispatchers.EDT + context)

  init {
    // With a base path and its folder present, the folder becomes node 0 with no parent. Otherwise
    // nothing is sent up front.
    root()?.let { nodeId(it, null) }
    // Handlers return at once; the work is queued as a coroutine on the event thread.
    model.expand.advise(lifetime) { id -> requests.launch(block = BackendProjectViewPaneBindingClosure2x1(this, id)) }
    // Answered with the node number, or -1 when the path leads to no node.
    model.expandByPath.set { _, path -> requests.answer(BackendProjectViewPaneBindingClosure3x1(this, path)) }
    model.expandByFileId.set { _, fileId -> requests.answer(BackendProjectViewPaneBindingClosure4x1(this, fileId)) }
    model.navigate.advise(lifetime) { navigation -> requests.launch(block = BackendProjectViewPaneBindingClosure5x1(this, navigation)) }
    // A drop this pane does not take (null) fires no result.
    model.dragAndDrop.advise(lifetime) { action ->
      requests.launch { DragAndDropSuspendingLambda(this@BackendProjectViewPaneBinding, action)(this)?.let { model.dndResult.fire(it) } }
    }
    model.selectFromFrontend.advise(lifetime) { request -> requests.launch(block = SelectFromFrontendLambda(this, request)) }
    model.select.advise(lifetime) { id -> requests.launch(block = SelectSuspendingLambda(this, id)) }
  }

  private fun root(): VirtualFile? = project.basePath?.let { LocalFileSystem.getInstance().findFileByPath(it) }

  /**
   * A file already sent, matched by URL, keeps its number and parent. Only a new file gets the
   * next number, is recorded and is published as a node.
   */
  private fun nodeId(file: VirtualFile, parentId: Int?): Int = synchronized(ids) {
    ids.getOrPut(file.url) {
      // numbers are not reused: a node dropped elsewhere is sent again under a new one
      val id = nextId++
      files[id] = file
      // The last flag is true for a plain file (a leaf) and false for a folder.
      model.nodes[id] = RdProjectViewNode(id, parentId, file.name, RdFileId(file.url), !file.isDirectory)
      id
    }
  }

  /** Sends the children of node [id] and marks it expanded. */
  suspend fun expandByIdSuspending(id: Int) {
    // A number that is unknown or was dropped elsewhere is ignored.
    val file = synchronized(ids) { files[id] } ?: return
    // Children already sent keep their numbers; only new ones are published.
    for (child in file.children) nodeId(child, id)
    // The check keeps a node from being listed twice as expanded.
    if (id !in model.expanded) model.expanded.add(id)
  }

  /** Expands the nodes down to [path] ('/'-separated, under the project's folder): the number of its node, -1 when there is none. */
  suspend fun expandByPathSuspending(path: String): Int {
    // Starts at the folder's node, numbering it if needed. No base path or no folder gives -1.
    var id = nodeId(root() ?: return -1, null)
    // Empty segments are skipped, so "/src//main/" walks like "src/main", and an empty path gives
    // the root's node.
    for (name in path.split('/').filter { it.isNotEmpty() }) {
      // Each level is expanded before descending, so the client holds every parent of the node
      // returned.
      expandByIdSuspending(id)
      // The file is present because `id` has just come from `nodeId`. A missing child gives -1 and
      // leaves the levels above expanded.
      id = nodeId(synchronized(ids) { files[id] }!!.findChild(name) ?: return -1, id)
    }
    return id
  }

  /** Expands the nodes down to the file [fileId]: the number of its node, -1 when it is not under the project's folder. */
  suspend fun expandByIdSuspending(fileId: RdFileId): Int {
    val rootUrl = root()?.url ?: return -1
    if (fileId.url != rootUrl && !fileId.url.startsWith("$rootUrl/")) return -1
    return expandByPathSuspending(fileId.url.removePrefix(rootUrl))
  }

  /** Opens the node's file in an editor, and selects the node. */
  suspend fun navigateSuspending(navigation: RdProjectViewNavigation) {
    val file = synchronized(ids) { files[navigation.nodeId] } ?: return
    // A folder is only selected, never opened.
    if (!file.isDirectory) FileEditorManager.getInstance(project).openFile(file, navigation.requestFocus)
    select(navigation.nodeId, navigation.requestFocus)
  }

  /** Moves the dropped nodes' files into the target's folder; null for a drop this pane does not take (not a move of its own nodes). */
  suspend fun dragAndDropSuspending(action: AbstractRdProjectViewDndAction): AbstractRdProjectViewDndResult? {
    // Only moves of this pane's own nodes are handled. Copies and drops from elsewhere are left to
    // other handlers.
    if (action !is DndItemsInsideSelf || action.actionType != RdDndActionType.Move) return null
    // The target must be a known folder.
    val target = synchronized(ids) { files[action.targetId] }?.takeIf { it.isDirectory } ?: return null
    // Dragged numbers this pane does not know are skipped.
    val dragged = synchronized(ids) { action.draggedIds.mapNotNull { files[it] } }
    try {
      // Files move one by one. If one fails, those before it stay moved and no node is changed. A
      // name already taken in the target fails the move.
      for (file in dragged) Files.move(Path.of(file.path), Path.of(target.path).resolve(file.name))
    }
    catch (e: IOException) {
      // Falls back to the exception's text when it has no message.
      return RdProjectViewDndFailed(e.message ?: e.toString())
    }
    // Both the target and the old parents are refreshed, so the file system view shows both sides
    // before the target is expanded again below.
    VfsUtil.markDirtyAndRefresh(false, false, true, target, *dragged.mapNotNull { it.parent }.toTypedArray())
    synchronized(ids) {
      // The moved nodes are forgotten under their old numbers. Their URLs changed, so expanding
      // the target sends them again under new numbers.
      for (id in action.draggedIds) {
        files.remove(id)?.let { ids.remove(it.url) }
        model.nodes.remove(id)
      }
    }
    // Publishes the target's children, the moved files among them.
    expandByIdSuspending(action.targetId)
    return RdProjectViewDndDone()
  }

  /** Selects the file the client names by id or by path, expanding the nodes down to it. */
  suspend fun selectFromFrontend(fileId: RdFileId?, path: String?, requestFocus: Boolean) {
    // A file id wins over a path when both are given; with neither, nothing is selected.
    val id = when {
      fileId != null -> expandByIdSuspending(fileId)
      path != null -> expandByPathSuspending(path)
      else -> -1
    }
    if (id >= 0) select(id, requestFocus)
  }

  /** Selects node [id]; null clears the selection. */
  suspend fun selectSuspending(id: Int?) {
    // Unlike `select`, this never asks for focus.
    model.selection.set(id)
  }

  private fun select(id: Int, requestFocus: Boolean) {
    model.selection.set(id)
    // Focus is asked for only on request.
    if (requestFocus) model.focusRequested.fire(Unit)
  }
}

/** A lifetime that ends when [scope] does. */
private fun scopeLifetime(scope: CoroutineScope): Lifetime =
  LifetimeDefinition().also { lifetime -> scope.coroutineContext.job.invokeOnCompletion { lifetime.terminate() } }
