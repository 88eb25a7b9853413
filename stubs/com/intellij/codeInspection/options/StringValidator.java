// Stand-in for the host platform: checks a string typed into an options field.
package com.intellij.codeInspection.options;

public interface StringValidator {
  String validatorId();

  /** The error message, or null when the string is right. */
  String getErrorMessage(Object context, String string);
}
