package org.jetbrains.plugins.ruby.console;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.testFramework.LightVirtualFile;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RubyDataKeys;

/**
 * Tells code typed into a Ruby console apart: its input is parsed in the console's light file
 * (RubyLanguageConsole), whose context is the session file (RubyConsoleSessionHelper) that carries the element the
 * console evaluates in.
 */
public final class RubyLanguageConsoleUtil {
  /**
   * A file counts as console input when it, or any file up its context chain, is a light file with
   * one of these names: the console's own file or its context file.
   */
  private static final Set<String> CONSOLE_FILE_NAMES = Set.of("Ruby Console", "Ruby Console Context");

  private RubyLanguageConsoleUtil() {
  }

  public static boolean isInLanguageConsole(@NotNull PsiElement element) {
    for (PsiFile file = element.getContainingFile(); file != null; file = contextFile(file)) {
      if (file.getVirtualFile() instanceof LightVirtualFile virtualFile && CONSOLE_FILE_NAMES.contains(virtualFile.getName())) {
        return true;
      }
    }
    return false;
  }

  /**
   * The element the console around [element] evaluates in (where a debugger is paused), or null.
   */
  @Nullable
  public static PsiElement getLanguageConsoleContext(@NotNull PsiElement element) {
    for (PsiFile file = element.getContainingFile(); file != null; file = contextFile(file)) {
      SmartPsiElementPointer<PsiElement> pointer = file.getCopyableUserData(RubyDataKeys.RUBY_CONSOLE_CONTEXT_KEY);
      // The first file up the chain that carries a pointer decides. A pointer whose element is
      // gone gives null, and no file further up is asked.
      if (pointer != null) return pointer.getElement();
    }
    return null;
  }

  @Nullable
  private static PsiFile contextFile(@NotNull PsiFile file) {
    PsiElement context = file.getContext();
    PsiFile contextFile = context == null ? null : context.getContainingFile();
    // The walk stops when a file's context lies in the file itself, so a file that is its own
    // context does not loop forever.
    return contextFile == file ? null : contextFile;
  }
}
