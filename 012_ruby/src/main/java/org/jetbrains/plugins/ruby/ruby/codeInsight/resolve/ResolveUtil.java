/*
 * Static helpers for resolving Ruby references. addVariants turns a symbol into resolve results
 * through getDeclarationsToShow, keeping only declarations inside the caller's resolve scope.
 * Other helpers read poly-variant references back into elements or symbols, and isReferenceTo
 * decides whether a reference counts as a usage of a given element. Text-based fallback results
 * come from RubyTextResolveResultsCache: getTextBasedResults handles unqualified names and
 * addQualifiedTextBasedResults handles qualified ones, and both filter candidates with
 * isValidTextResolveTarget. The canCreate* predicates decide whether a PSI element should get its
 * own reference; the only shared state is the constant TYPES.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve;

import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2.ViewSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyTextResolveResultsCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiPsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.TypedSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.findUsages.RubyUsageTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RAliasStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RConstantImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RColonReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RTopConstReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public final class ResolveUtil {
    /**
     * Kinds of container that addQualifiedTextBasedResults searches for by fully qualified name:
     * modules, classes and constants, plus method-like symbols.
     */
    private static final TypeSet TYPES = Types.MODULE_OR_CLASS_OR_CONSTANT.union(Types.METHODS_LIKE);

    private ResolveUtil() {
    }

    /**
     * A declaration with no virtual file is kept, and any other declaration must lie in the
     * invocation point's resolve scope, so invocationPoint is dereferenced as soon as one
     * declaration has a file. When nothing survives, one result carrying only the symbol is added,
     * with symbol.isSynthetic() passed where validResult would go; otherwise each surviving
     * declaration gets its own SymbolPsiResolveResult with the caller's validResult.
     */
    public static void addVariants(@NotNull List<? super SymbolResolveResult> list, @NotNull Symbol symbol, boolean validResult, PsiElement invocationPoint) {
        Collection<? extends PsiElement> declarations = ContainerUtil.filter(getDeclarationsToShow(symbol, invocationPoint),
                element -> {
                    VirtualFile vFile = RubyPsiUtil.getVirtualFileFromElement(element);
                    return vFile == null || invocationPoint.getResolveScope().contains(vFile);
                });
        if (declarations.isEmpty()) {
            list.add(new SymbolResolveResult(symbol, symbol.isSynthetic()));
        } else {
            for (PsiElement element : declarations) {
                list.add(new SymbolPsiResolveResult(element, symbol, validResult));
            }
        }
    }

    /**
     * Returns the declarations of the symbol to show.
     * For non-synthetic methods declared in the same file as the invocation point, only the symbol's own element is returned.
     * Multi symbols collect the declarations of all their symbols.
     */
    @NotNull
    public static Collection<? extends PsiElement> getDeclarationsToShow(@NotNull Symbol symbol, PsiElement invocationPoint) {
        // A non-synthetic method with any declaration in the invocation point's file yields only
        // the symbol's own element, so its declarations in other files are not offered. A null
        // invocation point never takes this branch.
        if (Types.METHODS.contains(symbol.getType()) && !symbol.isSynthetic() && hasDeclarationInSameFileAsInvocationPoint(invocationPoint, symbol.getAllDeclarations(invocationPoint))) {
            return Collections.singletonList(symbol.getPsiElement());
        } else if (symbol instanceof PsiElementSymbol || symbol instanceof ClassModuleSymbol || symbol instanceof MultiPsiElementSymbol) {
            // Because this check comes before the MultiSymbol check, an instance that is both one
            // of these types and a MultiSymbol returns getAllDeclarations here instead of
            // recursing.
            return symbol.getAllDeclarations(invocationPoint);
        } else if (symbol instanceof MultiSymbol) {
            List<PsiElement> list = new ArrayList<>();
            // Each component symbol is handled recursively, so the same-file method rule applies
            // to each one separately, and the lists are concatenated in component order.
            for (Symbol s : ((MultiSymbol)symbol).getSymbols()) {
                list.addAll(getDeclarationsToShow(s, invocationPoint));
            }
            return list;
        }
        return symbol.getAllDeclarations(invocationPoint);
    }

    public static boolean isReferenceTo(@NotNull PsiReference reference, @Nullable PsiElement element) {
        return isReferenceTo(reference, element, true);
    }

    /**
     * Returns whether reference points to target, depending on acceptInvalidResults
     *
     * @param reference            reference
     * @param element              target element
     * @param acceptInvalidResults if false - method doesn't take into account non-valid results
     */
    public static boolean isReferenceTo(@NotNull PsiReference reference, @Nullable PsiElement element, boolean acceptInvalidResults) {
        final PsiElement referenceElement = reference.getElement();
        // A reference is never a reference to its own element, and a null target matches nothing.
        if (referenceElement == element || element == null) { //any unresolved references are not showed
            return false;
        }
        // References outside the vendor directory are not counted as usages of targets inside it.
        if (RailsUtil.isUnderVendor(element) && !RailsUtil.isUnderVendor(referenceElement)) {
            return false;
        }
        final PsiManager psiManager = element.getManager();

        if (reference instanceof PsiPolyVariantReference) {
            for (ResolveResult result : ((PsiPolyVariantReference)reference).multiResolve(false)) {
                // With acceptInvalidResults false, only SymbolResolveResults marked invalid are
                // skipped; other result kinds are always checked.
                if (acceptInvalidResults || !(result instanceof SymbolResolveResult) || ((SymbolResolveResult)result).isValidResult()) {
                    final PsiElement resultElement = result.getElement();
                    if (psiManager.areElementsEquivalent(resultElement, element)) {
                        // On a match the reference element's TEXT_OCCURRENCE_KEY is set to true
                        // for a text-based result and cleared to null for any other, so the flag
                        // always describes the latest match.
                        referenceElement.putUserData(RubyUsageTypeProvider.TEXT_OCCURRENCE_KEY, result instanceof TextResolveResult ? true : null);
                        return true;
                    }
                    // A field target also matches an attribute-method symbol of the same name or
                    // the same name plus '='; for example, field name "foo" with symbol name
                    // "foo=" makes (name + '=') equal symbolName, so this returns true.
                    if (element instanceof RField && result instanceof SymbolResolveResult) {
                        final Symbol symbol = ((SymbolResolveResult)result).getSymbol();
                        if (Types.ATTR_METHODS.contains(symbol.getType())) {
                            if (symbol instanceof TypedSymbol &&
                                symbol.getParentSymbol() instanceof ViewSymbol &&
                                RTypeUtil.getTypeFromTypedSymbol(null, (TypedSymbol)symbol) == REmptyType.INSTANCE) {
                                // exclude template symbols without known type (for ex. @form_builder.fields_for attr_writer)
                                return false;
                            }
                            final String symbolName = symbol.getName();
                            final String name = ((RField)element).getName();
                            if (name != null && name.equals(symbolName) || (name + '=').equals(symbolName)) {
                                return true;
                            }
                        }
                    }
                }
            }
        } else {
            // A single-variant reference matches when its one resolved element is equivalent to
            // the target.
            return psiManager.areElementsEquivalent(reference.resolve(), element);
        }

        return false;
    }

    /**
     * Invalid results are filtered with ResolveResult.isValidResult for every result kind, and
     * null elements are dropped. For a single-variant or null reference the list holds zero or one
     * element, since createMaybeSingletonList of null is empty.
     */
    @NotNull
    public static List<PsiElement> multiResolve(@Nullable PsiReference ref, boolean acceptInvalidResults) {
        if (ref instanceof PsiPolyVariantReference) {
            final ResolveResult[] resolveResults = ((PsiPolyVariantReference)ref).multiResolve(false);
            List<PsiElement> result = new ArrayList<>(resolveResults.length);
            for (ResolveResult r : resolveResults) {
                if (acceptInvalidResults || r.isValidResult()) {
                    ContainerUtil.addIfNotNull(result, r.getElement());
                }
            }
            return result;
        } else {
            PsiElement res = ref == null ? null : ref.resolve();
            return ContainerUtil.createMaybeSingletonList(res);
        }
    }

    @Nullable
    public static Symbol resolveToFirstSymbolWithCaching(PsiReference @NotNull [] references) {
        // References are tried in array order; the first one resolving to a non-null symbol wins,
        // and invalid results are ignored.
        for (PsiReference ref : references) {
            Symbol symbol = resolveToSymbolWithCaching(ref, false);
            if (symbol != null) return symbol;
        }
        return null;
    }

    @Nullable
    public static Symbol resolveToSymbolWithCaching(@Nullable PsiReference psiReference, boolean acceptInvalidResults) {
        // Only RPsiPolyVariantReference is accepted, so other references, including other
        // poly-variant ones, give null.
        if (!(psiReference instanceof RPsiPolyVariantReference)) return null;

        // Takes the first of the filtered symbols, or null when the list is empty.
        return ContainerUtil.getFirstItem(resolveToSymbolsWithCaching((PsiPolyVariantReference)psiReference, acceptInvalidResults));
    }

    @Nullable
    public static Symbol resolveToSymbolWithCaching(@Nullable PsiReference psiReference) {
        return resolveToSymbolWithCaching(psiReference, false);
    }

    @NotNull
    public static List<? extends Symbol> resolveToSymbolsWithCaching(@NotNull PsiPolyVariantReference reference, boolean acceptInvalidResults) {
        // Keeps the symbols of SymbolResolveResults that pass the validity filter, in multiResolve
        // order, and drops results whose symbol is null.
        List<Symbol> symbols = Arrays.stream(reference.multiResolve(false))
          .filter(r -> acceptInvalidResults || r.isValidResult())
          .filter(r -> r instanceof SymbolResolveResult)
          .map(r -> ((SymbolResolveResult)r).getSymbol())
          .filter(Objects::nonNull)
          .collect(Collectors.toList());
        return symbols;
    }

    /**
     * Returns text based resolve results for given element and name
     */
    @NotNull
    public static List<TextResolveResult> getTextBasedResults(@NotNull PsiElement element, @NotNull String name) {
        // Qualified references must use addQualifiedTextBasedResults, which matches on the
        // qualifier as well as the name.
        if (element instanceof RColonReference) {
            throw new IllegalArgumentException("addQualifiedTextBasedResults should be called for " + element);
        }
        List<TextResolveResult> results = new ArrayList<>();
        // The cache is keyed by bare name, and candidates of the wrong variable kind are dropped.
        for (TextResolveResult result : RubyTextResolveResultsCache.getInstance(element.getProject()).get(name)) {
            if (isValidTextResolveTarget(element, result.getElement())) {
                results.add(result);
            }
        }
        return results;
    }

    public static void addQualifiedTextBasedResults(@NotNull Project project,
                                                    @NotNull PsiElement element,
                                                    @NotNull String qualifierText,
                                                    @NotNull String name,
                                                    List<? super SymbolResolveResult> validResults,
                                                    List<? super SymbolResolveResult> invalidResults) {
        try {
            // Cancellation is checked before the index-backed lookups below.
            ProgressManager.checkCanceled();
            // A trailing ".new" is cut from the qualifier before joining it to the name with
            // RubyTokenTypes.tCOLON2; ".new" is four characters, so the qualifier "Foo.new"
            // becomes "Foo".
            String fqn = (qualifierText.endsWith(".new") ? qualifierText.substring(0, qualifierText.length() - 4) : qualifierText) + RubyTokenTypes.tCOLON2 + name;

            // An exact container lookup by the joined name is tried first; if it finds anything,
            // only those containers are added as valid results and the name cache is not
            // consulted.
            List<RContainer> collection = RubyFQNUtil.findContainersByFQN(project, TYPES, FQN.Builder.create(Collections.singletonList(fqn), true), null);
            if (!collection.isEmpty()) {
                for (RContainer container : collection) {
                    validResults.add(new TextResolveResult(container, name));
                }
            } else {
                // Otherwise cached candidates with the bare name are split. Those whose parent
                // container matches the qualified name are valid, and the rest are invalid.
                for (TextResolveResult result : RubyTextResolveResultsCache.getInstance(project).get(name)) {
                    final PsiElement target = result.getElement();
                    if (!isValidTextResolveTarget(element, target)) continue;
                    final RContainer parentContainer = RubyPsiUtilCore.getParentContainer(target);
                    if (RNameUtilCore.matchesFQN(fqn, qualifierText, parentContainer, name)) {
                        // A matching candidate whose parent container's short name ends the
                        // qualifier text goes to the front; for qualifier "A::B", a target inside
                        // container B is placed before other matches.
                        if (parentContainer != null && qualifierText.endsWith(parentContainer.getFQN().getShortName())) {
                          validResults.add(0, result);
                        } else {
                          validResults.add(result);
                        }
                    } else {
                          invalidResults.add(result);
                    }
                }
            }
        }catch (IndexNotReadyException ignored) {
        }
    }

    @Nullable
    public static PsiElement resolvePsiMultiReference(PsiReference reference) {
        // Invalid results are included, and an element is returned only when exactly one resolves;
        // none or several give null.
        final List<PsiElement> psiElements = multiResolve(reference, true);
        if (psiElements.size() == 1) {
            return psiElements.get(0);
        }
        return null;
    }

    /**
     * Besides the common checks, names of classes, modules and methods, hash keys written as
     * labels (parent RAssocKey) and pattern-matching assignments get no reference.
     */
    public static boolean canCreateReference(@NotNull RPsiElement element) {
        return canCreateReferenceCommon(element) && !RubyPsiUtil.isClassModuleOrMethodName(element) && !(element.getParent() instanceof RAssocKey) &&
               !RubyUsageAnalyzerCore.isPatternMatchingAssignment(element);
    }

    /**
     * A constant used as a class or module name still gets a reference when something follows it
     * as a sibling.
     */
    public static boolean canCreateReference(@NotNull RConstantImpl constant) {
        return canCreateReferenceCommon(constant) &&
               (!RubyPsiUtil.isClassModuleOrMethodName(constant) || constant.getNextSibling() != null);
    }

    /**
     * True only when the element is not already inside a reference or top-level reference, is not
     * the name in an alias statement and is not the new name of an alias method call.
     */
    private static boolean canCreateReferenceCommon(@NotNull RPsiElement element) {
        return RReferenceNavigator.getRRefenceOrTopReference(element) == null &&
               RAliasStatementNavigator.getAliasByName(element, true) == null &&
               RubyCallTypes.getAliasMethodCallByNewName(element) == null;
    }

    /**
     * No reference is created under a top-level constant reference or without a parent. Inside a
     * name it is created only for a superclass, and inside a non-call "::" reference it is never
     * created for the qualifier part. Otherwise it is created only when that "::" reference sits
     * in a name that is not a superclass; every other parent allows one.
     */
    public static boolean canCreateConstantReference(@NotNull PsiElement element) {
        final PsiElement parent = element.getParent();
        if (parent == null || parent instanceof RTopConstReference) {
            return false;
        }
        if (parent instanceof RName) {
            return parent instanceof RSuperClass;
        }
        if (parent instanceof RColonReference && !((RColonReference)parent).isCall()) { // ::
            if (((RColonReference)parent).getValue() == element) {
                return false;
            }
            final PsiElement grand = parent.getParent();
            return grand instanceof RName && !(grand instanceof RSuperClass);

        }
        return true;
    }

    private static boolean hasDeclarationInSameFileAsInvocationPoint(@Nullable PsiElement invocationPoint,
                                                                     @NotNull Collection<? extends PsiElement> allDeclarations) {
        if (invocationPoint == null) return false;
        final PsiManager manager = invocationPoint.getManager();
        final PsiFile file = invocationPoint.getContainingFile();
        // Files are compared with areElementsEquivalent, and one declaration in the invocation
        // point's file is enough.
        return ContainerUtil.exists(allDeclarations, declaration -> manager.areElementsEquivalent(file, declaration.getContainingFile()));
    }

    /**
     * Instance, class and global variables only match their own kind in both directions; for
     * example, a plain identifier never matches an RInstanceVariable target. Any pair without one
     * of these kinds is accepted.
     */
    private static boolean isValidTextResolveTarget(@NotNull PsiElement element, @NotNull PsiElement target) {
        if (element instanceof RInstanceVariable) {
            return target instanceof RInstanceVariable;
        } else if (target instanceof RInstanceVariable) {
            return false;
        } else if (element instanceof RClassVariable) {
            return target instanceof RClassVariable;
        } else if (target instanceof RClassVariable) {
            return false;
        } else if (element instanceof RGlobalVariable) {
            return target instanceof RGlobalVariable;
        } else if (target instanceof RGlobalVariable) {
            return false;
        }
        return true;
    }
}
