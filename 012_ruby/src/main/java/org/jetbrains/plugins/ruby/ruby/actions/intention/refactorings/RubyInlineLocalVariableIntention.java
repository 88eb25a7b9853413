/*
 * Offers inlining the local variable at the caret and hands the work to RubyInlineLocalHandler.
 * isAvailable resolves the identifier to its declaration and accepts only when a single plain
 * assignment reaches the caret and its value has exactly one later use. invoke repeats the
 * resolution and passes the declaration to the handler. A new handler is created on every call, so
 * nothing is shared between the check and the action.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.refactorings;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.lang.refactoring.InlineActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RIdentifierReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RMultiAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.refactoring.RubyDefUseUtil;
import org.jetbrains.plugins.ruby.ruby.refactoring.inline.RubyInlineLocalHandler;

public final class RubyInlineLocalVariableIntention extends BaseElementAtCaretIntentionAction implements HighPriorityAction {
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull String getText() {
    return RBundle.message("ruby.intentions.inline.local.variable");
  }

  @Override
  public @NlsContexts.ListItem @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.inline.local.variable");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RIdentifier identifier = PsiTreeUtil.getParentOfType(element, RIdentifier.class);
    // The asserts rely on isAvailable having already accepted this element, where both lookups
    // were checked for null.
    assert identifier != null;

    final PsiElement declaration = getDeclarationOrSelf(identifier);
    assert declaration != null;

    getInlineHandler().inlineElement(project, editor, declaration);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return false;
    final RIdentifier identifier = PsiTreeUtil.getParentOfType(element, RIdentifier.class);
    if (identifier == null || !identifier.isLocalVariable())
      return false;

    final RIdentifier declaration = getDeclarationOrSelf(identifier);
    if (declaration == null || !getInlineHandler().canInlineElement(declaration))
      return false;

    // The declaration's scope must be a ScopeHolder that also contains the caret identifier,
    // because both def-use queries below run over that holder.
    final ScopeHolder scopeHolder = ObjectUtils.tryCast(ScopeUtil.getLocalVariableScope(declaration), ScopeHolder.class);
    if (scopeHolder == null || !PsiTreeUtil.isAncestor(scopeHolder, identifier, false))
      return false;

    if (PsiTreeUtil.hasErrorElements(scopeHolder)) return false;

    // A multi-assignment such as a, b = x, y is rejected because it has no single right-hand value
    // to inline.
    final RAssignmentExpression assignment = getAssignment(scopeHolder, declaration, identifier);
    if (assignment == null || assignment instanceof RMultiAssignmentExpression) return false;

    // Counts the uses of the variable after that assignment's value; with zero uses or several
    // uses the intention is not offered.
    final RPsiElement[] references = RubyDefUseUtil.getPostRefs(scopeHolder, declaration, assignment.getObject());
    if (references.length != 1)
      return false;

    // When the declaration lies in a block statement inside the scope holder, the single use must
    // lie in that same block; a use outside it withholds the intention.
    final RBlockStatement blockStatement = PsiTreeUtil.getParentOfType(declaration, RBlockStatement.class, false, ScopeHolder.class);
    return blockStatement == null || PsiTreeUtil.isAncestor(blockStatement, references[0], false);
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }

  private static @Nullable RAssignmentExpression getAssignment(@NotNull ScopeHolder scopeHolder,
                                                               @NotNull RIdentifier declaration,
                                                               @NotNull RIdentifier identifier) {
    // Only one reaching definition is accepted; zero or several candidates return null. Otherwise
    // the enclosing assignment is looked up with that definition as its left part.
    final RPsiElement[] candidates = RubyDefUseUtil.getLatestDefs(scopeHolder, declaration, identifier);
    return candidates.length == 1 ? RubyPsiUtil.getAnyAssignmentByLeftPart(candidates[0]) : null;
  }

  private static @Nullable RIdentifier getDeclarationOrSelf(@NotNull RIdentifier identifier) {
    // An identifier that is itself the declaration is returned as is. Otherwise only an
    // RIdentifierReference is resolved, and a null or non-RIdentifier target yields null.
    if (RubyPsiUtilCore.isDeclaration(identifier))
      return identifier;

    return Optional.ofNullable(identifier.getReference())
                   .filter(RIdentifierReference.class::isInstance)
                   .map(PsiReference::resolve)
                   .map(declaration -> ObjectUtils.tryCast(declaration, RIdentifier.class))
                   .orElse(null);
  }

  private static @NotNull InlineActionHandler getInlineHandler() {
    return new RubyInlineLocalHandler();
  }
}
