/*
 * Attaches a session's service registry for one slot under a key, handing attach a callback that
 * connects that same slot. Invoking it enters a call counter before doing any work. Only when the
 * count is nonzero and state is nonzero does it throw an IllegalStateException carrying the
 * decoded message.
 */
package com.jetbrains.thinclient.session

import com.intellij.ide.base.AccountSettings
import com.jetbrains.thinclient.connection.ServiceRegistry
import kotlinx.coroutines.CoroutineScope

internal class PendingConnect(
  private val session: ThinClientSession,
  private val slot: Int,
  private val key: String,
) {
  companion object {
    private val illegalStateMessage: String =
      asString("")

    // XOR-decodes an embedded string with a fixed seven-entry key table
    private fun asString(encoded: String): String {
      val chars = encoded.toCharArray()
      for (i in chars.indices) {
        val mask = when (i % 7) {
          0 -> 3
          1 -> 74
          2 -> 50
          3 -> 84
          4 -> 21
          5 -> 85
          else -> 121
        }
        // The position modulo 7 selects the mask, so index 8 uses 74, and each char is XORed with
        // 97 xor that mask; running it again restores the input.
        chars[i] = (chars[i].code xor (97 xor mask)).toChar()
      }
      return String(chars).intern()
    }

    private fun runSlot(session: ThinClientSession, slot: Int) {
      session.connectSlot(slot)
    }
  }

  private var state: Int = 0

  /**
   * The counter is left with cnt + 1 only when AccountSettings.current() returns non-null.
   */
  suspend operator fun invoke(scope: CoroutineScope) {
    val cnt = CallCounter.enter()
    if (cnt != 0) {
      if (state != 0) throw IllegalStateException(illegalStateMessage).unwrap()
    }
    try {
      val registry: ServiceRegistry = session.serviceAt(slot)
      // The lambda is not run here; attach decides when connectSlot is called.
      session.attach(registry, key) { runSlot(session, slot) }
      if (AccountSettings.current() != null) CallCounter.leave(cnt + 1)
    } catch (e: IllegalStateException) {
      throw e.unwrap()
    }
  }

  private fun IllegalStateException.unwrap(): IllegalStateException = this
}
