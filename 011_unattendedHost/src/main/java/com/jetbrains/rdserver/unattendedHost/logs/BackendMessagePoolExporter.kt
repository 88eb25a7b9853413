/*
 * Forwards errors added to the message pool to remote clients. The init block counts the fatal
 * errors already in the pool as sent. On each pool change it emits only the errors past that count
 * into a shared flow. Each client's logger model gets a coroutine that runs for as long as that
 * model's lifetime.
 */
package com.jetbrains.rdserver.unattendedHost.logs

import com.intellij.diagnostic.AbstractMessage
import com.intellij.diagnostic.MessagePool
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.jetbrains.ide.model.loggers.LoggerModel
import com.jetbrains.ide.model.loggers.loggerModel
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** Passes the errors the backend catches to each remote client as they come. */
@Service(Service.Level.APP)
class BackendMessagePoolExporter {
  companion object {
    fun getInstance(): BackendMessagePoolExporter = service()
  }

  /**
   * There is no replay, so a collector sees only errors emitted after it starts; once 64 errors
   * wait for a slow collector, tryEmit fails and further ones are dropped.
   */
  private val messages = MutableSharedFlow<AbstractMessage>(extraBufferCapacity = 64)
  private var exported = 0
  private var lastExported: AbstractMessage? = null

  /** The errors added to the message pool from now on. */
  val messageFlow: Flow<AbstractMessage>
    get() = messages

  init {
    val initial = MessagePool.getInstance().getFatalErrors()
    exported = initial.size
    lastExported = initial.lastOrNull()
    MessagePool.getInstance().addListener {
      synchronized(this) {
        val errors = MessagePool.getInstance().getFatalErrors()
        // A shorter list, or a different object where the last sent error was, means the pool was
        // cleared, so counting restarts and every current error is sent. For example, with 3 sent,
        // then a clear and 1 new error, 3 > 1 holds, so the new one goes out.
        if (exported > errors.size || exported > 0 && errors[exported - 1] !== lastExported) exported = 0
        while (exported < errors.size) messages.tryEmit(errors[exported++].also { lastExported = it })
      }
    }
  }

  /** Sends the new errors to a client for as long as its logger model lives. */
  internal class MyLoggerExtListener : PerClientProtocolExtListener<LoggerModel> {
    override fun model(protocol: IProtocol): LoggerModel = protocol.loggerModel

    override fun extensionCreated(lifetime: Lifetime, session: ClientAppSession, model: LoggerModel) {
      val job = CoroutineScope(Dispatchers.Default).launch { BackendMessagePoolExporterMyLoggerExtListenerExtensionCreatedClosure(model)(this) }
      // The scope has no parent, so this cancellation alone stops the coroutine.
      lifetime.onTermination { job.cancel() }
    }
  }
}
