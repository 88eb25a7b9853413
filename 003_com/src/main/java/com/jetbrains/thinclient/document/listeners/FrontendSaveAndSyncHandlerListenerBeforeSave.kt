/*
 * Turns a save task into a FrontendSaveSettingsRequest and submits it through the current frontend
 * app session's FrontendAsyncRequestExecutor.
 */
package com.jetbrains.thinclient.document.listeners

import com.intellij.ide.SaveAndSyncHandler
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.thinclient.document.requests.FrontendSaveSettingsRequest
import com.jetbrains.thinclient.getFrontendAppSessionOrNull

internal fun FrontendSaveAndSyncHandlerListener.requestSave(
  task: SaveAndSyncHandler.SaveTask,
  forceExecuteImmediately: Boolean
) {
  // Returns quietly when no frontend app session exists, so the save task is not forwarded.
  val session = getFrontendAppSessionOrNull() ?: return
  // Only the task's forceSavingAllSettings flag is carried over, together with the caller's
  // immediate-execution flag; other task fields are not used.
  val saveSettingsRequest =
    FrontendSaveSettingsRequest(task.forceSavingAllSettings, forceExecuteImmediately)
  FrontendAsyncRequestExecutor.getInstance(session).submitRequest(saveSettingsRequest)
}
