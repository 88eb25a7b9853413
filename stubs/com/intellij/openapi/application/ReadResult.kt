// Stand-in for the host platform: the outcome of the read part of a read-and-write action.
package com.intellij.openapi.application

sealed class ReadResult<T> {
  class Value<T>(val value: T) : ReadResult<T>()

  class WriteAction<T>(val action: () -> T) : ReadResult<T>()
}
