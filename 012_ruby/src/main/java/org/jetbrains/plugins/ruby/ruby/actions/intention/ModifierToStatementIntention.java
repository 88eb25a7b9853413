/*
 * Rewrites a Ruby modifier statement such as `x if y` into block form: the keyword and condition
 * on the first line, the indented command next, then end. findMatchingElement gates both the
 * availability check inherited from the base class and invoke, so a modifier without a condition,
 * or one in a multi-language file, is neither offered nor rewritten.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;

public final class ModifierToStatementIntention extends RubyMutablyNamedIntention<RModifierStatement> implements DumbAware {
  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.modifier.to.statement.familyName");
  }

  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    final RModifierStatement statement = findMatchingElement(project, editor, element);
    // The lookup runs again here, so if no qualifying statement is found at invoke time, nothing
    // changes.
    if (statement == null || statement.getCondition() == null) return;

    // For `puts a unless b` this builds "unless b\n  puts a\nend"; the two-space indent is written
    // literally.
    final String text = String.format("%s %s\n  %s\nend",
                                      statement.getModifierKeyword().getText(),
                                      statement.getCondition().getText(),
                                      statement.getCommand().getText());
    // The element only gives the parse its context; the enclosing statement, not the element, is
    // what gets replaced.
    final PsiElement newStatement = RubyElementFactoryCore.createElementFromText(element, text);
    statement.replace(newStatement);
  }

  @Override
  protected @Nullable RModifierStatement findMatchingElement(@NotNull final Project project, @NotNull final Editor editor,
                                                             @NotNull final PsiElement element) {
    // only plain Ruby files, not multi-language (template) files
    if (element.getContainingFile().getViewProvider().getLanguages().size() != 1) return null;
    // The two-argument call skips the element itself and returns the nearest enclosing modifier
    // statement.
    final RModifierStatement result = PsiTreeUtil.getParentOfType(element, RModifierStatement.class);
    return result != null && result.getCondition() != null ? result : null;
  }

  @Override
  protected @NotNull String getTextForElement(@NotNull final RModifierStatement statement) {
    // The menu text carries the actual keyword, so if and unless modifiers get different labels.
    return RBundle.message("ruby.intentions.modifier.to.statement", statement.getModifierKeyword().getText());
  }
}
