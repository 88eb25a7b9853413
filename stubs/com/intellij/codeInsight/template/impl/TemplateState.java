// Stand-in for the host platform: a template being filled in an editor, with the ranges of its segments and the
// listeners of its end.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingListener;
import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

public final class TemplateState {
  private final Template myTemplate;
  private final List<TextRange> mySegments = new ArrayList<>();
  private final List<TemplateEditingListener> myListeners = new ArrayList<>();

  public TemplateState(Template template) {
    myTemplate = template;
  }

  public Template getTemplate() {
    return myTemplate;
  }

  public int getSegmentsCount() {
    // No segment is ever added here, so this is always 0, unlike the platform.
    return mySegments.size();
  }

  public TextRange getSegmentRange(int segment) {
    return mySegments.get(segment);
  }

  public void addTemplateStateListener(TemplateEditingListener listener) {
    myListeners.add(listener);
  }

  /** Ends the editing: tells the listeners the template finished, or was broken off. */
  public void finish(boolean brokenOff) {
    for (TemplateEditingListener listener : List.copyOf(myListeners)) listener.templateFinished(myTemplate, brokenOff);
  }
}
