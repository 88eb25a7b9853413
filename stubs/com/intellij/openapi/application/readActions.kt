// Stand-in for the host platform: runs code under the write-intent lock (here: the application's write lock), or as
// a write action on the event thread.
@file:JvmName("ReadActionsKt")
package com.intellij.openapi.application

import com.intellij.openapi.util.Computable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Takes the full write lock here, not only write-intent.
 */
fun <T> writeIntentReadAction(action: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { action() })

/** Runs [action] as a write action on the event thread. */
suspend fun <T> edtWriteAction(action: () -> T): T =
  withContext(Dispatchers.EDT) { ApplicationManager.getApplication().runWriteAction(Computable { action() }) }

/** Runs [action] under the read lock. */
suspend fun <T> readAction(action: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable { action() })
