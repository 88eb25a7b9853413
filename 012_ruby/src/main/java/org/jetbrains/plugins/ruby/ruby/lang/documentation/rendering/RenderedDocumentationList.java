/*
 * Collects the lines of one list in a doc comment and renders them as HTML through a list builder
 * chosen from the first line: labeled, unordered or ordered. While lines arrive,
 * hasPriorityToTakeLine and getListItemIndent decide whether a line continues the list, using the
 * latest item line of the same kind as the first. getRenderedText then splits the lines into items
 * at the first line's indent, renders each caption as one-line text and each body through a nested
 * CompositeDocumentationItem, and hands both to the builder.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list.HtmlListBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list.LabeledListBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list.OrderedListBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.list.UnorderedListBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RenderedDocumentationList extends BaseDocumentationItem {

  private final Project myProject;
  private final @Nullable RContainer myTarget;

  /**
   * Set when the first line is added; null means that line matched no list kind, and the list then
   * renders as an empty string.
   */
  private HtmlListBuilder myListBuilder;

  public RenderedDocumentationList(@NotNull Project project, @Nullable RContainer target) {
    myProject = project;
    myTarget = target;
  }

  /**
   * Indent a continuation line needs, taken from the latest line that is another item of the same
   * kind, with its bullet blanked out. Returns 1 when there is no builder or no such line; if the
   * blanked line is all whitespace, the last line's indent is used instead, or 0 when that last
   * line is blank.
   */
  public int getListItemIndent() {
    if (myListBuilder == null) return 1;

    String line = ContainerUtil.reverse(getLines()).stream()
      .filter(it -> isNextListItem(it.trim()))
      .map(it -> myListBuilder.replaceBulletWithSpace(it))
      .findFirst().orElse(null);

    if (line == null) return 1;

    if (line.trim().isEmpty()) {
      String lastLine = get(getLinesNumber() - 1);
      return !lastLine.trim().isEmpty() ? RubyDocumentationUtil.getIndent(lastLine) : 0;
    }

    return RubyDocumentationUtil.getIndent(line);
  }

  @Override
  public void addLine(@NotNull String line) {
    super.addLine(line);
    if (getLinesNumber() == 1) {
      myListBuilder = getListBuilder(line.trim());
    }
  }

  @Override
  public @NotNull String getRenderedText(boolean isFirstItem) {
    if (myListBuilder == null) {
      return "";
    }

    final List<String> lines = RubyDocumentationUtil.cutCommonIndent(getLines());
    final String firstLine = lines.get(0);
    int listIndent = RubyDocumentationUtil.getIndent(firstLine);

    List<String> currentLinesBlock = new ArrayList<>();
    String caption = null;

    for (int i = 0; i < lines.size(); i++) {
      String line = lines.get(i);

      int lineIndent = RubyDocumentationUtil.getIndent(line);
      // Only non-empty lines exactly at the first line's indent start a new item; deeper lines and
      // empty lines stay in the current item's body.
      if (StringUtil.isNotEmpty(line) && listIndent == lineIndent) {
        if (!currentLinesBlock.isEmpty()) {
          // Render previous list item
          String listItemCaption = renderListItemCaption(ObjectUtils.coalesce(caption, ""));
          String listItemContent = renderListItemContent(currentLinesBlock);
          myListBuilder.addItem(listItemCaption, listItemContent);
        }
        currentLinesBlock = new ArrayList<>();
        caption = myListBuilder.getCaption(line);
        // The bullet is replaced with spaces, so the item's first line keeps its column in the
        // body.
        line = myListBuilder.replaceBulletWithSpace(line);
      }

      currentLinesBlock.add(line);
    }

    if (!currentLinesBlock.isEmpty()) {
      // Render latest list item
      String listItemCaption = renderListItemCaption(ObjectUtils.coalesce(caption, ""));
      String listItemContent = renderListItemContent(RubyDocumentationUtil.cutCommonIndent(currentLinesBlock));
      myListBuilder.addItem(listItemCaption, listItemContent);
    }

    return myListBuilder.getHtmlCode();
  }

  @Override
  public boolean hasPriorityToTakeLine(@NotNull String line) {
    int lineIndent = RubyDocumentationUtil.getIndent(line);
    // && binds before ||: a line is taken when its indent is at least the item indent and not 0,
    // or when it is another item of the same kind; with an item indent of 2, a line at indent 3 is
    // taken but an unindented paragraph is not.
    return lineIndent >= getListItemIndent() && lineIndent != 0 || isNextListItem(line.trim());
  }

  private @NotNull String renderListItemCaption(@NotNull String caption) {
    RenderedDocumentationText text = new RenderedDocumentationText(myProject, myTarget);
    text.addLine(caption);
    return text.getRenderedText(false);
  }

  private @NotNull String renderListItemContent(@NotNull List<String> lines) {
    final CompositeDocumentationItem compositeDocumentationItem = new CompositeDocumentationItem(myProject, Collections.emptyList(),
                                                                                                 myTarget);
    // For example, body lines "  foo", "" and "    bar" give an indent of 2 and become "foo", ""
    // and "  bar"; lines shorter than the indent, like the empty one, are kept as they are.
    int listItemIndent = 0;
    for (String line : lines) {
      if (!line.isEmpty() && !line.trim().isEmpty()) {
        listItemIndent = RubyDocumentationUtil.getIndent(line);
        break;
      }
    }

    for (String line : lines) {
      if (line.length() >= listItemIndent) {
        line = line.substring(listItemIndent);
      }
      compositeDocumentationItem.addLine(line);
    }

    // A nested composite lets an item body hold code blocks, nested lists and excluded blocks.
    return compositeDocumentationItem.getRenderedText(false);
  }

  private boolean isNextListItem(@NotNull String line) {
    String firstLine = ContainerUtil.getFirstItem(getLines());
    if (firstLine == null) {
      // With no lines yet, any line counts as a next item.
      return true;
    }

    firstLine = firstLine.trim();

    return RubyDocumentationUtil.isUnorderedListItem(line) && RubyDocumentationUtil.isUnorderedListItem(firstLine)
           || RubyDocumentationUtil.isOrderedListItem(line) && RubyDocumentationUtil.isOrderedListItem(firstLine)
           || RubyDocumentationUtil.isLabeledListItem(line) && RubyDocumentationUtil.isLabeledListItem(firstLine);
  }

  /**
   * Labeled is checked before unordered and ordered, so a line matching several kinds starts a
   * labeled list.
   */
  private static @Nullable HtmlListBuilder getListBuilder(@NotNull String firstLine) {
    if (RubyDocumentationUtil.isLabeledListItem(firstLine)) {
      return new LabeledListBuilder();
    }
    else if (RubyDocumentationUtil.isUnorderedListItem(firstLine)) {
      return new UnorderedListBuilder();
    }
    else if (RubyDocumentationUtil.isOrderedListItem(firstLine)) {
      return new OrderedListBuilder();
    }
    return null;
  }
}
