/*
 * Connects the IDE's Move action to Ruby class and module moves, and only for the Ruby language.
 * Both entry points pass the element to RubyMoveClassModuleImpl.doMove, which does the work.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.moveInner;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.move.MoveCallback;
import com.intellij.refactoring.move.MoveHandlerDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

public final class RubyMoveClassModuleRefactoringHandler extends MoveHandlerDelegate {

  @Override
  public void doMove(Project project, PsiElement[] elements, @Nullable PsiElement targetContainer, @Nullable MoveCallback callback) {
    // Only the first selected element is moved; the array must hold at least one element, and any
    // further elements are ignored.
    PsiElement element = elements[0];
    // The project comes from the element itself, not from the project argument.
    RubyMoveClassModuleImpl.doMove(element, element.getProject());
  }

  @Override
  public boolean tryToMove(PsiElement element, Project project, DataContext dataContext, @Nullable PsiReference reference, Editor editor) {
    // The boolean from doMove tells the framework whether this delegate handled the element.
    return RubyMoveClassModuleImpl.doMove(element, project);
  }

  private static String getHelpId() {
    return "refactoring.extractClassToFile";
  }

  private static String getTitle() {
    return RBundle.message("refactoring.move.class.module");
  }

  @Override
  public boolean supportsLanguage(@NotNull Language language) {
    // Identity comparison against the single Ruby language instance.
    return language == RubyLanguage.INSTANCE;
  }
}
