// Stand-in for the host platform: a template being edited in an editor, with the listeners of its end.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingListener;

import java.util.ArrayList;
import java.util.List;

public class TemplateState {
  private final Template myTemplate;
  private final List<TemplateEditingListener> myListeners = new ArrayList<>();

  public TemplateState(Template template) {
    myTemplate = template;
  }

  public Template getTemplate() {
    return myTemplate;
  }

  public void addTemplateStateListener(TemplateEditingListener listener) {
    myListeners.add(listener);
  }

  /** Ends the editing: tells the listeners the template finished, or was broken off. */
  public void finish(boolean brokenOff) {
    for (TemplateEditingListener listener : List.copyOf(myListeners)) listener.templateFinished(myTemplate, brokenOff);
  }
}
