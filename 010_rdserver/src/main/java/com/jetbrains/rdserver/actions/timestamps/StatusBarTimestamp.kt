/*
 * Supplies the status bar for the data key named after the platform's status bar key, carrying an
 * optional file editor id in its model. Each call to getData builds a fresh mock status bar for
 * the session's project, tied to the resolved editor when there is one.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.wm.StatusBar
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.StatusBarTimestampModel
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.actions.ActionTimestampKey
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost

class StatusBarTimestamp(session: ClientProjectSession, fileEditorId: RdFileEditorId?) : ActionTimestamp<StatusBarTimestampModel>(NAME,
  StatusBarTimestampModel(fileEditorId)
) {
  private val session: ClientProjectSession = session

  companion object {
    /**
     * The key reuses the name of the status bar data key, so this timestamp answers requests for
     * that key.
     */
    val NAME: ActionTimestampKey<StatusBarTimestamp, StatusBarTimestampModel> = ActionTimestampKey(PlatformDataKeys.STATUS_BAR.name)
  }

  override fun getData(): StatusBar? {
    // The editor is only resolved while project timestamps are available
    val fileEditor: FileEditor? = ProjectTimestamp.currentTimestamps()?.let { model.fileEditorId }?.let {
      BackendFileEditorHost.getInstance(session).getEditor(it)
    }
    // A status bar is returned even when no editor was resolved, so this override never yields
    // null.
    return BackendMockStatusBar(session.project, fileEditor)
  }

}
