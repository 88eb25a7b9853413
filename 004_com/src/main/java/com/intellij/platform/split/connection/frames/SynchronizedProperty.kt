/*
 * Holds a connection state behind a lock and tells listeners about each accepted change through an
 * rd Signal. Every write goes through updateValue, which works under the lock: it compares the new
 * state with the stored one, throws on a forbidden transition and returns whether it replaced the
 * value. Callers fire the signal only after a true result, once the lock is released. trySetValue
 * adds a guard that lets a write through only while the state is ConnectingState or
 * ConnectedState. resetValue is the one shown path back to ConnectingState, and the companion
 * decodes the error texts from a table built in its init block.
 */
package com.intellij.platform.split.connection.frames

import com.intellij.openapi.rd.IPropertyViewWithFlow
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.Flow

class SynchronizedProperty : IProperty<ConnectionState>, IPropertyViewWithFlow<ConnectionState> {
  /**
   * Reentrant because trySetValue and advise call code that takes the same lock again, such as
   * updateValue from inside trySetValue. A non-reentrant lock would deadlock there.
   */
  private val lock = ReentrantLock()

  /**
   * Starts as ConnectingState. The value getter reads it without the lock, while updateValue and
   * resetValue write it only under the lock.
   */
  private var current: ConnectionState = ConnectingState

  /**
   * Backs both change and advise. Only a successful update fires it; resetValue never does.
   */
  private val changeSignal = Signal<ConnectionState>()

  override var value: ConnectionState
    get() = current
    set(newValue) {
      // No lock is taken here, since updateValue locks on its own and the signal fires after that
      // lock is released, so handlers run unlocked. An unchanged or ignored value fires nothing,
      // and a forbidden transition throws before anything is stored.
      if (updateValue(newValue)) {
        changeSignal.fire(newValue)
      }
    }

  override val change: ISource<ConnectionState>
    get() = changeSignal

  /**
   * IProperty setter that takes the same path as assigning value, so it has no
   * connecting-or-connected guard.
   */
  override fun set(value: ConnectionState) {
    this.value = value
  }

  // Only applies the new value while the property is still connecting or connected.
  fun trySetValue(newValue: ConnectionState): Boolean {
    // The check and updateValue run under one hold of the lock, so no other writer can slip in
    // between them. When the stored state is anything other than ConnectingState or
    // ConnectedState, this returns false without calling updateValue, so it cannot throw there the
    // way the value setter can.
    val isUpdated = lock.withLock {
      if (value == ConnectingState || value == ConnectedState) {
        updateValue(newValue)
      }
      else {
        false
      }
    }
    // Fired outside the lock so handlers can read or write this property without holding it.
    if (isUpdated) {
      changeSignal.fire(newValue)
    }
    return isUpdated
  }

  fun setValueAndRun(newValue: ConnectionState, block: () -> Unit) {
    // block runs after the change handlers, and only when the value was actually replaced; on
    // false nothing runs.
    if (trySetValue(newValue)) {
      block()
    }
  }

  /**
   * Wraps this property in PropertyFlow for coroutine consumers.
   */
  fun asFlow(): Flow<ConnectionState> = PropertyFlow(this)

  // Checks the transition from the current state; returns true only when the stored value was replaced.
  private fun updateValue(newValue: ConnectionState): Boolean {
    // Seed passed to getString; toInt keeps only its low 32 bits.
    val stringKey = 37344776287698L
    return lock.withLock {
      // withLock is inline, so this return leaves updateValue with false directly, and the lock is
      // still released.
      if (current == newValue) {
        return false
      }

      // Any move into ConnectingState throws here, whatever the current state is, so the setters
      // can never restore it.
      if (newValue == ConnectingState) {
        error(getString(-35651040 - -28662, 35651040 - 16731, stringKey.toInt()) + current +
              getString(-35651040 - -28657, 35651040 - 11285, stringKey.toInt()))
      }

      // The local shadows the field so it can be smart-cast. A FailedState ignores another
      // FailedState or ClosedState and throws for anything else. An ActiveValue ignores
      // ClosedState or another ActiveValue and throws otherwise. A ClosedState ignores ClosedState
      // and throws otherwise. Any other current state falls through to the store below.
      when (val current = current) {
        is FailedState -> when (newValue) {
          is ConnectingState -> error(getString(-35651040 - -28656, 35651040 - 23029, stringKey.toInt()))
          is FailedState, is ClosedState -> return false
          is ActiveValue -> error(getString(-35651040 - -28659, -35651040 - -4312, stringKey.toInt()) + current +
                                  getString(-35651040 - -28658, -35651040 - -7922, stringKey.toInt()) + newValue)
          else -> error(getString(-35651040 - -28669, 35651040 - 20854, stringKey.toInt()) + current +
                        getString(-35651040 - -28668, 35651040 - 5834, stringKey.toInt()) + newValue)
        }
        is ActiveValue -> when (newValue) {
          is ConnectingState -> error(getString(-35651040 - -28671, -35651040 - -2305, stringKey.toInt()))
          is ClosedState, is ActiveValue -> return false
          else -> error(getString(-35651040 - -28669, 35651040 - 20854, stringKey.toInt()) + current +
                        getString(-35651040 - -28668, 35651040 - 5834, stringKey.toInt()) + newValue)
        }
        is ClosedState -> when (newValue) {
          is ConnectingState -> error(getString(-35651040 - -28671, -35651040 - -2305, stringKey.toInt()))
          is ClosedState -> return false
          else -> error(getString(-35651040 - -28669, 35651040 - 20854, stringKey.toInt()) + current +
                        getString(-35651040 - -28668, 35651040 - 5834, stringKey.toInt()) + newValue)
        }
        else -> {}
      }

      // The only place updateValue changes current; the true result tells the caller to fire the
      // signal.
      this.current = newValue
      true
    }
  }

  /**
   * A dead lifetime gets neither the current value nor a subscription.
   */
  override fun advise(lifetime: Lifetime, handler: (value: ConnectionState) -> Unit) {
    if (!lifetime.isAlive) return
    // Holding the lock means updateValue cannot store a new value between passing the current
    // value to handler and subscribing it. handler itself runs while the lock is held.
    lock.withLock {
      handler(value)
      change.advise(lifetime, handler)
    }
  }

  fun resetValue() {
    // Skips updateValue, so the ban on returning to ConnectingState does not apply here. No change
    // is fired, so listeners are not told.
    lock.withLock { current = ConnectingState }
  }

  companion object {
    /** Whether the connection may still work: it is connecting or connected. */
    fun isActive(property: SynchronizedProperty): Boolean = property.value == ConnectingState || property.value == ConnectedState

    /** Whether data can be read: the connection is established. */
    fun canRead(property: SynchronizedProperty): Boolean = property.value == ConnectedState

    // Decodes an entry of the string table on first use and caches it.
    private fun getString(keyPart: Int, maskPart: Int, seed: Int): String {
      // Table index is keyPart xor seed xor a fixed mask, cut to 16 bits. It must land in 0 until
      // 13, or the array access fails.
      val key = (keyPart xor seed xor 0xffff87c7.toInt()) and 0x0000FFFF
      // Decodes each index once; later calls return the cached interned string.
      if (decodedCache[key] == null) {
        val charArray = encodedStrings[key]!!.toCharArray()
        // The low byte of the first encoded char picks a shift from this table. 255, the only byte
        // value not listed, goes to the else entry.
        val shift = when (charArray[0].code and 0xFF) {
          0 -> 235
          1 -> 72
          2 -> 27
          3 -> 195
          4 -> 178
          5 -> 168
          6 -> 66
          7 -> 183
          8 -> 241
          9 -> 192
          10 -> 140
          11 -> 85
          12 -> 108
          13 -> 97
          14 -> 126
          15 -> 63
          16 -> 69
          17 -> 234
          18 -> 148
          19 -> 232
          20 -> 244
          21 -> 160
          22 -> 206
          23 -> 9
          24 -> 252
          25 -> 51
          26 -> 167
          27 -> 25
          28 -> 222
          29 -> 13
          30 -> 88
          31 -> 134
          32 -> 121
          33 -> 15
          34 -> 150
          35 -> 215
          36 -> 250
          37 -> 120
          38 -> 143
          39 -> 96
          40 -> 10
          41 -> 194
          42 -> 249
          43 -> 185
          44 -> 32
          45 -> 93
          46 -> 223
          47 -> 255
          48 -> 39
          49 -> 254
          50 -> 14
          51 -> 184
          52 -> 125
          53 -> 76
          54 -> 2
          55 -> 87
          56 -> 112
          57 -> 78
          58 -> 91
          59 -> 73
          60 -> 20
          61 -> 95
          62 -> 242
          63 -> 52
          64 -> 58
          65 -> 165
          66 -> 181
          67 -> 67
          68 -> 124
          69 -> 231
          70 -> 188
          71 -> 44
          72 -> 146
          73 -> 138
          74 -> 99
          75 -> 114
          76 -> 157
          77 -> 84
          78 -> 61
          79 -> 70
          80 -> 180
          81 -> 35
          82 -> 135
          83 -> 113
          84 -> 227
          85 -> 193
          86 -> 243
          87 -> 46
          88 -> 30
          89 -> 176
          90 -> 7
          91 -> 106
          92 -> 182
          93 -> 145
          94 -> 198
          95 -> 224
          96 -> 119
          97 -> 49
          98 -> 47
          99 -> 175
          100 -> 158
          101 -> 191
          102 -> 237
          103 -> 4
          104 -> 128
          105 -> 204
          106 -> 81
          107 -> 18
          108 -> 139
          109 -> 236
          110 -> 155
          111 -> 220
          112 -> 162
          113 -> 101
          114 -> 109
          115 -> 80
          116 -> 233
          117 -> 42
          118 -> 136
          119 -> 179
          120 -> 79
          121 -> 116
          122 -> 151
          123 -> 248
          124 -> 115
          125 -> 33
          126 -> 77
          127 -> 217
          128 -> 149
          129 -> 71
          130 -> 246
          131 -> 117
          132 -> 90
          133 -> 86
          134 -> 253
          135 -> 24
          136 -> 22
          137 -> 221
          138 -> 200
          139 -> 153
          140 -> 196
          141 -> 214
          142 -> 74
          143 -> 186
          144 -> 197
          145 -> 50
          146 -> 41
          147 -> 154
          148 -> 110
          149 -> 19
          150 -> 228
          151 -> 211
          152 -> 174
          153 -> 16
          154 -> 38
          155 -> 59
          156 -> 203
          157 -> 239
          158 -> 172
          159 -> 238
          160 -> 55
          161 -> 68
          162 -> 56
          163 -> 62
          164 -> 199
          165 -> 216
          166 -> 137
          167 -> 118
          168 -> 164
          169 -> 129
          170 -> 60
          171 -> 37
          172 -> 245
          173 -> 29
          174 -> 131
          175 -> 100
          176 -> 43
          177 -> 6
          178 -> 225
          179 -> 173
          180 -> 94
          181 -> 130
          182 -> 5
          183 -> 240
          184 -> 156
          185 -> 187
          186 -> 17
          187 -> 170
          188 -> 207
          189 -> 89
          190 -> 11
          191 -> 141
          192 -> 208
          193 -> 0
          194 -> 142
          195 -> 202
          196 -> 177
          197 -> 230
          198 -> 21
          199 -> 201
          200 -> 105
          201 -> 144
          202 -> 1
          203 -> 123
          204 -> 229
          205 -> 132
          206 -> 64
          207 -> 122
          208 -> 251
          209 -> 34
          210 -> 127
          211 -> 219
          212 -> 147
          213 -> 205
          214 -> 48
          215 -> 209
          216 -> 189
          217 -> 212
          218 -> 65
          219 -> 102
          220 -> 171
          221 -> 57
          222 -> 36
          223 -> 12
          224 -> 226
          225 -> 75
          226 -> 152
          227 -> 92
          228 -> 213
          229 -> 54
          230 -> 23
          231 -> 3
          232 -> 169
          233 -> 247
          234 -> 45
          235 -> 190
          236 -> 111
          237 -> 40
          238 -> 159
          239 -> 161
          240 -> 166
          241 -> 104
          242 -> 26
          243 -> 31
          244 -> 98
          245 -> 82
          246 -> 28
          247 -> 163
          248 -> 103
          249 -> 53
          250 -> 83
          251 -> 133
          252 -> 8
          253 -> 107
          254 -> 218
          else -> 210
        }
        // Two starting keys come from maskPart xor seed: the low byte and the second byte, each
        // minus the shift and wrapped into 0..255. For example, a low byte of 10 with a shift of
        // 20 gives -10, which wraps to 246.
        val mixed = maskPart xor seed
        var evenKey = (mixed and 0xFF) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xFFFF) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each char, its key is rotated
        // right by 3 within 8 bits and xored with the decoded char, so each char depends on all
        // earlier chars of the same parity. For example, key 0x10 gives 0x02 after the rotation,
        // because the shl 5 bits above 0xFF are masked off; that is then xored with the char.
        for (index in charArray.indices) {
          val ch = charArray[index]
          if (index % 2 == 0) {
            charArray[index] = (ch.code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor charArray[index].code) and 0xFF
          }
          else {
            charArray[index] = (ch.code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor charArray[index].code) and 0xFF
          }
        }
        // Interned so repeated decodes share one instance.
        decodedCache[key] = String(charArray).intern()
      }
      return decodedCache[key]!!
    }

    /**
     * Filled in order by the init block; getString reads it by index.
     */
    private val encodedStrings = arrayOfNulls<String>(13)

    /**
     * Same size as encodedStrings; a null entry means that index has not been decoded yet.
     */
    private val decodedCache = arrayOfNulls<String>(13)

    /**
     * Runs when the companion is initialised, before any getString call can read the table.
     */
    init {
      run {
        var stringData = ""
        var dataLen = stringData.length
        var i = 0
        var j = -1
        var x = 8
        // Splits stringData into chunks. The first chunk is 8 chars long, and after each chunk the
        // next char gives the length of the following one. j++ skips that length char, so it is
        // never stored.
        while (true) {
          j++
          val data = stringData.substring(j, j + x).toCharArray()
          var key = 0
          do {
            // Each char is xored with a base constant combined with a 7-step cycling value chosen
            // by the char's position in the chunk.
            data[key] = (data[key].code xor (100 xor (when (key % 7) { 0 -> 33; 1 -> 4; 2 -> 84; 3 -> 26; 4 -> 121; 5 -> 37; else -> 115 }))).toChar()
            key++
          } while (key < data.size)
          encodedStrings[i++] = String(data).intern()
          j += x
          if (j >= dataLen) break
          x = stringData[j].code
        }
        // Second pass uses the same chunking and cycle with a different base constant. Because i
        // is not reset, it appends to encodedStrings after the first pass's entries.
        stringData = ""
        dataLen = stringData.length
        x = 8
        j = -1
        while (true) {
          j++
          val data = stringData.substring(j, j + x).toCharArray()
          var key = 0
          do {
            data[key] = (data[key].code xor (43 xor (when (key % 7) { 0 -> 33; 1 -> 4; 2 -> 84; 3 -> 26; 4 -> 121; 5 -> 37; else -> 115 }))).toChar()
            key++
          } while (key < data.size)
          encodedStrings[i++] = String(data).intern()
          j += x
          if (j >= dataLen) break
          x = stringData[j].code
        }
      }
    }
  }
}
