/*
 * Static helpers for Sprockets assets. They pick an asset type from the directive or the element's
 * language, test whether a file is supported by its extensions, and recognise asset roots. They
 * also scan a comment's text line by line, passing each line that fully matches the directive
 * pattern to a processor together with that line's offset.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.google.common.base.Splitter;
import com.intellij.lang.Language;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;

public final class SprocketsUtil {
  private static final Set<String> ourSupportedFileTypes = Set.of("css", "sass", "scss", "less", "js", "coffee");

  private SprocketsUtil() {
  }

  public static boolean areAssetsEnabled(@NotNull RailsApp app) {
    return railsWithAssetsSupport(app.getModule());
  }

  @Nullable
  public static String getAssetType(@Nullable String directive, @NotNull PsiElement element) {
    // depend_on directives map to javascripts whatever the language. Otherwise stylesheet
    // languages are checked before JavaScript ones.
    if ("depend_on".equals(directive) || "depend_on_asset".equals(directive)) {
      return "javascripts";
    }
    if (isStylesheet(element)) {
      return "stylesheets";
    }
    if (isJavascript(element)) {
      return "javascripts";
    }
    return null;// unable to detect
  }

  public static boolean isStylesheet(@NotNull final PsiElement element) {
    final Language language = element.getLanguage();
    final String name = language.getDisplayName();
    // Compares the language display name without regard to case.
    return name.equalsIgnoreCase("css") || name.equalsIgnoreCase("scss") || name.equalsIgnoreCase("sass") || name.equalsIgnoreCase("less");
  }

  public static boolean isJavascript(@NotNull PsiElement element) {
    final Language language = element.getLanguage();
    final String name = language.getDisplayName();
    return name.equalsIgnoreCase("javascript") || name.equalsIgnoreCase("coffeescript");
  }

  public static boolean railsWithAssetsSupport(@Nullable Module module) {
    return module != null && RailsUtil.isRailsGemAttached(module);
  }

  /**
   * True when the child is an "assets" directory directly under the parent, or when the child is
   * one of the given roots. A null roots set gives false in both cases.
   */
  public static boolean isStdAssetsRoot(@Nullable Set<VirtualFile> assetsRoots, @NotNull VirtualFile parentFileOrDir, @NotNull VirtualFile childFileOrDir) {
    return
      assetsRoots != null && (
        childFileOrDir.isDirectory() && "assets".equals(childFileOrDir.getName()) && Comparing.equal(parentFileOrDir, childFileOrDir.getParent()) ||
        assetsRoots.contains(childFileOrDir)
      );
  }

  public static boolean isSprocketsSupportedFile(@NotNull PsiFile file) {
    final List<String> viewExtensions = ViewsConventions.getViewExtensions(file.getName());
    for (String ext : viewExtensions) {
      if (ourSupportedFileTypes.contains(ext)) {
        return true;
      }
    }
    return false;
  }

  public static void processSprocketComments(@NotNull PsiComment comment,
                                             @NotNull Processor<? super SprocketsComment> processor) {
    // The offset holds where each line starts within the comment text. Each line adds its length
    // plus one for the '\n', so "//= a\n//= b" gives offsets 0 and 6.
    int offset = 0;
    for (final String line : Splitter.on('\n').split(comment.getText())) {
      // Empty lines are skipped but still advance the offset by one.
      if (!line.isEmpty()) {
        final Matcher matcher = SprocketsConstants.SPROCKET_COMMENT.matcher(line);
        if (matcher.matches()) {
          processor.process(SprocketsComment.fromMatcher(comment, offset, matcher));
        }
      }
      offset += line.length() + 1;
    }
  }
}
