package org.jetbrains.plugins.ruby.ruby.lang;

public class CommonTextUtil {
  /** The closing delimiter of a percent literal opened with the given one: brackets close with their pair, others with themselves. */
  public static char getCloseDelim(char openDelim) {
    // E.g. %w(a b) closes with ')' and %q|x| with '|'.
    return switch (openDelim) {
      case '(' -> ')';
      case '[' -> ']';
      case '{' -> '}';
      case '<' -> '>';
      default -> openDelim;
    };
  }
}
