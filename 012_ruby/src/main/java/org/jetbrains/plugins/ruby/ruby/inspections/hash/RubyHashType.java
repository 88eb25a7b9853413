package org.jetbrains.plugins.ruby.ruby.inspections.hash;

/**
 * The shape of the arguments of a {@code Hash[...]} call, as RubyHashUtil.checkSyntax classifies them.
 */
public enum RubyHashType {
  /** Not a {@code Hash[...]} call, no arguments, or arguments whose shape is not known. */
  NO_ACTION_TYPE,
  /** Arguments that mix the forms or hold malformed pairs. */
  BAD_SYNTAX_TYPE,
  /** Key-value pairs as two-element arrays: {@code Hash[[k, v], ...]}. */
  ARRAY_TYPE,
  /** Key-value pairs as associations: {@code Hash[k => v, ...]}. */
  ASSOC_TYPE,
  /** A flat list with an odd number of keys and values. */
  ODD_NUMBER_OF_PARAMETERS_TYPE,
  /** A flat list of keys and values: {@code Hash[k, v, ...]}. */
  LIST_TYPE
}
