/*
 * Splits an if at an elsif keyword: that elsif and every branch after it, including any else, move
 * into a new if nested in an else branch. invoke collects the branch texts into one string,
 * deletes the later branches from the original if, parses the string inside an `if _ else ... end`
 * template and swaps the chosen elsif block for the template's else block. For example, `if a; x;
 * elsif b; y; else; z; end` becomes `if a; x; else; if b; y; else; z; end; end`.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.controlFlow;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.templateLanguages.TemplateLanguageUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.IncorrectOperationException;

import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RIfStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElseBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RElsifBlock;

public final class RubySplitElsifIntention extends BaseElementAtCaretIntentionAction implements DumbAware {

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.split.else.if");
  }

  @Override
  @Nls(capitalization = Nls.Capitalization.Sentence)
  @NotNull
  public String getText() {
    return RBundle.message("ruby.intentions.split.else.if");
  }

  @Override
  public void invoke(@NotNull final Project project,
                     @NotNull final Editor editor,
                     @NotNull final PsiElement element) throws IncorrectOperationException {
    final RElsifBlock elsifBlock = PsiTreeUtil.getParentOfType(element, RElsifBlock.class);
    assert elsifBlock != null;

    StringBuilder body = new StringBuilder();
    // Trimming the leading "els" turns the chosen block's `elsif b ...` text into `if b ...`, the
    // head of the nested if.
    body.append(StringUtil.trimStart(elsifBlock.getText(), "els")).append("\n");

    final RIfStatement ifStatement = (RIfStatement)elsifBlock.getParent();

    for (RElsifBlock nextElsifBlock : ifStatement.getElsifBlocks()) {
      // Skips the chosen block and every block before it, so only later branches are moved.
      if (nextElsifBlock == elsifBlock || RubyPsiUtilCore.isBefore(nextElsifBlock, elsifBlock)) continue;

      body.append(nextElsifBlock.getText()).append("\n");
      // Each later block is deleted only after its text has been copied, leaving the chosen elsif
      // as the last branch before it is replaced.
      deleteElementWithTrailingNewline(nextElsifBlock);
    }

    final RElseBlock elseBlock = ifStatement.getElseBlock();
    if (elseBlock != null) {
      body.append(elseBlock.getText()).append("\n");
      deleteElementWithTrailingNewline(elseBlock);
    }
    // This closes the nested if; the template's own trailing `end` closes the else.
    body.append("end");

    final RIfStatement newIfStatement = (RIfStatement)RubyElementFactoryCore.createElementFromText(element, "if _\nelse\n" + body + "\nend");
    // The chosen elsif is replaced rather than deleted, so the new else takes its position after
    // any earlier branches.
    elsifBlock.replace(Objects.requireNonNull(newIfStatement.getElseBlock()));
  }

  @Override
  public boolean isAvailable(@NotNull final Project project,
                             @NotNull final Editor editor,
                             @NotNull final PsiElement element) {
    if (PsiUtilCore.getElementType(element) != RubyTokenTypes.kELSIF || TemplateLanguageUtil.isInsideTemplateFile(element)) return false;

    return PsiTreeUtil.getParentOfType(element, RElsifBlock.class) != null;
  }

  /**
   * Removes the element together with its next sibling when that sibling is whitespace only, so no
   * blank gap is left where the branch was.
   */
  private static void deleteElementWithTrailingNewline(@NotNull RPsiElement element) {
    PsiElement nextSibling = element.getNextSibling();
    if (nextSibling != null && StringUtil.isEmptyOrSpaces(nextSibling.getText())) {
      element.getParent().deleteChildRange(element, nextSibling);
    }
    else {
      element.delete();
    }
  }
}
