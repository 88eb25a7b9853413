/*
 * Tests updateFile on the two config quick fixes. Each takes a file's current text and a warning,
 * and returns the new text, or null when it cannot update the file. The skip-checks fix edits a
 * YAML skip_checks list, and the ignore fix edits a JSON ignored_warnings array.
 */
package org.jetbrains.plugins.ruby.brakeman.fixes

import com.google.gson.JsonParser
import org.jetbrains.plugins.ruby.brakeman.Confidence
import org.jetbrains.plugins.ruby.brakeman.Warning
import org.jetbrains.plugins.ruby.brakeman.utils.loadList
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class BrakemanConfigFixesTest {
  /**
   * Only the check name varies between warnings; every warning shares fingerprint "abc".
   */
  private fun warning(checkName: String?) = Warning("app/models/user.rb", 12, Confidence.HIGH, "abc", "https://example.invalid/sql",
                                                    "Possible SQL injection", 0, "SQL Injection", checkName, null, null)

  @Test
  fun skippingACheckAddsItOnceAndKeepsTheRestOfTheConfig() {
    val fix = BrakemanSkipChecksQuickFix()
    // Empty text produces a new config, and check name "SQL" is stored as "CheckSQL".
    val created = fix.updateFile("", warning("SQL"))!!
    assertEquals(listOf("CheckSQL"), loadList<String>(created, "skip_checks"))

    val existing = ":skip_checks:\n- CheckRedirect\n:min_confidence: 1\n"
    val updated = fix.updateFile(existing, warning("SQL"))!!
    assertEquals(listOf("CheckRedirect", "CheckSQL"), loadList<String>(updated, "skip_checks"))
    // Running the fix again on its own output leaves a single "CheckSQL".
    assertEquals(listOf("CheckRedirect", "CheckSQL"), loadList<String>(fix.updateFile(updated, warning("SQL"))!!, "skip_checks"))
    assertEquals(true, updated.contains(":min_confidence: 1"))

    // A warning without a check name gives null, and so does malformed YAML on the next line.
    assertNull(fix.updateFile(existing, warning(null)))
    assertNull(fix.updateFile(":skip_checks: [", warning("SQL")))
  }

  @Test
  fun ignoringAWarningAppendsItToTheIgnoredList() {
    val fix = BrakemanIgnoreWarningQuickFix()
    // Whitespace-only text is treated as empty and gives a new object whose ignored_warnings holds
    // the warning's fingerprint.
    val first = JsonParser.parseString(fix.updateFile(" ", warning("SQL"))!!).asJsonObject
    assertEquals("abc", first.getAsJsonArray("ignored_warnings")[0].asJsonObject.get("fingerprint").asString)

    val second = JsonParser.parseString(fix.updateFile(first.toString(), warning("Redirect"))!!).asJsonObject
    // The second call appends to the array read from the first result instead of replacing it.
    assertEquals(2, second.getAsJsonArray("ignored_warnings").size())
    assertNull(fix.updateFile("{not json", warning("SQL")))
  }
}
