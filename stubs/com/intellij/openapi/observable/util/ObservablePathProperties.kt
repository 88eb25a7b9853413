// Stand-in for the host platform: observable properties derived from path properties.
@file:JvmName("ObservablePathProperties")
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableMutableProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.ui.getCanonicalPath
import com.intellij.openapi.ui.getPresentablePath
import java.nio.file.Path

/** The path as shown to the user; what is set is kept in canonical form. */
fun ObservableMutableProperty<String>.toUiPathProperty(): ObservableMutableProperty<String> {
  val base = this
  return object : ObservableMutableProperty<String> {
    override fun get(): String = getPresentablePath(base.get())
    override fun set(value: String) = base.set(getCanonicalPath(value))
    override fun afterChange(listener: (String) -> Unit) = base.afterChange { listener(getPresentablePath(it)) }
  }
}

/** This path with the others appended, in the platform's form; it changes when any of them does. */
fun ObservableProperty<String>.joinSystemDependentPath(vararg properties: ObservableProperty<String>): ObservableProperty<String> {
  val base = this
  return object : ObservableProperty<String> {
    override fun get(): String = Path.of(base.get(), *properties.map { it.get() }.toTypedArray()).toString()
    override fun afterChange(listener: (String) -> Unit) {
      for (property in listOf(base, *properties)) property.afterChange { listener(get()) }
    }
  }
}
