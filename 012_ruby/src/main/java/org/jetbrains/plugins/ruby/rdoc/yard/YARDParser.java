/*
 * Turns a sequence of Ruby comments, one line each, into YARD tag objects. `parse` removes a
 * leading `#` to make Line records. `parseLines` groups each line that begins with `@` with its
 * deeper-indented body, and `createTag` dispatches on the tag word. For `@!method`, `@overload`
 * and `@!attribute`, the body is parsed again through `parseLines`, so nested tags come back as
 * children, while the text before the first nested tag becomes the description. A tag's range runs
 * from its `@` to the end of its last comment. Name and argument ranges are offsets inside the tag
 * line's comment, shifted by `Line.start`.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.DocumentationMethodSymbolArguments;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.MethodNameFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDAttributeDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDMethodDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOptionTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOverloadDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDReturnTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDYieldparamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/**
 * Reads YARD tags from comment lines. A tag starts at a line whose text begins with {@code @} and takes the following
 * lines indented deeper than it; in a directive ({@code @!method}) those lines are its description and its own tags.
 * Tags read: {@code @param}, {@code @return}, {@code @yieldparam}, {@code @option}, {@code @overload}, {@code @!method},
 * {@code @!attribute}, {@code @!macro}; other tags are skipped.
 */
public final class YARDParser {
  /**
   * There are only static helpers and no state, so instances are not needed.
   */
  private YARDParser() {
  }

  /** A comment line: its comment, where the text after the comment sign starts in it, and that text. */
  private record Line(@NotNull PsiComment comment, int start, @NotNull String text) {
    int indent() {
      int i = 0;
      while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
      return i;
    }

    /**
     * Blank lines count as part of a tag body whatever their indent, so paragraph breaks do not
     * end a tag.
     */
    boolean isBlank() {
      return text.isBlank();
    }
  }

  /**
   * The comments must be in document order, since body grouping depends on the order of the lines.
   */
  public static @NotNull List<YARDTag> parse(@NotNull List<? extends PsiComment> comments) {
    List<Line> lines = new ArrayList<>();
    for (PsiComment comment : comments) {
      String text = comment.getText();
      // `start` is where the text sits inside the comment; the range builders add it back so
      // offsets refer to the comment and not to the stripped text.
      int start = text.startsWith("#") ? 1 : 0;
      lines.add(new Line(comment, start, text.substring(start)));
    }
    return parseLines(lines);
  }

  private static @NotNull List<YARDTag> parseLines(@NotNull List<Line> lines) {
    List<YARDTag> result = new ArrayList<>();
    int i = 0;
    while (i < lines.size()) {
      Line line = lines.get(i);
      // Lines that do not begin a tag (free description, or lines after a tag body) are ignored at
      // this level.
      if (!line.text().strip().startsWith("@")) {
        i++;
        continue;
      }
      // The body is the following lines that are blank or indented deeper than the tag line;
      // trailing blank lines are then trimmed so the range ends at the last text line. For
      // example, `# @!method foo` (indent 1) takes `#   Does x` (indent 3) and stops at `#
      // @return` (indent 1).
      int end = i + 1;
      while (end < lines.size() && (lines.get(end).isBlank() || lines.get(end).indent() > line.indent())) end++;
      while (end > i + 1 && lines.get(end - 1).isBlank()) end--;
      YARDTag tag = createTag(lines.get(i), lines.subList(i + 1, end));
      if (tag != null) result.add(tag);
      // The loop jumps past the body even when `createTag` returned null, so lines of a skipped
      // tag are never read as top-level tags.
      i = end;
    }
    return result;
  }

  private static @Nullable YARDTag createTag(@NotNull Line line, @NotNull List<Line> body) {
    // There is always an `@` here, because `parseLines` only passes lines whose stripped text
    // starts with `@`.
    int at = line.text().indexOf('@');
    int nameEnd = at;
    while (nameEnd < line.text().length() && !Character.isWhitespace(line.text().charAt(nameEnd))) nameEnd++;
    // The tag word runs up to the first whitespace, for example `@!method` from `@!method foo(a)`.
    String tagName = line.text().substring(at, nameEnd);
    int restStart = nameEnd;
    while (restStart < line.text().length() && Character.isWhitespace(line.text().charAt(restStart))) restStart++;
    // `restStart` is the offset in the text of the first non-blank character after the tag word;
    // name ranges below are measured from it.
    String rest = line.text().substring(restStart);
    // With no body the range ends with the tag line's own comment; otherwise it reaches the last
    // body line's comment.
    RangeInDocumentFakePsiElement element = createElement(line, line.start() + at, body.isEmpty() ? line : body.get(body.size() - 1));

    switch (tagName) {
      case "@param" -> {
        // The tag line and body are joined before splitting: `@param [String] name the name` gives
        // types `String`, name `name` and text `the name`; a missing name drops the tag.
        String[] parts = splitTypesAndName(joinText(rest, body));
        return parts[1].isEmpty() ? null : new YARDParamTag(element, parts[1], parts[0], parts[2]);
      }
      case "@return" -> {
        String text = joinText(rest, body);
        String types = null;
        // Types are read only when the text starts with a bracket: `[Boolean] true if ok` gives
        // `Boolean` and `true if ok`; otherwise types stay null.
        if (text.startsWith("[") && text.indexOf(']') > 0) {
          types = text.substring(1, text.indexOf(']')).strip();
          text = text.substring(text.indexOf(']') + 1).strip();
        }
        return new YARDReturnTag(element, types, text);
      }
      case "@yieldparam" -> {
        String[] parts = splitTypesAndName(joinText(rest, body));
        return parts[1].isEmpty() ? null : new YARDYieldparamTag(element, parts[1], parts[0], parts[2]);
      }
      case "@option" -> {
        String[] parts = splitTypesAndName(joinText(rest, body));
        // After the hash parameter name and its types, the description begins with the key. For
        // example, `opts [Integer] :size (required) the size` gives key `size`, required true and
        // text `the size`.
        String[] keyAndText = parts[2].split("\\s+", 2);
        String key = StringUtil.trimStart(keyAndText[0], ":");
        String text = keyAndText.length > 1 ? keyAndText[1] : "";
        boolean required = text.startsWith("(required)");
        if (required) text = text.substring("(required)".length()).strip();
        // The tag is dropped if either the parameter name or the key is empty.
        return parts[1].isEmpty() || key.isEmpty() ? null : new YARDOptionTag(element, parts[1], parts[0], key, required, text);
      }
      case "@!method", "@overload" -> {
        int nameLength = 0;
        while (nameLength < rest.length() && rest.charAt(nameLength) != '(' && !Character.isWhitespace(rest.charAt(nameLength))) nameLength++;
        // When nothing follows the tag word, there is no name element, but the directive is still
        // created.
        MethodNameFakePsiElement nameElement = nameLength == 0 ? null : new MethodNameFakePsiElement(
          line.comment(), TextRange.from(line.start() + restStart, nameLength));
        DocumentationMethodSymbolArguments arguments = parseArguments(line, restStart + nameLength);
        // Both directives share the same shape: the body's tags are parsed recursively, and the
        // body's leading text is the description.
        return tagName.equals("@overload")
               ? new YARDOverloadDirective(element, nameElement, arguments, parseLines(body), getDescription(body))
               : new YARDMethodDirective(element, nameElement, arguments, parseLines(body), getDescription(body));
      }
      case "@!attribute" -> {
        int nameStart = restStart;
        // A bracketed part before the name, as in `@!attribute [r] count`, is skipped, including
        // the whitespace after it.
        if (rest.startsWith("[") && rest.indexOf(']') > 0) {
          nameStart += rest.indexOf(']') + 1;
          while (nameStart < line.text().length() && Character.isWhitespace(line.text().charAt(nameStart))) nameStart++;
        }
        int nameLength = 0;
        while (nameStart + nameLength < line.text().length() && !Character.isWhitespace(line.text().charAt(nameStart + nameLength))) nameLength++;
        MethodNameFakePsiElement nameElement = nameLength == 0 ? null : new MethodNameFakePsiElement(
          line.comment(), TextRange.from(line.start() + nameStart, nameLength));
        // Unlike a method directive, an attribute directive gets no argument list.
        return new YARDAttributeDirective(element, nameElement, parseLines(body), getDescription(body));
      }
      case "@!macro" -> {
        // The last constructor argument is true when a bracketed part precedes the name or the
        // body has description text. `@!macro prop` with an empty body gives false.
        boolean flagged = rest.startsWith("[") && rest.indexOf(']') > 0;
        String name = (flagged ? rest.substring(rest.indexOf(']') + 1) : rest).strip();
        if (name.isEmpty()) return null;
        // Only the first word after the bracket is the macro name; the rest of the line is
        // ignored.
        name = name.split("\\s+", 2)[0];
        String description = getDescription(body);
        return new YardMacroDirective(element, name, description, flagged || !description.isEmpty());
      }
      default -> {
        return null;
      }
    }
  }

  /** The tag's range: within its comment, or, over several comments, within their parent. */
  private static @NotNull RangeInDocumentFakePsiElement createElement(@NotNull Line first, int startInComment, @NotNull Line last) {
    PsiElement parent = first.comment().getParent();
    // Within one comment, the range is relative to that comment. Across several comments, it is
    // relative to their parent: comments at parent offsets 10 and 30, an `@` at 2, and a last
    // comment of length 15 give 12 to 45.
    if (first.comment() == last.comment() || parent == null) {
      return new RangeInDocumentFakePsiElement(first.comment(), new TextRange(startInComment, first.comment().getTextLength()));
    }
    return new RangeInDocumentFakePsiElement(parent, new TextRange(first.comment().getStartOffsetInParent() + startInComment,
                                                                   last.comment().getStartOffsetInParent() + last.comment().getTextLength()));
  }

  /**
   * Each piece is stripped before the pieces are joined with newlines, so body indentation is
   * lost; if `first` is empty, the result starts with the body text.
   */
  private static @NotNull String joinText(@NotNull String first, @NotNull List<Line> body) {
    StringBuilder builder = new StringBuilder(first.strip());
    for (Line line : body) builder.append('\n').append(line.text().strip());
    return builder.toString().strip();
  }

  /** The body lines before its first tag, with the common indent removed. */
  private static @NotNull String getDescription(@NotNull List<Line> body) {
    // The common indent is the smallest indent among non-blank lines before the first nested tag.
    // It stays MAX_VALUE only when all those lines are blank, and blank lines never reach
    // `substring`.
    int indent = Integer.MAX_VALUE;
    int end = 0;
    while (end < body.size() && !body.get(end).text().strip().startsWith("@")) {
      if (!body.get(end).isBlank()) indent = Math.min(indent, body.get(end).indent());
      end++;
    }
    StringBuilder builder = new StringBuilder();
    for (Line line : body.subList(0, end)) {
      // Blank lines add just a newline, which keeps paragraph breaks; the final strip removes any
      // at either end. For example, `   Sets x` and `     more` give `Sets x\n  more`.
      if (!builder.isEmpty()) builder.append('\n');
      if (!line.isBlank()) builder.append(line.text().substring(indent).stripTrailing());
    }
    return builder.toString().strip();
  }

  /** {types, name, description} of {@code name [Types] description} or {@code [Types] name description}. */
  private static @NotNull String[] splitTypesAndName(@NotNull String text) {
    String types = null;
    // A leading bracket needs a closing `]` after position 0 to count as types.
    if (text.startsWith("[") && text.indexOf(']') > 0) {
      types = text.substring(1, text.indexOf(']')).strip();
      text = text.substring(text.indexOf(']') + 1).strip();
    }
    int nameLength = 0;
    while (nameLength < text.length() && !Character.isWhitespace(text.charAt(nameLength))) nameLength++;
    String name = text.substring(0, nameLength);
    text = text.substring(nameLength).strip();
    // Types may also follow the name: `name [A, B] desc` gives name `name`, types `A, B` and text
    // `desc`; only one bracket form is used.
    if (types == null && text.startsWith("[") && text.indexOf(']') > 0) {
      types = text.substring(1, text.indexOf(']')).strip();
      text = text.substring(text.indexOf(']') + 1).strip();
    }
    return new String[]{types, name, text};
  }

  /**
   * The parameters in the parentheses that follow the method name ({@code a, b = 1, *c, d:, e: 2, **f, &g}), with the
   * range of each name; no parentheses give none.
   */
  private static @NotNull DocumentationMethodSymbolArguments parseArguments(@NotNull Line line, int offset) {
    String text = line.text();
    List<ArgumentInfo> infos = new ArrayList<>();
    List<RangeInDocumentFakePsiElement> elements = new ArrayList<>();
    // `offset` is the position just after the method name; without a `(` there, the result has no
    // arguments.
    if (offset >= text.length() || text.charAt(offset) != '(') return new DocumentationMethodSymbolArguments(infos, elements);
    int depth = 0;
    int partStart = offset + 1;
    // The loop starts on the `(` itself, so depth becomes 1 at once. Commas inside nested
    // brackets, as in `a = [1, 2]`, do not split parts. A part ends at a comma at depth 1 or at
    // the `)` that brings depth back to 0. For `(a, b = 1)` the parts are `a` and ` b = 1`. If the
    // list is never closed, its last part is not added.
    for (int i = offset; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '(' || c == '[' || c == '{') depth++;
      else if (c == ')' || c == ']' || c == '}') depth--;
      if (depth == 0 && c == ')' || depth == 1 && c == ',') {
        addArgument(line, partStart, i, infos, elements);
        partStart = i + 1;
      }
      if (depth == 0) break;
    }
    return new DocumentationMethodSymbolArguments(infos, elements);
  }

  private static void addArgument(@NotNull Line line, int start, int end,
                                  @NotNull List<ArgumentInfo> infos, @NotNull List<RangeInDocumentFakePsiElement> elements) {
    String text = line.text();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    ArgumentInfo.Type type = ArgumentInfo.Type.SIMPLE;
    // `**` must be tested before `*`, since both prefixes match.
    if (text.startsWith("**", start)) type = ArgumentInfo.Type.HASH;
    else if (text.startsWith("*", start)) type = ArgumentInfo.Type.ARRAY;
    else if (text.startsWith("&", start)) type = ArgumentInfo.Type.BLOCK;
    int nameStart = start + (type == ArgumentInfo.Type.HASH ? 2 : type == ArgumentInfo.Type.SIMPLE ? 0 : 1);
    int nameEnd = nameStart;
    while (nameEnd < end && (Character.isLetterOrDigit(text.charAt(nameEnd)) || text.charAt(nameEnd) == '_')) nameEnd++;
    // A part with no name, such as empty parentheses or a bare `*`, is skipped, which keeps
    // `infos` and `elements` the same length.
    if (nameEnd == nameStart) return;
    String after = text.substring(nameEnd, end).strip();
    // A colon after a plain name makes a keyword parameter: `d:` is KEYREQ and `e: 2` is NAMED; `b
    // = 1` is PREDEFINED.
    if (type == ArgumentInfo.Type.SIMPLE && after.startsWith(":")) {
      type = after.substring(1).isBlank() ? ArgumentInfo.Type.KEYREQ : ArgumentInfo.Type.NAMED;
    }
    else if (type == ArgumentInfo.Type.SIMPLE && after.startsWith("=")) {
      type = ArgumentInfo.Type.PREDEFINED;
    }
    infos.add(new ArgumentInfo(text.substring(nameStart, nameEnd), type));
    // The name range refers to the tag line's comment, shifted by the text's start offset.
    elements.add(new RangeInDocumentFakePsiElement(line.comment(), new TextRange(line.start() + nameStart, line.start() + nameEnd)));
  }
}
