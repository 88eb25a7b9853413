// Stand-in for the host platform: turns Markdown documentation into HTML.
package com.intellij.markdown.utils.doc;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

public final class DocMarkdownToHtmlConverter {
  private DocMarkdownToHtmlConverter() {
  }

  /** The text as HTML paragraphs, one for each run of lines between blank lines, escaped (no Markdown library is on the build). */
  public static String convert(Project project, String markdownText, Language language) {
    StringBuilder html = new StringBuilder();
    for (String paragraph : markdownText.strip().split("\\n\\s*\\n")) {
      if (!paragraph.isBlank()) html.append("<p>").append(StringUtil.escapeXmlEntities(paragraph.strip())).append("</p>");
    }
    return html.toString();
  }
}
