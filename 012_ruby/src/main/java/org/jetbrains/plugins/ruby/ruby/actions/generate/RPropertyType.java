/*
 * Three Ruby attribute macro kinds; toString yields the macro keyword written into generated Ruby
 * code.
 */
package org.jetbrains.plugins.ruby.ruby.actions.generate;

public enum RPropertyType {

  READER,
  WRITER,
  ACCESSOR;

  @Override
  public String toString() {
    return switch (this) {
      case READER -> "attr_reader";
      case WRITER -> "attr_writer";
      case ACCESSOR -> "attr_accessor";
    };
  }

}
