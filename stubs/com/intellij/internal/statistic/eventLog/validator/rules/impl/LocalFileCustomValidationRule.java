// Stand-in for the host platform: a statistics validation rule whose allowed values are the lines of a resource file.
package com.intellij.internal.statistic.eventLog.validator.rules.impl;

public abstract class LocalFileCustomValidationRule {
  private final String ruleId;
  private final Class<?> resourceHolder;
  private final String resourcePath;

  protected LocalFileCustomValidationRule(String ruleId, Class<?> resourceHolder, String resourcePath) {
    this.ruleId = ruleId;
    this.resourceHolder = resourceHolder;
    this.resourcePath = resourcePath;
  }

  public String getRuleId() {
    return ruleId;
  }
}
