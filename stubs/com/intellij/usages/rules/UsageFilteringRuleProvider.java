// Stand-in for the host platform: gives the filtering rules of a project's usage views.
package com.intellij.usages.rules;

import com.intellij.openapi.project.Project;

public interface UsageFilteringRuleProvider {
  /** Told when the rules a provider gives have changed, so that open views filter again. */
  com.intellij.util.messages.Topic<Runnable> RULES_CHANGED =
    new com.intellij.util.messages.Topic<>("usage view rules changed", Runnable.class);

  UsageFilteringRule[] getActiveRules(Project project);

  default com.intellij.openapi.actionSystem.AnAction[] createFilteringActions(com.intellij.usages.UsageView view) {
    return com.intellij.openapi.actionSystem.AnAction.EMPTY_ARRAY;
  }
}
