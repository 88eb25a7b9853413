package org.jetbrains.plugins.ruby.ruby.lang.lexer;

public class RubyHeredocUtil {
  /** True for the prefix of a squiggly heredoc ({@code <<~}), whose lines lose their common indent. */
  public static boolean isSquiggly(String idPrefix) {
    // A null prefix is not squiggly, and a ~ anywhere in the prefix counts.
    return idPrefix != null && idPrefix.contains("~");
  }
}
