package org.jetbrains.plugins.ruby.ruby.codeInsight.references;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;

/**
 * A reference written with a receiver ({@code refObject.refValue}, {@code RefObject::RefValue}): the whole reference,
 * the receiver (none for {@code ::Top}) and the name after the dot or colons, looked up as a member of the receiver's
 * type.
 */
public class RQualifiedReference extends RQualifiedReferenceBase {
  /** What a name after a receiver may resolve to: methods and their like, modules, classes and constants. */
  public static final Predicate<Symbol> NAME_FILTER = Symbol.Filter.byTypes(Types.EMPTY_CONTEXT_RESOLVE_TYPES);

  protected final @NotNull RPsiElement myWholeReference;
  protected final @Nullable RPsiElement myRefObject;
  protected final @NotNull PsiElement myRefValue;

  public RQualifiedReference(@NotNull RPsiElement wholeReference, @Nullable RPsiElement refObject, @NotNull PsiElement refValue) {
    // The name looked up is the value's own text.
    this(wholeReference, refObject, refValue, refValue.getText());
  }

  /** The name looked up may differ from the text of the value ({@code a != b} looks up {@code ==}). */
  public RQualifiedReference(@NotNull RPsiElement wholeReference, @Nullable RPsiElement refObject, @NotNull PsiElement refValue,
                             @NotNull String name) {
    // With no receiver, the receiver text is empty.
    super(wholeReference.getProject(), refObject != null ? refObject.getText() : "", name);
    myWholeReference = wholeReference;
    myRefObject = refObject;
    myRefValue = refValue;
  }

  public @Nullable RPsiElement getRefObject() {
    return myRefObject;
  }

  public @NotNull PsiElement getRefValue() {
    return myRefValue;
  }

  @Override
  public @NotNull PsiElement getElement() {
    // The element is the whole reference, so every range is relative to its start.
    return myWholeReference;
  }

  /** The name's range in the whole reference. */
  @Override
  public @NotNull TextRange getRangeInElement() {
    // For "a.foo" with the whole reference at 10 and the name at 12..15, the range is 2..5.
    return myRefValue.getTextRange().shiftLeft(myWholeReference.getTextRange().getStartOffset());
  }

  @Override
  public @NotNull String getCanonicalText() {
    // The value's text, even when the name looked up differs, as with != looking up ==.
    return myRefValue.getText();
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // The name is checked before any text is changed.
    checkName(newElementName);
    return RNameUtilCore.rename(myRefValue, newElementName);
  }

  @Override
  protected @NotNull Predicate<Symbol> createFilter(boolean completion) {
    // Completion and resolve use the same filter.
    return NAME_FILTER;
  }

  /** The type of the receiver; nothing without one. */
  @Override
  public @NotNull RType getRefObjectType() {
    // REmptyType stands in for a missing receiver, so callers never get null.
    return myRefObject != null ? RTypeUtil.getType(myRefObject) : REmptyType.INSTANCE;
  }
}
