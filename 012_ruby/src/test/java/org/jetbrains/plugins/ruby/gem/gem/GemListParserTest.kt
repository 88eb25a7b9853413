/*
 * Feeds gem list output to GemListParser.parse and compares the gems it returns. The plain form
 * yields one gem for each version inside a line's parentheses. The detailed form, chosen by the
 * last argument, also fills author, homepage and summary from the indented lines under each gem.
 */
package org.jetbrains.plugins.ruby.gem.gem

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GemListParserTest {
  @Test
  fun readsEveryVersionOfEveryGemTheListNames() {
    val list = """
      *** LOCAL GEMS ***

      abbrev (default: 0.1.0)
      bundler (2.3.15, default: 2.3.7)
      rake (13.0.6)
    """.trimIndent()

    val gems = GemListParser.parse(list, "https://rubygems.invalid/", false)

    // The header and the blank line give no gems. The bundler line gives two gems, one for each
    // version, with the "default:" prefix dropped.
    assertEquals(listOf("abbrev 0.1.0", "bundler 2.3.15", "bundler 2.3.7", "rake 13.0.6"), gems.map { "${it.name} ${it.version}" })
    // Every parsed gem is expected to report isRemote for this call.
    assertTrue(gems.all { it.isRemote })
  }

  @Test
  fun takesAuthorHomepageAndSummaryFromTheDetails() {
    val list = """
      abbrev (0.1.0)
          Author: Akinori MUSHA
          Homepage: https://github.com/ruby/abbrev
          Licenses: Ruby, BSD-2-Clause
          Installed at (default): /usr/lib/ruby/gems/3.1.0

          Calculates a set of unique abbreviations for a given set of strings

      base64 (0.1.1)
          Author: Yusuke Endoh
          Homepage: https://github.com/ruby/base64
          Installed at (default): /usr/lib/ruby/gems/3.1.0

          Support for encoding and decoding binary data using a Base64
          representation.

    """.trimIndent()

    // The last argument is true here, so the indented detail lines are read as well.
    val gems = GemListParser.parse(list, "https://rubygems.invalid/", true)

    assertEquals(listOf("abbrev", "base64"), gems.map { it.name })
    val abbrev = gems[0].additionalInfo
    assertEquals("Akinori MUSHA", abbrev.authors())
    assertEquals("https://github.com/ruby/abbrev", abbrev.homepage())
    assertEquals("Calculates a set of unique abbreviations for a given set of strings", abbrev.summary())
    // The two-line summary keeps its line break but loses its indentation.
    assertEquals("Support for encoding and decoding binary data using a Base64\nrepresentation.", gems[1].additionalInfo.summary())
  }
}
