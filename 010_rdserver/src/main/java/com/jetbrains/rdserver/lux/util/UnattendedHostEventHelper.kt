/*
 * Turns input events from a remote client into AWT events aimed at a host window, applies focus,
 * mouse or text-selection side effects, then dispatches them through the IDE event queue.
 * convertAndDispatchLxEvent is the entry point: it calls convertLxEvent, which picks a fromLx
 * overload for each event kind and, for window events, maps the window reference to a live window.
 * It then branches on the converted event's type before dispatching. All log, registry-key and
 * error texts come from decryptString, which reads entries from a table built once when the object
 * initializes and caches each decoded entry in decodedStrings, state shared by every call.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")

package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.openapi.wm.impl.FocusManagerImpl
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.platform.impl.toolkit.IdeToolkit
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxInputMethodEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxMouseEventBase
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxPopupWindowRef
import com.jetbrains.rd.ide.model.LxWindowEvent
import com.jetbrains.rd.platform.codeWithMe.lux.util.fromLx
import com.jetbrains.rdserver.lux.awt.peer.LuxWindowPeer
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull
import java.awt.AWTEvent
import java.awt.Window
import java.awt.event.MouseEvent
import java.awt.event.WindowEvent
import javax.swing.text.JTextComponent
import sun.awt.AWTAccessor

object UnattendedHostEventHelper {

  /**
   * Holds 14 encoded entries, filled once at object initialization; decryptString picks one by
   * slot.
   */
  private val encodedStrings: Array<String?> = buildStringTable()

  /**
   * Cache parallel to encodedStrings: a null slot means that entry has not been decoded yet.
   */
  private val decodedStrings: Array<String?> = arrayOfNulls(14)

  private val logger: Logger = Logger.getInstance(UnattendedHostEventHelper::class.java)

  /**
   * Looked up on each access instead of being stored in a field.
   */
  private val hostService: LuxHostService
    get() = LuxHostService.getInstance()

  /**
   * Returns the dispatched event, or null when conversion gives null, in which case nothing is
   * dispatched. The session's clientId is attached to the converted event by fromLx.
   */
  fun convertAndDispatchLxEvent(session: ClientAppSession,
                                lxEvent: LxEvent,
                                target: Window,
                                refEvent: MouseEvent? = null): AWTEvent? {
    val newEvent = convertLxEvent(session.clientId, lxEvent, target, refEvent) ?: return null
    // The guard avoids building the message, and decoding its parts, when trace logging is off.
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(-1825411890 - -26976, -1825411890 - -9800, 75241062471532L.toInt()) + lxEvent +
                   decryptString(-1825411890 - -26971, 1825411890 - 14054, 75241062471532L.toInt()) + newEvent)
    }

    if (newEvent is WindowEvent) {
      if (FocusManagerImpl.FOCUS_REQUESTS_LOG.isDebugEnabled) {
        FocusManagerImpl.FOCUS_REQUESTS_LOG.debug(
          decryptString(-1825411890 - -26973, 1825411890 - 5158, 75241062471532L.toInt()) + newEvent, null)
      }
      // The focus peer is updated directly only when this registry key is off. Gaining focus makes
      // the event's window the current focused window, and losing focus clears it to null. Any
      // other window event id passes through unchanged.
      if (!Registry.`is`(/* key = */ decryptString(-1825411890 - -26972, 1825411890 - 18657, 75241062471532L.toInt()))) {
        when (newEvent.id) {
          WindowEvent.WINDOW_GAINED_FOCUS -> IdeToolkit.getInstance().getKeyboardFocusManagerPeer().setCurrentFocusedWindow(newEvent.window)
          WindowEvent.WINDOW_LOST_FOCUS -> IdeToolkit.getInstance().getKeyboardFocusManagerPeer().setCurrentFocusedWindow(null)
        }
      }
    }
    else if (newEvent is MouseEvent) {
      // Update the IDE's mouse info; refresh the cursor once the mouse leaves the window.
      IdeMouseInfoPeer.processMouseEvent(newEvent, target)

      // On MOUSE_EXITED the target's peer must be a LuxWindowPeer, or the cast throws
      // ClassCastException.
      if (newEvent.id == MouseEvent.MOUSE_EXITED) {
        val peer = (AWTAccessor.getComponentAccessor().getPeer(target) as LuxWindowPeer)
        peer.updateCursorImmediately()
      }
    }
    else if (lxEvent is LxInputMethodEvent) {
      // The flag is read from the remote model event rather than the AWT event. The selection is
      // made before dispatch, so the input method event is handled with the previous character
      // already selected.
      if (lxEvent.selectPreviousCharacter) {
        selectPreviousCharacter(newEvent.source)
      }
    }

    // Every converted event reaches this point, after the type-specific side effects above.
    IdeEventQueue.getInstance().dispatchEvent(newEvent)

    return newEvent
  }

  // Selects the character just before the caret in an editor or a text component.
  private fun selectPreviousCharacter(editorComponent: Any?) {
    // A source of any other type is ignored. With the caret at offset 5, this selects the range 4
    // to 5; at offset 0 nothing happens.
    if (editorComponent is EditorComponentImpl) {
      val editor: EditorImpl = editorComponent.editor
      val caretOffset = editor.caretModel.offset
      if (caretOffset > 0) {
        editor.selectionModel.setSelection(caretOffset - 1, caretOffset)
      }
    }
    else if (editorComponent is JTextComponent) {
      val offset = editorComponent.caret.dot
      if (offset > 0) {
        editorComponent.select(offset - 1, offset)
      }
    }
  }


  /**
   * Event kinds not listed throw IllegalStateException through error. For window events, the
   * lambda maps the model's window reference to an AWT Window.
   */
  private fun convertLxEvent(clientId: ClientId, e: LxEvent, target: Window, refEvent: MouseEvent?): AWTEvent? {
    return when (e) {
      is LxKeyEvent -> fromLx(e, clientId, target)
      is LxMouseEventBase -> fromLx(e, clientId, target, false, refEvent)
      is LxInputMethodEvent -> fromLx(e, clientId, target)
      is LxWindowEvent -> fromLx(e, clientId, target) { ref ->
        when (ref) {
          // A missing reference resolves to no window.
          null -> null

          is LxIdeFrameRef,
          is LxNonLuxWindowRef -> IdeFocusManager.getGlobalInstance().lastFocusedIdeWindow

          is LxLuxWindowRef -> {
            // Resolves to null when no adapter is registered for this id.
            hostService.getAdapter(ref.id)?.window
          }

          is LxPopupWindowRef -> {
            // When a controller session exists and it knows a popup with this id, that window is
            // returned from the lambda at once. Otherwise control falls through to the warning and
            // a null result.
            application
              .getControllerSessionOrNull()
              ?.let { session -> BackendBeAbstractPopup.getPopupWindow(ref.id, session) }
              ?.also { popupWindow -> return@fromLx popupWindow }

            // Logs a warning that includes the popup id, then resolves the reference to null
            // instead of failing.
            logger.warn(decryptString(1918864800 - 1411, -1918864800 - 14281, 58332326938966L.toInt()) + ref.id +
                        decryptString(1918864800 - 1412, 1918864800 + 11218, 58332326938966L.toInt()))
            return@fromLx null
          }

          else -> error(decryptString(1918864800 - 1413, -1918864800 - 26049, 58332326938966L.toInt()) + ref)
        }
      }
      else -> error(decryptString(-1369550430 - 22015, 1369550430 + 22273, 42852258298603L.toInt()) + e)
    }
  }

  // Builds the table of encoded strings from two packed literals split into length-prefixed chunks.
  private fun buildStringTable(): Array<String?> {
    // Each chunk of source is XORed character by character with chunkKey combined with a mask that
    // cycles through seven values by position. The character after a chunk gives the next chunk's
    // length. When the first source runs out, a second pass starts with a new source, key and
    // initial length, and the loop ends when that source runs out.
    val table = arrayOfNulls<String>(14)
    var index = 0
    var source = ""
    var chunkLength = 7
    var position = -1
    var chunkKey = 20
    var secondPass = false
    while (true) {
      // Skips the length character that sits before each later chunk; starting at -1 makes the
      // first chunk begin at 0.
      position++
      val chars = source.substring(position, position + chunkLength).toCharArray()
      var j = 0
      do {
        val mask = when (j % 7) {
          0 -> 37
          1 -> 51
          2 -> 56
          3 -> 62
          4 -> 105
          5 -> 72
          else -> 15
        }
        // The mask repeats every seven characters, so j equal to 8 reuses the mask for j equal to
        // 1.
        chars[j] = (chars[j].code xor (chunkKey xor mask)).toChar()
        j++
      }
      while (j < chars.size)
      // Each chunk fills the next slot in order and is interned, so equal texts share one
      // instance.
      table[index++] = String(chars).intern()
      position += chunkLength
      if (position < source.length) {
        chunkLength = source[position].code
        continue
      }
      // Reaching the end of the second source finishes the table.
      if (secondPass) {
        break
      }
      source = ""
      chunkLength = 20
      position = -1
      chunkKey = 110
      secondPass = true
    }
    return table
  }

  // Decodes an entry of the string table on first use and caches the result.
  private fun decryptString(id: Int, seed: Int, methodKey: Int): String {
    // The slot is taken from the low 16 bits of id XOR methodKey XOR a constant. Callers pass
    // arithmetic expressions that must land in 0 to 13 to index the table.
    val slot = (id xor methodKey xor 0xffffc141.toInt()) and 0xffff
    // Each slot is decoded only once; later calls return the cached string.
    if (decodedStrings[slot] == null) {
      val chars = encodedStrings[slot]!!.toCharArray()
      // The low byte of the first encoded character selects an offset from this fixed lookup.
      val offset = when (chars[0].code and 0xff) {
        0 -> 105
        1 -> 117
        2 -> 7
        3 -> 188
        4 -> 64
        5 -> 133
        6 -> 193
        7 -> 41
        8 -> 186
        9 -> 19
        10 -> 50
        11 -> 44
        12 -> 233
        13 -> 26
        14 -> 218
        15 -> 240
        16 -> 166
        17 -> 122
        18 -> 167
        19 -> 125
        20 -> 35
        21 -> 160
        22 -> 53
        23 -> 136
        24 -> 209
        25 -> 49
        26 -> 213
        27 -> 103
        28 -> 237
        29 -> 202
        30 -> 196
        31 -> 249
        32 -> 28
        33 -> 80
        34 -> 149
        35 -> 138
        36 -> 38
        37 -> 176
        38 -> 162
        39 -> 39
        40 -> 164
        41 -> 85
        42 -> 189
        43 -> 183
        44 -> 111
        45 -> 132
        46 -> 216
        47 -> 139
        48 -> 60
        49 -> 71
        50 -> 32
        51 -> 77
        52 -> 94
        53 -> 30
        54 -> 178
        55 -> 112
        56 -> 33
        57 -> 54
        58 -> 205
        59 -> 130
        60 -> 124
        61 -> 109
        62 -> 8
        63 -> 55
        64 -> 251
        65 -> 212
        66 -> 75
        67 -> 63
        68 -> 93
        69 -> 61
        70 -> 102
        71 -> 148
        72 -> 247
        73 -> 3
        74 -> 25
        75 -> 146
        76 -> 222
        77 -> 221
        78 -> 104
        79 -> 173
        80 -> 42
        81 -> 115
        82 -> 200
        83 -> 250
        84 -> 101
        85 -> 72
        86 -> 68
        87 -> 197
        88 -> 254
        89 -> 62
        90 -> 126
        91 -> 73
        92 -> 10
        93 -> 15
        94 -> 181
        95 -> 67
        96 -> 135
        97 -> 17
        98 -> 82
        99 -> 226
        100 -> 83
        101 -> 241
        102 -> 141
        103 -> 157
        104 -> 206
        105 -> 191
        106 -> 152
        107 -> 245
        108 -> 65
        109 -> 203
        110 -> 120
        111 -> 58
        112 -> 45
        113 -> 87
        114 -> 81
        115 -> 108
        116 -> 236
        117 -> 69
        118 -> 248
        119 -> 96
        120 -> 31
        121 -> 137
        122 -> 13
        123 -> 142
        124 -> 187
        125 -> 220
        126 -> 23
        127 -> 89
        128 -> 66
        129 -> 70
        130 -> 158
        131 -> 161
        132 -> 131
        133 -> 163
        134 -> 57
        135 -> 92
        136 -> 172
        137 -> 204
        138 -> 128
        139 -> 169
        140 -> 6
        141 -> 168
        142 -> 238
        143 -> 37
        144 -> 113
        145 -> 228
        146 -> 174
        147 -> 2
        148 -> 91
        149 -> 110
        150 -> 90
        151 -> 5
        152 -> 232
        153 -> 145
        154 -> 171
        155 -> 27
        156 -> 100
        157 -> 36
        158 -> 140
        159 -> 84
        160 -> 194
        161 -> 229
        162 -> 182
        163 -> 119
        164 -> 21
        165 -> 1
        166 -> 153
        167 -> 40
        168 -> 134
        169 -> 224
        170 -> 195
        171 -> 47
        172 -> 118
        173 -> 239
        174 -> 56
        175 -> 79
        176 -> 4
        177 -> 151
        178 -> 24
        179 -> 9
        180 -> 52
        181 -> 219
        182 -> 235
        183 -> 59
        184 -> 215
        185 -> 211
        186 -> 231
        187 -> 48
        188 -> 227
        189 -> 225
        190 -> 150
        191 -> 217
        192 -> 29
        193 -> 230
        194 -> 123
        195 -> 98
        196 -> 107
        197 -> 252
        198 -> 175
        199 -> 20
        200 -> 11
        201 -> 14
        202 -> 156
        203 -> 127
        204 -> 99
        205 -> 179
        206 -> 207
        207 -> 180
        208 -> 34
        209 -> 223
        210 -> 210
        211 -> 0
        212 -> 51
        213 -> 43
        214 -> 242
        215 -> 246
        216 -> 184
        217 -> 234
        218 -> 255
        219 -> 198
        220 -> 199
        221 -> 159
        222 -> 78
        223 -> 88
        224 -> 144
        225 -> 121
        226 -> 95
        227 -> 116
        228 -> 46
        229 -> 192
        230 -> 154
        231 -> 147
        232 -> 170
        233 -> 106
        234 -> 86
        235 -> 201
        236 -> 185
        237 -> 129
        238 -> 76
        239 -> 243
        240 -> 18
        241 -> 16
        242 -> 214
        243 -> 253
        244 -> 208
        245 -> 12
        246 -> 143
        247 -> 190
        248 -> 22
        249 -> 177
        250 -> 74
        251 -> 114
        252 -> 165
        253 -> 244
        254 -> 97
        else -> 155
      }
      // The low byte of seed XOR methodKey seeds the key for even positions and the next byte
      // seeds the key for odd positions. Each has offset subtracted and is wrapped into 0 to 255:
      // a byte of 10 with an offset of 50 gives -40, which becomes 216.
      val mixed = seed xor methodKey
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Each character is XORed with its parity's key. That key is then rotated right by 3 within
      // 8 bits and XORed with the decoded character, so every output depends on the earlier
      // decoded characters of the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // The decoded text is interned and cached in the slot.
      decodedStrings[slot] = String(chars).intern()
    }
    // The slot is non-null here, either from an earlier call or from the branch above.
    return decodedStrings[slot]!!
  }
}
