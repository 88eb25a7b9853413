// Stand-in for the host platform: runs suspending work with a background progress. No progress is shown here.
@file:JvmName("TasksKt")
package com.intellij.platform.ide.progress

import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Ignores cancellable; the platform lets the user cancel when true.
 */
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellable: Boolean = true, action: suspend CoroutineScope.() -> T): T =
  coroutineScope { action() }

fun <T> runWithModalProgressBlocking(owner: ModalTaskOwner, title: String, action: suspend CoroutineScope.() -> T): T =
  kotlinx.coroutines.runBlocking { action() }

fun <T> runWithModalProgressBlocking(project: Project, title: String, action: suspend CoroutineScope.() -> T): T =
  kotlinx.coroutines.runBlocking { action() }

/** Runs the work with the given cancellation and suspender; no progress is shown here. */
suspend fun <T> withBackgroundProgress(project: Project, title: String, cancellation: TaskCancellation, suspender: TaskSuspender?,
                                       visibleInStatusBar: Boolean, action: suspend CoroutineScope.() -> T): T =
  coroutineScope { action() }
