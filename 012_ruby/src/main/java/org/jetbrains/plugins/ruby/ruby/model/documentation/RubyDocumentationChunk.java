/*
 * Static helpers that turn Ruby documentation into HTML fragments for quick-doc popups: a
 * declaration's rendered doc wrapped in a styled div, and plain text highlighted with an editor
 * color key.
 */
package org.jetbrains.plugins.ruby.ruby.model.documentation;

import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyHelpUtil;

final class RubyDocumentationChunk {

  private RubyDocumentationChunk() { }

  @SuppressWarnings("UnstableApiUsage")
  static @NotNull HtmlChunk declaration(@NotNull final PsiElement declaration) {
    // A null or blank result yields an empty chunk, so callers can append the result
    // unconditionally without producing an empty div.
    @NlsSafe String doc = RubyHelpUtil.getDocumentation(declaration, null);
    return doc == null || doc.isBlank()
           ? HtmlChunk.empty()
           : HtmlChunk.div()
             .setClass("content")
             .addRaw(doc);
  }

  static @NotNull @NlsSafe String highlighted(final @NotNull TextAttributesKey key, final @NotNull String text) {
    // The text is XML-escaped before styling, so a name containing characters like < or & shows
    // literally instead of being read as markup.
    return QuickDocHighlightingHelper.getStyledFragment(StringUtil.escapeXmlEntities(text), key);
  }

}
