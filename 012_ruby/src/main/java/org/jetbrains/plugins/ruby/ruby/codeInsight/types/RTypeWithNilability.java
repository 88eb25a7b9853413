/*
 * Pairs an inferred Ruby type with a three-state flag telling whether the value can be nil, kept
 * immutable so changes return new instances. union and intersect combine the type part through
 * RTypeUtil and the nil flag through NilAnalysisUtil. The factory methods build instances either
 * from a serializable type description or from a PSI element, where nilability comes from
 * control-flow nil analysis.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.NilAnalysisUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * @see NilAnalysisUtil
 */
public final class RTypeWithNilability {

  /**
   * Shared empty value, holding the empty type with UNSURE nilability; union recognises it only by
   * reference, so an equal but separately built instance is not short-circuited.
   */
  public static final RTypeWithNilability EMPTY = new RTypeWithNilability(REmptyType.INSTANCE);

  @NotNull private final RType myType;
  @NotNull private final ThreeState myCanBeNil;

  public RTypeWithNilability(@NotNull RType type) {
    // When nothing is known about nil, the flag defaults to UNSURE rather than YES or NO.
    this(type, ThreeState.UNSURE);
  }

  public RTypeWithNilability(@NotNull RType type, boolean canBeNil) {
    this(type, ThreeState.fromBoolean(canBeNil));
  }

  public RTypeWithNilability(@NotNull RType type, @NotNull ThreeState canBeNil) {
    myType = type;
    myCanBeNil = canBeNil;
  }

  @NotNull
  public RType getType() {
    return myType;
  }

  @NotNull
  public ThreeState getCanBeNil() {
    return myCanBeNil;
  }

  @NotNull
  public RTypeWithNilability swapType(@NotNull RType type) {
    return new RTypeWithNilability(type, myCanBeNil);
  }

  @NotNull
  public RTypeWithNilability union(@NotNull RTypeWithNilability other) {
    // Reference check against EMPTY makes it an identity for union, returning the other operand
    // unchanged instead of merging.
    if (this == EMPTY) return other;
    if (other == EMPTY) return this;
    return new RTypeWithNilability(RTypeUtil.union(myType, other.myType), NilAnalysisUtil.mergeCanBeNil(myCanBeNil, other.myCanBeNil));
  }

  @NotNull
  public RTypeWithNilability intersect(@NotNull RTypeWithNilability other) {
    // Unlike union, there is no EMPTY shortcut here; both parts are always intersected.
    return new RTypeWithNilability(RTypeUtil.intersect(myType, other.myType), NilAnalysisUtil.intersectCanBeNil(myCanBeNil, other.myCanBeNil));
  }

  public boolean isEmpty() {
    // EMPTY satisfies this, but an empty type whose flag is YES or NO does not count as empty.
    return RTypeUtilCore.isNullOrEmpty(myType) && myCanBeNil == ThreeState.UNSURE;
  }

  //----------- Creation ----------

  @NotNull
  public static RTypeWithNilability fromSerializableType(@NotNull SerializableType serializableType,
                                                         @NotNull Project project,
                                                         @NotNull ThreeState defaultCanBeNil,
                                                         @Nullable PsiElement invocationPoint) {
    RType type = serializableType.resolve(project, invocationPoint);
    boolean isProbableNil = SerializableTypeUtil.isProbableNil(serializableType);
    // A type judged probably nil forces YES; otherwise the caller's default is used, for example
    // UNSURE stays UNSURE.
    return new RTypeWithNilability(type, isProbableNil ? ThreeState.YES : defaultCanBeNil);
  }

  @NotNull
  public static RTypeWithNilability fromPsiElement(@NotNull PsiElement element) {
    // Stays UNSURE for non-Ruby PSI elements or when no control-flow holder is found.
    ThreeState canBeNil = ThreeState.UNSURE;
    if (element instanceof RPsiElement) {
      ControlFlowHolder holder = TypeInferenceContext.getControlFlowHolder(element);
      if (holder != null) {
        canBeNil = NilAnalysisUtil.getCanBeNil((RPsiElement)element, holder);
      }
    }
    return new RTypeWithNilability(RTypeUtil.getType(element), canBeNil);
  }

}
