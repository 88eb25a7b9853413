/*
 * Represents the top level of a Ruby file as a symbol of type FILE. It has no name and no parent,
 * and its FQN is the fixed top-level FQN. Child processing first runs the shared own-children walk
 * of SymbolContainerUtil. It then asks each registered RubySymbolProvider for dynamic symbols, and
 * stops at the first false. Equality and hash code add the wrapped PSI element to the base
 * symbol's, so top-level symbols of different files differ.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolInheritanceInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;

/**
 * @see RTopLevelContainer
 */
public class TopLevelSymbolImpl extends SymbolImpl implements TopLevelSymbol {
  /**
   * Null only when the project constructor is given no element. In that case getModule falls back
   * to the base class, and providers receive a null element.
   */
  @org.jetbrains.annotations.Nullable
  private final PsiElement myElement;

  /**
   * @param element obligatory containing element
   */
  public TopLevelSymbolImpl(@NotNull PsiElement element) {
    this(element.getProject(), element);
  }

  public TopLevelSymbolImpl(@NotNull Project project, @Nullable PsiElement containingFile) {
    // The name and the parent symbol are both null: the top level has neither.
    super(project, null, Type.FILE, null);
    myElement = containingFile;
  }

  @Override
  public PsiElement getPsiElement() {
    return myElement;
  }

  @NotNull
  @Override
  public FQN getFQNWithNesting() {
    return getFQN();
  }

  @NotNull
  @Override
  public FQN getFQN() {
    // Nesting adds nothing at the top level, so getFQNWithNesting returns this same value.
    return RTopLevelContainer.TOPLEVEL_FQN;
  }

  @Override
  public boolean isInnerReferenceToMe(@NotNull FQN reference) {
    // Only a reference equal to the top-level FQN counts as an inner reference.
    return getFQN().equals(reference);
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

  @Override
  public boolean processChildren(SymbolPsiProcessor processor, PsiElement invocationPoint) {
    if (!SymbolContainerUtil.processOwnChildren(processor, this, getFQN(), invocationPoint)) {
      return false;
    }

    // Becomes null when the element is absent or is not an RPsiElement. Providers get the null as
    // it is.
    final RPsiElement element = ObjectUtils.tryCast(myElement, RPsiElement.class);
    FQN clazz = getFQN();
    // Providers are asked in extension-list order. A false from any of them ends the walk, and the
    // later ones are never asked.
    for (RubySymbolProvider rubySymbolProvider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      if (!rubySymbolProvider.processDynamicSymbols(this, element,clazz, processor, invocationPoint)) {
        return false;
      }
    }
    return true;
  }

  @Nullable
  @Override
  public Symbol getParentSymbol() {
    return null;
  }

  @Nullable
  @Override
  public Module getModule() {
    // The module comes from the file's element when there is one.
    return myElement != null ? ModuleUtilCore.findModuleForPsiElement(myElement) : super.getModule();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    TopLevelSymbolImpl that = (TopLevelSymbolImpl)o;
    // Two symbols equal in the base fields still differ when they wrap different elements, or when
    // only one of them wraps an element.
    return Objects.equals(myElement, that.myElement);
  }

  @Override
  public int hashCode() {
    // A null element adds 0, which keeps the hash consistent with equals.
    return super.hashCode() * 31 + (myElement != null ? myElement.hashCode() : 0);
  }

  @NotNull
  @Override
  public String toString() {
    return "%s{myVirtualFile=%s, myType=%s}"
        .formatted(getClass().getSimpleName(),
            RubyPsiUtil.getVirtualFileFromElement(myElement),
            myType);
  }
}
