package org.jetbrains.plugins.ruby.ruby.lang;

import java.util.regex.Pattern;

public class RubyTextUtil {
  /** A constant identifier: a capital letter, then letters, digits and underscores. */
  public static final Pattern CID_PATTERN = Pattern.compile("[A-Z][a-zA-Z0-9_]*");
}
