package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * The file an element made from text (and so in no file of its own) stands for: resolving and
 * checks of the element look there.
 */
public class ContextPsiFile {
  /**
   * Stored as user data on the element itself, so get gives null until set has been called on that
   * same element.
   */
  private static final Key<PsiFile> CONTEXT_FILE = Key.create("ruby.context.psi.file");

  public static void set(PsiElement element, PsiFile file) {
    element.putUserData(CONTEXT_FILE, file);
  }

  public static PsiFile get(PsiElement element) {
    return element.getUserData(CONTEXT_FILE);
  }
}
