/*
 * Trims Ruby sigils and suffixes off an identifier before passing the rest to the standard
 * identifier splitter, and exposes one lazily created shared instance.
 */
package org.jetbrains.plugins.ruby.spellchecker;

import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.TextRange;
import com.intellij.spellchecker.inspections.IdentifierSplitter;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RubyIdentifierSplitter extends IdentifierSplitter {
  private static final NotNullLazyValue<RubyIdentifierSplitter> ourInstance = NotNullLazyValue.lazy(() -> new RubyIdentifierSplitter());

  @Override
  public void split(@Nullable String text, @NotNull TextRange range, @NotNull Consumer<TextRange> consumer) {
    if (text == null) {
      return;
    }

    String textInRange = range.substring(text);
    int start = 0;
    int end = textInRange.length();

    // Only a leading @@ or a single @ is stripped. @@ is tested first so class variables lose both
    // characters; for @@count, start becomes 2.
    if (textInRange.startsWith("@@")) {
      start = "@@".length();
    } else if (textInRange.startsWith("@")) {
      start = "@".length();
    }

    // At most one trailing ?, ! or = is dropped, so @@count? ends up as 2..7 within the substring.
    // Both ends are then shifted by the range start back into coordinates of the whole text.
    if (textInRange.endsWith("?") || textInRange.endsWith("!") || textInRange.endsWith("=")) {
      end--;
    }

    super.split(text, new TextRange(start + range.getStartOffset(), end + range.getStartOffset()), consumer);
  }

  public static RubyIdentifierSplitter getInstance() {
    return ourInstance.getValue();
  }
}
