/*
 * Converts guest connection-state changes into user dialogs and ends the session when a dialog
 * closes. onConnectionStateChanged acts only on Terminated and Declined states. A Declined state
 * is mapped by toTerminatedState to a ConnectionCode and text, rebuilt as Terminated and handed to
 * the inherited handleConnectionState. handleExit moves to the EDT and lets showConnectionDialog
 * pick a dialog per code, passing finishSession as the close callback. Every message key and error
 * text goes through decode, which reads a companion table filled once at class load.
 */
package com.intellij.cwm.connection

import com.intellij.cwm.frontend.notifications.GuestNotifications
import com.intellij.cwm.plugin.common.CodeWithMeCommonBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.ConnectionDeclineReason
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.connection.ConnectionCode
import com.jetbrains.thinclient.connection.decline.DeclineReasonMessage
import com.jetbrains.thinclient.connection.state.ConnectionStateHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The coroutine scope is passed straight to ConnectionStateHandler; this class keeps no other
 * reference to it.
 */
class GuestConnectionHandler(scope: CoroutineScope) : ConnectionStateHandler(scope) {
  /**
   * Set once at construction and only used as a prefix for the error raised on an unhandled
   * ConnectionCode.
   */
  private val clientTag: String

  init {
    // Needs a current client session at construction time, because the tag is built from that
    // session's client id.
    val currentSession = ClientSessionsUtil.getCurrentSession(application)
    val clientId = currentSession.clientId.value
    clientTag = decode(-2023851870 - 27059, 2023851870 + 17688, 21725968458763L.toInt()) + clientId
  }

  fun getClientTag(): String {
    return clientTag
  }

  /**
   * Terminated is shown directly; Declined is first turned into a Terminated state. All other
   * kinds are ignored.
   */
  override suspend fun onConnectionStateChanged(state: ConnectionStateKind) {
    when (state) {
      is ConnectionStateKind.Terminated -> handleExit(state.exitCode, state.message)
      is ConnectionStateKind.Declined -> {
        val terminatedState: ConnectionStateKind.Terminated = toTerminatedState(state)
        handleConnectionState(terminatedState)
      }

      else -> return
    }
  }

  suspend fun handleExit(exitCode: Int, message: String?) {
    // ModalityState.any() lets the dialog block run even while another modal dialog is open,
    // instead of waiting for it to close.
    withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      // finishSession runs only if the chosen branch invokes onClose, so for success, lost, and
      // bind-address codes the session is not finished here.
      showConnectionDialog(toConnectionCode(exitCode), message) {
        finishSession(exitCode)
      }
    }
  }

  private fun showConnectionDialog(connectionCode: ConnectionCode, message: String?, onClose: (() -> Unit)? = null) {
    // Both Messages and the GuestNotifications dialogs are UI calls, and handleExit's EDT context
    // is what satisfies this check.
    ThreadingAssertions.assertEventDispatchThread()

    when (connectionCode) {
      ConnectionCode.CONNECTION_SUCCESS, ConnectionCode.CONNECTION_LOST -> {
        // Nothing to show for these codes.
      }

      // No dialog is shown for these codes, so the callback fires at once and the session finishes
      // immediately.
      ConnectionCode.CONNECTION_DECLINED, ConnectionCode.OTHER_CONTROLLER_LAUNCHED -> onClose?.invoke()

      ConnectionCode.GUEST_LIMIT_REACHED -> GuestNotifications.showGuestLimitReachedDialog(onClose = onClose)

      // showErrorDialog takes no close callback, so onClose is dropped for this code.
      ConnectionCode.BIND_ADDRESS_SYNTAX_ERROR -> Messages.showErrorDialog(
        PlatformFrontendSplitBundle.message(decode(2053735830 + 52624, 2053735830 + 37290, 28499349191104L.toInt())),
        PlatformFrontendSplitBundle.message(decode(2053735830 + 52619, 2053735830 + 61268, 28499349191104L.toInt()))
      )

      ConnectionCode.MAX_RECONNECTION_ATTEMPTS_EXCEEDED -> GuestNotifications.showNoRetriesLeftDialog(onClose = onClose)

      // A null message throws IllegalArgumentException here, so this code always needs a message
      // from the caller.
      ConnectionCode.SESSION_NOT_FOUND -> GuestNotifications.showSessionNotFoundDialog(
        requireNotNull(message) { decode(2053735830 + 52618, 2053735830 + 32620, 28499349191104L.toInt()) },
        onClose
      )

      ConnectionCode.HOST_EXIT -> GuestNotifications.showCwmConnectionDeclinedDialog(message, onClose = onClose)

      ConnectionCode.SHARED_GATEWAY -> GuestNotifications.showFreeSessionEndedDialog(onClose = onClose)

      ConnectionCode.DISCONNECT_BY_HOST -> GuestNotifications.showKickedByHostDialog(onClose = onClose)

      ConnectionCode.NON_FREE_SESSION_TERMINATED_BY_HOST ->
        GuestNotifications.showSessionEndedByHostDialog(message, onClose = onClose)

      ConnectionCode.SESSION_FINISHED ->
        GuestNotifications.showCwmHostExitingDialog(message, onClose = onClose)

      ConnectionCode.SOCKET_EXCEPTION, ConnectionCode.OTHER_ERROR -> {
        // A bundle text is used only when the caller gave no message.
        val errorMessage = message ?: CodeWithMeCommonBundle.message(
          decode(2053735830 + 52621, -2053735830 - 49686, 28499349191104L.toInt())
        )
        GuestNotifications.showCwmErrorDialog(errorMessage, onClose = onClose)
      }

      else ->
        error(
          "${getClientTag()}${decode(2053735830 + 52620, 2053735830 + 40839, 28499349191104L.toInt())}$connectionCode"
        )
    }
  }

  /**
   * Only four decline reasons are mapped, and any other reason throws IllegalStateException. For
   * example, GuestLimitReached becomes GUEST_LIMIT_REACHED with its DeclineReasonMessage text.
   */
  private fun toTerminatedState(state: ConnectionStateKind.Declined): ConnectionStateKind.Terminated {
    val (connectionResult, disconnectReason) = when (state.reason) {
      ConnectionDeclineReason.UserDeclined ->
        ConnectionCode.CONNECTION_DECLINED to
          DeclineReasonMessage(ConnectionDeclineReason.UserDeclined).describe()

      ConnectionDeclineReason.GuestLimitReached ->
        ConnectionCode.GUEST_LIMIT_REACHED to
          DeclineReasonMessage(ConnectionDeclineReason.GuestLimitReached).describe()

      ConnectionDeclineReason.OtherControllerLaunched ->
        ConnectionCode.OTHER_CONTROLLER_LAUNCHED to
          DeclineReasonMessage(ConnectionDeclineReason.OtherControllerLaunched).describe()

      ConnectionDeclineReason.HostExit ->
        ConnectionCode.HOST_EXIT to
          DeclineReasonMessage(ConnectionDeclineReason.HostExit).describe()

      else ->
        error(decode(222163650 + 39391, -222163650 - 60450, 24914883077708L.toInt()) + state.reason)
    }

    // The code is stored as its exitCode() integer because Terminated carries an Int rather than a
    // ConnectionCode.
    return ConnectionStateKind.Terminated(connectionResult.exitCode(), disconnectReason)
  }

  private companion object {
    /**
     * Seven masks, applied in turn by character index within each chunk.
     */
    private val CHUNK_KEYS = intArrayOf(66, 99, 115, 82, 121, 55, 47)

    /**
     * Has 256 entries so that the low byte of a string's first character can index it directly.
     */
    private val SHIFT_TABLE = intArrayOf(
      37, 115, 242, 119, 122, 254, 26, 192, 156, 177,
      62, 60, 205, 238, 86, 48, 225, 241, 171, 178,
      61, 13, 49, 169, 240, 206, 6, 155, 165, 16,
      65, 196, 231, 233, 194, 27, 23, 21, 106, 235,
      80, 255, 113, 159, 150, 74, 117, 200, 72, 46,
      224, 184, 52, 92, 161, 31, 164, 137, 110, 149,
      252, 87, 43, 20, 12, 179, 111, 17, 56, 28,
      207, 221, 143, 2, 91, 170, 175, 217, 195, 202,
      64, 84, 153, 209, 181, 123, 230, 8, 190, 66,
      226, 55, 163, 116, 58, 250, 234, 73, 210, 45,
      75, 47, 141, 249, 104, 148, 108, 229, 18, 68,
      78, 51, 222, 131, 214, 109, 98, 81, 168, 203,
      145, 99, 172, 147, 151, 90, 183, 245, 59, 220,
      186, 44, 33, 71, 136, 39, 144, 38, 42, 223,
      187, 130, 138, 239, 101, 128, 204, 11, 93, 3,
      53, 189, 67, 185, 124, 118, 129, 112, 77, 197,
      126, 140, 14, 125, 135, 107, 89, 158, 188, 0,
      208, 120, 219, 167, 83, 162, 70, 102, 34, 22,
      29, 30, 95, 24, 176, 97, 57, 54, 88, 41,
      139, 212, 69, 180, 9, 236, 251, 166, 96, 246,
      132, 243, 191, 133, 193, 154, 218, 142, 215, 15,
      201, 94, 160, 121, 127, 82, 79, 227, 1, 213,
      36, 146, 247, 100, 244, 4, 237, 216, 198, 211,
      248, 76, 40, 134, 157, 85, 5, 152, 7, 173,
      232, 103, 253, 35, 25, 199, 105, 114, 174, 228,
      50, 19, 182, 32, 10, 63
    )

    /**
     * Assigned once by the init block, with one raw entry per decode index.
     */
    private val encodedStrings: Array<String?>
    /**
     * Holds nine cache slots that stay null until decode first resolves that index.
     */
    private val decodedStrings = arrayOfNulls<String>(9)

    // Splits the packed data into length-prefixed chunks and unmasks each one.
    init {
      val strings = arrayOfNulls<String>(9)
      var count = 0
      var data = ""
      var length = data.length
      // The first chunk's length is fixed, and each later length is read from the character that
      // follows the previous chunk.
      var chunkLength = 2
      var key = 43
      var position = -1
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        for (index in chars.indices) {
          // The mask is the part key xor-ed with the cycled CHUNK_KEYS entry. For example, index 8
          // uses CHUNK_KEYS[1] = 99, so with key 43 the mask is 43 xor 99 = 72.
          chars[index] = (chars[index].code xor (key xor CHUNK_KEYS[index % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = data[position].code
          continue
        }
        // The loop runs over two parts; after the first part is used up, it restarts on the second
        // with a fixed chunk length of 30 and key 92.
        if (lastPart) break
        lastPart = true
        data = ""
        length = data.length
        chunkLength = 30
        key = 92
        position = -1
      }
      encodedStrings = strings
    }

    // Resolves an encoded string constant by index, caching the result.
    private fun decode(id: Int, seed: Int, methodKey: Int): String {
      // The index comes from the low 16 bits of id xor methodKey xor a fixed constant, so the same
      // id decodes to different slots under different method keys.
      val index = (id xor methodKey xor 0xffffeae5.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first character, still encoded, picks the shift that both starting keys subtract.
        val shift = SHIFT_TABLE[chars[0].code and 0xff]
        val mixed = seed xor methodKey
        // A negative difference wraps into 0..255. For example, a low byte of 20 with shift 37
        // gives -17, which becomes 239.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (position in chars.indices) {
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits, then xor-ed with the decoded character,
            // so each even-position output depends on the previous one at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            // Odd positions keep their own key chain, seeded from the second byte of the mixed
            // value.
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        // interned strings compare by identity with equal literals elsewhere; the cached copy
        // skips decoding on later calls.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
