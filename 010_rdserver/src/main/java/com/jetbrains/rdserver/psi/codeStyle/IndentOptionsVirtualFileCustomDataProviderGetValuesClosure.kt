/*
 * Starts a producer channel for one file by sending an initial null, then returns a
 * GetValuesListener that pushes later matching settings into the same scope.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CodeStyleSettingsListener
import kotlinx.coroutines.channels.ProducerScope

internal class IndentOptionsVirtualFileCustomDataProviderGetValuesClosure internal constructor(
  private val project: Project,
  private val virtualFile: VirtualFile,
) : suspend (ProducerScope<CodeStyleSettings?>) -> CodeStyleSettingsListener {
  override suspend fun invoke(scope: ProducerScope<CodeStyleSettings?>): CodeStyleSettingsListener {
    // Sent before the listener exists, so the channel's first element is null whether or not any
    // change event ever arrives.
    scope.trySend(null)

    return GetValuesListener(project, virtualFile, scope)
  }
}
