/*
 * Declares the Mongoid call types that the Ruby call-type registry should recognise: field,
 * handled by MongoidFieldCallType, and the three embedding association macros, handled by
 * AssociationCallType. registerCallTypes passes all four to the registry in one call.
 */
package org.jetbrains.plugins.ruby.mongoid;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.codeInsight.callTypes.AssociationCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;

public final class MongoidCallTypeProvider implements RubyCallTypeProvider {

  /**
   * Holds the list of names taken from a field call; MongoModel reads this data and requires
   * exactly one entry.
   */
  public static final RubyCallType<List<String>> FIELD = new MongoidFieldCallType("field");

  public static final RubyCallType<AssociationCallType.MyData> EMBEDDED_IN = new AssociationCallType("embedded_in");
  public static final RubyCallType<AssociationCallType.MyData> EMBEDS_MANY = new AssociationCallType("embeds_many");
  public static final RubyCallType<AssociationCallType.MyData> EMBEDS_ONE = new AssociationCallType("embeds_one");


  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    registry.registerCallTypes(
            FIELD,
            EMBEDDED_IN,
            EMBEDS_MANY,
            EMBEDS_ONE
    );
  }
}
