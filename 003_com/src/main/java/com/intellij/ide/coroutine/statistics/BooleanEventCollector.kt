/*
 * Usage-statistics counter collector with one event group and three events, all sharing one
 * boolean field. The init block decodes eleven strings into one list in order, then takes them by
 * position for the group, field and event arguments, so the decoding order decides which string
 * goes where. Each log method wraps its event's log call in runSafely.
 */
package com.intellij.ide.coroutine.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.BooleanEventField
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

object BooleanEventCollector : CounterUsagesCollector() {

  private val group: EventLogGroup

  private val enabledField: BooleanEventField

  private val firstEvent: EventId1<Boolean>

  private val secondEvent: EventId1<Boolean>

  private val thirdEvent: EventId1<Boolean>

  init {
    // Capacity eleven matches indices 0 through 10 read below; the second call appends after the
    // first.
    val strings = ArrayList<String>(11)
    decryptChunks("", 26, 28, strings)
    decryptChunks("", 5, 109, strings)
    group = EventLogGroup(strings[0], 5, strings[1], strings[2])
    enabledField = EventFields.Boolean(strings[3], strings[4])
    firstEvent = group.registerEvent(strings[5], enabledField, strings[6])
    secondEvent = group.registerEvent(strings[7], enabledField, strings[8])
    thirdEvent = group.registerEvent(strings[9], enabledField, strings[10])
  }

  override fun getGroup(): EventLogGroup = group

  fun logFirst(enabled: Boolean) {
    fun logFirstEvent() {
      firstEvent.log(enabled)
    }
    runSafely(Runnable { logFirstEvent() })
  }

  fun logSecond(enabled: Boolean) {
    fun logSecondEvent() {
      secondEvent.log(enabled)
    }
    runSafely(Runnable { logSecondEvent() })
  }

  fun logThird(enabled: Boolean) {
    fun logThirdEvent() {
      thirdEvent.log(enabled)
    }
    runSafely(Runnable { logThirdEvent() })
  }

  // The blob is a sequence of chunks; the first has the given length, each following one is prefixed by its length char.
  private fun decryptChunks(blob: String, firstLength: Int, key: Int, out: MutableList<String>) {
    var index = 0
    var chunkLength = firstLength
    // Example: firstLength 3 reads chars 0..2; the char at index 3 gives the next length, and
    // reading resumes at index 4.
    while (true) {
      out += decrypt(blob.substring(index, index + chunkLength), key)
      index += chunkLength
      if (index >= blob.length) {
        break
      }
      chunkLength = blob[index].code
      index++
    }
  }

  // XORs each char with the key combined with a repeating seven-value mask.
  private fun decrypt(chunk: String, key: Int): String {
    val mask = intArrayOf(31, 100, 43, 67, 9, 53, 26)
    val chars = chunk.toCharArray()
    for (j in chars.indices) {
      // With key 28 at j = 8, mask[1] = 100 applies, giving 28 xor 100 = 120.
      chars[j] = (chars[j].code xor (key xor mask[j % 7])).toChar()
    }
    return String(chars).intern()
  }
}
