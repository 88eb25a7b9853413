/*
 * Carries the backend's logged errors to a client over an rd signal, with a hand-written
 * marshaller for each message.
 */
package com.jetbrains.ide.model.loggers

import com.jetbrains.codeWithMe.model.ProtocolExtModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.UniversalMarshaller
import com.jetbrains.rd.framework.impl.RdSignal

/** An error the backend logged, as a client shows it. */
data class LogMessageModel(val message: String, val throwableText: String, val timestamp: Long) {
  /**
   * Reads and writes the three fields in the same order: message, throwable text, timestamp.
   * Changing the order on one side alone breaks reading on the other.
   */
  companion object : UniversalMarshaller<LogMessageModel>(
    LogMessageModel::class,
    { _, buffer -> LogMessageModel(buffer.readString(), buffer.readString(), buffer.readLong()) },
    { _, buffer, message ->
      buffer.writeString(message.message)
      buffer.writeString(message.throwableText)
      buffer.writeLong(message.timestamp)
    })
}

/** The backend's errors, passed to a client as they are logged. */
class LoggerModel private constructor(val backendErrors: RdSignal<LogMessageModel>) :
  ProtocolExtModel("LoggerModel", "backendErrors" to backendErrors) {
  constructor() : this(RdSignal(LogMessageModel))

  /**
   * Clones the signal so the copy stays registered under backendErrors.
   */
  override fun deepClone(): LoggerModel = LoggerModel(backendErrors.deepClone())
}

val IProtocol.loggerModel: LoggerModel
  get() = getOrCreateExtension(LoggerModel::class) { LoggerModel() }
