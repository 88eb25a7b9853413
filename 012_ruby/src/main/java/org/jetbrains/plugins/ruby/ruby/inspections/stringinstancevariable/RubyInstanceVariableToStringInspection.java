/*
 * Finds string interpolations written in the short form, a tSTRING_DVAR token followed directly by
 * an instance or global variable, and offers a fix that rewrites them in braced #{...} form. The
 * visitor runs over each RExpressionSubstitution and reports one problem per match, with the same
 * fix class for both variable kinds. When applied, the fix works on the reported substitution
 * element. It rebuilds the text of the whole enclosing double-quoted literal and swaps in a
 * freshly parsed literal. The fix repeats the visitor's compound-statement check, because the code
 * may have changed between reporting and applying.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.stringinstancevariable;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;

public final class RubyInstanceVariableToStringInspection extends LocalInspectionTool {
  @Override
@NotNull
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new RubyInstanceVariableToStringVisitor(holder);
  }

  private static class RubyInstanceVariableToStringFix extends RubyFix {

    /**
     * Rewrites the literal as text rather than editing the substitution node in place. It splices
     * "#{" + variable + "}" into the parent's text and replaces the parent with a literal parsed
     * from the result.
     */
    protected void doFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) throws IncorrectOperationException {
      final PsiElement element = descriptor.getPsiElement();
      RCompoundStatement compoundExpression = ((RExpressionSubstitution)element).getCompoundStatement();
      // A compound statement means the substitution already uses braces, so there is nothing to
      // rewrite.
      if (compoundExpression != null) return;
      final PsiElement string = element.getParent();
      // Only a double-quoted literal parent is handled; for any other parent the fix does nothing.
      if (string instanceof RDStringLiteralImpl){
        String str = string.getText();
        String expoSub = element.getText();
        PsiElement last = element.getLastChild();
        if(last == null) return;
        // The last child is the variable node (the visitor saw it second after the tSTRING_DVAR
        // token), so its text is what goes inside the braces.
        String sub = "#{" + last.getText() + "}";
        // Only the occurrence the problem was reported on is rewritten, located by its offset in
        // the literal.
        final int start = element.getStartOffsetInParent();
        // Example: the literal text "a#@x" has the substitution "#@x" at offset 2 (after the quote
        // and 'a'), length 3. This yields "a" + "#{@x}" + closing quote, i.e. "a#{@x}".
        str = str.substring(0, start) + sub + str.substring(start + expoSub.length());
        final RPsiElement strLiq = RubyElementFactoryCore.createElementFromText(string, str);
        string.replace(strLiq);
      }
    }

    @Override
@NotNull
    public String getFamilyName() {
      return RBundle.message("inspection.instance.variable.to.string.fix");
    }
  }

  private static class RubyInstanceVariableToStringVisitor extends RubyInspectionVisitor {

    RubyInstanceVariableToStringVisitor(ProblemsHolder holder) {
        super(holder);
    }

    /**
     * Reports only the unbraced shape. There must be no compound statement and exactly two AST
     * children. The first is tSTRING_DVAR and the second is an INSTANCE_VARIABLE or GLOBAL node;
     * any other variable type is silently ignored.
     */
    public void visitRExpressionSubstitution(@NotNull RExpressionSubstitution rExpressionSubstitution) {
      RCompoundStatement compoundExpression = rExpressionSubstitution.getCompoundStatement();
      if (compoundExpression != null) return;
      final ASTNode[] children = rExpressionSubstitution.getNode().getChildren(null);
      // Any other child count is not the plain token-plus-variable form, so it is skipped.
      if (children.length != 2) return;
      final ASTNode dvar = children[0];
      if(dvar != null && RubyTokenTypes.tSTRING_DVAR.equals(dvar.getElementType())){
        final ASTNode var = children[1];
        if (var == null) return;
        final IElementType e = var.getElementType();
        if (RubyElementTypes.INSTANCE_VARIABLE.equals(e)) {
          registerProblem(rExpressionSubstitution, RBundle.message("inspection.instance.variable.to.string"), new RubyInstanceVariableToStringFix());
        } else if (RubyElementTypes.GLOBAL.equals(e)) {
          registerProblem(rExpressionSubstitution, RBundle.message("inspection.global.variable.to.string"), new RubyInstanceVariableToStringFix());
        }
      }
    }
  }
}
