/*
 * Models a Ruby type backed by a resolved symbol, optionally with generic arguments, and answers
 * member lookups by walking that symbol's hierarchy through SymbolUtil. Names are built from the
 * symbol's nested fully qualified path plus a bracketed argument list, but only when at least one
 * argument is not the empty type. Conversions between a class and its singleton class go through
 * createThis, which carries over the typed flag. The static create methods let registered type
 * providers claim a symbol first and fall back to this class otherwise.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RSymbolType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyVariance;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RSymbolTypeImpl extends RTypeBase implements RSymbolType {

  protected final Symbol mySymbol;
  /**
   * Each pair holds a variance and an argument type; REmptyType.INSTANCE in the second slot marks
   * an argument as untyped.
   */
  protected final List<Pair<RubyVariance,RType>> myTypeArguments;
  /**
   * Not part of equals or hashCode, so two instances differing only in this flag compare equal.
   */
  private boolean myTyped = true;

  public RSymbolTypeImpl(@NotNull Symbol symbol) {
    this(symbol, Collections.emptyList());
  }

  public RSymbolTypeImpl(@NotNull Symbol symbol, @NotNull List<Pair<RubyVariance,RType>> typeArguments) {
    mySymbol = symbol;
    // List.copyOf gives an unmodifiable snapshot and throws on null elements, so later changes to
    // the caller's list do not leak in.
    myTypeArguments = List.copyOf(typeArguments);
  }

  @Override
  public @NotNull Symbol getSymbol() {
    return mySymbol;
  }

  @Override
  public @NotNull List<Pair<RubyVariance,RType>> getTypeArguments() {
    return myTypeArguments;
  }

  @Override
  public boolean isTyped() {
    return myTyped;
  }

  public void setTyped(boolean typed) {
    myTyped = typed;
  }

  @Override
  public void processMembers(@NotNull Predicate<? super Symbol> filter,
                             @Nullable PsiElement invocationPoint,
                             @NotNull Consumer<? super Symbol> consumer) {
    // The wrapping processor returns true after each symbol, so the traversal is never asked to
    // stop early.
    SymbolUtil.processMembers(getSymbol(), filter, invocationPoint, s -> {
      consumer.accept(s);
      return true;
    });
  }

  @Override
  public @Nullable Symbol getMemberForName(@NotNull String name,
                                           @NotNull Predicate<? super Symbol> filter,
                                           @Nullable PsiElement invocationPoint) {
    return SymbolUtil.findSymbolInHierarchy(mySymbol, name, filter, invocationPoint);
  }

  @NonNls
  @Override
  public @NotNull String toString() {
    return getName();
  }

  @Override
  public @NotNull String getName() {
    String name = mySymbol.getFQNWithNesting().getFullPath();
    // An argument list made only of empty types counts as no arguments, so the bare path is
    // returned.
    if (!hasTypeArguments()) {
      return name;
    } else {
      // For example, arguments [String, empty] render as "Array[String, " followed by the bundle's
      // untyped label and "]".
      String typeArguments = myTypeArguments.stream()
        .map(it -> it.getSecond() != REmptyType.INSTANCE ? it.getSecond().getName()
                                                        : RBundle.message("editor.expressionTypeProvider.untypedType"))
        .collect(Collectors.joining(", "));
      return String.format("%s[%s]", name, typeArguments);
    }
  }

  @Override
  public @NotNull RSymbolType convertToNotSingletonType() {
    Symbol symbol = getSymbol();
    if (symbol instanceof SingletonClassSymbol) {
      // createThis is called with null, so the result is a new type for the origin symbol without
      // this type's arguments.
      return createThis(null, ((SingletonClassSymbol)symbol).getOriginSymbol());
    } else {
      return this;
    }
  }

  @Override
  public @Nullable RSymbolType convertToSingletonTypeIfPossible() {
    Symbol singletonClassSymbol = getSymbol().getSingletonClassSymbol();
    if (singletonClassSymbol == null) {
      return null;
    } else {
      return createThis(null, singletonClassSymbol);
    }
  }

  @Override
  public @Nullable String getPresentableName() {
    String presentableName = RContainerPresentationUtil.getPresentableSymbolName(mySymbol, mySymbol.getPsiElement());
    if (!hasTypeArguments()) {
      return presentableName;
    } else {
      String typeArguments = myTypeArguments.stream()
        .map(it -> it.getSecond() != REmptyType.INSTANCE ? it.getSecond().getPresentableName()
                                                        : RBundle.message("editor.expressionTypeProvider.untypedType"))
        .collect(Collectors.joining(", "));
      return String.format("%s[%s]", presentableName, typeArguments);
    }
  }

  @Override
  public boolean equals(@Nullable Object obj) {
    if (this == obj) {
      return true;
    }
    // getClass rather than instanceof keeps subclass instances from equalling a base instance with
    // the same symbol and arguments.
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    RSymbolTypeImpl other = (RSymbolTypeImpl)obj;
    return mySymbol.equals(other.mySymbol) && myTypeArguments.equals(other.myTypeArguments);
  }

  @Override
  public int hashCode() {
    return 31 * mySymbol.hashCode() + myTypeArguments.hashCode();
  }

  /**
   * Subclasses may pass their own prebuilt instance; with null a plain RSymbolTypeImpl with no
   * type arguments is made, and in both cases the typed flag is copied from this object.
   */
  protected <T extends RSymbolTypeImpl>  @NotNull T createThis(@Nullable T initialObject, @NotNull Symbol symbol) {
    RSymbolTypeImpl type = initialObject != null ? initialObject : new RSymbolTypeImpl(symbol);
    type.setTyped(myTyped);
    return (T)type;
  }

  private boolean hasTypeArguments() {
    // True when any argument is something other than the empty type.
    return ContainerUtil.or(myTypeArguments, it -> it.getSecond() != REmptyType.INSTANCE);
  }

  public static @NotNull RType create(@NotNull Symbol symbol) {
    return create(symbol, Collections.emptyList());
  }

  public static @NotNull RType create(@NotNull Symbol symbol, @NotNull List<RType> typeArguments) {
    // A provider's non-null result wins; otherwise every argument is wrapped as INVARIANT.
    RType type = RubyTypeProvider.createTypeBySymbolFromProviders(symbol, typeArguments);
    if (type != null) return type;
    return new RSymbolTypeImpl(symbol, ContainerUtil.map(typeArguments, it -> new Pair<>(RubyVariance.INVARIANT, it)));
  }
}
