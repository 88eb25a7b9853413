// Stand-in for the host platform: runs a change as an undoable command in a write action on the event thread.
@file:JvmName("WriteCommandActionKt")
package com.intellij.openapi.command

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> writeCommandAction(project: Project, commandName: String, action: () -> T): T =
  withContext(Dispatchers.EDT) {
    var result: T? = null
    CommandProcessor.getInstance().executeCommand(project, {
      result = ApplicationManager.getApplication().runWriteAction(Computable { action() })
    }, commandName, null)
    @Suppress("UNCHECKED_CAST")
    result as T
  }
