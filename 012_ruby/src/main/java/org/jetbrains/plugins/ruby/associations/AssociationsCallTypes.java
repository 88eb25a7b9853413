/*
 * Gathers seven association call types, four from the Rails call type provider and three from the
 * Mongoid one, into a single immutable static set.
 */
package org.jetbrains.plugins.ruby.associations;

import java.util.Set;

import org.jetbrains.plugins.ruby.mongoid.MongoidCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class AssociationsCallTypes {

  public static final Set<RubyCallType<AssociationCallType.MyData>> TYPES;

  static {
    // Set.of rejects duplicates and nulls, so a repeated or still-null constant would make class
    // initialization fail.
    TYPES = Set.of(
            RailsCallTypeProvider.HAS_MANY_CALL,
            RailsCallTypeProvider.HAS_AND_BELONGS_TO_MANY_CALL,
            RailsCallTypeProvider.HAS_ONE_CALL,
            RailsCallTypeProvider.BELONGS_TO_CALL,
            MongoidCallTypeProvider.EMBEDDED_IN,
            MongoidCallTypeProvider.EMBEDS_MANY,
            MongoidCallTypeProvider.EMBEDS_ONE
    );
  }

  /**
   * Holds only the static set, so it is never instantiated.
   */
  private AssociationsCallTypes() {
  }
}
