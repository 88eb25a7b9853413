/*
 * Models a Ruby class or module as a symbol identified by its fully qualified name, optionally
 * tied to the container element that created it. Declarations are looked up by that name, falling
 * back to the creation container. Children come first from the symbol's own members and then from
 * every registered symbol provider. Inheritance queries are delegated to SymbolContainerUtil, and
 * the superclass walk keeps a visited set so that a cyclic chain ends. The implicit superclass,
 * extend and include accessors return empty collections here; ClassModuleSymbolWithMixins
 * overrides them.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolInheritanceInfo;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;

public class ClassModuleSymbol extends SymbolImpl implements ScopeSymbol {
  @NotNull
  private final FQN myFQN;

  @Nullable
  private final RContainer myContainer;

  public ClassModuleSymbol(@NotNull Project project,
                           @NotNull FQN fqn,
                           @Nullable RContainer creationPoint,
                           @Nullable Symbol parent) {
    // With no container the type defaults to CLASS; otherwise the container's own symbol type
    // decides whether this is a class or a module.
    this(project, fqn, creationPoint != null ? creationPoint.getSymbolType() : Type.CLASS, creationPoint, parent);
  }

  public ClassModuleSymbol(@NotNull Project project,
                           @NotNull FQN fqn,
                           @NotNull Type type,
                           @Nullable RContainer creationPoint,
                           @Nullable Symbol parent) {
    // Only the short name goes to the base class as the symbol name, while the full FQN is kept
    // here for lookup, equality and hashing.
    super(project, fqn.getShortName(), type, parent);
    myFQN = fqn;
    myContainer = creationPoint;
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // The search is limited to this symbol's own type and also receives the creation container.
    final Collection<RContainer> declarations = RubyFQNUtil.findContainersByFQN(getProject(), getType().asSet(), myFQN, myContainer);

    if (!declarations.isEmpty()) {
      return new ArrayList<>(declarations);
    }

    // The creation container is used only while it is still valid, so a null or invalidated
    // container yields an empty list.
    return myContainer != null && myContainer.isValid() ? List.of(myContainer) : Collections.emptyList();
  }

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    // A false result from any step stops processing at once and is passed back to the caller.
    if (!SymbolContainerUtil.processOwnChildren(processor, this, myFQN, invocationPoint)) {
      return false;
    }

    // Provider-supplied dynamic symbols are skipped when the invocation point is the creation
    // container itself.
    if (myContainer != invocationPoint) {
      final FQN fqn = getFQN();

      for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
        if (!provider.processDynamicSymbols(this, myContainer, fqn, processor, invocationPoint)) {
          return false;
        }
      }
    }
    return true;
  }

  public @Nullable Symbol getSuperClassSymbol(@Nullable PsiElement invocationPoint) {
    return SymbolContainerUtil.findSuperclass(this, invocationPoint);
  }

  /**
   * @param symbolProcessor a processor. Return {@code false} to stop processing.
   * @param strict true if the processor should skip the current element and start processing from the super class.
   */
  public final boolean processSuperClassSymbols(@NotNull Processor<? super Symbol> symbolProcessor,
                                                @Nullable PsiElement invocationPoint,
                                                boolean strict) {
    Set<Symbol> visitedSymbols = new HashSet<>();
    // With strict the walk starts at the direct superclass, otherwise at this symbol. It stops at
    // the first link that is not a ClassModuleSymbol (null included) or was already visited, so a
    // chain A < B < A processes A and B once each and then ends.
    for (var nextSymbol = strict
                          ? SymbolContainerUtil.getSymbolInheritanceInfo(this, invocationPoint).getSuperClass()
                          : this;
         nextSymbol instanceof ClassModuleSymbol && visitedSymbols.add(nextSymbol);
         nextSymbol = SymbolContainerUtil.getSymbolInheritanceInfo(nextSymbol, invocationPoint).getSuperClass()) {
      // A false result from the processor ends the walk and is returned as the method's result.
      if (!symbolProcessor.process(nextSymbol)) return false;
    }

    return true;
  }

  @Override
  public boolean isInnerReferenceToMe(@NotNull FQN reference) {
    return getFQN().equals(reference);
  }

  @Override
  @NotNull
  public FQN getFQN() {
    return myFQN;
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    return getFQN();
  }

  @Override
  public com.intellij.openapi.module.Module getModule() {
    // Returns null when there is no container element to locate a module from.
    return getPsiElement() != null ? ModuleUtilCore.findModuleForPsiElement(getPsiElement()) : null;
  }

  @Override
  public @Nullable Symbol getParentSymbol() {
    // Without an explicit parent, the parent is the symbol of the namespace enclosing the creation
    // container.
    return myParent != null ? myParent : SymbolUtil.getSymbolByContainer(RubyPsiUtilCore.getParentNamespace(getPsiElement()));
  }

  @Override
  public PsiElement getPsiElement() {
    return myContainer;
  }

  @NotNull
  @Override
  public Symbol getSingletonClassSymbol() {
    return SymbolContainerUtil.getSingletonClassSymbol(this);
  }

  @NotNull
  @Override
  public SymbolInheritanceInfo getInheritanceInfo(@Nullable PsiElement invocationPoint) {
    return SymbolContainerUtil.getSymbolInheritanceInfo(this, invocationPoint);
  }

  public List<Symbol> getIncludeSymbols(@Nullable PsiElement invocationPoint) {
    SymbolInheritanceInfo info = getInheritanceInfo(invocationPoint);
    // Prepends are listed before includes. One call can name several constants; ignored arguments
    // are dropped, each remaining name is resolved as a module relative to this symbol and that
    // call, and names that do not resolve are left out.
    return ContainerUtil.concat(info.getPrepends(), info.getIncludes())
      .stream()
      .flatMap(call -> call.getData(RubyCallTypes.INCLUDE_EXTEND_CALLS)
        .stream()
        .filter(qualifiedName -> !RubyCallTypes.isIgnoredIncludeExtendArgument(call, qualifiedName))
        .map(qualifiedName -> SymbolUtil.lookupConstant(this, call, qualifiedName, Type.MODULE.asSet(), invocationPoint))
        .filter(Objects::nonNull))
      .collect(Collectors.toList());
  }

  public List<Symbol> getExtendSymbols(@Nullable PsiElement invocationPoint) {
    // Resolves names the same way as getIncludeSymbols, but reads only the extend calls.
    return getInheritanceInfo(invocationPoint).getExtends()
      .stream()
      .flatMap(call -> call.getData(RubyCallTypes.INCLUDE_EXTEND_CALLS)
        .stream()
        .filter(qualifiedName -> !RubyCallTypes.isIgnoredIncludeExtendArgument(call, qualifiedName))
        .map(qualifiedName -> SymbolUtil.lookupConstant(this, call, qualifiedName, Type.MODULE.asSet(), invocationPoint))
        .filter(Objects::nonNull))
      .collect(Collectors.toList());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    ClassModuleSymbol that = (ClassModuleSymbol)o;
    // Two symbols are equal only if they are of the same class, the base state matches and the
    // FQNs match; the container is not compared.
    return getFQN().equals(that.getFQN());
  }

  @Override
  public int hashCode() {
    // Combines the base hash with the FQN hash, matching the fields compared in equals.
    return super.hashCode() * 31 + getFQN().hashCode();
  }

  @Override
  public @NotNull String toString() {
    return "%s{myFQN=%s, myType=%s, myParent=%s}".formatted(getClass().getSimpleName(), myFQN, myType, myParent);
  }

  /** Superclasses, extends and includes a framework gives the class beyond its code; a plain class has none. */
  public @NotNull Collection<Symbol> getImplicitSuperClasses() {
    return Collections.emptyList();
  }

  public @NotNull Collection<Symbol> getImplicitExtends() {
    return Collections.emptyList();
  }

  public @NotNull Collection<Symbol> getImplicitIncludes() {
    return Collections.emptyList();
  }
}
