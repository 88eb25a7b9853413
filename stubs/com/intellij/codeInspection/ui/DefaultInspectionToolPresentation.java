// Stand-in for the host platform: how an inspection's results are shown in the results view: the problems of a run,
// no custom panel and nothing to suppress unless a tool says otherwise.
package com.intellij.codeInspection.ui;

import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.ex.GlobalInspectionContextImpl;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public class DefaultInspectionToolPresentation {
  private final InspectionToolWrapper<?, ?> myToolWrapper;
  private final GlobalInspectionContextImpl myContext;

  public DefaultInspectionToolPresentation(InspectionToolWrapper<?, ?> toolWrapper, GlobalInspectionContextImpl context) {
    myToolWrapper = toolWrapper;
    myContext = context;
  }

  public JComponent getCustomActionsPanel(CommonProblemDescriptor descriptor, Disposable parent) {
    return null;
  }

  public boolean shouldAlignCustomActionPanelToLeft() {
    return false;
  }

  public void suppressProblem(RefEntity entity) {
  }

  private final java.util.List<CommonProblemDescriptor> myProblems = new java.util.ArrayList<>();

  /** Keeps the problems a run found (on an element of the reference graph, or on none). */
  public void addProblemElement(RefEntity refElement, boolean filterSuppressed, CommonProblemDescriptor... descriptions) {
    java.util.Collections.addAll(myProblems, descriptions);
  }

  public java.util.Collection<CommonProblemDescriptor> getProblemDescriptors() {
    return myProblems;
  }
}
