/*
 * Resolves Ruby field references against field and attribute symbols. It prefers the writer
 * `name=` when the plain name finds nothing or finds only an instance field. `isReferenceTo` goes
 * beyond the default check: it also matches every declaration of the resolved symbol and, as a
 * last resort, equal text. Completion ignores the symbol filter and context and takes all its
 * variants from `ReferenceCompletionUtil.collectFieldsCompletion`.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubyUsageTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

public class RFieldReference extends RNamedReference {

  public RFieldReference(@NotNull RField field, @NotNull RPsiElement realContext) {
    super(field, realContext);
  }

  @Override
  protected boolean isConstantReference() {
    return false;
  }

  @NotNull
  @Override
  public SymbolResolveResult resolveToSymbol() {
    ProgressManager.checkCanceled();
    Symbol instVal = resolveToSymbol(getName(), Types.FIELDS_OR_ATTRS);
    // Example: for name `foo`, if `foo` is unresolved or is an `INSTANCE_FIELD`, `foo=` is tried.
    // If that is found it replaces the result, while any other symbol type for `foo` is kept.
    if (instVal == null || instVal.getType().equals(Type.INSTANCE_FIELD)) {
      Symbol writer = resolveToSymbol(getName() + "=", Types.FIELDS_OR_ATTRS);
      if (writer != null) {
        instVal = writer;
      }
    }
    return instVal != null ? SymbolResolveResult.create(instVal) : SymbolResolveResult.EMPTY_RESULT;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Containers and constants are never field targets, so they are rejected before any resolution
    // work.
    if (element instanceof RContainer || element instanceof RConstant) {
      return false;
    }
    if (super.isReferenceTo(element)) {
      return true;
    }
    Symbol symbol = resolveToSymbol(getName(), Types.FIELDS_OR_ATTRS);
    if (symbol != null) {
      // Declarations are compared by identity, so any of a field's several declaration sites
      // counts as a match.
      for (PsiElement e : symbol.getAllDeclarations(getElement())) {
        if (e == element) return true;
      }
    }
    // On a plain text match the element is tagged with `TEXT_OCCURRENCE_KEY` for usage typing.
    // This changes user data during what is otherwise a query.
    if (myElement.getText().equals(element.getText())) {
      myElement.putUserData(RubyUsageTypeProvider.TEXT_OCCURRENCE_KEY, true);
      return true;
    }
    return false;
  }

  @Override
  protected void addCompletionVariants(@NotNull Predicate<Symbol> filter,
                                       ContextImpl context,
                                       @NotNull Consumer<LookupElement> elementConsumer) {
    // `filter` and `context` are unused; all variants come from the field collector.
    ReferenceCompletionUtil.collectFieldsCompletion(getElement(), elementConsumer);
  }
}
