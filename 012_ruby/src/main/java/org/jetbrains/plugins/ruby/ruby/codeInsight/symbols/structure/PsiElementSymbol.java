/*
 * Base symbol wrapping a single PSI element, from which it takes its project, module and default
 * declaration. Unless a parent was given, it also derives its parent symbol from that element.
 * Subclasses can widen declaration lookup with getDeclarationPointsFromIndex, which asks
 * SymbolUtil for index-based declaration elements.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public class PsiElementSymbol<T extends PsiElement> extends SymbolImpl {
  protected final @NotNull T myPsiElement;

  public PsiElementSymbol(@NotNull T psiElement, @Nullable String name, @NotNull Type type) {
    this(psiElement, name, type, null);
  }

  public PsiElementSymbol(@NotNull T psiElement, @Nullable String name, @NotNull Type type, @Nullable Symbol parent) {
    this(psiElement, name, type, null, parent);
  }

  public PsiElementSymbol(@NotNull T psiElement, @Nullable String name, @NotNull Type type, @Nullable Icon explicitIcon,
                          @Nullable Symbol parent) {
    // The project is read from the element, so a null element fails here.
    super(psiElement.getProject(), name, explicitIcon, type, parent);
    myPsiElement = psiElement;
  }

  @Override
  public @NotNull T getPsiElement() {
    return myPsiElement;
  }

  @Override
  public @NotNull
  Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // An invalidated element yields an empty list rather than a stale declaration.
    return myPsiElement.isValid() ? List.of(myPsiElement) : Collections.emptyList();
  }

  @Override
  public com.intellij.openapi.module.Module getModule() {
    return ModuleUtilCore.findModuleForPsiElement(myPsiElement);
  }

  @Override
  public @Nullable Symbol getParentSymbol() {
    if (myParent != null) return myParent;

    // Argument fake elements are looked up through their call, so the namespace is the one
    // enclosing the call; when no namespace encloses the element, the containing Ruby file is used
    // as the container.
    RElementWithFQN parentFile = RubyPsiUtilCore.getParentNamespace(
      myPsiElement instanceof ArgumentFakePsiElement argument ? argument.getCall() : myPsiElement);
    return SymbolUtil.getSymbolByContainer(ObjectUtils.coalesce(parentFile, RubyPsiUtil.getRFile(myPsiElement)));
  }

  protected @NotNull Collection<PsiElement> getDeclarationPointsFromIndex(PsiElement invocationPoint) {
    // Copied into a new ArrayList so callers get a modifiable collection independent of what
    // SymbolUtil returns.
    return new ArrayList<>(SymbolUtil.getDeclarationElements(this, invocationPoint));
  }
}
