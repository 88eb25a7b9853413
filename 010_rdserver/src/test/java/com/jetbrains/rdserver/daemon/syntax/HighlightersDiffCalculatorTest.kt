/*
 * Tests calculateDiff on two streams of highlighted ranges, fed by a list-backed iterator. The
 * test expects ranges the same in both lists to drop out and every changed range to appear as a
 * removal and an addition. It also tests that toList drains such an iterator.
 */
package com.jetbrains.rdserver.daemon.syntax

import com.intellij.openapi.editor.colors.TextAttributesKey
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HighlightersDiffCalculatorTest {
  private data class Range(val start: Int, val end: Int, val key: String)

  /**
   * Walks the list by index from 0. current reads ranges[index] without a bounds check, so start,
   * end, current and the keys may only be read while atEnd is false. Each range's key string
   * becomes a single TextAttributesKey.
   */
  private class RangeIterator(private val ranges: List<Range>) : THighlighterIterator<Range> {
    private var index = 0
    override val start get() = current.start
    override val end get() = current.end
    override val textAttributesKeys get() = arrayOf(TextAttributesKey.createTextAttributesKey(current.key))
    override val current get() = ranges[index]
    override fun atEnd() = index >= ranges.size
    override fun advance() { index++ }
    override fun dispose() {}
  }

  @Test
  fun `unchanged ranges drop out, a restyled or moved range is both removed and added`() {
    val old = listOf(Range(0, 5, "KEYWORD"), Range(6, 10, "STRING"), Range(12, 15, "NUMBER"))
    val new = listOf(Range(0, 5, "KEYWORD"), Range(6, 10, "COMMENT"), Range(13, 15, "NUMBER"), Range(20, 22, "NUMBER"))
    // Traced through the ranges: (0,5,KEYWORD) is identical in both and appears nowhere. (6,10)
    // goes from STRING to COMMENT and (12,15) becomes (13,15), so both old ones are removed and
    // both new ones added. (20,22) exists only in the new list and is only added.
    val (removed, added) = calculateDiff(RangeIterator(old), RangeIterator(new))
    assertEquals(listOf(old[1], old[2]), removed)
    assertEquals(listOf(new[1], new[2], new[3]), added)
  }

  @Test
  fun `toList walks to the end`() {
    val ranges = listOf(Range(0, 1, "A"), Range(2, 3, "B"))
    // Both ranges come back in their list order, so toList stops exactly at atEnd.
    assertEquals(ranges, RangeIterator(ranges).toList())
  }
}
