/*
 * Turns off mismatched-type checks for `|` expressions inside a `where` do-block when an enclosing
 * scope contains `using RSpec::Parameterized::TableSyntax`. Any other operator, or a `|` outside
 * such a block, keeps checks on. The scope search walks up the parent chain from the block and
 * tests each ancestor's direct children. A helper matches a `using` call by resolving its argument
 * to a fully qualified name.
 */
package org.jetbrains.plugins.ruby.testing.rspec.parameterized.inspections;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RQualifiedReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.inspections.mismatchedTypes.RubyExpectedArgumentTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RBinaryExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RSpecParameterizedArgumentTypeProvider implements RubyExpectedArgumentTypeProvider {
  @Override
  public boolean isMismatchedTypeChecksEnabled(@NotNull RBinaryExpression expression, @NotNull RPsiElement argument) {
    if (expression.getOperationType() != RubyTokenTypes.tBIT_OR) return true;
    // Only the nearest enclosing do-block call is examined; a `where` block further out is never
    // looked for.
    RDoBlockCall blockCall = PsiTreeUtil.getParentOfType(expression, RDoBlockCall.class);
    if (blockCall != null && "where".equals(blockCall.getCommand())) {
      // checks stay enabled only if no enclosing scope has `using RSpec::Parameterized::TableSyntax`
      PsiElement parent = blockCall.getParent();
      while (parent != null && !ContainerUtil.exists(parent.getChildren(), RSpecParameterizedArgumentTypeProvider::isUsingRspecParameterizedTableSyntaxStatement)) {
        parent = parent.getParent();
      }
      // A null parent means the walk passed the root without finding the statement, so checks stay
      // on. Stopping at any ancestor turns them off.
      return parent == null;
    }
    return true;
  }

  private static boolean isUsingRspecParameterizedTableSyntaxStatement(@NotNull PsiElement element) {
    if (element instanceof RCall) {
      RCall call = (RCall)element;
      // Only a `using` call with exactly one argument qualifies. That argument must carry a
      // qualified reference whose resolved symbol has the full nested path
      // `RSpec::Parameterized::TableSyntax`.
      if (call.getCommand().equals("using") && call.getArguments().size() == 1) {
        RPsiElement argument = call.getArguments().get(0);
        if (argument.getReference() instanceof RQualifiedReference) {
          RQualifiedReference reference = (RQualifiedReference)argument.getReference();
          Symbol container = reference.resolveToSymbol().getSymbol();
          return container != null && "RSpec::Parameterized::TableSyntax".equals(container.getFQNWithNesting().getFullPath());
        }
      }
    }
    // Plain identifiers, non-call elements and unresolved references all fall through to this
    // result.
    return false;
  }
}
