package org.jetbrains.plugins.ruby.ruby.actions.generate;

import org.jetbrains.plugins.ruby.RBundle;

/** Generates {@code attr_reader} declarations for the instance variables of a class. */
public class RubyGenerateReaderHandler extends RubyGeneratePropertyHandler {
  @Override
  public RPropertyType getPropertyType() {
    // The property type alone decides which declaration the shared base generates.
    return RPropertyType.READER;
  }

  @Override
  public String getNothingFoundMessage() {
    // Message shown when there is nothing to generate a reader for.
    return RBundle.message("ruby.generate.reader.nothing.found");
  }

  @Override
  public String getTitle() {
    return RBundle.message("ruby.generate.reader.title");
  }
}
