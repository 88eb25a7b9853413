/*
 * Merges an `else` whose body is a single nested `if` into the outer statement as `elsif` blocks.
 * `getOuterIfStatement` finds the outer `if` from a caret on either the outer `else` keyword or
 * the nested `if` keyword, and both other methods rely on it. `isAvailable` also rejects else
 * bodies that contain comments. `invoke` builds the new blocks by parsing a temporary `if`
 * statement and moving its `elsif` and `else` blocks into the outer statement. It then shifts the
 * caret when it started on the nested `if`.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.Iterator;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RIfStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RElseBlockNavigator;

import static com.intellij.psi.templateLanguages.TemplateLanguageUtil.isInsideTemplateFile;
import static com.intellij.psi.util.PsiTreeUtil.countChildrenOfType;
import static com.intellij.psi.util.PsiTreeUtil.prevLeaf;
import static com.intellij.psi.util.PsiUtilCore.getElementType;
import static com.intellij.util.ObjectUtils.tryCast;
import static com.intellij.util.containers.ContainerUtil.getLastItem;
import static com.intellij.util.containers.ContainerUtil.getOnlyItem;
import static java.util.Optional.of;
import static java.util.Optional.ofNullable;
import static org.jetbrains.annotations.Nls.Capitalization.Sentence;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.kELSE;
import static org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes.kIF;

/**
 * An intention that converts the structure<br/>
 * <pre>{@code
 *  if condition
 *    // ...
 *  else
 *    if anotherCondition
 *      // ...
 *    end
 *  end
 * }
 * </pre>
 * into
 * <pre>{@code
 *  if condition
 *    // ...
 *  elsif anotherCondition
 *    // ...
 *  end
 * }
 * </pre>
 */
public final class RubyMergeElseIfIntention extends BaseElementAtCaretIntentionAction implements DumbAware {
  @Nls(capitalization = Sentence)
  @NotNull
  @Override
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.merge.else.if");
  }

  @Nls(capitalization = Sentence)
  @NotNull
  @Override
  public String getText() {
    return RBundle.message("ruby.intentions.merge.else.if");
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull Editor editor,
                     @NotNull PsiElement element) throws IncorrectOperationException {
    final RIfStatement ifStatement = getOuterIfStatement(element);
    // The asserts rely on `isAvailable` having returned true for the same element.
    assert ifStatement != null;
    final RPsiElement nestedIfStatement = of(ifStatement).map(RIfStatement::getElseBlock)
                                                         .map(RElseBlock::getBody)
                                                         .map(RCompoundStatement::getStatements)
                                                         .map(ContainerUtil::getOnlyItem)
                                                         .orElse(null);
    assert nestedIfStatement != null;

    // The caret shift is measured from the whitespace before the element now, before the tree is
    // edited. For example, "\n    " (length 5) before the nested `if` gives a shift of -6.
    PsiElement whitespace = prevLeaf(element);
    int offsetCaretBy = (whitespace instanceof PsiWhiteSpace) ? -(whitespace.getTextLength() + 1) : 0;

    // use a temporary RIfStatement to reuse the logic of the "elsif" insertion
    RIfStatement newIfStatement = (RIfStatement)RubyElementFactoryCore.createElementFromText(
      element, "if _\n" +
               "els" + nestedIfStatement.getText());
    Iterator<RElsifBlock> elseIfBlockIterator = newIfStatement.getElsifBlocks().iterator();
    // The parsed text begins with `elsif`, so there is always a first block; it takes the place of
    // the outer `else` block.
    ifStatement.getElseBlock().replace(elseIfBlockIterator.next());
    while (elseIfBlockIterator.hasNext()) {
      // Each further block is added after the outer statement's current last `elsif`, which keeps
      // the original order.
      ifStatement.addAfter(elseIfBlockIterator.next(), getLastItem(ifStatement.getElsifBlocks()));
    }
    RElseBlock elseBlock = newIfStatement.getElseBlock();
    // The nested statement's `else`, if any, becomes the outer `else` and goes after all the
    // `elsif` blocks.
    if (elseBlock != null) {
      ifStatement.addAfter(elseBlock, getLastItem(ifStatement.getElsifBlocks()));
    }

    // The shift is applied only when the caret started on the nested `if` keyword; a caret on
    // `else` is not moved.
    if (PsiUtilCore.getElementType(element) == kIF) {
      editor.getCaretModel().moveCaretRelatively(offsetCaretBy, 0, false, false, false);
    }
  }

  @Override
  public boolean isAvailable(@NotNull Project project,
                             @NotNull Editor editor,
                             @NotNull PsiElement element) {
    if (isInsideTemplateFile(element)) {
      return false;
    }

    final RIfStatement ifStatement = getOuterIfStatement(element);
    if (ifStatement == null) {
      return false;
    }
    final RElseBlock elseBlock = ifStatement.getElseBlock();
    if (elseBlock == null) {
      return false;
    }

    final RCompoundStatement compoundStatement = elseBlock.getBody();
    // `getOnlyItem` yields null unless the body holds exactly one statement, so two or more
    // statements, or none, fail the check below.
    final RPsiElement statement = getOnlyItem(compoundStatement.getStatements());
    if (!(statement instanceof RIfStatement)) {
      return false;
    }

    // The merge reuses only the nested statement's text, so a comment directly in the else body
    // would be dropped; any such comment makes the intention unavailable.
    return countChildrenOfType(compoundStatement, PsiComment.class) == 0;
  }

  private static @Nullable RIfStatement getOuterIfStatement(@NotNull final PsiElement element) {
    RElseBlock elseBlock = null;
    // On an `else` keyword, its parent must be the `RElseBlock` itself, otherwise the cast gives
    // null.
    if (getElementType(element) == kELSE) {
      elseBlock = tryCast(element.getParent(), RElseBlock.class);
    } else if (getElementType(element) == kIF){
      elseBlock = ofNullable(tryCast(element.getParent(), RIfStatement.class)).map(RCompoundStatementNavigator::getByPsiElement)
                                                                              .map(RElseBlockNavigator::getByCompoundStatement)
                                                                              .orElse(null);
    }
    // The result is the `if` statement that owns the found `else` block, or null when no `else`
    // block was found.
    return elseBlock != null ? RIfStatementNavigator.getByElseBlock(elseBlock) : null;
  }
}
