package org.jetbrains.plugins.ruby.rdoc.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.rdoc.RDocTokenTypes;

/**
 * Splits the text of an RDoc comment into {@link RDocTokenTypes}: whitespace, {@code #}, the YARD tags and directives
 * (each known {@code @name} or {@code @!name}), the types between {@code [} and {@code ]} (names, {@code ::} and
 * delimiters), the parameter name after a parameter tag, other names, {@code ::} and {@code .} between names as
 * delimiters, {@code :}, and any other character on its own.
 */
public class RDocLexer {
  private static final Map<String, IElementType> TAGS = new HashMap<>();
  static {
    for (IElementType tag : RDocTokenTypes.YARD_NOT_DEPRECATED_TAGS.getTypes()) TAGS.put(tag.toString(), tag);
    // A directive whose text equals a tag's replaces that tag here.
    for (IElementType directive : RDocTokenTypes.YARD_DIRECTIVES.getTypes()) TAGS.put(directive.toString(), directive);
  }

  private CharSequence myBuffer = "";
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myEnds = new ArrayList<>();
  private int myIndex;

  public RDocLexer(boolean highlighting, boolean inString) {
  }

  /**
   * Lexes the whole buffer at once. Only end offsets are kept: token k starts where token k-1
   * ends.
   */
  public void start(CharSequence buffer) {
    myBuffer = buffer;
    myTypes.clear();
    myEnds.clear();
    myIndex = 0;
    boolean inType = false;
    boolean paramNameNext = false;
    int i = 0;
    while (i < buffer.length()) {
      char c = buffer.charAt(i);
      int end = i + 1;
      IElementType type;
      if (Character.isWhitespace(c)) {
        while (end < buffer.length() && Character.isWhitespace(buffer.charAt(end))) end++;
        type = RDocTokenTypes.WHITESPACE;
      }
      else if (c == '@' && TAGS.containsKey(tagAt(buffer, i))) {
        type = TAGS.get(tagAt(buffer, i));
        end = i + type.toString().length();
        // Any other tag clears the flag. Whitespace and a "[Types]" group leave it set, so "@param
        // [String] name" still marks "name".
        paramNameNext = type == RDocTokenTypes.PARAM || type == RDocTokenTypes.YIELD_PARAM || type == RDocTokenTypes.OPTION;
      }
      else if (Character.isLetter(c) || c == '_') {
        end = nameEnd(buffer, i);
        // One trailing '?', '!' or '=' belongs to the name, so "empty?" is one token.
        if (end < buffer.length() && "?!=".indexOf(buffer.charAt(end)) >= 0) end++;
        type = inType ? RDocTokenTypes.TYPE : paramNameNext ? RDocTokenTypes.PARAM_NAME : RDocTokenTypes.CID;
        // Cleared after the first name outside brackets, so only that name becomes PARAM_NAME.
        paramNameNext &= inType;
      }
      else if (c == ':' && end < buffer.length() && buffer.charAt(end) == ':') {
        end++;
        type = inType ? RDocTokenTypes.COLON2 : RDocTokenTypes.DELIMITER;
      }
      else {
        type = switch (c) {
          case '#' -> RDocTokenTypes.HASH;
          case '[' -> RDocTokenTypes.LBRACKET;
          case ']' -> RDocTokenTypes.RBRACKET;
          case ':' -> RDocTokenTypes.COLON;
          case '.' -> RDocTokenTypes.DELIMITER;
          case ',', '<', '>', '(', ')', '{', '}' -> inType ? RDocTokenTypes.DELIMITER : RDocTokenTypes.CHARACTER;
          default -> RDocTokenTypes.CHARACTER;
        };
        // Stays true from a '[' through the next ']'. Only this branch changes it.
        inType = type == RDocTokenTypes.LBRACKET || inType && type != RDocTokenTypes.RBRACKET;
      }
      myTypes.add(type);
      myEnds.add(end);
      i = end;
    }
  }

  /** The tag or directive written at the offset of its {@code @}: {@code @name} or {@code @!name}. */
  private static String tagAt(CharSequence buffer, int at) {
    int start = at + 1 < buffer.length() && buffer.charAt(at + 1) == '!' ? at + 2 : at + 1;
    return buffer.subSequence(at, nameEnd(buffer, start)).toString();
  }

  /** Where the letters, digits and underscores from the offset end. */
  private static int nameEnd(CharSequence buffer, int start) {
    int end = start;
    while (end < buffer.length() && (Character.isLetterOrDigit(buffer.charAt(end)) || buffer.charAt(end) == '_')) end++;
    return end;
  }

  public IElementType getTokenType() {
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  public int getTokenStart() {
    // Once all tokens are read, both start and end are the buffer length.
    return myIndex == 0 ? 0 : myIndex <= myEnds.size() ? myEnds.get(myIndex - 1) : myBuffer.length();
  }

  public int getTokenEnd() {
    return myIndex < myEnds.size() ? myEnds.get(myIndex) : myBuffer.length();
  }

  public void advance() {
    // Stops at the end, so getTokenType then returns null.
    if (myIndex < myTypes.size()) myIndex++;
  }
}
