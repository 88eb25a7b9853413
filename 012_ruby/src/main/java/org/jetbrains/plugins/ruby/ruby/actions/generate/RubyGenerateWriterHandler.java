package org.jetbrains.plugins.ruby.ruby.actions.generate;

import org.jetbrains.plugins.ruby.RBundle;

/** Generates {@code attr_writer} declarations for the instance variables of a class. */
public class RubyGenerateWriterHandler extends RubyGeneratePropertyHandler {
  @Override
  public RPropertyType getPropertyType() {
    // The property type alone decides which declaration the shared base generates.
    return RPropertyType.WRITER;
  }

  @Override
  public String getNothingFoundMessage() {
    // Message shown when there is nothing to generate a writer for.
    return RBundle.message("ruby.generate.writer.nothing.found");
  }

  @Override
  public String getTitle() {
    return RBundle.message("ruby.generate.writer.title");
  }
}
