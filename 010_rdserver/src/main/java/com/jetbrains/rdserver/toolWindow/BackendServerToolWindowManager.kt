package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.rd.util.reactive.valueOrDefault
import java.util.concurrent.ConcurrentHashMap

/**
 * The tool windows of a project on the backend (service override of the tool-window manager): each client's tool
 * windows by id, shown, hidden and activated through the client's model (the calling code's client is the one meant).
 */
class BackendServerToolWindowManager(private val project: Project) : ToolWindowManagerImpl() {
  private class Registered(val toolWindow: BackendToolWindow, val model: BeToolWindow)

  /**
   * Tool windows per client, then per id; both maps are concurrent.
   */
  private val toolWindows = ConcurrentHashMap<ClientId, MutableMap<String, Registered>>()

  /** Adds a client's tool window, shown as [model] says. */
  fun registerToolWindow(toolWindow: BackendToolWindow, model: BeToolWindow) {
    /**
     * Registering an id again replaces its entry. The window is added before `init`, so lookups
     * during init find it.
     */
    toolWindows.computeIfAbsent(toolWindow.session.clientId) { ConcurrentHashMap() }[toolWindow.id] = Registered(toolWindow, model)
    toolWindow.init()
  }

  /** The tool window with this id as the local user has it. */
  fun getHostToolWindow(id: String): ToolWindow? = toolWindows[ClientId.localId]?.get(id)?.toolWindow

  /**
   * Looks only at the calling code's client; other clients' windows are invisible here.
   */
  private fun registered(id: String): Registered? = toolWindows[ClientId.current]?.get(id)

  override fun getToolWindow(id: String): BackendToolWindow? = registered(id)?.toolWindow

  /**
   * A model with no state yet counts as Hidden.
   */
  override fun isActiveToolWindow(id: String): Boolean = registered(id)?.state() == BeToolWindowState.Active

  override fun unregisterToolWindow(id: String) {
    toolWindows[ClientId.current]?.remove(id)?.let { Disposer.dispose(it.toolWindow.disposable) }
  }

  override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
    val registered = registered(id) ?: return
    // An unavailable window is not activated, and [runnable] is not run.
    if (!registered.toolWindow.isAvailable) return
    registered.setState(BeToolWindowState.Active)
    runnable?.run()
  }

  override fun showToolWindow(id: String) {
    val registered = registered(id) ?: return
    if (!registered.toolWindow.isAvailable) return
    // Only a hidden window becomes Visible, so an active one stays active.
    if (registered.state() == BeToolWindowState.Hidden) registered.setState(BeToolWindowState.Visible)
  }

  override fun hideToolWindow(id: String, hideSide: Boolean) {
    registered(id)?.setState(BeToolWindowState.Hidden)
  }

  private fun Registered.state(): BeToolWindowState = model.state.valueOrDefault(BeToolWindowState.Hidden)

  private fun Registered.setState(state: BeToolWindowState) {
    // Content is made before the state changes, so the client shows the window with its content.
    if (state != BeToolWindowState.Hidden) toolWindow.createContentIfNeeded()
    model.state.set(state)
  }
}
