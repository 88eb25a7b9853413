package com.intellij.platform.split.connection.flow

import kotlinx.coroutines.flow.FlowCollector

// Passes only `false` values on to the downstream collector.
public class FilteringCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<Boolean> {
  override suspend fun emit(value: Boolean) {
    if (!value) {
      downstream.emit(value as T)
    }
  }
}
