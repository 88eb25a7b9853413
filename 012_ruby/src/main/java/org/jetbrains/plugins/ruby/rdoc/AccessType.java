package org.jetbrains.plugins.ruby.rdoc;

/** Which accessors a documented attribute declares ({@code :attr_reader:}, {@code :attr_writer:}, {@code :attr_accessor:}). */
public enum AccessType {
  /**
   * Stored only; the synthetic symbol's arguments follow its Type, not this value.
   */
  READER, WRITER, ACCESSOR
}
