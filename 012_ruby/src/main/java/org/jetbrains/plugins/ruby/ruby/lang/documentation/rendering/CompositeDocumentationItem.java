/*
 * Splits a Ruby doc comment into consecutive list, code block and text parts, then joins their
 * HTML into one block. buildRenderedDocumentationStructure walks the lines once and keeps the
 * latest open part, which may claim each line before any new part is started. getRenderedText cuts
 * the common indent first, then renders each part in order and puts line breaks between them.
 * Lines from an exact "--" line through the next "++" line are dropped.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

/**
 * It contains Ruby documentation plain text broken into parts {@link org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering.RenderedDocumentationItem}
 * and constructs a Html block with all its parts
 * Also it excludes block of text if it's marked as "excluded" in documentation.
 * Example:
 * <pre>
 * class Foo
 *   # --
 *   # some excluded text
 *   # ++
 * end
 * </pre>
 */
public class CompositeDocumentationItem extends BaseDocumentationItem {
  /**
   * Markers must equal the whole line after the common indent is cut, so a line like "-- note"
   * does not open an excluded block.
   */
  private static final String EXCLUDED_START_MARKER = "--";
  private static final String EXCLUDED_END_MARKER = "++";

  /**
   * Used only to build the list and text parts this item creates.
   */
  private final Project myProject;
  private final @Nullable RContainer myTarget;

  public CompositeDocumentationItem(@NotNull Project project,
                                    @NotNull List<String> lines,
                                    @Nullable RContainer target) {
    super(lines);
    myProject = project;
    myTarget = target;
  }

  @Override
  public @NotNull String getRenderedText(boolean isFirstItem) {
    final List<String> lines = RubyDocumentationUtil.cutCommonIndent(getLines());
    final List<RenderedDocumentationItem> documentationItems = buildRenderedDocumentationStructure(lines);
    StringBuilder result = new StringBuilder();
    RenderedDocumentationItem previous = null;
    for (int i = 0; i < documentationItems.size(); i++) {
      final RenderedDocumentationItem item = documentationItems.get(i);
      if (previous != null) {
        result.append("\n");
      }
      // A text part after a code block gets one extra break, and a code block after text gets two;
      // other neighbours, such as a list followed by text, get only the newline.
      if (item instanceof RenderedDocumentationText && previous instanceof RenderedDocumentationCodeBlock) {
        result.append("<br/>").append("\n");
      }
      else if (item instanceof RenderedDocumentationCodeBlock && previous instanceof RenderedDocumentationText) {
        result.append("<br/>").append("\n");
        result.append("<br/>").append("\n");
      }
      // Each part is told it is first only when it is index 0 of this item's own parts, whatever
      // value this call received.
      final String html = item.getRenderedText(i == 0);
      result.append(html);
      previous = item;
    }
    return result.toString();
  }

  /* Here we parse the documentation text into parts for each of which
  we track the proper way of rendering */
  public @NotNull List<RenderedDocumentationItem> buildRenderedDocumentationStructure(@NotNull List<String> docCommentLines) {
    List<RenderedDocumentationItem> result = new ArrayList<>();

    RenderedDocumentationItem lastItem = null;
    // True inside an excluded block; the "++" line itself is skipped too, and with no "++" every
    // line to the end is dropped.
    boolean commentDocumentation = false;

    for (int i = 0; i < docCommentLines.size(); i++) {
      String line = docCommentLines.get(i);

      if (EXCLUDED_START_MARKER.equals(line)) {
        commentDocumentation = true;
      }

      if (commentDocumentation) {
        if (EXCLUDED_END_MARKER.equals(line)) {
          commentDocumentation = false;
        }
        continue;
      }

      // Blank lines go to the open part as empty strings so it keeps its gaps, and blank lines
      // before any part are dropped; every line past this point is non-empty, so charAt(0) below
      // cannot fail.
      if (line.trim().isEmpty()) {
        if (lastItem != null) {
          lastItem.addLine("");
        }
        continue;
      }

      if (lastItem != null && lastItem.hasPriorityToTakeLine(line)) {
        lastItem.addLine(line);
        continue;
      }

      // Construct proper type of RenderedDocumentationItem by first line of each block:
      if (lastItem instanceof RenderedDocumentationList) {
        lastItem = null;
      }
      if (RubyDocumentationUtil.isListBlockStarts(docCommentLines.get(i))) {
        lastItem = new RenderedDocumentationList(myProject, myTarget);
        result.add(lastItem);
      }
      else if (Character.isWhitespace(line.charAt(0)) && !(lastItem instanceof RenderedDocumentationCodeBlock)) {
        lastItem = new RenderedDocumentationCodeBlock();
        result.add(lastItem);
      }
      else if ((!Character.isWhitespace(line.charAt(0)) || (lastItem == null && !result.isEmpty()))
               && !(lastItem instanceof RenderedDocumentationText)) {
        lastItem = new RenderedDocumentationText(myProject, myTarget);
        result.add(lastItem);
      }

      if (lastItem == null) {
        lastItem = new RenderedDocumentationText(myProject, myTarget);
        result.add(lastItem);
      }
      lastItem.addLine(line);
    }
    return result;
  }
}
