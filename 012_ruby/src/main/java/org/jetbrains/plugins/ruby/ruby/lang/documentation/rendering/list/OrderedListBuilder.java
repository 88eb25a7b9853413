/*
 * Renders the collected item texts as an HTML ordered list, one li per item, and blanks out
 * numeric bullets such as 1. in source lines.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list;

import com.intellij.openapi.util.text.StringUtil;

import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Represents ordered list builder: all list items start with number:
 * 1. item
 * 2. item
 * 3. item
 */
public class OrderedListBuilder extends HtmlListBuilder {

  @Override
  @NotNull
  public String getHtmlCode() {
    String innerListText = myItemTexts.stream().map(it -> "<li>" + it + "</li>").collect(Collectors.joining("\n"));
    String html = String.format("<ol>%s</ol>", innerListText);
    return html;
  }

  @NotNull
  @Override
  public String replaceBulletWithSpace(@NotNull String line) {
    int dotIndex = line.indexOf('.');
    // Only a non-negative number before the first dot counts as a bullet. For 12. item the first
    // three columns become spaces. Other lines come back unchanged.
    if (dotIndex >= 0 && StringUtil.isNotNegativeNumber(line.substring(0, dotIndex).trim())) {
      String result = StringUtil.repeat(" ", dotIndex + 1) + line.substring(dotIndex + 1);
      return result;
    }
    else {
      return line;
    }
  }
}
