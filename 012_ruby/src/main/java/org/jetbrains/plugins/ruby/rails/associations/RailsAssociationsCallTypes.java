/*
 * Constant tables shared by the Rails association factory: the four call types treated as
 * association declarations, and the association kinds counted as singular.
 */
package org.jetbrains.plugins.ruby.rails.associations;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class RailsAssociationsCallTypes {
  private RailsAssociationsCallTypes() {
  }

  /**
   * Set.of makes an unmodifiable set and would fail at class initialization on a duplicate or null
   * entry.
   */
  public static final Set<RubyCallType> TYPES = Set.of(
      RailsCallTypeProvider.HAS_MANY_CALL,
      RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL,
      RailsCallTypeProvider.HAS_ONE_CALL,
      RailsCallTypeProvider.BELONGS_TO_CALL
  );

  /**
   * This set is narrower than AssociationType's own singular group, because EMBEDS_ONE and
   * EMBEDDED_IN are left out.
   */
  public static final Set<AssociationType> SINGULAR_ASSOCIATIONS =
      Collections.unmodifiableSet(
          EnumSet.of(
              AssociationType.BELONGS_TO,
              AssociationType.HAS_ONE
          )
      );
}
