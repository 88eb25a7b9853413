package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import com.jetbrains.thinclient.document.listeners.beforeRefresh as requestRefresh
import com.jetbrains.thinclient.document.listeners.beforeSave as requestSave

/**
 * Passes the frontend's saves and refreshes on to the backend, which holds the documents and settings.
 */
internal class FrontendSaveAndSyncHandlerListener : SaveAndSyncHandler.Listener {
  override fun beforeRefresh() = requestRefresh()

  override fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) =
    requestSave(task, forceExecuteImmediately)
}
