/*
 * Base for Ruby references whose range and text come from one element, while resolution and
 * completion run against a separate "real context" element held through a smart pointer.
 * multiResolveInner first asks resolveToSymbol, which subclasses may override, and expands the
 * found symbol into variants. It falls back to name-based text results only when that expansion
 * yields nothing. By default resolveToSymbol looks the name up either as a constant in the scope
 * of the context or as a method on the type of self; isConstantReference chooses which. Completion
 * draws symbols from the context through a combined prefix and completion filter.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.util.Consumer;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.ReferenceCompletionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.ResolveUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public abstract class RPsiPolyVariantReferenceBase extends RubyPolyVariantReferenceWithPsiElement
        implements RPsiPolyVariantReference {
    /**
     * Pointer to the PsiElement that is used as context for completion and resolving.
     */
    @NotNull
    protected final SmartPsiElementPointer<RPsiElement> myRealContextPointer;

    // Base element is used for the range and canonical text
    protected RPsiPolyVariantReferenceBase(@NotNull PsiElement element, @NotNull RPsiElement realContext) {
        super(element);
        // The context is kept as a smart pointer, so getRealContext can return null once the
        // element is gone; most methods here return early in that case.
        myRealContextPointer = SmartPointerManager.createPointer(realContext);
    }

    @Nullable
    protected final RPsiElement getRealContext() {
        return myRealContextPointer.getElement();
    }

    /**
     * If reference is presented by constant then resolved symbols are filtered by constant types,
     * otherwise methods are looked up.
     *
     * @return whether this reference is a constant reference
     */
    protected abstract boolean isConstantReference();

    @NotNull
    @Override
    public TextRange getRangeInElement() {
        // The reference spans the whole element text, so an element with text "self" gives the
        // range 0 to 4.
        return new TextRange(0, myElement.getTextLength());
    }

    @Override
    @NotNull
    public String getCanonicalText() {
        return myElement.getText();
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
        List<SymbolResolveResult> results = new ArrayList<>();
        // Symbol-based resolution has priority; a null symbol adds no variants and leads straight
        // to the fallback below.
        SymbolResolveResult symbolResolveResult = resolveToSymbol();
        Symbol resolveResult = symbolResolveResult.getSymbol();
        if (resolveResult != null) {
            ResolveUtil.addVariants(results, resolveResult, symbolResolveResult.isValidResult(), getElement());
        }
        // Text-based results are gathered only when the symbol path produced no variants, so they
        // never mix with symbol results.
        if (results.isEmpty()) {
            addTextBasedResolveResults(results);
        }
        return results.toArray(ResolveResult.EMPTY_ARRAY);
    }

    /**
     * Default fallback collects candidates matching getName() by text; subclasses may override it
     * to narrow or skip this search.
     */
    protected void addTextBasedResolveResults(List<SymbolResolveResult> results) {
        results.addAll(ResolveUtil.getTextBasedResults(myElement, getName()));
    }

    @Override
    public void addCompletions(
            @NotNull CompletionParameters parameters,

            @NotNull ProcessingContext context,
            @NotNull CompletionResultSet result
    ) {
        RPsiElement realContext = getRealContext();
        if (realContext == null) {
            return;
        }
        // Each run rebuilds the filter from createFilter and the prefix of this result set, so
        // only symbols passing both reach the result.
        Runnable completeWithinRealContext = () -> {
            // Filter symbols by simple prefix:
            Predicate<Symbol> simpleComplFilter =
                    createFilter()
                            .and(RubyCompletionProviderUtil.symbolNamePrefixFilter(result));
            ContextImpl type = ContextImpl.getContext(realContext);
            addCompletionVariants(simpleComplFilter, type, result);
        };
        // A container context is completed directly. Any other context is completed inside two
        // nested reference-completion scopes, first for the context and then for its original
        // element from the completion copy, so the lookup runs with both set up.
        if (realContext instanceof RContainer) {
            completeWithinRealContext.run();
        } else {
            // Complete within both the context element and its original element
            RPsiElement realElement = CompletionUtil.getOriginalElement(realContext);
            ReferenceCompletionUtil.doWithReferenceCompletion(realContext, () -> {
                ReferenceCompletionUtil.doWithReferenceCompletion(realElement, completeWithinRealContext);
            });
        }
    }

    protected void addCompletionVariants(
            @NotNull Predicate<Symbol> filter, ContextImpl type,
            @NotNull Consumer<LookupElement> elementConsumer) {
        // Reads the pointer again rather than taking the caller's context, so an element that has
        // since become invalid adds no lookups.
        RPsiElement realContext = getRealContext();
        if (realContext == null) {
            return;
        }
        ReferenceCompletionUtil.addLookupItems(realContext, filter, elementConsumer);
    }

    @NotNull
    protected Predicate<Symbol> createFilter() {
        return RubyCompletionProvider.createCompletionFilter(getRealContext());
    }

    @Override
    @NotNull
    public SymbolResolveResult resolveToSymbol() {
        ProgressManager.checkCanceled();
        // Default resolution uses the element's name with the empty-context resolve types and
        // wraps a null symbol as the empty result.
        Symbol symbol = resolveToSymbol(getName(), Types.EMPTY_CONTEXT_RESOLVE_TYPES);
        return symbol != null ? SymbolResolveResult.create(symbol) : SymbolResolveResult.EMPTY_RESULT;
    }

    protected String getName() {
        // Named elements supply their declared name, which may be null; any other element supplies
        // its raw text.
        return myElement instanceof PsiNamedElement
                ? ((PsiNamedElement) myElement).getName()
                : myElement.getText();
    }

    /**
     * Resolves reference to Symbol according to its real context.
     *
     * @param name - text of symbol; null gives no result
     * @param acceptableTypes - set of symbol types, which are acceptable for this symbol
     * @return Symbol corresponded to the name, or null
     */
    @Nullable
    protected final Symbol resolveToSymbol(@Nullable String name, TypeSet acceptableTypes) {
        RPsiElement context = getRealContext();
        if (name == null || context == null) {
            return null;
        }
        // The name is parsed into a qualified name before either lookup, so both branches receive
        // the same FQN.
        FQN fqn = FQN.Builder.fromString(name);
        // Constant lookups intersect the acceptable types with module, class or constant, while
        // method lookups remove exactly those kinds, so each branch only searches for symbols that
        // suit it.
        if (isConstantReference()) {
            Symbol scopeContext = SymbolUtil.getScopeContextWithCaching(context);
            // With no scope symbol for the context there is nowhere to look a constant up, so null
            // is returned.
            if (scopeContext == null) {
                return null;
            }
            return SymbolUtil
                    .lookupConstant(
                            scopeContext,
                            context,
                            fqn,
                            Types.MODULE_OR_CLASS_OR_CONSTANT.intersect(acceptableTypes),
                            myElement
                    );
        } else {
            // Looking up for methods in the type of `self`
            RType selfType = RTypeUtil.getTypeForSelf(context);
            // The type of self may stand for several symbols, so a combined symbol can be passed
            // on to the method lookup together with the type itself.
            Symbol selfSymbol = RTypeUtil.extractSymbolOrMultiSymbol(selfType);
            return
                    SymbolUtil
                            .lookupMethod(
                                    selfSymbol,
                                    selfType,
                                    fqn,
                                    acceptableTypes.difference(Types.MODULE_OR_CLASS_OR_CONSTANT),
                                    myElement
                            );
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Classes are compared exactly, so two different subclasses are never equal, even when
        // they share the same element and context.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        RPsiPolyVariantReferenceBase that = (RPsiPolyVariantReferenceBase) o;

        // Two references over the same element are equal only when they also point at the same
        // real context.
        if (!myRealContextPointer.equals(that.myRealContextPointer)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the context pointer into the superclass hash with the usual factor of 31, keeping
        // it consistent with equals.
        result = 31 * result + myRealContextPointer.hashCode();
        return result;
    }
}
