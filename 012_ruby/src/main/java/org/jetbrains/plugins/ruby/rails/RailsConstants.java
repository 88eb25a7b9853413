package org.jetbrains.plugins.ruby.rails;

import java.util.Set;

/**
 * Names of Rails files the code recognises.
 */
public final class RailsConstants {
  /**
   * The Ruby schema files under {@code db}: the application's and those of the queue, cache and cable databases.
   */
  public static final Set<String> SCHEMA_FILES = Set.of("schema.rb", "queue_schema.rb", "cache_schema.rb", "cable_schema.rb");

  /**
   * Not instantiable; the schema set is immutable, so no names can be added to it.
   */
  private RailsConstants() {
  }
}
