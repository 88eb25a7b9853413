package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type.*;

/**
 * The sets of symbol kinds that lookups ask for.
 */
public final class Types {
  public static final TypeSet MODULE_OR_CLASS = new TypeSet(CLASS, MODULE);
  /**
   * Static fields are set in source order. A set built from another must come after it, or it
   * reads null and class loading fails.
   */
  public static final TypeSet MODULE_OR_CLASS_OR_CONSTANT = MODULE_OR_CLASS.union(CONSTANT);
  public static final TypeSet MODULE_OR_CLASS_OR_FILE = MODULE_OR_CLASS.union(FILE);

  public static final TypeSet METHODS = new TypeSet(INSTANCE_METHOD, CLASS_METHOD);
  /** Methods that attribute declarations ({@code attr_reader}, {@code cattr_writer}, ...) define. */
  public static final TypeSet ATTR_METHODS = new TypeSet(FIELD_READER, FIELD_WRITER, CLASS_FIELD_READER, CLASS_FIELD_WRITER);
  /** What can be called as a method: methods, attribute methods, aliases and delegated methods. */
  public static final TypeSet METHODS_LIKE = METHODS.union(ATTR_METHODS).union(ALIAS).union(DELEGATE);

  public static final TypeSet FIELDS = new TypeSet(INSTANCE_FIELD, CLASS_FIELD);
  public static final TypeSet FIELDS_OR_ATTRS = FIELDS.union(ATTR_METHODS);
  public static final TypeSet INSTANCE_FIELD_OR_ATTRS = new TypeSet(INSTANCE_FIELD, FIELD_READER, FIELD_WRITER);
  public static final TypeSet CLASS_FIELD_OR_ATTRS = new TypeSet(CLASS_FIELD, CLASS_FIELD_READER, CLASS_FIELD_WRITER);

  /** Methods seen on an instance. */
  public static final TypeSet INSTANCE_CONTEXT_TYPES = new TypeSet(INSTANCE_METHOD, FIELD_READER, FIELD_WRITER);
  /** Methods seen on the class itself. */
  public static final TypeSet STATIC_CONTEXT_TYPES = new TypeSet(CLASS_METHOD, CLASS_FIELD_READER, CLASS_FIELD_WRITER);

  /** What a bare name without a receiver can refer to. */
  public static final TypeSet EMPTY_CONTEXT_RESOLVE_TYPES = METHODS_LIKE.union(MODULE_OR_CLASS_OR_CONSTANT);

  private Types() {
  }
}
