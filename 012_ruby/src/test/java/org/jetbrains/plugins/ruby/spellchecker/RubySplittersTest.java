/*
 * Feeds identifiers and escaped strings to the Ruby spelling splitters and compares the words they
 * report. The helper collects the text of each range the splitter hands back, in order.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.util.TextRange;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RubySplittersTest {
  private static List<String> words(com.intellij.spellchecker.inspections.Splitter splitter, String text) {
    List<String> words = new ArrayList<>();
    // Each range is cut out of the text, so the list shows the words exactly as the splitter found
    // them.
    splitter.split(text, TextRange.allOf(text), range -> words.add(range.substring(text)));
    return words;
  }

  @Test
  void identifierSigilsAndSuffixesAreNotChecked() {
    // @@ and ? are dropped and the underscore splits valid from name.
    assertEquals(List.of("valid", "name"), words(RubyIdentifierSplitter.getInstance(), "@@valid_name?"));
    assertEquals(List.of("save"), words(RubyIdentifierSplitter.getInstance(), "@save!"));
    assertEquals(List.of("value"), words(RubyIdentifierSplitter.getInstance(), "value="));
  }

  @Test
  void theLetterOfAnEscapeIsNotPartOfAWord() {
    // The Java literal holds backslash-n, and the n is left out of both words.
    assertEquals(List.of("hello", "world"), words(StringWithEscapingSplitter.getInstance(), "hello\\nworld"));
    // an escaped backslash escapes nothing after it
    assertEquals(List.of("ab", "nbc"), words(StringWithEscapingSplitter.getInstance(), "ab\\\\nbc"));
  }
}
