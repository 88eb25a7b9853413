/*
 * Resolves the superclass of a Ruby class to a symbol and to class declarations, and offers two
 * further class lookups. The superclass comes from the class's own explicit superclass name if
 * that resolves. Otherwise it comes from every partial declaration found by FQN, merged into one
 * multi-symbol. Classes with none fall back to Object, except Object and BasicObject themselves.
 * Each name is resolved relative to the declaration's parent container under a recursion guard.
 * Every public method returns empty or null for classes that are not RClassBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyFQNUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.MultiSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.RClassBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RubyClassResolveUtil {

  private RubyClassResolveUtil() {
  }

  /**
   * Expands the resolved superclass symbol into its declarations visible from the invocation
   * point, keeping only class declarations; a reopened superclass can give several.
   */
  public static @NotNull List<RClass> resolveSuperClass(@NotNull RClass rClass, PsiElement invocationPoint) {
    if (!(rClass instanceof RClassBase)) return Collections.emptyList();

    Symbol superClassSymbol = resolveSuperClassSymbol(rClass, invocationPoint);
    if (superClassSymbol != null) {
      List<RClass> result = new ArrayList<>();
      for (PsiElement declaration : superClassSymbol.getAllDeclarations(invocationPoint)) {
        if (declaration instanceof RClass) {
          result.add((RClass)declaration);
        }
      }
      return result;
    }
    return Collections.emptyList();
  }

  public static @Nullable Symbol resolveSuperClassSymbol(@NotNull RClass klass, PsiElement invocationPoint) {
    if (!(klass instanceof RClassBase)) return null;
    final Symbol ownSuperClass = resolveSuperClassForPartialDeclaration(klass, invocationPoint);
    if (ownSuperClass != null) {
      return ownSuperClass;
    }

    // Reached when this declaration names no superclass or the name fails to resolve. For example,
    // Foo declared here without a parent but as Foo < Bar elsewhere still resolves to Bar.
    Collection<RContainer> partialDeclarations = RubyFQNUtil.getFQNBasedPartialDeclarations(klass, true, invocationPoint);
    // A set, so partial declarations naming the same superclass count once.
    final Set<Symbol> superSymbols = new HashSet<>();
    for (RContainer partialDeclaration : partialDeclarations) {
      if (!(partialDeclaration instanceof RClassBase)) continue;
      final Symbol superSymbol = resolveSuperClassForPartialDeclaration((RClass)partialDeclaration, invocationPoint);
      if (superSymbol != null) {
        superSymbols.add(superSymbol);
      }
    }

    if (superSymbols.isEmpty()) {
      // don't try to resolve implicit superclass for root class
      if (FQN.same(klass.getFQNWithNesting(), "BasicObject")) return null;
      if (FQN.same(klass.getFQNWithNesting(), "Object")) return null;

      // other classes get Object as implicit superclass
      return SymbolUtil.findConstantByFQN(klass.getProject(), Type.CLASS, RClassBase.OBJECT_FQN, invocationPoint);
    }

    // Several distinct superclasses across reopenings are kept together rather than one being
    // chosen.
    return MultiSymbol.of(superSymbols.toArray(new Symbol[0]));
  }

  private static @Nullable Symbol resolveSuperClassForPartialDeclaration(@NotNull RClass klass, PsiElement invocationPoint) {
    FQN superclassFQN = klass.getSuperClassFQN();

    if (superclassFQN != null) {
      RContainer parent = klass.getParentContainer();
      Symbol parentSymbol = SymbolUtil.getSymbolByContainer(parent);

      // Without a symbol for the enclosing container there is no scope to resolve the name in.
      if (parentSymbol == null) return null;

      // Keyed on the class: if resolving the superclass name leads back to resolving this same
      // class, the guard returns null instead of recursing.
      return RecursionManager.doPreventingRecursion(klass, false, (Computable<Symbol>)() -> SymbolUtil.resolveConstantFQN(
        parentSymbol, parent, superclassFQN, SymbolUtil.getClassTypes(), invocationPoint));
    }

    return null;
  }

  public static @Nullable String getQualifiedName(@NotNull RClass klass) {
    if (!(klass instanceof RClassBase)) return null;

    Symbol symbol = SymbolUtil.getSymbolByContainer(klass);

    // Null when the class has no symbol; otherwise the full path of its nesting-aware FQN.
    return symbol != null ? symbol.getFQNWithNesting().getFullPath() : null;
  }

  public static @Nullable RPossibleCall findCall(@NotNull RClass rClass, @NotNull Predicate<RubyCallType<?>> callTypePredicate) {
    if (!(rClass instanceof RClassBase)) return null;
    return RContainerUtil.findCall(rClass, callTypePredicate);
  }
}
