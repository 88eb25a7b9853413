package org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields;

/**
 * The kinds of Ruby field: {@code @instance} and {@code @@class} variables.
 */
public enum FieldType {
  /**
   * RField.getFieldType gives CLASS_VARIABLE only for an RClassVariable and INSTANCE_VARIABLE for
   * anything else.
   */
  INSTANCE_VARIABLE, CLASS_VARIABLE
}
