/*
 * Lists the Mongoid association calls: embedded_in, embeds_many and embeds_one. Embedded_in and
 * embeds_one refer to one document, so they form the singular subset.
 */
package org.jetbrains.plugins.ruby.mongoid.associations;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.mongoid.MongoidCallTypeProvider;
import org.jetbrains.plugins.ruby.rails.associations.AssociationType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;

public final class MongoAssociationsCallTypes {
  private MongoAssociationsCallTypes() {
  }

  /**
   * Set.of gives an immutable set; adding a type means editing this list.
   */
  public static final Set<RubyCallType> TYPES = Set.of(
    MongoidCallTypeProvider.EMBEDDED_IN,
    MongoidCallTypeProvider.EMBEDS_MANY,
    MongoidCallTypeProvider.EMBEDS_ONE
  );

  public static final Set<AssociationType> SINGULAR_ASSOCIATIONS;

  static {
    EnumSet<AssociationType> types = EnumSet.of(AssociationType.EMBEDDED_IN, AssociationType.EMBEDS_ONE);
    // The unmodifiable view keeps callers from changing the shared set.
    SINGULAR_ASSOCIATIONS = Collections.unmodifiableSet(types);
  }
}
