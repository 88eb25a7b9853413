/*
 * Resolves Ruby identifier references and treats local variables and parameters apart from other
 * names. For a local variable or parameter, resolution builds a local-variable symbol from the
 * identifier itself and adds none of the text-based results the base class would add. Any other
 * identifier falls through to the base class. Completion is suppressed on parameter declarations.
 * Target matching rejects files, classes, modules and constants, then narrows same-named local
 * identifiers by scope before deferring to the base class.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ProcessingContext;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public class RIdentifierReference extends RNamedReference {

  public RIdentifierReference(@NotNull RIdentifier element, @NotNull RPsiElement realContext) {
    super(element, realContext);
  }

  @Override
  protected boolean isConstantReference() {
    return false;
  }

  @Override
  public @NotNull SymbolResolveResult resolveToSymbol() {
    // Lets a long resolve stop as soon as the platform cancels the current operation.
    ProgressManager.checkCanceled();
    final RIdentifier identifier = ((RIdentifier)myElement);
    if (!identifier.isParameter() && !identifier.isLocalVariable()) {
      return super.resolveToSymbol();
    }
    // The symbol comes from the identifier and its own name; a null symbol yields the empty result
    // instead of a fallback to the base class.
    final Symbol localVarSymbol = SymbolUtil.createLocalVariableSymbol(identifier, identifier.getName());
    return localVarSymbol != null ? SymbolResolveResult.create(localVarSymbol) : SymbolResolveResult.EMPTY_RESULT;
  }

  /**
   * NOTE: modifies the given list directly!
   *
   * @param list the list to modify.
   */
  @Override
  protected void addTextBasedResolveResults(@NotNull List<SymbolResolveResult> list) {
    final RIdentifier identifier = ((RIdentifier)myElement);
    // Keeps the same split as resolveToSymbol, so locals and parameters end up with only their
    // local-variable symbol and the list stays untouched.
    if (identifier.isParameter() || identifier.isLocalVariable()) { // skip parameters!
      return;
    }
    super.addTextBasedResolveResults(list);
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // No candidates are offered while the caret sits on a parameter's own declared name.
    if (((RIdentifier)myElement).isParameterDeclaration()) return;
    super.addCompletions(parameters, context, result);
  }

  @Override
  public boolean isReferenceTo(@NotNull final PsiElement element) {
    // Whatever the base class would decide, an identifier is never taken as referring to a file,
    // class, module or constant.
    if (element instanceof PsiFile || element instanceof RClass || element instanceof RModule || element instanceof RConstant) {
      return false;
    }

    final RIdentifier identifier = (RIdentifier)myElement;
    if (element instanceof RIdentifier thatIdentifier) {
      if (!Objects.equals(identifier.getName(), thatIdentifier.getName())) {
        return false;
      }

      final Scope identifierScope = ScopeUtilCore.getScope(identifier);
      // Without an enclosing scope, a same-named identifier is not accepted.
      if (identifierScope == null) {
        return false;
      }

      if (identifier.isParameterDeclaration() || identifier.isLocalVariable()) {
        // A local on this side can only match another local or parameter declaration, never a
        // same-named method-style identifier.
        if (!thatIdentifier.isParameterDeclaration() && !thatIdentifier.isLocalVariable()) {
          return false;
        }

        // make stronger resolve
        final ScopeVariable variable = identifier.getScopeVariable();
        final ScopeVariable thatVariable = thatIdentifier.getScopeVariable();

        // A missing scope variable on either side accepts the match; otherwise both must share one
        // scope, so two locals named x in different scopes give false while two uses of x in the
        // same scope give true.
        return variable == null || thatVariable == null || variable.getScope() == thatVariable.getScope();
      }
    }

    // Reached for targets that are not identifiers and for identifiers that are neither locals nor
    // parameter declarations.
    return super.isReferenceTo(element);
  }
}
