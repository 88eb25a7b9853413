/*
 * Models a typed collection whose element types are kept as an ordered, immutable list, and
 * renders that collection for display. Indexing and iteration both resolve to the union of those
 * element types. Both name methods follow one scheme: an Array with several element types prints
 * as a tuple, an empty union prints the bare original name, and anything else prints as
 * Name<union>.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public final class RCollectionTypeImpl extends RCollectionTypeBase {
  @NotNull private final List<RType> myItemTypes;

  public RCollectionTypeImpl(@NotNull RType baseType, @NotNull List<RType> itemTypes) {
    super(baseType);
    // List.copyOf takes an unmodifiable snapshot, so later changes to the caller's list do not
    // reach this type. A null element throws NullPointerException here.
    myItemTypes = List.copyOf(itemTypes);
  }

  @NotNull
  @Override
  public RType getIndexType() {
    return RTypeUtil.union(myItemTypes);
  }

  @NotNull
  @Override
  public RType getEachType() {
    return RTypeUtil.union(myItemTypes);
  }

  @NotNull
  public List<RType> getElementTypes() {
    return myItemTypes;
  }

  @Nullable
  @Override
  public String getName() {
    // Arrays with two or more element types are shown by position: items Integer and String give
    // "[Integer, String]". An element with a null name falls back to the untyped-type message.
    if (myItemTypes.size() > 1 && "Array".equals(myOriginalType.getName())) {
      return String.format(
        "[%s]",
        StringUtil.join(myItemTypes, type -> ObjectUtils.coalesce(type.getName(), RBundle.message("editor.expressionTypeProvider.untypedType")), ", ")
      );
    }
    RType indexType = getIndexType();
    // This is an identity check against the empty-type singleton. With no known element type, the
    // result is just the original name, not a bracketed form with an empty inner type.
    if (indexType == REmptyType.INSTANCE) {
      return myOriginalType.getName();
    }
    return String.format(
      "%s<%s>",
      myOriginalType.getName(),
      indexType.getName()
    );
  }

  @Nullable
  @Override
  public String getPresentableName() {
    if (myItemTypes.size() > 1 && "Array".equals(myOriginalType.getName())) {
      return String.format(
        "[%s]",
        StringUtil.join(myItemTypes, type -> ObjectUtils.coalesce(type.getPresentableName(), RBundle.message("editor.expressionTypeProvider.untypedType")), ", ")
      );
    }
    RType indexType = getIndexType();
    if (indexType == REmptyType.INSTANCE) {
      return myOriginalType.getPresentableName();
    }
    return String.format(
      "%s<%s>",
      myOriginalType.getPresentableName(),
      indexType.getPresentableName()
    );
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RCollectionTypeImpl type = (RCollectionTypeImpl)o;
    return Objects.equals(myItemTypes, type.myItemTypes);
  }

  @Override
  public int hashCode() {
    return 31 * super.hashCode() + myItemTypes.hashCode();
  }
}
