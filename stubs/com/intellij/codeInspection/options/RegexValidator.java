// Stand-in for the host platform: accepts a string that compiles as a regular expression.
package com.intellij.codeInspection.options;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RegexValidator implements StringValidator {
  @Override
  public String validatorId() {
    return "regex";
  }

  @Override
  public String getErrorMessage(Object context, String string) {
    try {
      Pattern.compile(string);
      return null;
    }
    catch (PatternSyntaxException e) {
      return e.getDescription();
    }
  }
}
