package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import kotlinx.coroutines.flow.FlowCollector

/** For each code style the file's current indent options, encoded; a style that gives none sends nothing. */
internal class IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure1x2(
  private val downstream: FlowCollector<ByteArray>,
  private val virtualFile: VirtualFile,
  private val project: Project,
) : FlowCollector<CodeStyleSettings?> {
  override suspend fun emit(value: CodeStyleSettings?) {
    // When the options are null, nothing is emitted for this change.
    val indentOptions = IndentOptionsVirtualFileCustomDataProviderGetValuesCurrentIndentOptionsClosure2x1(value, virtualFile, project)() ?: return
    // Encoded afresh for each change.
    downstream.emit(indentOptions.encode())
  }
}
