/*
 * Each collected value is cast to termination reason data and sent downstream wrapped in a
 * GuestTerminationAction.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.plugin.common.connection.GuestTerminationReasonsData

import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each [GuestTerminationReasonsData] to a [GuestTerminationAction].
 */
internal class TerminationActionCollector(
  private val downstream: FlowCollector<GuestTerminationAction>,
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // A value of any other type throws ClassCastException here.
    val data = value as GuestTerminationReasonsData
    downstream.emit(GuestTerminationAction(data))
  }
}
