package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HtmlListBuilder {

  /**
   * The two lists are parallel: index i of captions belongs to index i of texts, so they must
   * always grow together; a caption entry may be null.
   */
  protected List<String> myItemCaptions = new ArrayList<>();
  protected List<String> myItemTexts = new ArrayList<>();

  /**
   * Adds new list item with given caption and text. Caption means describing value of item (i.e. in case of labelled lists):
   * Parameter value (caption): parameter description (text)
   *
   * @param caption caption describing item
   * @param text    item text (value)
   */
  public void addItem(@Nullable String caption, @NotNull String text) {
    myItemCaptions.add(caption);
    myItemTexts.add(text);
  }

  @NotNull
  public abstract String getHtmlCode();

  /**
   * Returns caption of the list item contained in given line. By default list items have no caption.
   *
   * @param line list line
   * @return item caption or null if the line has none
   */
  @Nullable
  public String getCaption(@NotNull String line) {
    return null;
  }

  /**
   * Returns the line with its list marker overwritten by spaces of the same width, so column
   * positions of the remaining text are preserved.
   */
  @NotNull
  public abstract String replaceBulletWithSpace(@NotNull String line);
}
