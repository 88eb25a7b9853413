package org.jetbrains.plugins.ruby.ruby.actions.generate;

import org.jetbrains.plugins.ruby.RBundle;

/** Generates {@code attr_accessor} declarations for the instance variables of a class. */
public class RubyGenerateAccessorHandler extends RubyGeneratePropertyHandler {
  @Override
  public RPropertyType getPropertyType() {
    // The property type alone decides which declaration the shared base generates.
    return RPropertyType.ACCESSOR;
  }

  @Override
  public String getNothingFoundMessage() {
    // Message shown when there is nothing to generate an accessor for.
    return RBundle.message("ruby.generate.accessor.nothing.found");
  }

  @Override
  public String getTitle() {
    return RBundle.message("ruby.generate.accessor.title");
  }
}
