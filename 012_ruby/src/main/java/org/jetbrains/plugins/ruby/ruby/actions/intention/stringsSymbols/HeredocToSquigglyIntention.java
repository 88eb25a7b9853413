/*
 * Offers a Ruby intention that turns a heredoc into a squiggly (`<<~`) heredoc. It is offered only
 * at Ruby 2.3 or later, only when the heredoc is not already squiggly, and only when its body is
 * empty or has zero common indentation. `findHeredocId` maps the caret element to the heredoc id,
 * and both `isAvailable` and `invoke` rely on it. `invoke` parses a tiny squiggly heredoc, swaps
 * its id and terminator into the real heredoc, and then reformats the affected range.
 */
package org.jetbrains.plugins.ruby.ruby.actions.intention.stringsSymbols;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyHeredocUtil;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocId;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.heredocs.RHeredocValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs.RHeredocValueImpl;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

/**
 * Implementing DumbAware lets the platform offer this intention while indexes are still being
 * built.
 */
public final class HeredocToSquigglyIntention extends PsiElementBaseIntentionAction implements DumbAware {
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    final RHeredocId id = findHeredocId(element);
    if (id == null) return;
    final RHeredocValue value = id.getHeredocValue();
    if (value == null) return;
    // For an id `EOS` this builds `<<~EOS\nEOS`, a squiggly heredoc with an empty body whose
    // terminator is the last token of the file.
    final String dummyHeredoc = "<<~" + id.getId() + "\n" + id.getId();
    // The dummy is parsed at the same minimum level that `isAvailable` requires.
    final RFile file = RubyElementFactoryCore.createRubyFile(project, dummyHeredoc, LanguageLevel.RUBY23);
    if (file == null) throw new IncorrectOperationException("Dummy ruby file is null");
    final RHeredocId newId = PsiTreeUtil.findChildOfType(file, RHeredocId.class);
    if (newId == null) {
      throw new IncorrectOperationException("Could not construct dummy id");
    }
    // The deepest last leaf must be the indented terminator; any other token means the dummy did
    // not parse as a squiggly heredoc, and there would be nothing valid to copy.
    final PsiElement newHeredocEnd = PsiTreeUtil.getDeepestLast(file);
    if (newHeredocEnd.getNode().getElementType() != RubyTokenTypes.tHEREDOC_INDENTED_END) {
      throw new IncorrectOperationException("Could not construct dummy id");
    }
    final PsiFile containingFile = value.getContainingFile();

    // The terminator is located from the body before anything is replaced. A null result, such as
    // an unterminated heredoc, means only the id is swapped.
    PsiElement actualHeredocEnd = findHeredocEnd(value);
    id.replace(newId);
    if (actualHeredocEnd != null) {
      // `replace` returns the element actually inserted into the tree, so the live copy is kept
      // for the range computation below.
      actualHeredocEnd = actualHeredocEnd.replace(newHeredocEnd);
    }
    final PsiElement endElement = actualHeredocEnd != null ? actualHeredocEnd : value;

    // The range spans from the body start through the new terminator, or through the body when
    // there is no terminator. This lets the formatter re-lay out the text under the new heredoc
    // form.
    CodeStyleManager.getInstance(project).reformatText(containingFile,
                                                       value.getTextRange().getStartOffset(),
                                                       endElement.getTextRange().getEndOffset());
  }
  
  /**
   * Checks the element itself, then its parent, as an id first and then as a body. A caret on a
   * token inside the id therefore resolves as well as a caret on the body.
   */
  @Nullable
  private static RHeredocId findHeredocId(@NotNull PsiElement element) {
    final PsiElement parent = element.getParent();
    if (element instanceof RHeredocId) {
      return (RHeredocId)element;
    }
    else if (parent instanceof RHeredocId) {
      return (RHeredocId)parent;
    }
    if (element instanceof RHeredocValue) {
      return ((RHeredocValue)element).getIdElement();
    }
    else if (parent instanceof RHeredocValue) {
      return ((RHeredocValue)parent).getIdElement();
    }
    return null;
  }

  /**
   * Returns the first visible leaf after the body only when it is a plain or indented heredoc
   * terminator, and returns null otherwise.
   */
  @Nullable
  private static PsiElement findHeredocEnd(@NotNull RHeredocValue value) {
    final PsiElement sibling = PsiTreeUtil.nextVisibleLeaf(value);
    if (sibling == null) {
      return null;
    }
    final IElementType type = sibling.getNode().getElementType();
    if (type == RubyTokenTypes.tHEREDOC_INDENTED_END || type == RubyTokenTypes.tHEREDOC_END) {
      return sibling;
    }
    return null;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (RubyPsiUtilCore.getLanguageLevel(element).isLessThan(LanguageLevel.RUBY23)) return false;
    final RHeredocId id = findHeredocId(element);
    if (id == null) return false;
    if (RubyHeredocUtil.isSquiggly(id.getIdPrefix())) return false;
    
    final RHeredocValue value = id.getHeredocValue();
    if (value == null) return false;
    final String text = value.getText();
    // An empty body has no indentation to lose, so the conversion is always offered.
    if (text.isEmpty()) {
      return true;
    }
    // A body made only of whitespace that includes spaces or tabs is rejected. A body made only of
    // newlines falls through to the indent check.
    if (StringUtil.isEmptyOrSpaces(text) && StringUtil.containsAnyChar(text, " \t")) {
      return false;
    }
    final List<String> lines = StringUtil.split(text, "\n");
    final int indentLevel = RHeredocValueImpl.getIndentForLines(lines);
    // Offered only when `getIndentForLines` reports 0 for the body lines split on newlines.
    return indentLevel == 0;
  }
  
  @NotNull
  @Nls
  @Override
  public String getFamilyName() {
    return RBundle.message("ruby.intentions.heredoc.to.squiggly.name");
  }

  @NotNull
  @Override
  public String getText() {
    // The menu text and the family name share one bundle key.
    return RBundle.message("ruby.intentions.heredoc.to.squiggly.name");
  }
}
