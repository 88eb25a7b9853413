package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler

/**
 * Passes the frontend's saves and refreshes on to the backend, which holds the documents and settings.
 */
internal class FrontendSaveAndSyncHandlerListener : SaveAndSyncHandler.Listener {
  override fun beforeRefresh() = requestRefresh()

  /**
   * forceExecuteImmediately is passed on unchanged so the backend can save at once.
   */
  override fun beforeSave(task: SaveAndSyncHandler.SaveTask, forceExecuteImmediately: Boolean) =
    requestSave(task, forceExecuteImmediately)
}
