// Stand-in for the rd framework: a value that may be absent (unlike null, an absent value differs from a present null).
package com.jetbrains.rd.util

sealed class Maybe<out T> {
  abstract val asNullable: T?

  object None : Maybe<Nothing>() {
    override val asNullable: Nothing? get() = null
  }

  class Just<out T>(val value: T) : Maybe<T>() {
    override val asNullable: T get() = value
  }
}
