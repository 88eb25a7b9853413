/*
 * Resolves Ruby names to Symbol objects and walks symbol members. Constant lookup asks the
 * registered RubySymbolProvider extensions first, then the lexical nesting of the reference, then
 * indexed containers, type inference or the type hierarchy. Method lookup asks the member table of
 * an RType built from the context symbol. getSymbolByContainer turns PSI containers (files,
 * classes, modules, singleton classes, methods, block calls) into symbols, and getScopeContext and
 * getContextContainer find the container around any element. Member walks go through
 * SymbolHierarchy.processSymbolChildren with SymbolProcessor adapters that filter and check
 * cancellation, and the type sets are built lazily by merging base sets with what each provider
 * adds.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.console.RubyLanguageConsoleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RNamespace;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.TypeInferenceInstance;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubyModificationTrackers;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.cache.RubySymbolsLookupCache;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AliasSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.AnonymousClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ScopeSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolContainerUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RModuleType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.RUnionTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyResolutionIndex;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.AnonymousDefiningCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public final class SymbolUtil {
  private static final Logger LOG = Logger.getInstance(SymbolUtil.class);

  /**
   * Single-segment name that getMethodMissing hands to lookupMethod, parsed once instead of on
   * every call.
   */
  private static final FQN METHOD_MISSING_FQN = FQN.Builder.fromString("method_missing");

  private SymbolUtil() {
  }

  /**
   * @see SymbolUtil#findConstantByFQN(Project, TypeSet, FQN, PsiElement)
   * @deprecated. Should not be used anymore
   */
  @Deprecated
  @Nullable
  public static Symbol findConstantByFQN(@NotNull Project project,
                                         @NotNull Type type,
                                         @NotNull String fqn,
                                         @Nullable PsiElement invocationPoint) {
    // The string is wrapped as a one-element list before the FQN is built, and then resolution
    // goes on as in the FQN overload.
    return findConstantByFQN(project, type, FQN.Builder.create(Collections.singletonList(fqn), false), invocationPoint);
  }

  /**
   * Effectively corresponds to {@link SymbolUtil#resolveConstantFQN(Symbol, RPsiElement, FQN, TypeSet, PsiElement)},
   * but does not take into account nesting
   *
   * @param type Type of expected resolve result.
   */
  @Nullable
  public static Symbol findConstantByFQN(@NotNull Project project,
                                         @NotNull Type type,
                                         @NotNull FQN fqn,
                                         @Nullable PsiElement invocationPoint) {
    // The assertion only runs when assertions are enabled. Without them, any single type is turned
    // into a one-element set and passed on.
    assert Types.MODULE_OR_CLASS_OR_CONSTANT.contains(type) : "Incorrect method usage";
    return findConstantByFQN(project, type.asSet(), fqn, invocationPoint);
  }

  /**
   * Effectively corresponds to {@link SymbolUtil#resolveConstantFQN(Symbol, RPsiElement, FQN, TypeSet, PsiElement)},
   * but does not take into account nesting
   */
  @Nullable
  public static Symbol findConstantByFQN(@NotNull Project project,
                                         @NotNull FQN fqn,
                                         @Nullable PsiElement invocationPoint) {
    // With no type given, a module, class or constant is accepted.
    return findConstantByFQN(project, Types.MODULE_OR_CLASS_OR_CONSTANT, fqn, invocationPoint);
  }

  /**
   * @see SymbolUtil#findConstantByFQN(Project, FQN, PsiElement)
   * @deprecated. Should not be used anymore
   */
  @Deprecated
  @Nullable
  public static Symbol findConstantByFQN(Project project, @NotNull String fqn) {
    return findConstantByFQN(project, Types.MODULE_OR_CLASS_OR_CONSTANT, FQN.Builder.create(Collections.singletonList(fqn), false), null);
  }

  /**
   * Effectively corresponds to {@link SymbolUtil#resolveConstantFQN(Symbol, RPsiElement, FQN, TypeSet, PsiElement)},
   * but does not take into account nesting
   *
   * @param types List of acceptable types
   */
  @Nullable
  public static Symbol findConstantByFQN(@NotNull Project project,
                                         @NotNull TypeSet types,
                                         @NotNull FQN fqn,
                                         @Nullable PsiElement invocationPoint) {
    // INVALID is a sentinel compared by identity. It ends the lookup at once with null.
    if (fqn == FQN.INVALID) return null;
    // Providers see a fresh project-wide root symbol as context, and the first non-null provider
    // answer wins over everything found through the indexes below.
    Symbol symbolFromProvider = findSymbolFromProviders(getRootSymbol(project), fqn, types, invocationPoint);
    if (symbolFromProvider != null) return symbolFromProvider;

    // Anonymous FQNs, which come from calls that define nameless classes or modules, have no
    // indexed container, so a symbol is built from the FQN and the invocation point.
    if (AnonymousDefiningCallType.isAnonymousFQN(fqn)) {
      return AnonymousClassModuleSymbol.create(project, fqn, invocationPoint);
    }

    // Index lookup of the container for the FQN. A hit is wrapped by getSymbolByContainer with no
    // preset parent.
    RContainer container = RubyFQNUtil.findContainerByFQN(project, types, fqn, invocationPoint);
    if (container != null) {
      return getSymbolByContainer(container);
    }

    // Singleton fallback, used only when classes are accepted: the caller FQN is resolved
    // recursively with the same types, and its singleton class symbol is returned. If the caller
    // does not resolve, the result is null.
    if (RObjectClass.isSingletonFQN(fqn) && types.contains(Type.CLASS)) {
      FQN parentFQN = fqn.getCallerFQN();
      Symbol parentSymbol = findConstantByFQN(project, types, parentFQN, invocationPoint);
      if (parentSymbol != null) {
        return parentSymbol.getSingletonClassSymbol();
      }
    }

    return null;
  }

  /**
   * A symbol counts as top level when it has no parent or when its parent is a file symbol.
   */
  public static boolean isTopLevelSymbol(@NotNull Symbol symbol) {
    Symbol parent = symbol.getParentSymbol();
    return parent == null || parent.getType() == Type.FILE;
  }

  /**
   * Looks up a method named {@code name} starting from {@code anchor}
   *
   * @param types List of acceptable types
   */
  @Nullable
  public static Symbol findMethod(@NotNull Symbol anchor,
                                  @NotNull String name,
                                  @NotNull TypeSet types,
                                  @Nullable PsiElement invocationPoint) {
    // The name is parsed by FQN.Builder.fromString, so the types given must not include module,
    // class or constant, because lookupMethod asserts this.
    return lookupMethod(anchor, FQN.Builder.fromString(name), types, invocationPoint);
  }

  /**
   * Implements MRI resolution algorithm of lexical constants.
   * Left code of a constant BorC::docstring:
   * <p><code>
   * module BorC
   * class C
   * def docstring
   * '-- from B --'
   * end
   * end
   * end
   * </code></p>
   *
   * Right code of a constant B:
   * <p><code>
   * module A::B
   * class C
   * def docstring
   * '-- from B --'
   * end
   * end
   * end
   * </code></p>
   *
   * @param contextSymbol  symbol on which we perform resolving, i.e. left code, i.e. A::B
   * @param nestingContext partial resolve nesting context, i.e. A::B::C
   *                       is described by MRI Algorithm for {@code Module.nesting}
   * @param types          acceptable types of resolve result
   * @return resolve result for such pair of contextSymbol+code or {@code null}
   */
  @Nullable
  public static Symbol lookupConstant(@NotNull Symbol contextSymbol,
                                      @NotNull PsiElement nestingContext,
                                      @NotNull FQN fqn,
                                      @NotNull TypeSet types,
                                      PsiElement invocationPoint) {
    // INVALID never resolves.
    if (fqn == FQN.INVALID) return null;

    // A singleton marker as the last segment can only name a class. The caller part is resolved
    // with the same nesting context, and its singleton class is returned, or null when the caller
    // does not resolve.
    if (fqn.getShortName().equals(RObjectClass.SINGLETON_MARKER)) {
      if (!types.contains(Type.CLASS)) return null;
      Symbol symbol = lookupConstant(contextSymbol, nestingContext, fqn.getCallerFQN(), types, invocationPoint);
      if (symbol == null) return null;
      return symbol.getSingletonClassSymbol();
    }

    // A self reference is answered by the context symbol alone, and only if its type is accepted.
    // No other search follows.
    if (RContainerPresentationUtil.isSelf(fqn)) {
      return types.contains(contextSymbol.getType()) ? contextSymbol : null;
    }

    // An anonymous FQN has no declaration to search, so a symbol is built for it directly.
    if (AnonymousDefiningCallType.isAnonymousFQN(fqn)) {
      return AnonymousClassModuleSymbol.create(contextSymbol.getProject(), fqn, invocationPoint);
    }

    // The provider-defined unqualified reference types are added only after the special cases
    // above. Those cases test the caller's own set, while every step below sees the wider set.
    types = types.union(getNonQualifiedReferenceTypes());
    // Order of search: providers, then lexical nesting, then either type inference for qualified
    // names or the hierarchy for plain names. The first hit ends the search.
    Symbol symbolFromProvider = findSymbolFromProviders(contextSymbol, fqn, types, invocationPoint);
    if (symbolFromProvider != null) return symbolFromProvider;

    Symbol nestingResult = findInNesting(contextSymbol, fqn, nestingContext, types, invocationPoint);
    if (nestingResult != null) return nestingResult;

    // A qualified name such as A::B is handed to type inference. Its result is kept only if its
    // type is accepted, and a qualified name never falls through to the hierarchy search.
    if (fqn.getCallerFQN() != FQN.INVALID) {
      Symbol symbol = TypeInferenceInstance.lookupConstant(fqn, contextSymbol, nestingContext, invocationPoint);
      if (symbol != null && types.contains(symbol.getType())) {
        return symbol;
      }

      return null;
    }
    // A plain name is looked up by its short name as a member in the hierarchy of the context
    // symbol.
    return lookupSymbolInHierarchy(contextSymbol, fqn.getShortName(), types, invocationPoint);
  }

  @Nullable
  public static Symbol resolveConstantFQN(@NotNull Symbol contextSymbol,
                                          @NotNull RPsiElement nestingContext,
                                          @NotNull FQN fqn,
                                          @NotNull TypeSet types,
                                          PsiElement invocationPoint) {
    // CONSTANT is always added so that a constant holding a class is found even when the caller
    // asked only for classes. Any result that is not a constant is already within the caller's
    // types and is returned unchanged.
    Symbol symbol = lookupConstant(contextSymbol, nestingContext, fqn, types.union(Type.CONSTANT), invocationPoint);
    if (symbol == null || symbol.getType() != Type.CONSTANT) {
      return symbol;
    }

    PsiElement element = symbol.getPsiElement();
    // The constant's value type is inferred. A class object is typed as its singleton class, so
    // getOriginSymbol recovers the class: for `Alias = String` the inferred singleton of String
    // gives the String symbol. A module type is first unwrapped to its original type.
    if (element instanceof RVariableBase<?> variableBase) {
      RType type = TypeInferenceInstance.getTypeOfRVariable(variableBase, invocationPoint);
      Symbol resolvedSymbol = null;
      if (type instanceof RModuleType) {
        type = ((RModuleType)type).getOriginalType();
      }
      if (type instanceof RSymbolType && ((RSymbolType)type).getSymbol() instanceof SingletonClassSymbol) {
        resolvedSymbol = ((SingletonClassSymbol)((RSymbolType)type).getSymbol()).getOriginSymbol();
      }
      // The recovered class is returned only if its type is accepted. An unresolved constant, or a
      // constant holding a plain value, yields the constant symbol itself if constants are accepted.
      if (resolvedSymbol != null && types.contains(resolvedSymbol.getType())) return resolvedSymbol;
    }
    return types.contains(Type.CONSTANT) ? symbol : null;
  }

  @Nullable
  public static Symbol lookupMethod(@NotNull Symbol contextSymbol,
                                    @NotNull FQN fqn,
                                    @NotNull TypeSet types,
                                    @Nullable PsiElement invocationPoint) {
    // A multi-symbol adds one RType per part, and all are joined in a union, so the member lookup
    // covers every alternative. A single symbol gives a one-element list.
    List<RType> rtypes = new ArrayList<>();
    if (contextSymbol instanceof MultiSymbol multiSymbol) {
      for (Symbol symbol : multiSymbol.getSymbols()) {
        rtypes.add(RTypeFactory.createTypeBySymbol(symbol));
      }
    }
    else {
      rtypes.add(RTypeFactory.createTypeBySymbol(contextSymbol));
    }
    return lookupMethod(contextSymbol, RUnionTypeImpl.create(rtypes), fqn, types, invocationPoint);
  }

  @Nullable
  public static Symbol lookupMethod(@Nullable Symbol contextSymbol,
                                    @NotNull RType contextType,
                                    @NotNull FQN fqn,
                                    @NotNull TypeSet types,
                                    @Nullable PsiElement invocationPoint) {
    // Method lookup must not ask for module, class or constant types, since those belong to
    // lookupConstant. The check is active only with assertions enabled.
    assert TypeSet.EMPTY.equals(Types.MODULE_OR_CLASS_OR_CONSTANT
                                  .intersect(types)) : "Incorrect method usage, types: " + types;
    if (fqn == FQN.INVALID) return null;

    types = types.union(getNonQualifiedReferenceTypes());
    // The context symbol may be null when only a type is known. The provider and self-reference
    // checks are then skipped, and only the type's member table is used.
    if (contextSymbol != null) {
      Symbol symbolFromProvider = findSymbolFromProviders(contextSymbol, fqn, types, invocationPoint);
      if (symbolFromProvider != null) return symbolFromProvider;

      // `self`, or a name that refers to the context itself, returns the context symbol when its
      // type is accepted.
      if (isReferenceToContext(contextSymbol, fqn, types)) return contextSymbol;
    }

    // Only the short name is looked up among the members of the context type, filtered by the
    // widened type set. Any qualifier segments play no part here.
    return contextType.getMemberForName(fqn.getShortName(), Symbol.Filter.byTypes(types), invocationPoint);
  }


  /**
   * Implements partial MRI resolution algorithm of lexical constants. Looks only for direct nesting.
   * <p>
   * For details see {@link SymbolUtil#lookupConstant(Symbol, PsiElement, FQN, TypeSet, PsiElement)}
   */
  public static void processMembersInNesting(@NotNull RPsiElement nestingContext, @NotNull Processor<? super Symbol> processor) {
    // FQN of the nearest enclosing class or module, or INVALID when there is none. Each partial
    // FQN from nesting resolution is visited, and returning false from the lambda stops the walk.
    FQN contextFQN = getNestingFQN(nestingContext);

    Project project = nestingContext.getProject();
    GlobalSearchScope scope = nestingContext.getResolveScope();

    contextFQN.processNestingResolution((partialFQN) -> {
      // Children of the class or module at this nesting level come first. A false from the
      // processor stops the whole walk.
      if (!SymbolContainerUtil.processClassModuleChildren(project, partialFQN, scope, processor, null)) {
        return false;
      }
      // Next come the indexed elements under the partial FQN. Constants are wrapped as constant
      // symbols, containers are passed only when their symbol is a module, class or constant, and
      // anything else is skipped.
      return RubyResolutionIndex.ForCompletion.getInstance().processElements(project, scope, partialFQN, (child) -> {
        if (child instanceof RConstant) {
          if (!processor.process(new PsiElementSymbol<>(child, child.getName(), Type.CONSTANT, null))) {
            return false;
          }
        }
        else if (child instanceof RContainer) {
          Symbol symbol = getSymbolByContainer((RContainer)child);
          if (symbol != null && Types.MODULE_OR_CLASS_OR_CONSTANT.contains(symbol.getType())) {
            if (!processor.process(symbol)) {
              return false;
            }
          }
        }

        return true;
      });
    });
  }

  /**
   * Looks for a member of {@code contextSymbol} (or of each symbol of a multi symbol) in its type hierarchy
   *
   * @param types List of acceptable types
   */
  @Nullable
  public static Symbol lookupSymbolInHierarchy(@NotNull Symbol contextSymbol,
                                               @NotNull String name,
                                               @NotNull TypeSet types,
                                               @Nullable PsiElement invocationPoint) {
    // For a multi-symbol each part is searched in order, and the first non-null member wins.
    Collection<Symbol> startSymbols;
    if (contextSymbol instanceof MultiSymbol) {
      startSymbols = ((MultiSymbol)contextSymbol).getSymbols();
    }
    else {
      startSymbols = Collections.singleton(contextSymbol);
    }

    for (Symbol symbol : startSymbols) {
      RType symbolType = RTypeFactory.createTypeBySymbol(symbol);
      Symbol result = symbolType.getMemberForName(name, Symbol.Filter.byTypes(types), invocationPoint);
      if (result != null) return result;
    }

    return null;
  }

  @Nullable
  public static Symbol getScopeContextWithCaching(@NotNull PsiElement element) {
    // In dumb mode nothing is cached and each call recomputes the value, so a result built while
    // indexing is incomplete is not kept.
    if (DumbService.isDumb(element.getProject())) {
      return getScopeContext(element);
    }
    // Cached on the element and dropped when any of the project's Ruby model modification trackers
    // changes.
    return CachedValuesManager.getCachedValue(element, () -> {
      Project project = element.getProject();
      Symbol context = getScopeContext(element);
      return CachedValueProvider.Result.create(context, RubyModificationTrackers.getModelModificationTrackers(project));
    });
  }

  @Nullable
  public static Symbol getScopeContext(@NotNull Symbol symbol) {
    // Climbs the parent chain, including the symbol itself, to the nearest ScopeSymbol. The loop
    // ends only on a match or on null, so the final return is always null.
    Symbol currentSymbol = symbol;
    while (currentSymbol != null) {
      if (currentSymbol instanceof ScopeSymbol) return currentSymbol;
      currentSymbol = currentSymbol.getParentSymbol();
    }
    return currentSymbol;
  }

  /**
   * @see SymbolUtil#getSymbolByContainer(RElementWithFQN)
   */
  @NotNull
  public static RElementWithFQN getContextContainer(PsiElement element) {
    RElementWithFQN result;
    // The element itself qualifies when it has an FQN and passes isValidContextElement. Otherwise
    // the code climbs stub or PSI parents. The first step starts from the element, and each later
    // step starts from the last rejected candidate, so methods, constants and block calls that do
    // not hold the element in their block are skipped.
    if (element instanceof RElementWithFQN && isValidContextElement((RElementWithFQN)element, element)) {
      result = (RElementWithFQN)element;
    }
    else {
      result = null;
      do {
        result = PsiTreeUtil.getStubOrPsiParentOfType(ObjectUtils.notNull(result, element), RElementWithFQN.class);
      }
      while (result != null && !isValidContextElement(result, element));
    }
    if (result == null) {
      // When no container exists, the code throws instead of returning null. The message lists the
      // parent chain up to the first directory, so the caller never receives null.
      List<PsiElement> parents = PsiTreeUtil.collectParents(element, PsiElement.class, false, parent -> parent instanceof PsiDirectory);
      throw new RuntimeException("No container found for " + element + " (parents: " + parents + ")");
    }
    return result;
  }

  @Nullable
  public static Symbol getSymbolByContainer(@Nullable RElementWithFQN container) {
    return getSymbolByContainer(container, null);
  }

  /**
   * <p>Creates symbol for the container</p>
   * <p>
   * Is responsible for basic multiplexing between CLASS, MODULE and TREE
   * Class symbol may contain some parent class or parent module (including Kernel)
   * and module symbol may contain module or class (in singleton class)
   * <code>
   * class A
   * end
   * class B < A
   * end
   * class << self
   * end
   * </code>
   *
   * @param container element with FQN
   * @param parent    predefined parent symbol for the symbol created for the container
   */
  @Contract("null,_ -> null")
  @Nullable
  public static Symbol getSymbolByContainer(@Nullable RElementWithFQN container, @Nullable Symbol parent) {
    // A null or invalid container gives null, which matches the @Contract for a null container.
    if (container == null || !container.isValid()) {
      LOG.debug("Cannot get symbol by container, container is " + (container != null ? "invalid" : "null"));
      return null;
    }
    // The nested FQN is computed once and shared by the provider call and the block-call branch.
    FQN fqn = container.getFQNWithNesting();
    if (container instanceof RContainer) {
      // Only RContainer instances are offered to providers, and the first provider symbol wins.
      // The preset parent is passed through to them.
      for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensions()) {
        Symbol symbol = provider.createSymbolByContainer((RContainer)container, fqn, parent);
        if (symbol != null) return symbol;
      }
    }
    Project project = container.getProject();

    // A code fragment resolves as if it were written at its context element, so it takes that
    // element's scope symbol. Without a context it falls through to the checks below.
    if (container instanceof RubyExpressionCodeFragment) {
      PsiElement context = container.getContext();
      if (context != null) {
        return getScopeContextWithCaching(context);
      }
    }

    // A language-console file resolves against its console context in the same way. If there is no
    // context, the file is treated as an ordinary top-level container.
    if (container instanceof RFile && RubyLanguageConsoleUtil.isInLanguageConsole(container)) {
      PsiElement context = RubyLanguageConsoleUtil.getLanguageConsoleContext(container);
      if (context != null) {
        return getScopeContextWithCaching(context);
      }

    }

    // A top-level container gets a new top-level symbol, and the preset parent is ignored.
    if (container instanceof RTopLevelContainer) {
      return getRootSymbol((RTopLevelContainer)container);
    }
    else if (container instanceof RObjectClass) {
      // A `class << self` body needs its owner. The owner is the symbol of the enclosing
      // container, built recursively with the same preset parent, and with no owner the result is
      // null.
      Symbol owner = getSymbolByContainer(container.getParentContainer(), parent);
      if (owner != null) {
        return new SingletonClassSymbol(owner, container.getFQNWithNesting(), (RContainer)container);
      }
      else {
        LOG.debug("Cannot get symbol by container, singleton has no owner: ", container);
        return null;
      }
    }
    else if (container instanceof RModule || container instanceof RClass) {
      // Classes and modules share ClassModuleSymbol, which also keeps the preset parent.
      return new ClassModuleSymbol(project, container.getFQNWithNesting(), (RContainer)container, parent);
    }
    else if (container instanceof RMethod) {
      return new RMethodSymbolImpl((RMethod)container, parent);
    }
    else if (container instanceof RBlockCall) {
      // An anonymous-defining call with an anonymous FQN becomes an anonymous class or module. Any
      // other block call is resolved as a constant FQN from Object, with the outermost element as
      // nesting context. If Object does not resolve, the result is null.
      RBlockCall blockCall = (RBlockCall)container;
      if (blockCall.getCallType() instanceof AnonymousDefiningCallType && AnonymousDefiningCallType.isAnonymousFQN(fqn)) {
        return new AnonymousClassModuleSymbol(project, fqn, blockCall);
      }
      Symbol object = findConstantByFQN(project, CoreFqns.OBJECT, container);
      if (object != null) {
        return lookupConstant(object, findEmptyNestingContext(container), blockCall.getFQN(), getClassModuleConstantTypes(), container);
      }
    }

    LOG.debug("Cannot get symbol by container, unrecognised class: ", container);
    return null;
  }

  private static RPsiElement findEmptyNestingContext(@NotNull RPsiElement element) {
    // Climbs stub or PSI parents of type RPsiElement to the outermost one. It returns the element
    // itself when no such ancestor exists.
    RPsiElement emptyContext = element;
    RPsiElement parent;
    while ((parent = PsiTreeUtil.getStubOrPsiParentOfType(emptyContext, RPsiElement.class)) != null) {
      emptyContext = parent;
    }
    return emptyContext;
  }

  /**
   * Built on first call and then reused, so the provider contributions are read only once.
   */
  public static TypeSet getNonQualifiedReferenceTypes() {
    return ourNonQualifiedReferenceTypesValue.getValue();
  }

  /**
   * Membership is tested against the module, class and constant set, widened by the class types
   * that providers add.
   */
  public static boolean isClassOrModuleSymbol(Type symbolType) {
    return getClassModuleConstantTypes().contains(symbolType);
  }

  /**
   * Looks and returns first "method_missing" method in hierarchy.
   */
  @Nullable
  public static Symbol getMethodMissing(@NotNull Symbol symbol) {
    // Guards against re-entering the lookup for the same symbol, for example when finding
    // method_missing leads back here. A nested call for the same symbol returns null, and the
    // second argument turns memoization off. The symbol's own PSI is the invocation point.
    return RecursionManager.doPreventingRecursion(symbol, false, () -> {
      return lookupMethod(symbol, METHOD_MISSING_FQN, Types.METHODS, symbol.getPsiElement());
    });
  }

  @Nullable
  public static Symbol getMethodMissing(Project project, @NotNull String classFqn, @NotNull ContextImpl context) {
    // The class name goes through the string overload, and then switches to the instance or
    // singleton side according to the context's access before the search.
    Symbol symbol = findConstantByFQN(project, classFqn);
    symbol = getSymbolRepresentingContext(symbol, context);
    return symbol == null ? null : getMethodMissing(symbol);
  }

  @NotNull
  public static TopLevelSymbolImpl getRootSymbol(@NotNull RTopLevelContainer container) {
    // A new symbol is built on each call, so callers cannot rely on identity between calls.
    return new TopLevelSymbolImpl(container);
  }

  @NotNull
  public static TopLevelSymbolImpl getRootSymbol(@NotNull Project project) {
    // Project-wide root with no container. It is used as the context for provider lookups by
    // absolute FQN.
    return new TopLevelSymbolImpl(project, null);
  }

  @Nullable
  public static Symbol getMethodSymbolByAlias(Symbol symbol) {
    // Only AliasSymbol inputs are handled. Any other symbol, or an alias with no parent, gives
    // null.
    if (symbol instanceof AliasSymbol) {
      AliasSymbol aliasSymbol = (AliasSymbol)symbol;
      Symbol parentSymbol = aliasSymbol.getParentSymbol();
      if (parentSymbol == null) {
        return null;
      }
      // The old name is searched among the method-like children of the alias's parent.
      final String name2search = aliasSymbol.getOldName();
      PsiElement element = aliasSymbol.getPsiElement();
      // The file is null when the alias has no PSI. Every candidate with PSI then differs from it,
      // so any match is accepted.
      PsiFile file = ObjectUtils.doIfNotNull(element, (e) -> e.getContainingFile());
      final Ref<Symbol> result = new Ref<>();
      SymbolHierarchy.processSymbolChildren(parentSymbol, new SymbolProcessor() {
        private final Predicate<Symbol> myFilter = Symbol.Filter.byName(name2search).and(Symbol.Filter.byTypes(Types.METHODS_LIKE));

        @Override
        public boolean process(@NotNull final Symbol symbol) {
          if (myFilter.test(symbol)) {
            PsiElement symbolElement = symbol.getPsiElement();
            // accept symbols without PSI, from other files or declared before the alias
            if (symbolElement == null
                ||
                !symbolElement.getContainingFile().equals(file)
                ||
                (RubyPsiUtil.getRelativePositionComparator().compare(symbolElement, element) > 0)) {
              result.set(symbol);
            }
          }

          // Returning false once a candidate is stored stops the walk at the first accepted match.
          return result.isNull();
        }

        @Override
        public Symbol.@Nullable Filter getFilter() {
          return ObjectUtils.tryCast(myFilter, Symbol.Filter.class);
        }

        @Override
        public String getName() {
          return name2search;
        }

        @Override
        public PsiElement getInvocationPoint() {
          return symbol.getPsiElement();
        }
      });
      // A match that is itself an alias is followed recursively. Recursion is guarded on the
      // current symbol, so a cycle of aliases ends with null instead of looping.
      if (result.get() instanceof AliasSymbol && result.get().getType() == Type.ALIAS) {
        return RecursionManager.doPreventingRecursion(symbol, false, () -> getMethodSymbolByAlias(result.get()));
      }
      return result.get();
    }
    return null;
  }

  @Nullable
  public static Symbol getSymbolRepresentingContext(@Nullable Symbol originSymbol, @NotNull Context context) {
    if (originSymbol == null) return null;

    Access access = context.getAccess();

    // Instance access maps a singleton class back to its origin and leaves other symbols
    // unchanged. Any other access moves to the singleton side, so Foo becomes Foo's singleton
    // class.
    if (access == Access.INSTANCE) {
      return originSymbol instanceof SingletonClassSymbol ? ((SingletonClassSymbol)originSymbol).getOriginSymbol() : originSymbol;
    }
    return originSymbol.getSingletonClassSymbol();
  }

  /*
   * Returns the context representing given symbol:
   * class context for a singleton class symbol, instance context otherwise.
   */
  @NotNull
  public static ContextImpl getContextRepresentingSymbol(@NotNull Symbol symbol) {
    return symbol instanceof SingletonClassSymbol ? ContextImpl.CLASS : ContextImpl.INSTANCE;
  }

  @Nullable
  public static Symbol findSymbolInHierarchy(@NotNull Symbol anchor,
                                             @NotNull String name,
                                             TypeSet acceptableTypes,
                                             PsiElement invocationPoint) {
    return findSymbolInHierarchy(anchor, name, Symbol.Filter.byTypes(acceptableTypes), invocationPoint);
  }

  public static Symbol findSymbolInHierarchy(final Symbol anchor,
                                             final String name,
                                             final Predicate<? super Symbol> filter,
                                             final PsiElement invocationPoint) {
    // isNotFound stays true until a resolvable symbol with the name is seen, even one the filter
    // then rejects. It is reported to the walk through isSymbolNotFound.
    final Ref<Symbol> result = new Ref<>();
    final Ref<Boolean> isNotFound = new Ref<>(true);
    SymbolHierarchy.processSymbolChildren(anchor, new SymbolProcessor() {
      private final Predicate<Symbol> myFilter = Symbol.Filter.byName(name).and(filter);

      @Override
      public boolean process(@NotNull final Symbol symbol) {
        // The name and resolvability are checked before the filter, so the not-found flag reflects
        // the name alone.
        if (name.equals(symbol.getName()) && symbol.isResolvable()) {
          isNotFound.set(false);
          if (myFilter.test(symbol)) {
            result.set(symbol);
            // The first symbol that passes the filter ends the walk.
            return false;
          }
        }
        return true;
      }

      @Override
      public Symbol.@Nullable Filter getFilter() {
        // The combined predicate is given to the walk only when it is a Symbol.Filter. Otherwise
        // tryCast yields null.
        return ObjectUtils.tryCast(myFilter, Symbol.Filter.class);
      }

      @Override
      public String getName() {
        return name;
      }

      @Override
      public PsiElement getInvocationPoint() {
        return invocationPoint;
      }

      @Override
      public boolean isSymbolNotFound() {
        return isNotFound.get();
      }
    });

    return result.get();
  }

  public static List<Symbol> collectMembers(@NotNull Symbol symbol,
                                            @NotNull Predicate<? super Symbol> filter,
                                            @Nullable PsiElement invocationPoint) {
    List<Symbol> result = new ArrayList<>();
    // ArrayList.add returns true, so the walk never stops early and every member that passes the
    // filter is collected.
    processMembers(symbol, filter, invocationPoint, result::add);
    return result;
  }

  /**
   * Returns {@code true} if all members have been processed successfully, else (if processor interrupted search) {@code false}
   */
  public static boolean processMembers(@NotNull Symbol symbol,
                                       @NotNull Predicate<? super Symbol> filter,
                                       @Nullable PsiElement invocationPoint,
                                       Processor<? super Symbol> processor) {
    return processMembersImpl(symbol, filter, processor, invocationPoint);
  }

  @NotNull
  public static ThreeState isSuperMethod(@NotNull Symbol parent, @NotNull Symbol child) {
    if (!Types.METHODS_LIKE.contains(child.getType()) && !Types.METHODS_LIKE.contains(parent.getType())) {
      LOG.warn("Both incoming symbols suppose to be method like");
      return ThreeState.UNSURE;
    }

    // A symbol is its own super method.
    if (child.equals(parent)) {
      return ThreeState.YES;
    }

    String parentSymbolName = parent.getName();
    String childSymbolName = child.getName();

    // Methods with the same name are compared through their owners: YES or NO comes from whether
    // the child owner's type is a subtype of the parent owner's. A missing owner, or an owner that
    // is itself method-like, gives UNSURE. Different names give NO.
    if (parentSymbolName != null && parentSymbolName.equals(childSymbolName)) {
      Symbol childClass = child.getParentSymbol();
      Symbol parentClass = parent.getParentSymbol();

      if (childClass == null || parentClass == null ||
          Types.METHODS_LIKE.contains(childClass.getType()) || Types.METHODS_LIKE.contains(parentClass.getType())) {
        return ThreeState.UNSURE;
      }

      RType childType = RTypeFactory.createTypeBySymbol(childClass);
      RType parentType = RTypeFactory.createTypeBySymbol(parentClass);
      return RTypeUtil.isSubtype(childType, parentType);
    }

    return ThreeState.NO;
  }

  /**
   * Performs "complete" symbol processing, such as {@link SymbolUtil#processMembers(Symbol, Predicate, PsiElement, Processor)},
   * and in addition, processes members in nesting
   * <p>
   * @see SymbolUtil#processMembersInNesting(RPsiElement, Processor)
   */
  public static void processMembersWithNesting(@NotNull Symbol symbol,
                                               @NotNull RPsiElement nestingContext,
                                               @NotNull Predicate<? super Symbol> filter,
                                               @Nullable PsiElement invocationPoint,
                                               @NotNull Processor<? super Symbol> processor) {
    // The nesting pass needs the filtering wrapper, while processMembersImpl applies the same
    // filter itself, so it gets the raw processor.
    Processor<? super Symbol> processorWrapper = createSymbolProcessor(filter, processor);
    processMembersInNesting(nestingContext, processorWrapper);
    processMembersImpl(symbol, filter, processor, invocationPoint);
  }

  @NotNull
  public static TypeSet getClassTypes() {
    return ourClassTypesValue.getValue();
  }

  @NotNull
  public static TypeSet getModuleTypes() {
    return ourModuleTypesValue.getValue();
  }

  @NotNull
  public static TypeSet getClassModuleConstantTypes() {
    return ourClassModuleConstantTypesValue.getValue();
  }

  @NotNull
  public static TypeSet getMethodTypes() {
    return ourMethodTypesValue.getValue();
  }

  @NotNull
  public static Symbol createSymbolByScopeVariable(@NotNull ScopeVariable variable, @NotNull String name, @NotNull Project project) {
    // A single declaration gives a plain symbol. Several declarations, or none, give a multi
    // symbol whose list is first sorted by source position.
    ArrayList<PsiElement> list = new ArrayList<>(variable.getDeclarations());
    if (list.size() == 1) {
      return new PsiElementSymbol<>(list.get(0), name, variable.getType());
    }
    else {
      list.sort((o1, o2) -> RubyPsiUtilCore.isBefore(o1, o2) ? -1 : +1);
      return new MultiPsiElementSymbol(project, list, name, variable.getType());
    }
  }

  public static boolean isAnonymousModule(@NotNull FQN qualifiedName) {
    // A plain prefix test on the full path text, so any path that starts with "Module.new"
    // matches.
    return qualifiedName.getFullPath().startsWith("Module.new");
  }

  @Nullable
  public static Collection<RVariableBase> getFieldAssignmentsForAttributeAccessor(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    // Only attribute-accessor symbols are handled, and any other type gives null rather than an
    // empty list. Their declarations are narrowed to variable elements, which are the field
    // assignments.
    if (Types.ATTR_METHODS.contains(symbol.getType())) {
      Collection<RPsiElement> sorted = getDeclarationElements(symbol, invocationPoint);
      return ContainerUtil.filterIsInstance(sorted, RVariableBase.class);
    }
    return null;
  }

  @NotNull
  public static Collection<RPsiElement> getDeclarationElements(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    // Cached per invocation point and symbol in the project's lookup cache. On a miss the value is
    // computed by getDeclarationElementsInt.
    return RubySymbolsLookupCache
      .getInstance(symbol.getProject())
      .getOrCalculateDeclarationElements(invocationPoint, symbol, SymbolUtil::getDeclarationElementsInt);
  }

  @NotNull
  private static Collection<RPsiElement> getDeclarationElementsInt(@NotNull Symbol symbol, @Nullable PsiElement invocationPoint) {
    final List<RPsiElement> result = new SmartList<>();
    final String name = symbol.getName();

    // A nameless symbol cannot be matched by name, so it has no declarations.
    if (name == null) return Collections.emptyList();

    SymbolProcessor processor = new SymbolProcessor() {
      private final Symbol.Filter myFilter = Symbol.Filter.byName(name);

      @Override
      public boolean process(@NotNull Symbol foundSymbol) {
        processFoundDeclarationCandidate(symbol, foundSymbol, name, result);
        // Always returns true, so every same-named sibling is examined.
        return true;
      }

      @Override
      public Symbol.@NotNull Filter getFilter() {
        return myFilter;
      }

      @Override
      @NotNull
      public String getName() {
        return name;
      }

      @Override
      @Nullable
      public PsiElement getInvocationPoint() {
        return invocationPoint;
      }

      @Contract(pure = true)
      @Override
      public boolean ignoreLookupCache() {
        // Asks the walk to bypass the lookup cache, because the outer result is already cached by
        // getDeclarationElements.
        return true;
      }
    };

    // Declarations are searched among the children of the symbol's parent, so a symbol with no
    // parent has none.
    Symbol parent = symbol.getParentSymbol();
    if (parent == null) return Collections.emptyList();

    SymbolHierarchy.processSymbolChildren(parent, processor);

    return result;
  }

  private static void processFoundDeclarationCandidate(@NotNull Symbol symbol,
                                                @NotNull Symbol foundSymbol,
                                                @NotNull String name,
                                                @NotNull List<? super RPsiElement> result) {
    // The names must match exactly. A candidate of the same type is always kept. Differing types
    // are kept only within the instance field-or-attribute group, for example an attr accessor
    // with an @field assignment, or within the class field-or-attribute group.
    if (!name.equals(foundSymbol.getName())) return;

    Type symbolType = symbol.getType();
    Type foundSymbolType = foundSymbol.getType();

    if (foundSymbolType == symbolType) {
      // same type is always accepted
    }
    else if (Types.INSTANCE_FIELD_OR_ATTRS.contains(symbolType)) {
      if (!Types.INSTANCE_FIELD_OR_ATTRS.contains(foundSymbolType)) return;
    }
    else if (Types.CLASS_FIELD_OR_ATTRS.contains(symbolType)) {
      if (!Types.CLASS_FIELD_OR_ATTRS.contains(foundSymbolType)) return;
    }
    else {
      return;
    }
    // Only PSI that is an RPsiElement is collected. Candidates with no PSI or with other elements
    // add nothing.
    PsiElement psi = foundSymbol.getPsiElement();
    if (psi instanceof RPsiElement) {
      result.add((RPsiElement)psi);
    }
  }

  private static boolean sameReference(@NotNull FQN fqn, @NotNull Symbol contextSymbol) {
    // A scope symbol decides for itself whether the FQN refers to it. Any other symbol is compared
    // by name.
    if (contextSymbol instanceof ScopeSymbol) {
      return ((ScopeSymbol)contextSymbol).isInnerReferenceToMe(fqn);
    }
    else {
      return FQN.same(fqn, contextSymbol.getName());
    }
  }

  private static boolean isReferenceToContext(@NotNull Symbol contextSymbol, @NotNull FQN fqn, @NotNull TypeSet types) {
    return types.contains(contextSymbol.getType()) && (RContainerPresentationUtil.isSelf(fqn) || sameReference(fqn, contextSymbol));
  }

  @Nullable
  private static Symbol getScopeContext(@NotNull PsiElement element) {
    // Providers may supply the scope first. Otherwise the enclosing container's symbol is used,
    // and getContextContainer throws when no container exists.
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      Symbol context = provider.getSymbolScope(element);
      if (context != null) return context;
    }

    return SymbolUtil.getSymbolByContainer(getContextContainer(element));
  }

  @NotNull
  public static Processor<? super Symbol> createSymbolProcessor(@NotNull Predicate<? super Symbol> filter,
                                                                @NotNull Processor<? super Symbol> processor) {
    Processor<Symbol> wrapper = symbol -> {
      // Checking for cancellation on each symbol lets long walks be stopped. A symbol the filter
      // rejects returns true, so the walk goes on.
      ProgressManager.checkCanceled();

      if (!filter.test(symbol)) return true;
      return processor.process(symbol);
    };
    return wrapper;
  }

  @NotNull
  public static Processor<? super Symbol> createSymbolProcessor(@NotNull Predicate<? super Symbol> filter,
                                                                @NotNull Consumer<? super Symbol> consumer) {
    // The consumer variant always returns true, so it never stops the walk.
    Processor<Symbol> wrapper = symbol -> {
      ProgressManager.checkCanceled();

      if (filter.test(symbol)) {
        consumer.accept(symbol);
      }
      return true;
    };
    return wrapper;
  }

  private static boolean processMembersImpl(@NotNull Symbol symbol,
                                            @Nullable Predicate<? super Symbol> filter,
                                            @NotNull Processor<? super Symbol> processor,
                                            @Nullable PsiElement invocationPoint) {
    return SymbolHierarchy.processSymbolChildren(symbol, new SymbolProcessor() {
      @Override
      public boolean process(@NotNull Symbol symbol) {
        ProgressManager.checkCanceled();

        // A null filter accepts every member.
        if (filter != null && !filter.test(symbol)) return true;
        return processor.process(symbol);
      }

      @Override
      public Symbol.@Nullable Filter getFilter() {
        return ObjectUtils.tryCast(filter, Symbol.Filter.class);
      }

      @Override
      public String getName() {
        // The name hint is given only when the filter is a Symbol.Filter, and is null otherwise.
        return ObjectUtils.doIfCast(filter, Symbol.Filter.class, f -> f.getName());
      }

      @Override
      public PsiElement getInvocationPoint() {
        return invocationPoint;
      }
    });
  }

  /**
   * Looks for {@code fqn} relative to each namespace enclosing {@code context}
   *
   * @param types List of acceptable types
   */
  @Nullable
  public static Symbol findInNesting(@NotNull Symbol contextSymbol,
                                     @NotNull FQN fqn,
                                     @NotNull PsiElement context,
                                     @NotNull TypeSet types,
                                     @Nullable PsiElement invocationPoint) {
    if (fqn == FQN.INVALID) return null;

    // Each partial namespace FQN from the nesting is prefixed to the reference. With partial FQN
    // A::C and reference B, the candidate is A::C::B.
    FQN contextFQN = getNestingFQN(context);
    Ref<Symbol> answer = Ref.create();
    contextFQN.processNestingResolution((partialFQN) -> {
      FQN concatenated = FQN.Builder.concat(partialFQN, fqn);
      // Each candidate is tried with the providers first, then through the constant index. A
      // container is mapped to its symbol, and a plain constant is wrapped as a constant symbol.
      Symbol symbolFromProvider = findSymbolFromProviders(contextSymbol, concatenated, types, invocationPoint);
      if (symbolFromProvider != null) {
        answer.set(symbolFromProvider);
        return false;
      }
      RPsiElement constant = RubyFQNUtil.findConstantByFQN(context.getProject(), concatenated, invocationPoint);
      if (constant != null) {
        Symbol symbol = constant instanceof RContainer ? getSymbolByContainer((RContainer)constant) :
                        new PsiElementSymbol<>(constant, constant.getName(), Type.CONSTANT, null);
        // Candidates of a rejected type are skipped and the walk continues. The first accepted
        // candidate stops it.
        if (symbol != null && Symbol.Filter.byTypes(types).test(symbol)) {
          answer.set(symbol);
          return false;
        }
      }
      return true;
    });
    return answer.get();
  }

  @NotNull
  private static FQN getNestingFQN(@NotNull PsiElement nestingContext) {
    // The starting element counts when it is a class or module. Otherwise the code climbs
    // RNamespace ancestors and skips any that are neither, giving INVALID when none is found.
    while (nestingContext != null && !(nestingContext instanceof RClass) && !(nestingContext instanceof RModule)) {
      nestingContext = PsiTreeUtil.getStubOrPsiParentOfType(nestingContext, RNamespace.class);
    }
    return nestingContext != null ? ((RNamespace)nestingContext).getFQNWithNesting() : FQN.INVALID;
  }

  private static boolean isValidContextElement(@NotNull RElementWithFQN contextElement, @NotNull PsiElement element) {
    // Methods and constants are never context containers. A block call counts only when it is a
    // valid namespace that holds the element in its block.
    return !isInvalidBlockCall(contextElement, element) && !(contextElement instanceof RMethod) && !(contextElement instanceof RConstant);
  }

  private static boolean isInvalidBlockCall(@NotNull RElementWithFQN contextElement, @NotNull PsiElement element) {
    if (contextElement instanceof RBlockCall) {
      RBlockCall blockCall = (RBlockCall)contextElement;
      if (!blockCall.isValidNamespace()) {
        return true;
      }
      RCodeBlock block = blockCall.getBlock();
      // Climbs from the element until it reaches the block or runs out of parents. An element in
      // the call's arguments never reaches the block, so the call is rejected.
      while (element != null && element != block) {
        element = PsiTreeUtil.getStubOrPsiParent(element);
      }
      return element != block;
    }
    return false;
  }

  @NotNull
  private static TypeSet unionTypesFromProviders(@NotNull TypeSet initial, @NotNull Function<? super RubySymbolProvider, ? extends TypeSet> map) {
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      TypeSet additionalTypes = map.apply(provider);
      // A provider that returns null adds nothing.
      initial = additionalTypes != null ? initial.union(additionalTypes) : initial;
    }
    return initial;
  }

  @Nullable
  private static Symbol findSymbolFromProviders(@NotNull Symbol contextSymbol, @NotNull FQN fqn, @NotNull TypeSet types, @Nullable PsiElement invocationPoint) {
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      Symbol symbolFromProvider = provider.findSymbol(contextSymbol, fqn, types, invocationPoint);
      if (symbolFromProvider != null) return symbolFromProvider;
    }
    return null;
  }

  /**
   * Each set is computed on first access by merging a base set with what every provider
   * contributes, and is then kept.
   */
  private static final NotNullLazyValue<TypeSet> ourMethodTypesValue = NotNullLazyValue
    .createValue(() -> unionTypesFromProviders(Types.METHODS_LIKE, RubySymbolProvider::getMethodTypes));
  private static final NotNullLazyValue<TypeSet> ourClassTypesValue = NotNullLazyValue
    .createValue(() -> unionTypesFromProviders(Type.CLASS.asSet(), RubySymbolProvider::getClassTypes));
  private static final NotNullLazyValue<TypeSet> ourModuleTypesValue = NotNullLazyValue
    .createValue(() -> unionTypesFromProviders(Type.MODULE.asSet(), RubySymbolProvider::getClassTypes));
  private static final NotNullLazyValue<TypeSet> ourClassModuleConstantTypesValue = NotNullLazyValue
    .createValue(() -> unionTypesFromProviders(Types.MODULE_OR_CLASS_OR_CONSTANT, RubySymbolProvider::getClassTypes));
  private static final NotNullLazyValue<TypeSet> ourNonQualifiedReferenceTypesValue = NotNullLazyValue
    .createValue(() -> unionTypesFromProviders(TypeSet.EMPTY, RubySymbolProvider::getNonQualifiedTypes));

  @Nullable
  public static Symbol createLocalVariableSymbol(RPsiElement element, String name) {
    RPsiElement realContext = RubyPsiUtilCore.getRealContext(element);
    // The real context must exist here, but this is checked only when assertions are enabled.
    assert realContext != null : "RealContext cannot be null here";
    Scope scope = ScopeUtilCore.getScope(realContext);
    if (scope == null) return null;

    // A declared variable is preferred. Otherwise a single local-variable declaration is wrapped,
    // and if neither exists the result is null.
    ScopeVariable variable = scope.getDeclaredVariable(realContext, name);
    if (variable != null) {
      return createSymbolByScopeVariable(variable, name, element.getProject());
    }

    PsiElement decl = scope.getLocalVariable(realContext, name);
    if (decl != null) {
      return new PsiElementSymbol<>(decl, name, Type.LOCAL_VARIABLE, null);
    }

    return null;
  }
}
