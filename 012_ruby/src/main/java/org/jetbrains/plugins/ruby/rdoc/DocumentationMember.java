/*
 * Holds what documentation declares about an attribute accessor and turns it into a typed
 * synthetic symbol on request. The return type stays unresolved as a SerializableType until
 * getSyntheticSymbol resolves it against the holder. The argument list depends only on whether the
 * symbol type is FIELD_WRITER.
 */
package org.jetbrains.plugins.ruby.rdoc;

import com.intellij.psi.PsiElement;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.RTypedSyntheticSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

/** An attribute reader or writer declared in documentation ({@code :attr_reader: name} and the like). */
public final class DocumentationMember implements DocumentationSymbol<RTypedSyntheticSymbol> {
  /**
   * One shared, immutable list is given to every writer symbol, so no symbol can change another's
   * arguments.
   */
  private static final List<ArgumentInfo> WRITER_ARGUMENTS = List.of(new ArgumentInfo("value", ArgumentInfo.Type.SIMPLE));

  private final @Nullable RangeInDocumentFakePsiElement myPsiElement;
  private final @NotNull String myName;
  private final @NotNull Type myType;
  /**
   * Kept unresolved; each getSyntheticSymbol call resolves it in the holder's project, with the
   * holder as context.
   */
  private final @NotNull SerializableType myReturnType;
  /**
   * Read only through its getter. getSyntheticSymbol picks the arguments from myType, so the
   * caller sets the two separately.
   */
  private final @NotNull AccessType myAccessType;

  /** A member whose documentation gives no type. */
  public DocumentationMember(@Nullable RangeInDocumentFakePsiElement psiElement, @NotNull String name, @NotNull Type type,
                             @NotNull AccessType accessType) {
    // SerializableTypeUtil.EMPTY keeps myReturnType non-null when no type is documented.
    this(psiElement, name, type, SerializableTypeUtil.EMPTY, accessType);
  }

  public DocumentationMember(@Nullable RangeInDocumentFakePsiElement psiElement, @NotNull String name, @NotNull Type type,
                             @NotNull SerializableType returnType, @NotNull AccessType accessType) {
    myPsiElement = psiElement;
    myName = name;
    myType = type;
    myReturnType = returnType;
    myAccessType = accessType;
  }

  public @Nullable RangeInDocumentFakePsiElement getPsiElement() {
    return myPsiElement;
  }

  @Override
  public @NotNull String getName() {
    return myName;
  }

  public @NotNull Type getType() {
    return myType;
  }

  public @NotNull SerializableType getReturnType() {
    return myReturnType;
  }

  public @NotNull AccessType getAccessType() {
    return myAccessType;
  }

  /** A reader takes no arguments, a writer takes the value; the documented type is resolved where it is declared (the holder). */
  @Override
  public @NotNull RTypedSyntheticSymbol getSyntheticSymbol(@Nullable Symbol parent, @NotNull PsiElement holder,
                                                           @Nullable PsiElement invocationPoint) {
    // For a myType of FIELD_WRITER the symbol takes one simple argument named value; every other
    // type, a reader included, gets an empty list. The return type is resolved anew on each call,
    // not cached.
    return new RTypedSyntheticSymbol(holder.getProject(), myName, myType, parent, myReturnType.resolve(holder.getProject(), holder),
                                     myType == Type.FIELD_WRITER ? WRITER_ARGUMENTS : List.of(), myPsiElement);
  }
}
