/*
 * Flags Ruby method definitions whose parentheses disagree with their argument count: arguments
 * with no opening parenthesis before the argument list, or no arguments with one. Plain and
 * singleton methods go through one shared check, and each problem is registered with its own quick
 * fix. One fix wraps the argument list in parenthesis tokens copied from a freshly parsed dummy
 * definition. The other deletes the tokens on either side of the method's second child. Both the
 * check and the removal fix treat that second child as the argument list.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.defparentheses;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RFunctionArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;

public final class RubyDefParenthesesInspection extends LocalInspectionTool {

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, final boolean isOnTheFly) {
    return new DefParenthesesVisitor(holder);
  }

  private static class DefParenthesesVisitor extends RubyInspectionVisitor {

    DefParenthesesVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod) {
      visitMethod(rsMethod);
    }

    @Override
    public void visitRMethod(@NotNull RMethod rMethod) {
      visitMethod(rMethod);
    }

    /**
     * Reads the token just before the method's second child, stepping back once more if that token
     * is blank, so "def f (a)" still finds the "(". For "def f a" with one argument the token read
     * is the name, par is false, and the argument list is flagged.
     */
    private void visitMethod(RMethod rMethod) {
      if (rMethod == null) return;
      // token right before the argument list, skipping whitespace
      ASTNode node = rMethod.getChildren()[1].getNode().getTreePrev();
      if (node.getText().trim().isEmpty())
        node = node.getTreePrev();
      final int size = rMethod.getArguments().size();
      final boolean par = "(".equals(node.getText());

      if (size > 0 && !par) {
        registerProblem(rMethod.getArgumentList(), RBundle.message("inspection.def.no.parentheses"), new DefParenthesesQuickFix());
      }
      // With no arguments the problem is anchored on the method name, which the removal fix uses
      // to reach the method through its parent; nothing is reported when the name is null.
      if (size == 0 && par) {
        final RName name = rMethod.getMethodName();
        if (name != null) {
          registerProblem(name, RBundle.message("inspection.def.parentheses.no.arg"), new RemoveDefParenthesesFix());
        }
      }
    }
  }

  @Override
  @NotNull
  public HighlightDisplayLevel getDefaultLevel() {
    return HighlightDisplayLevel.WEAK_WARNING;
  }

  private static class DefParenthesesQuickFix extends RubyFix {

    @Override
    @NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.def.parentheses.msg");
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void doFix(@NotNull Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();

      // An element of type RFunctionArgumentList is left unchanged; only an RArgumentList is
      // wrapped.
      if (element instanceof RFunctionArgumentList)
        return;

      if (element instanceof RArgumentList) {
        // parse a dummy definition to obtain parenthesis tokens to copy
        final PsiElement psi = RubyElementFactoryCore.createElementFromText(element, String.format("def lol (%s)\nend\n", element.getText()));
        ASTNode childNode = psi.getChildren()[1].getNode();
        final PsiElement leftBraceCopy = childNode.getTreePrev().getPsi();
        final PsiElement rightBraceCopy = childNode.getTreeNext().getPsi();

        // The copies are inserted only when the dummy's second child parsed as an
        // RFunctionArgumentList; otherwise the code is left as it was.
        if (childNode.getPsi() instanceof RFunctionArgumentList) {
          // Whitespace before the list is removed first so the result reads "def f(a, b)", and the
          // parent is then marked for reformatting.
          final PsiElement whiteSpace = element.getPrevSibling();
          if (whiteSpace instanceof PsiWhiteSpace) {
            whiteSpace.delete();
          }

          element.getParent().addBefore(leftBraceCopy, element);
          element.getParent().addAfter(rightBraceCopy, element);
          CodeEditUtil.markToReformat(element.getParent().getNode(), true);
        }
      }
    }
  }

  private static class RemoveDefParenthesesFix extends RubyFix {

    @Override
    @NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.def.parentheses.msg2");
    }

    @Override
    protected void doFix(@NotNull Project project, @NotNull final ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();
      final PsiElement parent = element.getParent();

      // The flagged name must be a direct child of a method, otherwise nothing is changed.
      if (!(parent instanceof RMethod))
        return;

      // The right token is deleted before the left one; both are the neighbours of the method's
      // second child, the same position the check read.
      final ASTNode childNode = parent.getChildren()[1].getNode();
      final PsiElement rightBrace = childNode.getTreeNext().getPsi();
      rightBrace.delete();
      final PsiElement leftBrace = childNode.getTreePrev().getPsi();
      leftBrace.delete();
    }
  }
}
