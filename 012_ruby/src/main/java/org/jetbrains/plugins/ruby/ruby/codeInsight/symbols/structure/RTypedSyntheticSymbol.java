/*
 * Describes a method symbol whose return type, argument list and optional declaring PSI are all
 * supplied by the creator rather than read from a Ruby method. The symbol always reports PUBLIC
 * visibility, is always synthetic, and returns the same return type in every context. Equality and
 * hashing extend the superclass with the argument list and declaration.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.util.ThreeState;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Context;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public class RTypedSyntheticSymbol extends SymbolImpl implements TypedSymbol, RMethodSymbol {

  /**
   * A catch-all signature made of a rest array, a keyword hash and a block parameter, so it
   * matches any call shape.
   */
  public static final List<ArgumentInfo> ANY_ARGUMENTS =
    List.of(new ArgumentInfo("args", ArgumentInfo.Type.ARRAY),
            new ArgumentInfo("kwargs", ArgumentInfo.Type.HASH),
            new ArgumentInfo("block", ArgumentInfo.Type.BLOCK));

  private final @NotNull RType myReturnType;
  private final @Nullable List<ArgumentInfo> myArgumentInfos;
  private final @Nullable PsiElement myDeclaration;

  public RTypedSyntheticSymbol(@NotNull Project project,
                               @Nullable String name,
                               @NotNull Type type,
                               @Nullable Symbol parent,
                               @NotNull RType returnType,
                               @Nullable List<ArgumentInfo> argumentInfos) {
    this(project, name, type, parent, returnType, argumentInfos, null);
  }

  public RTypedSyntheticSymbol(Project project,
                               @Nullable String name,
                               Type type,
                               @Nullable Symbol parent,
                               @NotNull RType returnType,
                               @Nullable List<ArgumentInfo> argumentInfos,
                               @Nullable PsiElement declaration) {
    super(project, name, type, parent);
    this.myReturnType = returnType;
    // The list is copied with List.copyOf, so later changes to the caller's list do not reach the
    // symbol; List.copyOf also rejects null elements. A null list stays null.
    this.myArgumentInfos = argumentInfos != null ? List.copyOf(argumentInfos) : null;
    this.myDeclaration = declaration;
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfos() {
    return myArgumentInfos;
  }

  @Override
  public @Nullable List<ArgumentInfo> getArgumentInfos(boolean includeDefaultArgs) {
    // The flag is ignored; the same stored list is returned whether or not default arguments are
    // requested.
    return myArgumentInfos;
  }

  public RType getCallType(RCall call) {
    return null;
  }

  public String getArgsPresentation() {
    return null;
  }

  @Override
  public @NotNull Collection<PsiElement> getAllDeclarations(@Nullable PsiElement invocationPoint) {
    // The declaration is reported only while it is still valid. There is no FQN lookup, and
    // without a declaration the result is an empty collection.
    return myDeclaration != null && myDeclaration.isValid()
           ? List.of(myDeclaration)
           : Collections.emptyList();
  }

  @Override
  public @NotNull RType getType(@NotNull Context context) {
    // The context is ignored; the return type fixed at construction is always returned.
    return myReturnType;
  }

  @Override
  public boolean isSynthetic() {
    return true;
  }

  @Override
  public @NotNull Visibility getVisibility() {
    return Visibility.PUBLIC;
  }

  @Override
  public PsiElement getPsiElement() {
    // This is null when the symbol was built through the six-argument constructor.
    return myDeclaration;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RTypedSyntheticSymbol symbol = (RTypedSyntheticSymbol)o;
    // Only the argument infos and the declaration are added to the superclass comparison; the
    // return type takes no part in it.
    return Objects.equals(myArgumentInfos, symbol.myArgumentInfos) && Objects.equals(myDeclaration, symbol.myDeclaration);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Combines the same fields as equals with multiplier 31, counting nulls as 0, so equal symbols
    // get equal hashes.
    result = 31 * result + (myArgumentInfos != null ? myArgumentInfos.hashCode() : 0);
    result = 31 * result + (myDeclaration != null ? myDeclaration.hashCode() : 0);
    return result;
  }

  @Override
  public @NotNull String toString() {
    String result = "%s{myReturnType=%s, myArgumentInfos=%s, myDeclaration=%s, myName='%s', myType=%s, myParent=%s}"
      .formatted(getClass().getSimpleName(),
                 myReturnType,
                 myArgumentInfos,
                 myDeclaration,
                 myName,
                 myType,
                 myParent);
    return result;
  }

  /** Whether the symbol's value can be nil: not known for a synthetic symbol. */
  public @NotNull ThreeState getNilability() {
    return ThreeState.UNSURE;
  }
}
