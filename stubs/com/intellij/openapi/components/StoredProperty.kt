// Stand-in for the host platform: one stored property of a settings state: its name and whether it has its default.
package com.intellij.openapi.components

interface StoredProperty<T> {
  val name: String

  fun isEqualToDefault(): Boolean
}
