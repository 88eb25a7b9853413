/*
 * Describes a call argument that is a path to a file under the application's public roots, taken
 * from railsStdPathsFiles with "getPublicRootURL". Resolution tries the path under each root in
 * order and returns the first PSI file found. Completion walks every file under each root and
 * offers its path relative to that root as a string item with the file type's icon.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;

import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;

public class UrlRefParam extends ParamDefBase {
  @Nullable
  @Override
  public PsiFile resolveReference(@NotNull RubyCallArgumentContext context) {
    String fileRelativeName = elementText(context);
    // One leading slash is dropped, because lookup is relative to each root: "/images/logo.png"
    // becomes "images/logo.png". The isEmpty check keeps charAt from failing on an empty argument.
    if (!fileRelativeName.isEmpty() && fileRelativeName.charAt(0) == '/') {
      fileRelativeName = fileRelativeName.substring(1);
    }
    for (final VirtualFile root : getPublicRoots(context)) {
      VirtualFile file = root.findFileByRelativePath(fileRelativeName);
      // The first root that yields a PSI file wins, and later roots are not searched.
      PsiFile psiFile = findPsiFile(context, file);
      if (psiFile != null) return psiFile;
    }
    return null;
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    for (final VirtualFile publicRoot : getPublicRoots(context)) {
      String publicRootPath = publicRoot.getPath();
      int publicRootLength = publicRootPath.length();
      processFiles(context.getProject(), publicRoot, file -> {
        // Cutting at the root path length keeps the leading slash. Root "/app/public" and file
        // "/app/public/images/a.png" give "/images/a.png", which is the slash form that
        // resolveReference accepts.
        String name = file.getPath().substring(publicRootLength);
        if (lookupStringFilter.test(name)) {
          elementsConsumer.consume(
            createLookupItem(context, name, LookupItemType.String, FileTypeManager.getInstance().getFileTypeByFile(file).getIcon()));
        }

      });
    }
  }

  @NotNull
  private static List<VirtualFile> getPublicRoots(@NotNull RubyCallArgumentContext context) {
    return railsStdPathsFiles(context, "getPublicRootURL");
  }
}
