package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

/**
 * The kind of a symbol.
 */
public enum Type {
  /**
   * TypeSet iterates kinds in this order, and invert takes in every constant, so a new kind joins
   * every inverted set.
   */
  CLASS, MODULE, FILE, CONSTANT, ALIAS, LOCAL_VARIABLE, INSTANCE_METHOD, CLASS_METHOD, FIELD_READER, FIELD_WRITER, INSTANCE_FIELD, CLASS_FIELD, CLASS_FIELD_READER, CLASS_FIELD_WRITER, METHOD_PARAMETER, CALL_ACCESS, FIELD_WRITE_ACCESS, CONSTANT_ACCESS, TEXT_RESOLVE, DELEGATE,
  /** A controller method that {@code helper_method} makes callable in the controller's views. */
  HELPER_METHOD;

  @NotNull
  public TypeSet asSet() {
    return new TypeSet(this);
  }

  public boolean isClass() {
    return this == CLASS;
  }

  /**
   * The kind's name in words, as {@code instance method}.
   */
  @NotNull
  public String getPresentableName() {
    return name().toLowerCase(Locale.ROOT).replace('_', ' ');
  }
}
