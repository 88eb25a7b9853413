package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import java.util.List;

/**
 * What is known about the string an expression evaluates to.
 */
public interface StringValue {
  /** The string, when the expression can have exactly one; else null. */
  String getOnlyString();

  /** Every string the expression may be (for an array, those of its elements); empty when none is known. */
  default List<String> getAllStrings() {
    String only = getOnlyString();
    // List.of rejects null, hence the check.
    return only != null ? List.of(only) : List.of();
  }

  /**
   * Counts repeats too: an array of two equal strings gives 2.
   */
  default int getNumberOfStrings() {
    return getAllStrings().size();
  }
}
