/*
 * Turns an upstream flow of nullable settings into a flow of byte arrays by collecting the
 * upstream through IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure1x2,
 * built with the downstream collector, file and project.
 */
package com.jetbrains.rdserver.psi.codeStyle

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.codeStyle.CodeStyleSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure(private val upstream: Flow<CodeStyleSettings?>, private val virtualFile: VirtualFile, private val project: Project) : Flow<ByteArray> {
  /**
   * Nothing runs until collect is called, and each call collects the upstream anew.
   */
  override suspend fun collect(collector: FlowCollector<ByteArray>) { upstream.collect(IndentOptionsVirtualFileCustomDataProviderGetValuesInlinedMapNotNullClosure1x2(collector, virtualFile, project)) }
}
