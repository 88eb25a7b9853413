package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBar

/** The status bar an action a client started sees: the client's, of the project, showing the given editor. */
class BackendMockStatusBar(val project: Project, val currentEditor: FileEditor?) : StatusBar
