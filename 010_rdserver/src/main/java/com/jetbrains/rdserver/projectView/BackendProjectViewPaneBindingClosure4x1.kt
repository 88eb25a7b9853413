/*
 * Holds a binding and an RdFileId, and expands that file id when invoked as a suspend function,
 * returning the Int the binding yields.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.rd.ide.model.RdFileId
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure4x1(
  private val binding: BackendProjectViewPaneBinding,
  private val fileId: RdFileId,
) : suspend (CoroutineScope) -> Int {
  override suspend fun invoke(scope: CoroutineScope): Int {
    return binding.expandByIdSuspending(fileId)
  }
}
