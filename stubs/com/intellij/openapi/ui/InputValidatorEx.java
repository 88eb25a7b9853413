// Stand-in for the host platform: an input check that also says what is wrong with the text.
package com.intellij.openapi.ui;

public interface InputValidatorEx extends InputValidator {
  String getErrorText(String inputString);
}
