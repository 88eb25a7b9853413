/*
 * Renders the collected item texts as an HTML unordered list, one li per item, and replaces a
 * leading * or - bullet in a source line with spaces.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list;

import com.intellij.openapi.util.text.StringUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Represents unordered list builder: all list items start with bullet:
 * * item1
 * * item2
 * * item3
 * <p>
 * or
 * <p>
 * - item1
 * - item2
 * - item3
 */
public class UnorderedListBuilder extends HtmlListBuilder {

  public static final List<String> BULLETS = List.of("*", "-");

  @Override
  @NotNull
  public String getHtmlCode() {
    String innerListText = myItemTexts.stream().map(it -> "<li>" + it + "</li>").collect(Collectors.joining("\n"));
    String html = String.format("<ul>%s</ul>", innerListText);
    return html;
  }

  @Override
  @NotNull
  public String replaceBulletWithSpace(@NotNull String line) {
    int start;
    // skip leading whitespace
    for (start = 0; start < line.length() && Character.isWhitespace(line.charAt(start)); start++) {
    }
    // After skipping leading whitespace, only the first non-space character is checked. For two
    // spaces then * item, start is 2, so three spaces replace the prefix. Blank or bullet-less
    // lines are returned as is.
    if (start < line.length() && BULLETS.contains(String.valueOf(line.charAt(start)))) {
      String result = StringUtil.repeat(" ", start + 1) + line.substring(start + 1);
      return result;
    }
    else {
      return line;
    }
  }
}
