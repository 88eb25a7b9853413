/*
 * Compiles Ruby-syntax patterns with joni and runs them over the UTF-8 bytes of Java strings. All
 * the regex overloads funnel into the byte-array compile, and the literal variant first turns
 * trailing flag letters into option bits. search and gsubBang encode the text the same way, so
 * every offset joni returns is a byte offset, which gsubBang and appendReplacement decode back
 * slice by slice.
 */
package org.jetbrains.plugins.ruby;

import com.intellij.psi.PsiElement;
import org.jcodings.specific.UTF8Encoding;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.joni.Matcher;
import org.joni.Option;
import org.joni.Region;
import org.joni.Regex;
import org.joni.Syntax;

import java.nio.charset.StandardCharsets;

/**
 * Ruby regular expressions (Oniguruma syntax) over UTF-8 text, with Ruby's {@code =~} and {@code gsub!}.
 */
public final class JoniUtil {
  private JoniUtil() {
  }

  public static @NotNull Regex regex(@NotNull String pattern) {
    return regex(pattern, Option.NONE);
  }

  public static @NotNull Regex regex(@NotNull String pattern, int options) {
    byte[] bytes = pattern.getBytes(StandardCharsets.UTF_8);
    return new Regex(bytes, 0, bytes.length, options, UTF8Encoding.INSTANCE, Syntax.RUBY);
  }

  /** The literal's source with the options of its trailing flags ({@code i}, {@code x}, {@code m}). */
  public static @NotNull Regex regex(@NotNull RRegexpLiteral literal) {
    int options = Option.NONE;
    PsiElement ending = literal.getStringEnding();
    String flags = ending != null ? ending.getText() : null;
    // Flags are found by letter anywhere in the ending text; for example, flags "mi" give
    // IGNORECASE | MULTILINE.
    if (flags != null) {
      if (flags.indexOf('i') >= 0) options |= Option.IGNORECASE;
      if (flags.indexOf('x') >= 0) options |= Option.EXTEND;
      if (flags.indexOf('m') >= 0) options |= Option.MULTILINE;
    }
    String content = literal.getContent();
    // A literal without content compiles the empty pattern, which matches at every position.
    return regex(content != null ? content : "", options);
  }

  public static boolean search(@NotNull Regex regex, @NotNull String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    return regex.matcher(bytes).search(0, bytes.length, Option.NONE) >= 0;
  }

  /**
   * Replaces every match like Ruby's {@code gsub!}: {@code \0}/{@code \&} stand for the match, {@code \1}..{@code \9} for
   * its groups, {@code \\} for a backslash. Returns null when nothing matched. The replacement syntax is the same on every
   * language level.
   */
  public static @Nullable String gsubBang(@NotNull String text, @NotNull Regex regex, @NotNull String replacement,
                                          @Nullable LanguageLevel languageLevel) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    Matcher matcher = regex.matcher(bytes);
    StringBuilder result = new StringBuilder();
    int last = 0;
    int start = 0;
    boolean matched = false;
    // start may reach bytes.length, so an empty match at the very end is still found.
    while (start <= bytes.length && matcher.search(start, bytes.length, Option.NONE) >= 0) {
      matched = true;
      int begin = matcher.getBegin();
      int end = matcher.getEnd();
      result.append(new String(bytes, last, begin - last, StandardCharsets.UTF_8));
      appendReplacement(result, replacement, bytes, matcher);
      last = end;
      // After an empty match, start skips one whole UTF-8 character so the loop advances without
      // splitting it. For example, "ab" with x* matches empty at 0, 1 and 2, putting the
      // replacement before a, before b and at the end; then end + 1 passes the text and stops the
      // loop.
      start = end > begin ? end : end < bytes.length ? end + UTF8Encoding.INSTANCE.length(bytes, end, bytes.length) : end + 1;
    }
    if (!matched) return null;
    result.append(new String(bytes, last, bytes.length - last, StandardCharsets.UTF_8));
    return result.toString();
  }

  private static void appendReplacement(@NotNull StringBuilder out, @NotNull String replacement, byte[] bytes,
                                        @NotNull Matcher matcher) {
    Region region = matcher.getEagerRegion();
    for (int i = 0; i < replacement.length(); i++) {
      char c = replacement.charAt(i);
      // A lone trailing backslash is copied as it is.
      if (c != '\\' || i + 1 == replacement.length()) {
        out.append(c);
        continue;
      }
      char next = replacement.charAt(++i);
      // \0 and \& both mean the whole match; any other escape, such as \n, is kept with its
      // backslash, and \\ becomes one backslash.
      int group = next == '&' ? 0 : Character.isDigit(next) ? next - '0' : -1;
      if (group < 0) {
        if (next != '\\') out.append('\\');
        out.append(next);
        continue;
      }
      int begin = group == 0 ? matcher.getBegin() : region != null && group < region.getNumRegs() ? region.getBeg(group) : -1;
      int end = group == 0 ? matcher.getEnd() : region != null && group < region.getNumRegs() ? region.getEnd(group) : -1;
      // A group that did not take part in the match, or is out of range, adds nothing.
      if (begin >= 0 && end >= begin) out.append(new String(bytes, begin, end - begin, StandardCharsets.UTF_8));
    }
  }
}
