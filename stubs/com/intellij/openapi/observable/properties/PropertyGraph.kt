// Stand-in for the host platform: makes the properties of a form, each telling its listeners after each change.
package com.intellij.openapi.observable.properties

class PropertyGraph {
  fun <T> property(initial: T): AtomicProperty<T> = AtomicProperty(initial)

  /** A property whose first value comes from [initial] when it is first read. */
  fun <T> lazyProperty(initial: () -> T): GraphProperty<T> = GraphPropertyImpl(initial)
}
