/*
 * Decides which Ruby elements show version-control author hints: classes, methods, and modules
 * other than namespace modules. Clicking a hint does nothing.
 */
package org.jetbrains.plugins.ruby.ruby.vcs;

import com.intellij.codeInsight.hints.VcsCodeVisionLanguageContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;

public final class RubyAuthorCodeVisionContext implements VcsCodeVisionLanguageContext {
  @Override
  public boolean isAccepted(@NotNull PsiElement element) {
    // Namespace modules return false here, before the class and method test is reached.
    if (element instanceof RModule) {
      return !((RModule)element).isNamespace();
    }
    return element instanceof RClass || element instanceof RMethod;
  }

  /**
   * The body is empty, so a click on a hint has no effect.
   */
  @Override
  public void handleClick(@NotNull MouseEvent mouseEvent, @NotNull Editor editor, @NotNull PsiElement element) {
  }
}
