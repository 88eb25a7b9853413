// Stand-in for the host platform: runs code under the write-intent lock (here: the application's write lock).
@file:JvmName("ReadActionsKt")
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable

fun <T> writeIntentReadAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { action() })
