/*
 * Lists the kinds of model association, each with a multiplicity label such as "0..*" or "1", and
 * sorts them into plural, singular and through-capable groups using fixed enum sets. get turns a
 * name into a constant without regard to case, and toString gives the lower-case form back.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import com.intellij.openapi.util.text.StringUtil;

import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum AssociationType {
  BELONGS_TO("1"),
  HAS_AND_BELONGS_TO_MANY("0..*"),
  HAS_MANY("0..*"),
  HAS_ONE("0..1"),
  EMBEDS_ONE("1"),
  EMBEDDED_IN("1"),
  EMBEDS_MANY("n"),
  /**
   * UNDEFINED belongs to none of the three sets below, so allowsThrough, isPlural and isSingular
   * all return false for it.
   */
  UNDEFINED("");

  private static final Set<AssociationType> ASSOCIATIONS_TYPES_WITH_THROUGH = EnumSet.of(HAS_MANY, HAS_ONE);
  private static final Set<AssociationType> ASSOCIATION_TYPES_PLURAL =
    EnumSet.of(HAS_AND_BELONGS_TO_MANY, HAS_MANY, EMBEDS_MANY);
  private static final Set<AssociationType> ASSOCIATION_TYPES_SINGULAR =
    EnumSet.of(BELONGS_TO, HAS_ONE, EMBEDS_ONE, EMBEDDED_IN);
  private final String myType;

  AssociationType(@NotNull final String type) {
    myType = type;
  }

  public boolean allowsThrough() {
    return ASSOCIATIONS_TYPES_WITH_THROUGH.contains(this);
  }

  @NotNull
  public String getType() {
    return myType;
  }

  public boolean isPlural() {
    return ASSOCIATION_TYPES_PLURAL.contains(this);
  }

  public boolean isSingular() {
    return ASSOCIATION_TYPES_SINGULAR.contains(this);
  }

  @NotNull
  @Override
  public String toString() {
    // For example, HAS_MANY prints as "has_many", which is the form that get accepts and
    // upper-cases back.
    return StringUtil.toLowerCase(super.toString());
  }

  @NotNull
  public static AssociationType get(@Nullable String type) {
    // "has_many" becomes "HAS_MANY", which gives HAS_MANY, and null gives UNDEFINED; a name that
    // matches no constant makes valueOf throw IllegalArgumentException.
    return type != null ? valueOf(StringUtil.toUpperCase(type)) : UNDEFINED;
  }
}
