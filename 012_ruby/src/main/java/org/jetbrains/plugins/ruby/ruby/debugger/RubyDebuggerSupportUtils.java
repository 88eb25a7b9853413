package org.jetbrains.plugins.ruby.ruby.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers the Ruby debugger shares.
 */
public final class RubyDebuggerSupportUtils {
  private RubyDebuggerSupportUtils() {
  }

  /**
   * The element at the offset of the file, which expressions typed while stopped there are evaluated against.
   */
  public static @Nullable PsiElement getContextElement(@NotNull VirtualFile file, int offset, @NotNull Project project) {
    if (!file.isValid()) return null;
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    return psiFile == null ? null : psiFile.findElementAt(offset);
  }
}
