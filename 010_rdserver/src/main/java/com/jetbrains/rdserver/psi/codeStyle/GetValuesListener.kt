/*
 * Forwards code style change notifications into a coroutine producer channel, keeping only events
 * for the given project whose file is either absent or the given virtual file, and sending each
 * match's settings.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsChangeEvent
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import kotlinx.coroutines.channels.ProducerScope

class GetValuesListener internal constructor(private val project: Project, private val virtualFile: VirtualFile, private val scope: ProducerScope<CodeStyleSettings?>) : CodeStyleSettingsListener {
  override fun codeStyleSettingsChanged(event: CodeStyleSettingsChangeEvent) {
    if (event.project != project) return

    // An event without a file applies to every file
    val eventFile = event.virtualFile
    if (eventFile != null && eventFile != virtualFile) return
    // trySend does not suspend inside the listener callback; if the channel is full or closed, the
    // value is dropped without an exception.
    scope.trySend(event.settings)
  }
}
