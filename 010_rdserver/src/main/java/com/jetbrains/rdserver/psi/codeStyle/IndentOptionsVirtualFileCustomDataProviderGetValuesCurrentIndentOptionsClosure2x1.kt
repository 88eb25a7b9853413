/*
 * Works out the indent options for one file, taking settings carried by an event when present and
 * otherwise the file's current code style settings from its PSI file.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.application.options.CodeStyle
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileCustomDataProvider
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.codeStyle.CommonCodeStyleSettings

internal class IndentOptionsVirtualFileCustomDataProviderGetValuesCurrentIndentOptionsClosure2x1 internal constructor(private val eventSettings : CodeStyleSettings?,
                           private val virtualFile: VirtualFile,
                           private val project: Project) : () -> CommonCodeStyleSettings.IndentOptions? {
  override fun invoke(): CommonCodeStyleSettings.IndentOptions? {
    // A null eventSettings, such as the producer's first element, falls back to the PSI lookup; if
    // getPsiFileSafe finds no PSI file, the method returns null rather than using defaults.
    val settings = eventSettings
                   ?: VirtualFileCustomDataProvider.getPsiFileSafe(virtualFile, project)?.let { CodeStyle.getSettings(it) }
                   ?: return null
    return settings.getIndentOptionsByFile(project, virtualFile, null, true, null)
  }
}
