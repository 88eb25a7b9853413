// Stand-in for the host platform: runs code on the event thread: at once when called there, else later.
@file:JvmName("RunInEdtKt")
package com.intellij.openapi.application

import java.awt.EventQueue

fun runInEdt(runnable: () -> Unit) {
  if (EventQueue.isDispatchThread()) runnable() else ApplicationManager.getApplication().invokeLater(runnable)
}
