// Stand-in for the host platform: makes the properties of a form, each telling its listeners after each change.
package com.intellij.openapi.observable.properties

class PropertyGraph {
  fun <T> property(initial: T): AtomicProperty<T> = AtomicProperty(initial)
}
