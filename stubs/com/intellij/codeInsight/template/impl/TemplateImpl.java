// Stand-in for the host platform: a live template as the template settings keep it.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;

public class TemplateImpl extends Template {
  public TemplateImpl(String key, String string, String group) {
    super(key, group, string);
  }

  /** A copy with the same key, group, text, variables and reformat flag. */
  public TemplateImpl copy() {
    TemplateImpl copy = new TemplateImpl(getKey(), getString(), getGroupName());
    for (Variable variable : getVariables()) {
      copy.addVariable(variable.name(), variable.expression(), variable.alwaysStopAt());
    }
    copy.setToReformat(isToReformat());
    return copy;
  }
}
