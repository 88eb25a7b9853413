/*
 * Resolves and completes a name against the root symbol of the file that holds it, with no
 * qualifier object, and accepts only modules, classes and constants. resolveToSymbol looks the
 * reference text up among the root type's members. addCompletions picks one of two paths from a
 * registry flag: the older path lists root members that match the typed prefix, and the newer one
 * hands off to a context completion wrapper. checkName guards renames.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyCompletableQualifiedNameWrapper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RSymbolTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class Colon3Reference extends RQualifiedReference {
  /**
   * Shared by resolveToSymbol and the older completion path, so both see the same kinds of
   * members: modules, classes and constants.
   */
  private static final Predicate<Symbol> FILTER = Symbol.Filter.byTypes(Types.MODULE_OR_CLASS_OR_CONSTANT);

  public Colon3Reference(@NotNull RPsiElement wholeReference, @NotNull PsiElement refValue) {
    // The qualifier object is null, so lookup never starts from a receiver expression. It always
    // starts from the file root.
    super(wholeReference, null, refValue);
  }

  @Override
  public void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
    // The flag defaults to true, so the V2 path runs unless the registry entry is turned off.
    if (Registry.is("ruby.completion.classes.constants.modules.v2", true)) {
      addCompletionsImplV2(parameters, context, result);
    } else {
      addCompletionsImpl(result);
    }
  }

  @Override
  public @NotNull SymbolResolveResult resolveToSymbol() {
    // Lets a cancelled resolve stop here, before the symbol lookup runs.
    ProgressManager.checkCanceled();

    final RFile file = RubyPsiUtil.getRFile(getRefValue());
    // An element outside an RFile has no root symbol to search, so it resolves to nothing.
    if (file == null) {
      return SymbolResolveResult.EMPTY_RESULT;
    }

    final Symbol rootSymbol = SymbolUtil.getRootSymbol(file);
    // The raw element text is the member name. For example, text "Foo" matches a root-level class,
    // module or constant named Foo. getElement() is passed as the context for the lookup.
    final Symbol symbol = new RSymbolTypeImpl(rootSymbol).getMemberForName(getRefValue().getText(), FILTER, getElement());

    // If no member matches, the result is EMPTY_RESULT and never null.
    final SymbolResolveResult result = symbol != null ? SymbolResolveResult.create(symbol) : SymbolResolveResult.EMPTY_RESULT;

    return result;
  }

  @Override
  protected void checkName(@NonNls @NotNull String newName) throws IncorrectOperationException {
    // Renaming to the current name is rejected with its own message, before the syntax check.
    if (Objects.equals(myName, newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.same.name"));
    }
    // The name is rejected only when it passes neither isCID nor isFID. A name that satisfies
    // either check is accepted.
    if (!RubyTextUtil.isCID(newName) && !RubyTextUtil.isFID(newName)) {
      throw new IncorrectOperationException(RBundle.message("rename.incorrect.name", newName));
    }
  }

  private void addCompletionsImpl(@NotNull CompletionResultSet result) {
    final PsiElement refValue = getRefValue();
    // The whole lookup runs inside doWithReferenceCompletion, with the same root-symbol search as
    // resolveToSymbol.
    ReferenceCompletionUtil.doWithReferenceCompletion(refValue, () -> {
      final RFile file = RubyPsiUtil.getRFile(refValue);
      if (file == null) return;

      final RSymbolTypeImpl type = new RSymbolTypeImpl(SymbolUtil.getRootSymbol(file));
      // Narrows the shared filter to names that start with the prefix the user has typed.
      final Predicate<Symbol> filter = FILTER.and(RubyCompletionProviderUtil.symbolNamePrefixFilter(result));
      ReferenceCompletionUtil.addLookupItemsByType(type, filter, null, true, getElement(), result);
    });
  }

  private void addCompletionsImplV2(@NotNull CompletionParameters parameters,
                                    @NotNull ProcessingContext context,
                                    @NotNull CompletionResultSet result) {
    final Project project = getProject();
    final SearchScope searchScope = getRefValue().getResolveScope();
    // Only an RConstant value yields variants here. For any other value, V2 completion adds
    // nothing.
    if (getRefValue() instanceof RConstant element) {
      final PsiElement reference = getElement();
      final RubyCompletableQualifiedNameWrapper wrapper = ReferenceCompletionUtil.getContextCompletionWrapper(project, searchScope, reference, element);

      wrapper.addCompletionVariants(parameters, context, result);
    }
  }
}
