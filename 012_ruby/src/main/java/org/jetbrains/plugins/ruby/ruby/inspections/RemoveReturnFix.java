/*
 * Quick fix that removes a Ruby return statement or unwraps its value. When the problem points at
 * the return statement itself, the statement is deleted together with a newline just before it.
 * When the problem points inside a return, the enclosing return is replaced by the value it
 * returned.
 */
package org.jetbrains.plugins.ruby.ruby.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubySpaceUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RReturnStatement;

public class RemoveReturnFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(RemoveReturnFix.class);
  @NotNull
  @IntentionFamilyName
  private final String myText;

  /**
   * The given text is reported as the fix's family name.
   */
  public RemoveReturnFix(@NotNull @IntentionFamilyName String text) {
    myText = text;
  }

  @Override
  public @NotNull String getFamilyName() {
    return myText;
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    PsiElement element = descriptor.getPsiElement();
    if (element instanceof RReturnStatement) {
      PsiElement prev = element.getPrevSibling();
      PsiElement prevNLToDeleteBefore = null;
      IElementType prevElementType = PsiUtilCore.getElementType(prev);
      // Deleting from the preceding newline through the statement removes the whole line it
      // occupied instead of leaving an empty line.
      if (RubySpaceUtil.isAnyNewLine(prevElementType)) {
        prevNLToDeleteBefore = prev;
      }
      if (prevNLToDeleteBefore != null) {
        element.getParent().deleteChildRange(prevNLToDeleteBefore, element);
      } else {
        element.delete();
      }
    } else {
      // otherwise look for the enclosing return statement
      RReturnStatement statement = PsiTreeUtil.getParentOfType(element, RReturnStatement.class);
      if (statement != null) {
        removeUnnecessaryReturn(statement);
      }
    }
  }

  /**
   * Replaces the return statement with an expression yielding the same value: nil for a bare
   * return, the value itself for one value, or an array literal for several. For example, "return
   * a, b" becomes "[a, b]". The assertion logs an error when the statement is null.
   */
  public static void removeUnnecessaryReturn(RReturnStatement statement) {
    LOG.assertTrue(statement != null, "Return statement cannot be null");
    List<RPsiElement> values = statement.getReturnValues();
    RPsiElement elementForReplacement;
    if (values.isEmpty()) {
      elementForReplacement = RubyElementFactoryCore.createElementFromText(statement, "nil");
    } else {
      if (values.size() == 1) {
        elementForReplacement = values.get(0);
      } else {
        String elementForReplacementText = "[" + StringUtil.join(values, value -> value.getText(), ", ") + "]";
        elementForReplacement = RubyElementFactoryCore.createElementFromText(statement, elementForReplacementText);
      }
    }
    statement.replace(elementForReplacement);
  }
}
