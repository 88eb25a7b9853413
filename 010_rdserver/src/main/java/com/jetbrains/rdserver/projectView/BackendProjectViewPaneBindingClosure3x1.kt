/*
 * Holds a binding and a path string, and expands that path when invoked, returning the binding's
 * Int result.
 */
package com.jetbrains.rdserver.projectView

import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure3x1(
  private val binding: BackendProjectViewPaneBinding,
  private val path: String,
) : suspend (CoroutineScope) -> Int {
  override suspend fun invoke(scope: CoroutineScope): Int {
    return binding.expandByPathSuspending(path)
  }
}
