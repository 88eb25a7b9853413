package org.jetbrains.plugins.ruby.ruby.lang;

import java.util.regex.Pattern;

public class RubyTextUtil {
  /** A constant identifier: a capital letter, then letters, digits and underscores. */
  public static final Pattern CID_PATTERN = Pattern.compile("[A-Z][a-zA-Z0-9_]*");

  /** A constant identifier, such as a class or module name. */
  public static boolean isCID(String text) {
    return text != null && CID_PATTERN.matcher(text).matches();
  }

  /**
   * E.g. "empty?" and "save!" match; "a?!" and "9a" do not.
   */
  private static final Pattern FID_PATTERN = Pattern.compile("[a-zA-Z_][a-zA-Z0-9_]*[?!]?");

  /** A method name: an identifier, possibly ending with {@code ?} or {@code !}. */
  public static boolean isFID(String text) {
    return text != null && FID_PATTERN.matcher(text).matches();
  }

  /**
   * The slash is included because it delimits regexp literals.
   */
  private static final String REGEX_SPECIAL_CHARACTERS = ".^$*+?()[]{}|\\/";

  /** The text with a backslash before each character special in a Ruby regexp. */
  public static String escapeRegexSpecialCharacters(String text) {
    return escapeRegexSpecialCharacters(text, '\\');
  }

  /** The text with a backslash before each character special in a Ruby regexp and before each {@code also}. */
  public static String escapeRegexSpecialCharacters(String text, char also) {
    StringBuilder result = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      // E.g. "a.b" becomes "a\.b"; with also '#', "#x" becomes "\#x".
      if (c == also || REGEX_SPECIAL_CHARACTERS.indexOf(c) >= 0) result.append('\\');
      result.append(c);
    }
    return result.toString();
  }

  /** The text without its trailing line breaks. */
  public static String removeEOL(String text) {
    int end = text.length();
    while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r')) end--;
    return text.substring(0, end);
  }

  /** The width of a line's leading white space, a tab reaching the next multiple of the tab size. */
  public static int getLineIndent(String line, int tabSize) {
    int width = 0;
    // Stops at the first character that is neither a space nor a tab.
    for (int i = 0; i < line.length() && (line.charAt(i) == ' ' || line.charAt(i) == '\t'); i++) {
      // tabSize has to be positive. E.g. with 4: " \t" gives 1, then (1 / 4 + 1) * 4 = 4; "\t\t"
      // gives 8.
      width = line.charAt(i) == '\t' ? (width / tabSize + 1) * tabSize : width + 1;
    }
    return width;
  }
}
