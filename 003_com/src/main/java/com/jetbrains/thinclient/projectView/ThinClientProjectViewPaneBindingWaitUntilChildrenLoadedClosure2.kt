/*
 * Suspend predicate that reports whether parentId is already in the binding's
 * nodesWithChildrenLoaded, checking while holding that collection's lock; it ignores its Unit
 * argument.
 */
package com.jetbrains.thinclient.projectView

class ThinClientProjectViewPaneBindingWaitUntilChildrenLoadedClosure2(
  private val binding: ThinClientProjectViewPaneBinding,
  private val parentId: Int?,
) : suspend (Unit) -> Boolean {
  override suspend fun invoke(p1: Unit): Boolean {
    synchronized(binding.nodesWithChildrenLoaded) {
      return parentId in binding.nodesWithChildrenLoaded
    }
  }
}
