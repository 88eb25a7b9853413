/*
 * Turns a class or module declared inside a chain of modules into one top-level declaration whose
 * name is its full nesting path, removing the wrapping modules. isAvailable walks up from the
 * declaration under the caret and accepts it only when each enclosing container up to the file is
 * a module that holds just that one statement and has no comments of its own. invoke relies on
 * those checks: it renames the declaration, moves the declaration's comments before the outermost
 * module, and then swaps that module for a copy of the declaration.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.declarations;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleNavigator;

public final class RubyFlattenNamespaceIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.flatten.namespace");
  }

  @Override
  public @IntentionName @NotNull String getText() {
    return RBundle.message("ruby.intentions.flatten.namespace.changes.semantics");
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    // The caret element lies inside a class or module name; isAvailable has already returned false
    // when it does not, so these asserts only restate that check.
    final RName rName = PsiTreeUtil.getParentOfType(element, RName.class);
    assert rName != null;

    // The name is tried as a class name first and then as a module name; exactly one of them is
    // expected to match.
    final RContainer container = ObjectUtils.coalesce(RClassNavigator.getByName(rName), RModuleNavigator.getByName(rName));
    assert container != null;

    // Renaming happens before the copy below, so the copy already carries the nested path; for
    // class C inside modules A and B, the name becomes the full path built from A, B and C.
    rName.getFirstChild().replace(RubyElementFactoryCore.createElementFromText(element, container.getFQNWithNesting().getFullPath()));

    final RModule topmostModule = PsiTreeUtil.getTopmostParentOfType(container, RModule.class);
    assert topmostModule != null;

    // Comments of the declaration sit inside the enclosing modules, so they would vanish with the
    // outermost module unless copies are added in front of it first.
    final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(container);
    if (!comments.isEmpty()) {
      final PsiComment firstComment = ContainerUtil.getFirstItem(comments);
      assert firstComment != null;
      topmostModule.getParent().addRangeBefore(firstComment, ContainerUtil.getLastItem(comments), topmostModule);
    }

    // A copy is used because the original declaration is a descendant of the module being
    // replaced.
    final RContainer copy = (RContainer)container.copy();
    final PsiElement replaced = topmostModule.replace(copy);
    // The copy keeps the indentation it had at its nested depth, so it is marked for reformatting
    // at top level.
    CodeEditUtil.markToReformat(replaced.getNode(), true);

    editor.getCaretModel().moveToOffset(replaced.getNavigationElement().getTextOffset());
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    // The intention is not offered in template files.
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return false;

    final RName rName = PsiTreeUtil.getParentOfType(element, RName.class);
    if (rName == null) return false;

    final RContainer container = ObjectUtils.coalesce(RClassNavigator.getByName(rName), RModuleNavigator.getByName(rName));
    if (container == null) return false;

    final FQN nestedFqn = container.getFQNWithNesting();
    // A declaration whose nesting path equals its own name has no enclosing modules to flatten;
    // paths containing "$" are also rejected.
    if (nestedFqn.equals(rName.getFQN()) || nestedFqn.getFullPath().contains("$")) return false;

    // every enclosing module must contain only this declaration and no comments of its own
    final List<PsiComment> comments = RubyCommentsUtilCore.getPsiComments(container);
    RContainer parent = container.getParentContainer();
    // The walk stops at the file; any class or other non-module container in between makes the
    // intention unavailable.
    while (parent != null && !(parent instanceof RFile)) {
      if (!(parent instanceof RModule) || !RubyCommentsUtilCore.getPsiComments(parent).isEmpty()) return false;

      final RCompoundStatement statement = parent.getCompoundStatement();
      // An enclosing module with a sibling statement would lose that sibling when it is replaced.
      if (statement.getStatements().size() != 1) return false;

      final List<PsiComment> statementComments = PsiTreeUtil.getChildrenOfAnyType(statement, PsiComment.class);
      // Comments inside a module body are allowed only when they belong to the declaration,
      // because only those are carried over by invoke.
      if (!ContainerUtil.and(statementComments, comments::contains)) return false;

      parent = parent.getParentContainer();
    }

    return true;
  }
}
