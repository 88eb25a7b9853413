/*
 * Models a hash type with separate key and value types, plus a stored element type used for
 * iteration. Indexing yields the value type, while iteration yields the stored each-type. The
 * project-based constructor derives the each-type as an array type of key and value, or the empty
 * type when both are empty. The second constructor takes the each-type as given. Names print as
 * Base{Key->Value} unless both key and value are empty.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.collections;

import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeFactory;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public final class RHashType extends RCollectionTypeBase {

  @NotNull private final RType myKeyType;
  @NotNull private final RType myValueType;
  @NotNull private final RType myEachType;

  public RHashType(@NotNull Project project, @NotNull RType baseType, @NotNull RType keyType, @NotNull RType valueType) {
    super(baseType);
    myKeyType = keyType;
    myValueType = valueType;
    // Example: Symbol keys with String values give an array type built from the list [Symbol,
    // String], matching the pair Ruby's Hash#each yields. If only one side is empty, the array
    // type is still built.
    myEachType = keyType == REmptyType.INSTANCE && valueType == REmptyType.INSTANCE
                 ? REmptyType.INSTANCE
                 : RTypeFactory.createArrayType(project, Arrays.asList(keyType, valueType));
  }

  public RHashType(@NotNull RType baseType, @NotNull RType keyType, @NotNull RType valueType, @NotNull RType eachType) {
    super(baseType);
    myKeyType = keyType;
    myValueType = valueType;
    myEachType = eachType;
  }

  @NotNull
  @Override
  public RType getIndexType() {
    return myValueType;
  }

  @NotNull
  @Override
  public RType getEachType() {
    return myEachType;
  }

  @NotNull
  public List<RType> getElementTypes() {
    // Returns a new immutable two-element list in key, value order on each call.
    return List.of(myKeyType, myValueType);
  }

  @NotNull
  public RType getKeyType() {
    return myKeyType;
  }

  @Nullable
  @Override
  public String getName() {
    if (myKeyType == REmptyType.INSTANCE && myValueType == REmptyType.INSTANCE) {
      return myOriginalType.getName();
    }
    return String.format(
      "%s{%s->%s}",
      myOriginalType.getName(),
      myKeyType.getName(),
      myValueType.getName()
    );
  }

  @Nullable
  @Override
  public String getPresentableName() {
    if (myKeyType == REmptyType.INSTANCE && myValueType == REmptyType.INSTANCE) {
      return myOriginalType.getPresentableName();
    }
    // Null presentable names are replaced with the unknown-type message. getName does no such
    // substitution.
    String keyPresentableName = ObjectUtils.coalesce(myKeyType.getPresentableName(), RBundle.message("editor.expressionTypeProvider.unknownType"));
    String valuePresentableName = ObjectUtils.coalesce(myValueType.getPresentableName(), RBundle.message("editor.expressionTypeProvider.unknownType"));
    return String.format(
      "%s{%s->%s}",
      myOriginalType.getPresentableName(),
      keyPresentableName,
      valuePresentableName
    );
  }

  @NotNull
  public RType getValueType() {
    return myValueType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;
    RHashType type = (RHashType)o;
    // The each-type is compared as well, because the second constructor can pair the same key and
    // value with a different each-type.
    return Objects.equals(myKeyType, type.myKeyType) &&
           Objects.equals(myValueType, type.myValueType) &&
           Objects.equals(myEachType, type.myEachType);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + myKeyType.hashCode();
    result = 31 * result + myValueType.hashCode();
    result = 31 * result + myEachType.hashCode();
    return result;
  }
}
