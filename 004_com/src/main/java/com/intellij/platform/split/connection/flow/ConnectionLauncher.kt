package com.intellij.platform.split.connection.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

internal class ConnectionLauncher(
  private val owner: ConnectionController,
  private val target: Connection,
) {
  fun CoroutineScope.launchForwarders() {
    launch {
      // each queued item is held back by the owner before it reaches the target
      owner.channel.consumeEach {
        owner.delay(it.delayMillis)
        target.accept(it.message)
      }
    }
    launch { ConnectionWorker(owner) }
  }
}
