/*
 * Turns an if or unless statement whose body is one statement, with no else or elsif branch, into
 * the one-line modifier form `body if cond`. findMatchingElement and getBodyIfAvailable decide
 * availability. getName supplies the keyword for both the menu label and the new text. invoke
 * rebuilds the source text and replaces the statement in place. Caret positions inside template
 * files are never offered the intention.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RCondition;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RConditionalStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RUnlessStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RBeginEndBlockStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RModifierStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class StatementToModifierIntention extends RubyMutablyNamedIntention<RConditionalStatement>
  implements DumbAware {
  private static final Logger LOG = Logger.getInstance(StatementToModifierIntention.class);

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.intentions.statement.to.modifier.familyName");
  }

  @Override
  protected @Nullable RConditionalStatement findMatchingElement(@NotNull final Project project, @NotNull final Editor editor,
                                                                @NotNull final PsiElement element) {
    if (TemplateLanguageUtil.isInsideTemplateFile(element)) return null;

    // Non-strict, so the element itself counts if it is a conditional; the search returns null
    // once it reaches a begin/end block or code block, so a conditional enclosing such a block is
    // not picked up.
    final RConditionalStatement statement = PsiTreeUtil.getParentOfType(element, RConditionalStatement.class, false,
                                                                        RBeginEndBlockStatement.class, RCodeBlock.class);
    // Any conditional that getBodyIfAvailable rejects gives null, so the intention is not offered
    // for it.
    return getBodyIfAvailable(statement) != null ? statement : null;
  }

  @Override
  protected @Nullable String getTextForElement(@NotNull final RConditionalStatement statement) {
    // A conditional that is neither if nor unless has no name, and the null label makes
    // isAvailable return false.
    final String name = getName(statement);
    return name != null ? RBundle.message("ruby.intentions.statement.to.modifier", name) : null;
  }

  // the body can become a modifier only if there are no else/elsif branches and exactly one statement
  private static @Nullable RCompoundStatement getBodyIfAvailable(final RConditionalStatement statement) {
    if (statement == null) return null;
    if (statement instanceof RIfStatement) {
      // For if, the else and elsif lists must both be empty and the then block must hold exactly
      // one statement; `if a; b; c; end` has two statements and is refused.
      final RCompoundStatement then = ((RIfStatement)statement).getThenBlock();
      if (((RIfStatement)statement).getElseBlock() == null &&
          ((RIfStatement)statement).getElsifBlocks().isEmpty() &&
          then != null && then.getStatements().size() == 1) {
        return then;
      }
    }

    if (statement instanceof RUnlessStatement) {
      if (((RUnlessStatement)statement).getElseBlock() == null &&
          ((RUnlessStatement)statement).getThenBlock().getStatements().size() == 1) {
        return ((RUnlessStatement)statement).getThenBlock();
      }
    }
    return null;
  }

  private static @Nullable String getName(final RConditionalStatement statement) {
    if (statement == null) return null;
    if (statement instanceof RIfStatement) return "if";
    if (statement instanceof RUnlessStatement) return "unless";
    return null;
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiElement element)
    throws IncorrectOperationException {
    final RConditionalStatement statement = findMatchingElement(project, editor, element);
    final RCompoundStatement compound = getBodyIfAvailable(statement);
    final RCondition condition;
    // The condition is read only after statement is known to be non-null; a missing condition or
    // body ends invoke without any change.
    if (statement == null || (condition = statement.getCondition()) == null || compound == null) return;

    // `if ready\n  start\nend` becomes "start if ready"; only the first statement is used, and
    // getBodyIfAvailable has ensured it is the only one.
    final String text = compound.getStatements().get(0).getText() +
                        " " +
                        getName(statement) +
                        " " +
                        condition.getText();

    RPsiElement stmt = RubyElementFactoryCore.createElementFromText(element, text);
    // If the parse does not yield a modifier statement, the text and result are reported through
    // the logger, and execution goes on to the replacement.
    if (!(stmt instanceof RModifierStatement)) {
      LOG.error("expected modifier statement, text: " + text + "; type = " + stmt);
    }

    // The whole conditional, including its end keyword, is swapped for the parsed statement.
    statement.replace(stmt);
  }
}
