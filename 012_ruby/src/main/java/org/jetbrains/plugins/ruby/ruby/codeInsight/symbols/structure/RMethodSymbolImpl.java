/*
 * Models a Ruby method declaration as a symbol. Visibility is fixed when the symbol is built, and
 * the nested FQN is the parent's FQN followed by "." and the method name. Declarations are found
 * by FQN lookup, falling back to the symbol's own PSI. YARD and Sorbet annotation data is computed
 * per method and cached on the PSI until any PSI change or project-root change. When a method has
 * no data of its own, overridden methods with identical argument lists are searched in order, and
 * such results are marked as inherited. getAnnotationData, getSyntheticOverloads and
 * getInheritedYARDTags all build on these lookups.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootModificationTracker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyOverrideImplementUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.DelegateMethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.MethodAnnotationData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.RCommandArgumentListImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RMethodSymbolImpl extends PsiElementSymbol<PsiElement> implements RMethodSymbol {
  /**
   * Computed once in the constructor and returned unchanged by getVisibility.
   */
  private final Visibility myVisibility;

  public RMethodSymbolImpl(@NotNull RMethod method, @Nullable Symbol parent) {
    super(method, method.getName(), method.getSymbolType(), parent);
    // The singleton check comes first, so a singleton method is PUBLIC whatever isConstructor
    // reports; a constructor that is not a singleton method is always PRIVATE.
    if (method instanceof RSingletonMethod) {
      myVisibility = Visibility.PUBLIC;
    }
    else if (method.isConstructor()) {
      myVisibility = Visibility.PRIVATE;
    }
    else {
      myVisibility = method.getVisibility();
    }
  }

  @Override
  public @NotNull List<? extends RMethodSymbol> getSyntheticOverloads() {
    final PsiElement declaration = getPsiElement();
    if (declaration instanceof RMethod) {
      // Each YARD overload becomes its own synthetic symbol on the same RMethod. A missing link in
      // the chain (no annotation data, no YARD data or no overloads) yields an empty list.
      List<? extends RMethodSymbol> synthetic =
        Optional.ofNullable(getAnnotationData())
          .map(MethodAnnotationData::getYARDMethodData)
          .map(YARDMethodData::getOverloads)
          .map(it -> ContainerUtil.map(it, overload -> {
            ROverloadSyntheticSignature signature = (ROverloadSyntheticSignature)overload;
            return new ROverloadedSyntheticMethodSymbol((RMethod)declaration, signature.getParametersInfo(), signature.getYardMethodData());
          }))
          .orElse(Collections.emptyList());
      return synthetic;
    }
    return Collections.emptyList();
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    String name = getName();
    if (name == null) {
      return FQN.INVALID;
    }
    // A method "foo" whose parent has nested FQN X yields the concatenation of X and ".foo".
    // Without a parent, the result is just ".foo". A null name gives FQN.INVALID instead.
    FQN currentFQN = FQN.of("." + name);
    Symbol parentSymbol = getParentSymbol();
    return parentSymbol == null ? currentFQN : FQN.Builder.concat(parentSymbol.getFQNWithNesting(), currentFQN);
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // The lookup uses this symbol's type set and nested FQN. If nothing is found and the own PSI
    // is still valid, only that element is returned. Otherwise a new list of the found containers
    // is returned, which is empty when the lookup fails and the PSI is invalid.
    Collection<RContainer> declarations = RubyFQNUtil.findContainersByFQN(getProject(), getType().asSet(), getFQNWithNesting(), invocationPoint);
    PsiElement element = getPsiElement();
    return declarations.isEmpty() && element.isValid() ? List.of(element) : new ArrayList<>(declarations);
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfos() {
    final PsiElement declaration = getPsiElement();
    if (declaration instanceof RMethod) {
      return ((RMethod)declaration).getArgumentInfos();
    }
    return null;
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs) {
    if (!includeDefaultArgs) {
      return getArgumentInfos();
    }
    // With default arguments requested, the argument list is asked directly with true. A method
    // without an argument list gives null.
    final PsiElement declaration = getPsiElement();
    if (declaration instanceof RMethod) {
      return Optional.ofNullable(((RMethod)declaration).getArgumentList())
                     .map(argList -> argList.getArgumentInfos(true))
                     .orElse(null);
    }
    return null;
  }

  public RType getCallType(RCall call) {
    return null;
  }

  @NotNull
  @Override
  public Visibility getVisibility() {
    return myVisibility;
  }

  @Nullable
  @Override
  public MethodAnnotationData getAnnotationData() {
    // Takes the first RMethod among the declarations found by FQN, which need not be this symbol's
    // own PSI. It returns null when no declaration is an RMethod.
    Collection<PsiElement> declarations = getAllDeclarations(null);
    final RMethod method = ContainerUtil.findInstance(declarations, RMethod.class);

    return method == null ? null : getMethodAnnotationData(myProject, method);
  }

  @Override
  public @NotNull List<? extends YARDTag> getInheritedYARDTags() {
    final PsiElement psi = getPsiElement();
    if (!(psi instanceof RMethod)) return Collections.emptyList();

    // The result is cached on the method PSI and recomputed after any PSI or project-root
    // modification. The tags come from the method itself or from the first matching overridden
    // method with tags; when there are none, the result is an empty list.
    return CachedValuesManager.getCachedValue(psi, () -> {
      //noinspection CodeBlock2Expr
      PotentiallyInheritedData<List<YARDTag>> tags =
        ObjectUtils.coalesce(obtainInheritedData((RMethod)psi, (it) -> {
          List<YARDTag> curTags = it.getYARDTags();
          // An empty tag list is mapped to null so that obtainInheritedData treats it as missing
          // and keeps searching overridden methods.
          return curTags.isEmpty() ? null : curTags;
        }), new PotentiallyInheritedData<>(Collections.emptyList(), false));

      return CachedValueProvider.Result.create(tags.data,
                                               PsiModificationTracker.MODIFICATION_COUNT,
                                               ProjectRootModificationTracker.getInstance(myProject));
    });
  }

  public @Nullable String getArgsPresentation() {
    final List<ArgumentInfo> argumentInfos = getArgumentInfos();
    return argumentInfos != null ? RCommandArgumentListImpl.getPresentableName(argumentInfos) : null;
  }

  @Override
  public @Nullable Symbol getParentSymbol() {
    // A parent given at construction wins; otherwise the parent is the enclosing namespace, or the
    // Ruby file when there is no namespace.
    if (myParent != null) return myParent;

    RElementWithFQN parentNamespace =
      ObjectUtils.chooseNotNull(RubyPsiUtilCore.getParentNamespace(myPsiElement), RubyPsiUtil.getRFile(myPsiElement));

    Symbol container = SymbolUtil.getSymbolByContainer(parentNamespace);
    if (container == null) return null;

    // Class methods live on the container's singleton class, so their parent is that singleton
    // class symbol rather than the container itself.
    if (myType == Type.CLASS_METHOD) {
      return container.getSingletonClassSymbol();
    }

    return container;
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    return super.processChildren(processor, invocationPoint);
  }

  @Override
  public @NotNull String toString() {
    String result = "%s{myName='%s', myType=%s, myVisibility=%s, myParent=%s}".formatted(getClass().getSimpleName(),
                                                                                             myName,
                                                                                             myType,
                                                                                             myVisibility,
                                                                                             myParent);
    return result;
  }

  /**
   * Delegates every query to the wrapped data and only reports that some of it came from an
   * overridden method.
   */
  private static final class MethodAnnotationDataWithInheritedInformation extends DelegateMethodAnnotationData {
    private MethodAnnotationDataWithInheritedInformation(MethodAnnotationData to) {
      super(to);
    }

    @Override
    public boolean doesContainInformationInheritedFromSuper() {
      return true;
    }
  }

  public static @NotNull MethodAnnotationData getMethodAnnotationData(@NotNull Project project,
                                                                      @NotNull RMethod method) {
    // While indexing is in progress the data is recomputed on every call instead of being cached.
    if (DumbService.isDumb(project)) {
      return getMethodAnnotationDataImpl(method);
    }

    // The result is cached per method and dropped on any PSI modification or project-root change.
    return CachedValuesManager.getCachedValue(method, () -> {
      final MethodAnnotationData data = getMethodAnnotationDataImpl(method);
      return CachedValueProvider.Result.create(data,
                                               PsiModificationTracker.MODIFICATION_COUNT,
                                               ProjectRootModificationTracker.getInstance(project));
    });
  }

  private static @NotNull MethodAnnotationData getMethodAnnotationDataImpl(@NotNull RMethod method) {
    // YARD and Sorbet data are searched independently, so one may come from the method itself and
    // the other from an overridden method.
    PotentiallyInheritedData<YARDMethodData> yardMethodData =
      obtainInheritedData(method, it -> it.getAnnotationData().getYARDMethodData());
    PotentiallyInheritedData<RSignature> sorbetMethodData =
      obtainInheritedData(method, it -> it.getAnnotationData().getSorbetSignature());
    MethodAnnotationData methodAnnotationData = AnnotationsHelperCore.createAnnotationData(
      ObjectUtils.doIfNotNull(yardMethodData, it -> it.data),
      ObjectUtils.doIfNotNull(sorbetMethodData, it -> it.data));

    // If either part was taken from an overridden method, the result is wrapped so that
    // doesContainInformationInheritedFromSuper returns true.
    boolean doesContainInformationInheritedFromSuper =
      (yardMethodData != null && yardMethodData.isInheritedFromParentClassOrModule) ||
      (sorbetMethodData != null && sorbetMethodData.isInheritedFromParentClassOrModule);
    if (doesContainInformationInheritedFromSuper) {
      return new MethodAnnotationDataWithInheritedInformation(methodAnnotationData);
    }
    else {
      return methodAnnotationData;
    }
  }

  private static @Nullable <T> PotentiallyInheritedData<T> obtainInheritedData(@NotNull RMethod currentMethod,
                                                                   @NotNull Function<RMethod, T> mapper) {
    // The method's own non-null data is returned with the inherited flag false. Only when it is
    // null are overridden methods consulted, in the order getOverriddenMethods returns them.
    return Optional.ofNullable(mapper.apply(currentMethod))
                   .map(it -> new PotentiallyInheritedData<>(it, false))
                   .orElseGet(() -> {
                     // fall back to overridden methods, as long as they have the same parameters
                     List<ArgumentInfo> parameterInfos = currentMethod.getArgumentInfos();
                     for (PsiElement method : RubyOverrideImplementUtil.getOverriddenMethods(currentMethod)) {
                       // The walk stops at the first entry that is not an RMethod or whose
                       // argument infos differ by equals. For overrides [A#foo(x), B#foo(x, y),
                       // C#foo(x)], C is never reached.
                       if (!(method instanceof RMethod && ((RMethod)method).getArgumentInfos().equals(parameterInfos))) break;

                       var data = mapper.apply((RMethod)method);
                       if (data != null) {
                         return new PotentiallyInheritedData<>(data, true);
                       }
                     }

                     // Null means neither the method nor any matching overridden method had data;
                     // callers handle this with doIfNotNull or coalesce.
                     return null;
                   });
  }

  /**
   * Pairs found data with whether it came from an overridden method rather than the method itself.
   */
  private static final class PotentiallyInheritedData<T> {
    final T data;
    final boolean isInheritedFromParentClassOrModule;

    private PotentiallyInheritedData(T data, boolean isInheritedFromParentClassOrModule) {
      this.data = data;
      this.isInheritedFromParentClassOrModule = isInheritedFromParentClassOrModule;
    }
  }
}
