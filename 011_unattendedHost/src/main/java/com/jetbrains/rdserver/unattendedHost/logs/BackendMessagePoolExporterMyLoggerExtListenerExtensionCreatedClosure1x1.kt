/*
 * Collects reported IDE errors from a flow and fires each one on the logger model's backendErrors
 * signal as message, throwable text and epoch-millisecond time, keeping no state between calls.
 */
package com.jetbrains.rdserver.unattendedHost.logs

import com.intellij.diagnostic.AbstractMessage
import com.jetbrains.ide.model.loggers.LogMessageModel
import com.jetbrains.ide.model.loggers.LoggerModel
import kotlinx.coroutines.flow.FlowCollector

/** Sends each error to the client's logger model. */
internal class BackendMessagePoolExporterMyLoggerExtListenerExtensionCreatedClosure1x1(private val model: LoggerModel) : FlowCollector<AbstractMessage> {
  override suspend fun emit(value: AbstractMessage) {
    model.backendErrors.fire(LogMessageModel(value.message, value.throwableText, value.date.time))
  }
}
