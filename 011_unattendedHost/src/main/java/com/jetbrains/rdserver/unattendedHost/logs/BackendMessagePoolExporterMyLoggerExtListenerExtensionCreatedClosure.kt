/*
 * Suspending block that feeds the exporter's message flow into a collector built from the logger
 * model.
 */
package com.jetbrains.rdserver.unattendedHost.logs

import com.jetbrains.ide.model.loggers.LoggerModel
import kotlinx.coroutines.CoroutineScope

internal class BackendMessagePoolExporterMyLoggerExtListenerExtensionCreatedClosure(private val model: LoggerModel) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Suspends until the flow completes or the calling coroutine is cancelled.
    BackendMessagePoolExporter.getInstance().messageFlow.collect(BackendMessagePoolExporterMyLoggerExtListenerExtensionCreatedClosure1x1(model))
  }
}
