/*
 * Splits text into words, dropping the letter after a lone backslash so escapes like \n do not
 * join the next word.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.spellchecker.inspections.BaseSplitter;
import com.intellij.spellchecker.inspections.TextSplitter;
import com.intellij.spellchecker.inspections.WordSplitter;
import com.intellij.util.Consumer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class StringWithEscapingSplitter extends TextSplitter {
  private static final NotNullLazyValue<StringWithEscapingSplitter> ourInstance = NotNullLazyValue.lazy(() -> new StringWithEscapingSplitter());
  /**
   * Matches runs of at least two letters, optionally prefixed by &, # or 0x with digits, allowing
   * one apostrophe and underscore-joined letter groups.
   */
  private static final Pattern EXTENDED_WORD_AND_SPECIAL = Pattern.compile("([&#]|0x[0-9]*)?\\p{L}+'?\\p{L}(_*\\p{L})*");

  @Override
  protected void doSplit(@NotNull String text, @NotNull TextRange range, Consumer<TextRange> consumer) {
    WordSplitter ws = WordSplitter.getInstance();
    Matcher matcher = EXTENDED_WORD_AND_SPECIAL.matcher(range.substring(text));
    while (matcher.find()) {
      int start = matcher.start();

      // Skip the character of an unescaped backslash sequence
      if (start > 0 && text.charAt(start - 1) == '\\' && (start == 1 || text.charAt(start - 2) != '\\')) {
        start++;
      }

      TextRange found = BaseSplitter.subRange(range, start, matcher.end());
      ws.split(text, found, consumer);
    }
  }

  public static StringWithEscapingSplitter getInstance() {
    return ourInstance.getValue();
  }
}
