package com.jetbrains.thinclient.customizer

import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits a new [DisconnectHandler] downstream for every received value.
 */
internal class HandlerCollector<in T>(private val downstream: FlowCollector<DisconnectHandler>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit(DisconnectHandler())
    }
}
