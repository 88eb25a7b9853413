// Stand-in for the host platform: one run of the whole-scope inspections. No inspection profile is kept here,
// so a run uses no tools.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.openapi.project.Project;
import java.util.List;

public class GlobalInspectionContextImpl implements GlobalInspectionContext {
  private final Project project;

  public GlobalInspectionContextImpl(Project project) {
    this.project = project;
  }

  @Override
  public Project getProject() {
    return project;
  }

  public List<Tools> getUsedTools() {
    return List.of();
  }

  private final StdJobDescriptors stdJobDescriptors = new StdJobDescriptors();

  /** The tools of the run by short name; none here. */
  public java.util.Map<String, Tools> getTools() {
    java.util.Map<String, Tools> tools = new java.util.HashMap<>();
    for (Tools tool : getUsedTools()) tools.put(tool.getShortName(), tool);
    return tools;
  }

  public StdJobDescriptors getStdJobDescriptors() {
    return stdJobDescriptors;
  }

  /** Counts one more piece of the job done; the message would be shown as progress. */
  public void incrementJobDoneAmount(JobDescriptor job, String message) {
    job.setDoneAmount(job.getDoneAmount() + 1);
  }

  /** The whole project is the scope here. */
  public com.intellij.analysis.AnalysisScope getCurrentScope() {
    return new com.intellij.analysis.AnalysisScope(project);
  }
}
