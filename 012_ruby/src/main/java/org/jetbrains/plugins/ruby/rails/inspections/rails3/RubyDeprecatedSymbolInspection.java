/*
 * Flags calls that resolve to a Ruby method whose declaration is marked deprecated, and shows them
 * in deprecated style. buildVisitor returns a visitor that catches three kinds of call site: dot
 * references, fids, and identifiers that are not locals or parameters. All three go to checkCall.
 * It resolves the call to a symbol, walks that symbol's declarations, and reports at most once, at
 * the first valid deprecated RMethod it finds.
 */
package org.jetbrains.plugins.ruby.rails.inspections.rails3;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RMethodSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RubyDeprecatedSymbolInspection extends LocalInspectionTool {
  @SuppressWarnings({"FieldCanBeLocal"})
  public boolean showForOldProjects = false;

  @Override
  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new MyVisitor(holder);
  }

  private static final class MyVisitor extends RubyInspectionVisitor {
    private MyVisitor(@NotNull ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRDotReference(@NotNull RDotReference reference) {
      // Resolution uses the whole reference, but the highlight goes on the command part only. In
      // `user.save`, for example, just `save` is marked. A reference with no command is skipped.
      PsiElement command = reference.getPsiCommand();
      if (command == null) return;

      checkCall(reference, command);
    }

    public void visitRFid(@NotNull RFid identifier) {
      checkCall(identifier, identifier);
    }

    @Override
    public void visitRIdentifier(@NotNull RIdentifier identifier) {
      // Local variables and parameters are never method calls, so they are dropped before the
      // costlier resolve.
      if (identifier.isLocalVariable() || identifier.isParameter()) return;

      checkCall(identifier, identifier);
    }

    private void checkCall(@NotNull final RPsiElement expression, @NotNull final PsiElement highlightElement) {
      final Symbol symbol = ResolveUtil.resolveToSymbolWithCaching(expression.getReference());

      // A null result fails the instanceof test too, so calls that don't resolve are skipped here
      // along with non-method symbols.
      if (!(symbol instanceof RMethodSymbol)) return;

      // One method symbol can have several declarations. Each is checked, and invalid PSI is
      // skipped so stale elements are never cast or queried.
      for (final PsiElement element : symbol.getAllDeclarations(expression)) {
        if (element.isValid() && (element instanceof RMethod)) {
          RMethod method = (RMethod)element;
          if (method.isDeprecated()) {
            // The message names the method by the symbol's nested FQN, not by the text written at
            // the call site.
            final FQN name = symbol.getFQNWithNesting();
            registerProblem(highlightElement,
                            RBundle.message("inspection.rails3.call.deprecated", name),
                            ProblemHighlightType.LIKE_DEPRECATED);
            // Returning after the first report means a method with several deprecated declarations
            // still gives one problem per call site.
            return;
          }
        }
      }
    }
  }
}
