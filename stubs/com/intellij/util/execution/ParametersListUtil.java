// Stand-in for the host platform: splitting and joining of argument strings (double quotes group words).
package com.intellij.util.execution;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class ParametersListUtil {
  private ParametersListUtil() {
  }

  public static String join(List<String> arguments) {
    return join(arguments, ParametersListUtil::quoteIfNeeded);
  }

  public static String join(List<String> arguments, Function<String, String> quoter) {
    StringBuilder result = new StringBuilder();
    for (String argument : arguments) {
      if (result.length() > 0) result.append(' ');
      result.append(quoter.apply(argument));
    }
    return result.toString();
  }

  public static String join(String... arguments) {
    return join(List.of(arguments));
  }

  private static String quoteIfNeeded(String argument) {
    if (!argument.isEmpty() && argument.indexOf(' ') < 0 && argument.indexOf('\t') < 0 && argument.indexOf('"') < 0) return argument;
    return '"' + argument.replace("\"", "\\\"") + '"';
  }

  /** Splits on unquoted whitespace; double quotes group words and are removed, a backslash escapes a quote. */
  public static List<String> parse(String string) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    boolean inQuotes = false;
    boolean hasToken = false;
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c == '\\' && i + 1 < string.length() && string.charAt(i + 1) == '"') {
        current.append('"');
        hasToken = true;
        i++;
      }
      else if (c == '"') {
        inQuotes = !inQuotes;
        hasToken = true;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (hasToken) {
          result.add(current.toString());
          current.setLength(0);
          hasToken = false;
        }
      }
      else {
        current.append(c);
        hasToken = true;
      }
    }
    if (hasToken) result.add(current.toString());
    return result;
  }

  public static String[] parseToArray(String string) {
    return parse(string).toArray(new String[0]);
  }

  public static final com.intellij.util.Function<String, List<String>> DEFAULT_LINE_PARSER = ParametersListUtil::parse;
  public static final com.intellij.util.Function<List<String>, String> DEFAULT_LINE_JOINER = ParametersListUtil::join;
}
