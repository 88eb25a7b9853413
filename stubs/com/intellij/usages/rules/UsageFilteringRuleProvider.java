// Stand-in for the host platform: gives the filtering rules of a project's usage views.
package com.intellij.usages.rules;

import com.intellij.openapi.project.Project;

public interface UsageFilteringRuleProvider {
  UsageFilteringRule[] getActiveRules(Project project);
}
