/*
 * Parses labeled list lines written as [label] text or label:: text, and renders the collected
 * items as an HTML definition list. getCaptionEndOffset finds where the label ends. getCaption
 * takes the label text from that prefix, and replaceBulletWithSpace overwrites the prefix with
 * spaces so the remaining text keeps its column.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents labeled list builder: all list items are described by its caption and its text (value):
 * caption:: text
 * [caption] text
 */
public class LabeledListBuilder extends HtmlListBuilder {

  //Default delimiter between label (parameter) and its text
  @NonNls public static final String LABEL_AND_TEXT_DELIMITER = ":: ";

  @Override
  @NotNull
  public String getHtmlCode() {
    StringBuilder result = new StringBuilder();
    result.append("<dl>");
    // Captions and texts are read at the same index, which relies on addItem appending to both
    // lists in pairs.
    for (int i = 0; i < myItemTexts.size(); i++) {
      String text = myItemTexts.get(i);
      String caption = myItemCaptions.get(i);
      result.append("<dt>")
        .append("<b>").append(caption).append("</b>")
        .append("</dt>")
        .append("<dd>")
        .append(text)
        .append("</dd>");
    }
    result.append("</dl>");
    String html = result.toString();
    return html;
  }

  @Override
  @Nullable
  public String getCaption(@NotNull String line) {
    int bulletEndOffset = getCaptionEndOffset(line);
    if (bulletEndOffset == 0) {
      //Label is neither [label] nor label::
      return null;
    }
    // A leading dash is skipped, so -name:: text still yields the caption name, since the prefix
    // is name:: with its trailing space.
    String notTrimmedBullet = line.substring(line.startsWith("-") ? 1 : 0, bulletEndOffset);
    String trimmedBullet;
    if (notTrimmedBullet.endsWith(LabeledListBuilder.LABEL_AND_TEXT_DELIMITER)) {
      trimmedBullet = StringUtil.trimEnd(notTrimmedBullet, LabeledListBuilder.LABEL_AND_TEXT_DELIMITER).trim();
    }
    else if (notTrimmedBullet.startsWith("[") && notTrimmedBullet.endsWith("]")) {
      trimmedBullet = StringUtil.trimStart(notTrimmedBullet, "[");
      trimmedBullet = StringUtil.trimEnd(trimmedBullet, "]").trim();
    }
    else {
      //Label is neither [label] nor label::
      return null;
    }
    return trimmedBullet;
  }

  @NotNull
  @Override
  public String replaceBulletWithSpace(@NotNull String line) {
    int bulletEndOffset = getCaptionEndOffset(line);
    String result = StringUtil.repeat(" ", bulletEndOffset) + line.substring(bulletEndOffset);
    return result;
  }

  /**
   * For [foo] bar the bracket wins and the offset is 5. For name:: text the delimiter starts at 4,
   * so the offset is 4 plus its length, 7. Zero means neither marker was found.
   */
  private static int getCaptionEndOffset(@NotNull String line) {
    int bracketIndex = line.indexOf(']');
    int colonIndex = line.indexOf(LABEL_AND_TEXT_DELIMITER);

    int bulletEndOffset;
    if (bracketIndex < 0 && colonIndex < 0) {
      bulletEndOffset = 0;
    }
    else {
      // The bracket form is chosen when the line opens with [ and its ] comes before the
      // delimiter, or when there is no delimiter at all. Otherwise the offset is taken from the
      // end of the delimiter.
      if ((line.startsWith("[") && bracketIndex > 0 && bracketIndex < colonIndex) || colonIndex < 0) {
        bulletEndOffset = bracketIndex + 1;
      }
      else {
        bulletEndOffset = colonIndex + LABEL_AND_TEXT_DELIMITER.length();
      }
    }
    return bulletEndOffset;
  }
}
