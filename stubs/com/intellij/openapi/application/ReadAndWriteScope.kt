// Stand-in for the host platform: what the read part of a read-and-write action returns: a value, or a write step to run.
package com.intellij.openapi.application

interface ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadResult.Value(value)

  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadResult.WriteAction(action)
}
