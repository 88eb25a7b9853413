/*
 * Adds simple-name completions at a Ruby constant position when modelling V2 is on. It returns
 * early for parameter positions, after number literals, inside argument declarations, and inside a
 * rescue clause but outside its body. For a constant that has a real context and can hold a
 * reference, it looks for the first qualified-name symbol reference among the constant's symbol
 * references. When that name has no "::", a throwaway reference produces the completions through
 * the addCompletions it inherits from RPsiPolyVariantReferenceBase, filtered to exclude modules,
 * classes and constants.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.Collection;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyTrackedCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.exception.RubyExceptionCompletionFilter;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.model.psi.reference.RubyQualifiedNameSymbolReference;
import org.jetbrains.plugins.ruby.ruby.model.util.UtilKt;

public final class RubySimpleNameCompletionProvider extends RubyTrackedCompletionProvider {

  public static final RubySimpleNameCompletionProvider INSTANCE = new RubySimpleNameCompletionProvider();

  private RubySimpleNameCompletionProvider() {
    super(RubyLanguage.INSTANCE);
  }

  @Override
  protected void addCompletionsTracked(@NotNull final CompletionParameters parameters,
                                       @NotNull final ProcessingContext context,
                                       @NotNull final CompletionResultSet result) {
    // Under legacy modelling this provider contributes nothing.
    if (!UtilKt.isRubyModellingV2()) return;

    final PsiElement element = parameters.getPosition();
    final PsiElement parent = element.getParent();
    // The caret's parent must be a constant, and one not in parameter position.
    if (!(parent instanceof RConstantImpl) || ((RConstantImpl)parent).isInParameterPosition()) {
      return;
    }
    final RConstantImpl constant = (RConstantImpl)parent;

    if (RubyPsiUtil.isPsiAfterNumberLiteral(element)) {
      return;
    }
    if (RubyPsiUtil.isInArgumentDeclaration(element)) {
      return;
    }
    if (RubyExceptionCompletionFilter.isInRescue(element) && !RubyExceptionCompletionFilter.isInRescueBody(element)) {
      return;
    }

    final RPsiElement realContext = RubyPsiUtilCore.getRealContext(constant);

    // Both a real context and reference creation are required before symbol references are
    // examined.
    if (realContext != null && ResolveUtil.canCreateReference(constant)) {
      final Collection<? extends PsiSymbolReference> references = ExtensionsKt.findSymbolReferencesInElement(constant);
      for (PsiSymbolReference reference : references) {
        // Lets a cancelled completion session stop the loop between references.
        ProgressManager.checkCanceled();
        if (reference instanceof RubyQualifiedNameSymbolReference) {
          // Qualified names like "Foo::Bar" get no simple-name completions; either way the loop
          // ends at the first qualified-name reference.
          if (!((RubyQualifiedNameSymbolReference)reference).getQualifiedName().contains("::")) {
            new MyDummyReference(constant, realContext).addCompletions(parameters, context, result);
          }
          break;
        }
      }
    }
  }

  /**
   * Exists only to run the inherited completion logic for the constant; renaming through it throws
   * UnsupportedOperationException.
   */
  private static final class MyDummyReference extends RPsiPolyVariantReferenceBase {

    private MyDummyReference(@NotNull final PsiElement element, @NotNull final RPsiElement realContext) {
      super(element, realContext);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      throw new UnsupportedOperationException();
    }

    @Override
    @NotNull
    protected Predicate<Symbol> createFilter() {
      // Inverting MODULE_OR_CLASS_OR_CONSTANT keeps only other symbol types, and the base filter
      // must accept them too.
      return Symbol.Filter.byTypes(Types.MODULE_OR_CLASS_OR_CONSTANT.invert())
        .and(super.createFilter());
    }

    @Override
    protected boolean isConstantReference() {
      return false;
    }
  }
}
