package org.jetbrains.plugins.ruby.ruby.lang;

import java.util.List;
import java.util.regex.Pattern;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;

/**
 * Predicates and small transformations on the text of Ruby names and literals.
 */
public final class TextUtil {
  /** A local variable or method name: starts with a lowercase letter or an underscore. */
  public static final Pattern IDENTIFIER_LOWERCASE_PATTERN = Pattern.compile("[a-z_][a-zA-Z0-9_]*");
  /** A constant name in the conventional form: uppercase letters, digits and underscores. */
  public static final Pattern CONST_PATTERN = Pattern.compile("[A-Z][A-Z0-9_]*");
  private static final Pattern FIELD = Pattern.compile("@@?[a-zA-Z_][a-zA-Z0-9_]*");
  /**
   * An optional sign and digits only: "1_000" and "0x1F" do not match.
   */
  private static final Pattern INTEGER = Pattern.compile("[-+]?[0-9]+");
  /**
   * E.g. "[]", "[]=", "+@", "**", "===", "<=>", "<<".
   */
  private static final Pattern OPERATOR_METHOD =
    Pattern.compile("\\[]=?|\\+@?|-@?|\\*\\*?|/|%|==?=?|=~|!~|!=?|<=>|<<?|<=|>>?|>=|&|\\||\\^|~");

  private TextUtil() {
  }

  public static boolean isIdentifier(String text) {
    return text != null && IDENTIFIER_LOWERCASE_PATTERN.matcher(text).matches();
  }

  public static boolean isConstId(String text) {
    return RubyTextUtil.isCID(text);
  }

  /** A name ending with {@code =}, as assignment methods are named. */
  public static boolean isAID(String text) {
    // The length check keeps "=" alone out; e.g. "name=" checks "name", while "==" checks "=" and
    // fails.
    return text != null && text.length() > 1 && text.endsWith("=") && isAnyID(text.substring(0, text.length() - 1));
  }

  /** An instance ({@code @a}) or class ({@code @@a}) variable name. */
  public static boolean isField(String text) {
    return text != null && FIELD.matcher(text).matches();
  }

  /** A plain identifier or a constant name, maybe a global ({@code $name}) or ending with {@code ?} or {@code !}. */
  public static boolean isAnyID(String text) {
    // Strips either the $ prefix or one trailing ? or !, not both: "$a?" leaves "a?", which fails.
    if (text != null && text.startsWith("$")) text = text.substring(1);
    else if (text != null && (text.endsWith("?") || text.endsWith("!"))) text = text.substring(0, text.length() - 1);
    return isIdentifier(text) || isConstId(text);
  }

  /** A name a method can have: an identifier (maybe ending with ?, ! or =), a constant name or an operator. */
  public static boolean isMethodName(String text) {
    if (text == null || text.isEmpty()) return false;
    // Operator names are accepted whole, before any suffix is cut off.
    if (OPERATOR_METHOD.matcher(text).matches()) return true;
    char last = text.charAt(text.length() - 1);
    String base = last == '?' || last == '!' || last == '=' ? text.substring(0, text.length() - 1) : text;
    return isAnyID(base);
  }

  /** A constant name or a path of them joined by {@code ::}, maybe starting with {@code ::}. */
  public static boolean isCIDOrColonQualifiedReference(String text) {
    if (text == null) return false;
    // A single leading :: is allowed; e.g. "A::B" and "::A" pass, "A::" and "::" fail.
    String path = text.startsWith("::") ? text.substring(2) : text;
    if (path.isEmpty() || path.endsWith("::")) return false;
    // The -1 limit keeps empty parts, so "A::::B" yields an empty part that fails isConstId.
    for (String part : path.split("::", -1)) {
      if (!isConstId(part)) return false;
    }
    return true;
  }

  /** The text of a string or symbol literal without its quotes or leading colon. */
  public static String removeQuoting(String text) {
    if (text == null) return null;
    // E.g. ":foo" gives "foo" and ":\"a b\"" gives "a b"; a lone ":" is kept.
    String result = text.startsWith(":") && text.length() > 1 ? text.substring(1) : text;
    if (result.length() >= 2) {
      char first = result.charAt(0);
      // Quotes are removed only when the last character matches the first, so "'a" stays as it is.
      if ((first == '"' || first == '\'' || first == '`') && result.charAt(result.length() - 1) == first) {
        return result.substring(1, result.length() - 1);
      }
    }
    return result;
  }

  /** The text without one trailing line break. */
  public static String chomp(String text) {
    // Removes one line break only, with \r\n as one: "a\n\n" gives "a\n".
    if (text.endsWith("\r\n")) return text.substring(0, text.length() - 2);
    if (text.endsWith("\n") || text.endsWith("\r")) return text.substring(0, text.length() - 1);
    return text;
  }

  public static String wrapInParens(String text) {
    // Null or empty text gives "", never "()".
    return text == null || text.isEmpty() ? "" : "(" + text + ")";
  }

  public static boolean isInteger(String text) {
    return text != null && INTEGER.matcher(text).matches();
  }

  /** Adds the unquoted texts of the element, or of the elements of an array literal, to the list. */
  public static void flatten(RPsiElement element, List<String> out) {
    if (element instanceof RArray array) {
      // Nested arrays are flattened recursively; a null element adds nothing.
      for (RPsiElement item : array.getElements()) flatten(item, out);
    }
    else if (element != null) {
      out.add(removeQuoting(element.getText()));
    }
  }
}
