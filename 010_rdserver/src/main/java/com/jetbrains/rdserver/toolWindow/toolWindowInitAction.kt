package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** After a client's tool window is set up: a tool window the client already shows gets its content. */
internal suspend fun toolWindowInitAction(toolWindow: BackendToolWindow) {
  withContext(Dispatchers.EDT) {
    // A hidden window gets its content later, when it is shown or activated.
    if (toolWindow.isVisible) toolWindow.createContentIfNeeded()
  }
}
