package org.jetbrains.plugins.ruby.utils;

import com.intellij.openapi.module.Module;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Ruby's naming conventions: {@code Foo::BarBaz} is defined in {@code foo/bar_baz.rb}.
 */
public final class NamingConventions {
  /**
   * "Foo1" matches, while "foo", "Foo_bar" and "Foo::Bar" do not.
   */
  private static final Pattern CAMEL_CASE = Pattern.compile("[A-Z][a-zA-Z0-9]*");
  /**
   * This allows an optional leading "::", then "::"-separated camel-case parts, so "::Foo::BarBaz"
   * matches.
   */
  private static final Pattern CAMEL_CASE_EXT = Pattern.compile("(::)?[A-Z][a-zA-Z0-9]*(::[A-Z][a-zA-Z0-9]*)*");
  private static final Pattern UNDERSCORED_CASE_EXT = Pattern.compile("[a-z0-9_]+(/[a-z0-9_]+)*");

  private NamingConventions() {
  }

  /** {@code Foo::HTTPServer} to {@code foo/http_server}. The module is where the name is used (for its inflections). */
  public static String toUnderscoreCase(String name, Module module) {
    return toUnderscoreCase(name);
  }

  /** Null gives an empty name. */
  public static String toUnderscoreCase(String name) {
    if (name == null) return "";
    String path = name.startsWith("::") ? name.substring(2) : name;
    // For "::Foo::HTTPServer", the leading "::" is dropped and "::" becomes "/". The first
    // replacement splits an acronym from the next word ("HTTP_Server"), the second splits a
    // lowercase letter or digit from an uppercase one ("BarBaz" to "Bar_Baz"). Lowercasing then
    // gives "foo/http_server".
    return path.replace("::", "/")
      .replaceAll("([A-Z\\d]+)([A-Z][a-z])", "$1_$2")
      .replaceAll("([a-z\\d])([A-Z])", "$1_$2")
      .replace('-', '_')
      .toLowerCase(Locale.ROOT);
  }

  /** {@code foo/bar_baz} to {@code Foo::BarBaz}. The module is where the name is used (for its inflections). */
  public static String toCamelCase(String name, Module module) {
    return toCamelCase(name);
  }

  /** Null gives an empty name. */
  public static String toCamelCase(String name) {
    if (name == null) return "";
    StringBuilder result = new StringBuilder();
    boolean upper = true;
    // "/" becomes "::", and each "_" is dropped while the next character is uppercased, so
    // "foo/bar_baz" gives "Foo::BarBaz". Acronyms do not come back: "http_server" gives
    // "HttpServer".
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (c == '/') {
        result.append("::");
        upper = true;
      }
      else if (c == '_') {
        upper = true;
      }
      else {
        result.append(upper ? Character.toUpperCase(c) : c);
        upper = false;
      }
    }
    return result.toString();
  }

  public static boolean isInCamelCase(String name) {
    return name != null && CAMEL_CASE.matcher(name).matches();
  }

  /** Camel case, or a {@code ::} path of camel-case names. */
  public static boolean isInCamelCaseExt(String name) {
    return name != null && CAMEL_CASE_EXT.matcher(name).matches();
  }

  /** Underscored lowercase, or a {@code /} path of such names. */
  public static boolean isInUnderscoredCaseExt(String name) {
    return name != null && UNDERSCORED_CASE_EXT.matcher(name).matches();
  }
}
