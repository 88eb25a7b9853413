/*
 * Holds a binding and an Int id, and expands that id through the binding when invoked as a suspend
 * function.
 */
package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure2x1(
  private val binding: BackendProjectViewPaneBinding,
  private val id: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    binding.expandByIdSuspending(id)
  }
}
