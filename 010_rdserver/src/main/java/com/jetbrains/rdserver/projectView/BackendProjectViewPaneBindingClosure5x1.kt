/*
 * Holds a binding and a navigation request, and hands the request to the binding when invoked as a
 * suspend function, ignoring the passed scope.
 */
package com.jetbrains.rdserver.projectView

import com.jetbrains.codeWithMe.model.RdProjectViewNavigation
import kotlinx.coroutines.CoroutineScope

internal class BackendProjectViewPaneBindingClosure5x1(
  private val binding: BackendProjectViewPaneBinding,
  private val navigationRequest: RdProjectViewNavigation,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    binding.navigateSuspending(navigationRequest)
  }
}
