package org.jetbrains.plugins.ruby.ruby.lang;

import java.util.regex.Pattern;

public class RubyTextUtil {
  /** A constant identifier: a capital letter, then letters, digits and underscores. */
  public static final Pattern CID_PATTERN = Pattern.compile("[A-Z][a-zA-Z0-9_]*");

  /** A constant identifier, such as a class or module name. */
  public static boolean isCID(String text) {
    return text != null && CID_PATTERN.matcher(text).matches();
  }
}
