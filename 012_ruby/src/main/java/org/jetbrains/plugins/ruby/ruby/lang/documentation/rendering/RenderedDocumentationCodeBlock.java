/*
 * Renders one code block from a doc comment as HTML, colouring each token with the Ruby editor
 * highlighter and the global colour scheme. CompositeDocumentationItem uses hasPriorityToTakeLine
 * to decide which following lines join the block, and getRenderedText turns the collected lines
 * into one pre/code element.
 */
package org.jetbrains.plugins.ruby.ruby.lang.documentation.rendering;

import com.intellij.lang.documentation.DocumentationSettings;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.ColorUtil;

import java.awt.Color;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyDocumentationUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.RubyTokenSets;

/**
 * Implements logic of rendering the lines of code that are found in the documentation
 */
public class RenderedDocumentationCodeBlock extends BaseDocumentationItem {
  @Override
  public @NotNull String getRenderedText(boolean isFirstItem) {
    final float saturation = DocumentationSettings.getHighlightingSaturation(true);
    final EditorColorsScheme scheme = EditorColorsManager.getInstance().getGlobalScheme();

    EditorHighlighter editorHighlighter = FileTypeEditorHighlighterProviders.getInstance()
      .forFileType(RubyFileType.RUBY).getEditorHighlighter(null, RubyFileType.RUBY, null, scheme);

    // Each non-blank line gets one leading space after the common indent is cut and blank lines
    // become empty, so lines "  a" and "    b" become " a" and "   b"; trailing newlines are
    // trimmed.
    String text = RubyDocumentationUtil.trimNewLinesAtTheEnd(RubyDocumentationUtil.cutCommonIndent(getLines()).stream()
                                         .map(it -> !it.isBlank() ? " " + it : "")
                                         .collect(Collectors.joining("\n")));
    editorHighlighter.setText(text);
    HighlighterIterator highlighterIterator = editorHighlighter.createIterator(0);

    HtmlBuilder result = new HtmlBuilder();
    while (!highlighterIterator.atEnd()) {
      // HtmlChunk.text escapes the token, so code containing < or & shows as written.
      HtmlChunk tokenText = HtmlChunk.text(text.substring(highlighterIterator.getStart(), highlighterIterator.getEnd()));

      // Whitespace tokens are never wrapped; other tokens get a colour span only when the scheme
      // gives them a foreground colour, whose saturation is first tuned to the documentation
      // setting.
      if (!RubyTokenSets.getTWHITESPACES().contains(highlighterIterator.getTokenType())) {
        TextAttributes textAttributes = highlighterIterator.getTextAttributes();
        Color color = textAttributes != null ? textAttributes.getForegroundColor() : null;
        if (color != null) {
          color = ColorUtil.tuneSaturationEspeciallyGrey(color, 1, saturation);
          tokenText = tokenText.wrapWith(HtmlChunk.tag("span").style(String.format("color: %s;", RubyDocumentationUtil.getHexFromColor(color))));
        }
      }
      result.append(tokenText);
      highlighterIterator.advance();
    }

    return "<pre><code>" + result + "</code></pre>";
  }

  /**
   * Say if the documentation line is a part of code block
   */
  @Override
  public boolean hasPriorityToTakeLine(@NotNull String line) {
    // An empty block claims nothing; otherwise a line is taken when its indent is at least the
    // first line's, so a first line at indent 2 takes lines at 2 or 4 but not at 1.
    return getLinesNumber() != 0 && RubyDocumentationUtil.getIndent(line) >= RubyDocumentationUtil.getIndent(this.get(0));
  }
}
