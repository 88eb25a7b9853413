// Stand-in for the host platform: a condition on UI components that tells its listeners when it changes.
package com.intellij.ui.layout

abstract class ComponentPredicate {
  abstract operator fun invoke(): Boolean

  abstract fun addListener(listener: (Boolean) -> Unit)
}
