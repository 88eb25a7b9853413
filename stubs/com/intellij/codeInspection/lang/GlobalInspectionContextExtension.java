// Stand-in for the host platform: work a plugin does before and after an inspection run; made for each run by the
// registered InspectionExtensionsFactory.
package com.intellij.codeInspection.lang;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.ex.InspectionToolWrapper;
import com.intellij.codeInspection.ex.Tools;
import com.intellij.openapi.util.Key;

import java.util.List;

public interface GlobalInspectionContextExtension<T> {
  Key<T> getID();

  void performPreRunActivities(List<Tools> globalTools, List<Tools> localTools, GlobalInspectionContext context);

  void performPostRunActivities(List<InspectionToolWrapper<?, ?>> inspections, GlobalInspectionContext context);

  void cleanup();
}
