/*
 * Feeds two batches of usages into an RdUsageView backed by a UsageSessionModel. The test checks
 * that each valid usage reaches the model's usage list once, in order, and that clear empties both
 * the model and the view.
 */
package com.jetbrains.rdserver.findUsages

import com.intellij.usages.Usage
import com.intellij.usages.UsagePresentation
import com.jetbrains.rd.ide.model.RdUsage
import com.jetbrains.rd.ide.model.UsageSessionModel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RdUsageViewTest {
  /**
   * A usage whose presentation is a fixed text; it is valid unless told otherwise.
   */
  private class Found(private val text: String, private val valid: Boolean = true) : Usage {
    override fun getPresentation() = UsagePresentation { text }
    override fun isValid() = valid
  }

  @Test
  fun `found usages reach the client once each, invalid ones not at all, and clearing empties both sides`() = runBlocking {
    val session = UsageSessionModel()
    val view = RdUsageView(session, this)
    val first = Found("call(1)")
    // join waits for each batch before the next one starts. The first batch sends only call(1)
    // because "gone" is invalid.
    view.addUsages(listOf(first, Found("gone", valid = false))).join()
    // first is the same instance as before, so only call(2) is new, giving call(1), call(2) on the
    // model.
    view.addUsages(listOf(first, Found("call(2)"))).join()
    assertEquals(listOf("call(1)", "call(2)"), session.usages.items.map { (it as RdUsage).text })
    view.clear().join()
    assertTrue(session.usages.items.isEmpty() && view.usages.isEmpty())
  }
}
