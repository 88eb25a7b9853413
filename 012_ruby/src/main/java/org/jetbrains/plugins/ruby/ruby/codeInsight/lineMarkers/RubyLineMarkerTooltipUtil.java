/*
 * Builds the HTML pieces of Ruby gutter line-marker tooltips: a linked name followed by a grey,
 * parenthesised location, plus indented rows for stacking such entries. The path-string overloads
 * split a path at the platform separator into a file name and a directory, then render the name
 * through link. Links for navigation targets reuse the target's own link and styling when it
 * offers them. Links for PSI elements encode the file path and text offset. Every member is
 * static, and the class holds no mutable state.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers;

import com.intellij.lang.documentation.QuickDocHighlightingHelper;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.navigation.NavigationTarget;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.JBColor;
import com.intellij.util.ObjectUtils;

import java.io.File;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.LinkableNavigationTarget;

public final class RubyLineMarkerTooltipUtil {
  /**
   * Fallback used when a linkable target gives no link attributes, so the styled fragment gets
   * default attributes instead of null.
   */
  private static final TextAttributes EMPTY_TEXT_ATTRIBUTES = new TextAttributes();

  /**
   * Theme-aware grey for the location text; the named key lets a theme override it, otherwise the
   * light or dark default applies.
   */
  private static final JBColor INFO_FOREGROUND = JBColor.namedColor("GutterTooltip.infoForeground", new JBColor(0x787878, 0x878787));

  /**
   * The platform separator, so splitting only recognises paths written in the local file-system
   * form.
   */
  @NlsSafe private static final String FILE_SEPARATOR = File.separator;
  @NlsSafe private static final String PARENTHESISED_FORMAT = "(%s)";

  private RubyLineMarkerTooltipUtil() {
  }

  @NotNull
  public static HtmlChunk fileSpan(@NotNull NavigationTarget target, @NlsSafe @NotNull String filepath) {
    // substringAfterLast yields null when there is no separator, so the whole path becomes the
    // name; e.g. "lib/a/b.rb" with "/" gives name "b.rb" and directory "lib/a", while a bare
    // "b.rb" gives no directory and no location part.
    String filename = ObjectUtils.coalesce(StringUtil.substringAfterLast(filepath, FILE_SEPARATOR), filepath);
    String directory = filepath.contains(FILE_SEPARATOR) ? StringUtil.substringBeforeLast(filepath, FILE_SEPARATOR) : null;
    return fileSpan(target, filename, directory);
  }

  @NotNull
  public static HtmlChunk fileSpan(@NotNull NavigationTarget target, @NotNull TargetPresentation presentation) {
    return fileSpan(target, presentation.getPresentableText(), presentation.getContainerText());
  }

  @NotNull
  public static HtmlChunk fileSpan(@NotNull NavigationTarget target, @NlsSafe @NotNull String name, @NlsSafe @Nullable String filepath) {
    HtmlChunk.Element span = HtmlChunk.span();
    span = span.child(link(target, name).code());
    // With no location, only the linked name is returned, without the trailing space.
    if (filepath == null) return span;
    span = span.addText(" ");

    // Renders e.g. "(lib/a)" in the info colour converted to hex, after the space added above.
    HtmlChunk.Element element = HtmlChunk.font("#" + ColorUtil.toHex(INFO_FOREGROUND)).addText(PARENTHESISED_FORMAT.formatted(filepath));
    span = span.child(element.code());

    return span;
  }

  @NotNull
  public static HtmlChunk fileSpan(@NotNull PsiElement target, @NlsSafe @NotNull String filepath) {
    // Same split as the path overload for navigation targets, but the span is built inline and the
    // name is linked through the PSI element.
    String filename = ObjectUtils.coalesce(StringUtil.substringAfterLast(filepath, FILE_SEPARATOR), filepath);
    String directory = filepath.contains(FILE_SEPARATOR) ? StringUtil.substringBeforeLast(filepath, FILE_SEPARATOR) : null;
    HtmlChunk.Element span = HtmlChunk.span();
    span = span.child(link(target, filename).code());
    if (null != directory) {
      span = span.addText(" ");
      span = span.child(HtmlChunk.font("#" + ColorUtil.toHex(INFO_FOREGROUND)).addText(PARENTHESISED_FORMAT.formatted(directory)).code());
    }
    return span;
  }

  @NotNull
  public static HtmlChunk link(@NotNull NavigationTarget target, @Nls @NotNull String text) {
    // Targets without their own link become plain text, so the tooltip still shows the name but
    // offers no navigation.
    if (!(target instanceof LinkableNavigationTarget)) {
      return HtmlChunk.text(text);
    }

    LinkableNavigationTarget t = (LinkableNavigationTarget)target;
    TextAttributes attributes = ObjectUtils.coalesce(t.getLinkTextAttributes(), EMPTY_TEXT_ATTRIBUTES);
    // getStyledFragment returns an HTML string, so it is wrapped as raw HTML to keep it from being
    // escaped again.
    @NlsSafe String span = QuickDocHighlightingHelper.getStyledFragment(HtmlChunk.link(t.getLink(), text).toString(), attributes);
    return HtmlChunk.raw(span);
  }

  @NotNull
  public static HtmlChunk link(@NotNull PsiElement target, @Nls @NotNull String text) {
    VirtualFile file = PsiUtilCore.getVirtualFile(target);
    int offset = target.getTextOffset();
    // Elements with no virtual file get plain text; otherwise the href is e.g.
    // "#navigation//src/a.rb:42" for path "/src/a.rb" and offset 42.
    return file == null
           ? HtmlChunk.text(text)
           : HtmlChunk.link(String.format("#navigation/%s:%d", file.getPath(), offset), text);
  }

  @NotNull
  public static HtmlChunk.Element row() {
    // Indents each entry under the heading of a multi-target tooltip.
    return HtmlChunk.div().style("margin-top: 2pt; margin-left: 20pt;");
  }
}
