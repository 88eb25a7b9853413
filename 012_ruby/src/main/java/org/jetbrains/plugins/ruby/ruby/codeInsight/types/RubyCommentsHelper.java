/*
 * Reads the type a YARD `@type` tag gives a variable. A regular expression finds each tag and its
 * variable name. A small recursive-descent parser then turns the bracketed text into serializable
 * types. The parser keeps a single offset that every step moves forward, and it joins the types of
 * a comma-separated list into a union.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.*;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the YARD type a comment gives a variable: {@code @type [Types]}, {@code @type name [Types]} or
 * {@code @type [Types] name}. Types are written as YARD writes them: {@code String, nil}, {@code Array<Integer>},
 * {@code Hash{Symbol => String}}, {@code Array(String, Integer)}.
 */
public final class RubyCommentsHelper {
  private static final Pattern TYPE_TAG =
    Pattern.compile("@type(?:\\s+([\\w@$]+[?!]?))?\\s*\\[([^\\]\\n]*)\\](?:[ \\t]+([\\w@$]+[?!]?))?");

  private RubyCommentsHelper() {
  }

  /**
   * The type of the first {@code @type} tag that names the variable, or, when {@code acceptUnnamed}, that names none.
   */
  @Nullable
  public static SerializableType extractYARDVariableTypeAnnotationFromComment(@NotNull String text,
                                                                             @Nullable String variableName,
                                                                             boolean acceptUnnamed) {
    Matcher matcher = TYPE_TAG.matcher(text);
    while (matcher.find()) {
      // When a tag has a name both before and after its brackets, the one before wins.
      String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(3);
      // A null variableName never matches a named tag.
      if (name == null ? acceptUnnamed : name.equals(variableName)) {
        // The first matching tag decides the result, even when its types are malformed and parse
        // to null.
        return parseTypes(matcher.group(2));
      }
    }
    return null;
  }

  /**
   * A YARD types list; several types make a union, none or a malformed list gives null.
   */
  @Nullable
  public static SerializableType parseTypes(@NotNull String types) {
    TypeParser parser = new TypeParser(types);
    List<SerializableType> list = parser.parseList();
    // Text left after a valid list makes the whole list invalid: `String Integer` stops after
    // `String` and gives null.
    if (list == null || !parser.atEnd()) return null;
    return union(list);
  }

  @Nullable
  private static SerializableType union(@NotNull List<SerializableType> types) {
    if (types.isEmpty()) return null;
    return types.size() == 1 ? types.get(0) : new UnionType(types);
  }

  private static final class TypeParser {
    private final String myText;
    private int myOffset;

    TypeParser(@NotNull String text) {
      myText = text;
    }

    boolean atEnd() {
      skipSpaces();
      return myOffset == myText.length();
    }

    @Nullable
    List<SerializableType> parseList() {
      List<SerializableType> result = new ArrayList<>();
      // The do-while requires at least one type, so empty brackets give null.
      do {
        SerializableType type = parseType();
        if (type == null) return null;
        result.add(type);
      }
      while (consume(","));
      return result;
    }

    @Nullable
    private SerializableType parseType() {
      skipSpaces();
      int start = myOffset;
      while (myOffset < myText.length() && isNameChar(myText.charAt(myOffset))) myOffset++;
      String name = myText.substring(start, myOffset);
      if (name.isEmpty()) return null;
      // A name that starts with `#`, such as `#each`, gives the empty type.
      if (name.startsWith("#")) return SerializableTypeUtil.EMPTY;
      if (consume("<") || consume("(")) {
        // The opener consumed just before the offset picks the closer: `Array<Integer>` needs `>`,
        // `Array(String, Integer)` needs `)`.
        char close = myText.charAt(myOffset - 1) == '<' ? '>' : ')';
        List<SerializableType> elements = parseList();
        if (elements == null || !consume(String.valueOf(close))) return null;
        return SerializableTypeUtil.createCollectionType(named(name), elements);
      }
      if (consume("{")) {
        List<SerializableType> keys = parseList();
        // In `Hash{Symbol, String => Integer}`, the keys become the union of Symbol and String.
        if (keys == null || !consume("=>")) return null;
        List<SerializableType> values = parseList();
        if (values == null || !consume("}")) return null;
        return SerializableTypeUtil.createHashType(named(name), union(keys), union(values));
      }
      return named(name);
    }

    @NotNull
    private static SerializableType named(@NotNull String name) {
      return switch (name) {
        case "nil" -> SerializableTypeUtil.NIL;
        case "true" -> SerializableTypeUtil.TRUE;
        case "false" -> SerializableTypeUtil.FALSE;
        default -> new QualifiedType(name);
      };
    }

    private static boolean isNameChar(char c) {
      // The colon allows qualified names such as `Foo::Bar`. Since `=` is not a name character, a
      // name stops before `=>`.
      return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '#' || c == '?' || c == '!';
    }

    private boolean consume(@NotNull String token) {
      skipSpaces();
      // Spaces are skipped before each token, so `Array < Integer >` parses as well.
      if (myText.startsWith(token, myOffset)) {
        myOffset += token.length();
        return true;
      }
      return false;
    }

    private void skipSpaces() {
      while (myOffset < myText.length() && Character.isWhitespace(myText.charAt(myOffset))) myOffset++;
    }
  }
}
