package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import org.jetbrains.plugins.ruby.rdoc.yard.psi.RangeInDocumentFakePsiElement;

/** An option key a method's hash parameter takes, as its YARD {@code @option} tag documents it. */
public class OptionInfo {
  private final String myArgumentName;
  private final String myOptionName;
  private final RangeInDocumentFakePsiElement myElement;
  private final boolean myRequired;

  /**
   * All four fields are final and are set only here.
   */
  public OptionInfo(String argumentName, String optionName, RangeInDocumentFakePsiElement element, boolean required) {
    myArgumentName = argumentName;
    myOptionName = optionName;
    myElement = element;
    myRequired = required;
  }

  /** The name of the parameter that takes the option. */
  public String getArgumentName() {
    return myArgumentName;
  }

  public String getOptionName() {
    return myOptionName;
  }

  /** Where the option is written in the documentation. */
  public RangeInDocumentFakePsiElement getElement() {
    return myElement;
  }

  public boolean isRequired() {
    return myRequired;
  }
}
