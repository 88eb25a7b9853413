/*
 * Wraps a factory entity that may be declared in several places into one synthetic symbol of type
 * instance method, anchored on one of its declarations. forEntity is the only way to build it. The
 * declarations are copied once at construction, and each request for declarations filters that
 * copy down to the elements that are still valid, so stale PSI drops out without rebuilding the
 * symbol.
 */
package org.jetbrains.plugins.ruby.factoryBot.codeInsight.symbols.structure;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;

/**
 * Synthetic symbol that holds several declarations of a factory entity
 * and reports the still valid ones as its declarations.
 */
public final class RubyFactoryBotEntitySymbol extends PsiElementSymbol<PsiElement> {
  /**
   * Immutable snapshot of the declarations handed to forEntity; an entry that later becomes
   * invalid stays here and is skipped only when read.
   */
  private final List<PsiElement> myDeclarations;

  private RubyFactoryBotEntitySymbol(@NotNull PsiElement element,
                                     @NotNull String name,
                                     @Nullable Symbol parent,
                                     @NotNull Collection<? extends PsiElement> declarations) {
    super(element, name, Type.INSTANCE_METHOD, parent);
    // List.copyOf detaches the symbol from later changes to the caller's collection and throws
    // NullPointerException on a null element.
    myDeclarations = List.copyOf(declarations);
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // invocationPoint is ignored; the result is empty once every stored declaration has been
    // invalidated.
    return ContainerUtil.filter(myDeclarations, PsiElement::isValid);
  }

  @Override
  public boolean isSynthetic() {
    return true;
  }

  public static @Nullable Symbol forEntity(@NotNull String name,
                                           @NotNull Symbol parent,
                                           @NotNull Collection<? extends PsiElement> declarations) {
    // The anchor is the first element in the collection's iteration order.
    PsiElement firstValidDeclaration = ContainerUtil.getFirstItem(declarations);
    // An empty collection yields no symbol at all.
    if (firstValidDeclaration == null) return null;
    return new RubyFactoryBotEntitySymbol(firstValidDeclaration, name, parent, declarations);
  }
}
