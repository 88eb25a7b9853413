// Stand-in for the host platform: a value whose listeners hear of each change.
package com.intellij.openapi.observable.properties

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)
}
