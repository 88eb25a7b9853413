package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One segment of a Sprockets asset path. Asset groups that need no extension name their files without the supported
 * extensions ("application" for "application.js.coffee"), so a segment that names no child as written resolves to the
 * file whose name without them matches.
 */
public class SprocketsReference extends FileReference {
  public SprocketsReference(@NotNull SprocketsReferenceSet referenceSet, @NotNull TextRange range, int index, @NotNull String text) {
    super(referenceSet, range, index, text);
  }

  @NotNull
  private SprocketsReferenceSet getSprocketsReferenceSet() {
    // This cast holds because the constructor accepts only a SprocketsReferenceSet.
    return (SprocketsReferenceSet)getFileReferenceSet();
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    PsiElement resolved = super.resolve();
    // A segment that names a child exactly always wins. The match without extensions is tried only
    // after that fails.
    if (resolved != null) return resolved;
    AssetsGroup group = getSprocketsReferenceSet().getAssetGroup();
    // Groups that need extensions get no fallback, so "application" stays unresolved in them.
    if (group.requiresExtension()) return null;
    for (PsiFileSystemItem context : getContexts()) {
      // Only directories backed by a file are searched; other contexts have no children to match.
      if (!(context instanceof PsiDirectory) || context.getVirtualFile() == null) continue;
      for (VirtualFile child : context.getVirtualFile().getChildren()) {
        // Directories are skipped. "application" matches "application.js.coffee", and the first
        // matching child in listing order is used.
        if (!child.isDirectory() && getCanonicalText().equals(group.getFileNameWithoutSupportedExtensions(child.getName()))) {
          PsiElement file = PsiManager.getInstance(getElement().getProject()).findFile(child);
          // A child that has no PSI file is passed over, and the search goes on.
          if (file != null) return file;
        }
      }
    }
    return null;
  }

  /** The text that names the file in an asset path: a file loses the supported extensions unless its group needs them. */
  @NotNull
  public String createReferenceTextForFileName(@NotNull String fileName, @NotNull PsiFileSystemItem item) {
    AssetsGroup group = getSprocketsReferenceSet().getAssetGroup();
    // Directories always keep their full name.
    return item.isDirectory() || group.requiresExtension() ? fileName : group.getFileNameWithoutSupportedExtensions(fileName);
  }
}
