// Stand-in for the host platform: hears the end of a template's editing.
package com.intellij.codeInsight.template;

public interface TemplateEditingListener {
  void templateFinished(Template template, boolean brokenOff);

  void templateCancelled(Template template);
}
