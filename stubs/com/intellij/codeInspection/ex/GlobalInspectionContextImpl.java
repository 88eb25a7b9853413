// Stand-in for the host platform: one run of the inspections the project's current profile enables (registered as
// globalInspection and localInspection extensions) over a scope, with the extensions the registered factories make
// for the run.
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.GlobalInspectionContext;
import com.intellij.codeInspection.GlobalSimpleInspectionTool;
import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.InspectionProfileEntry;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptionsProcessor;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.lang.GlobalInspectionContextExtension;
import com.intellij.codeInspection.lang.InspectionExtensionsFactory;
import com.intellij.codeInspection.ui.DefaultInspectionToolPresentation;
import com.intellij.ide.plugins.ExtensionDescriptor;
import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.serviceContainer.ComponentManagerImpl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalInspectionContextImpl implements GlobalInspectionContext {
  private static final List<String> TOOL_EXTENSION_POINTS = List.of("com.intellij.globalInspection", "com.intellij.localInspection");

  private final Project project;
  private final Map<Key<?>, GlobalInspectionContextExtension<?>> extensions = new HashMap<>();
  private final Map<String, DefaultInspectionToolPresentation> presentations = new HashMap<>();
  private com.intellij.analysis.AnalysisScope currentScope;

  public GlobalInspectionContextImpl(Project project) {
    this.project = project;
    currentScope = new com.intellij.analysis.AnalysisScope(project);
    for (InspectionExtensionsFactory factory : InspectionExtensionsFactory.EP_NAME.getExtensionList()) {
      GlobalInspectionContextExtension<?> extension = factory.createGlobalInspectionContextExtension();
      extensions.put(extension.getID(), extension);
    }
  }

  @Override
  public Project getProject() {
    return project;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getExtension(Key<T> key) {
    return (T)extensions.get(key);
  }

  /** The registered inspections that the project's current profile enables, by their short names. */
  public List<Tools> getUsedTools() {
    InspectionProfileImpl profile = InspectionProjectProfileManager.getInstance(project).getCurrentProfile();
    List<Tools> used = new ArrayList<>();
    for (String extensionPoint : TOOL_EXTENSION_POINTS) {
      for (ExtensionDescriptor descriptor : PluginDescriptors.extensions(extensionPoint)) {
        String className = descriptor.getImplementationClassName();
        String shortName = descriptor.attributes.getOrDefault("shortName",
                                                              InspectionProfileEntry.getShortName(className.substring(className.lastIndexOf('.') + 1)));
        if (!profile.isToolEnabled(HighlightDisplayKey.find(shortName))) continue;
        InspectionToolWrapper<InspectionProfileEntry, Object> wrapper = new InspectionToolWrapper<>() {
          @Override
          public InspectionProfileEntry getTool() {
            return (InspectionProfileEntry)descriptor.getInstance((ComponentManagerImpl)ApplicationManager.getApplication());
          }

          @Override
          public String getShortName() {
            return shortName;
          }
        };
        used.add(new Tools() {
          @Override
          public String getShortName() {
            return shortName;
          }

          @Override
          public boolean isEnabled() {
            return true;
          }

          @Override
          public InspectionToolWrapper<?, ?> getTool() {
            return wrapper;
          }
        });
      }
    }
    return used;
  }

  private final StdJobDescriptors stdJobDescriptors = new StdJobDescriptors();

  /** The tools of the run by short name. */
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

  /** The scope of the run: the whole project until a run is given one. */
  public com.intellij.analysis.AnalysisScope getCurrentScope() {
    return currentScope;
  }

  /** Where the problems a tool found in this run are kept for the results view. */
  public DefaultInspectionToolPresentation getPresentation(InspectionToolWrapper<?, ?> toolWrapper) {
    return presentations.computeIfAbsent(toolWrapper.getShortName(), name -> new DefaultInspectionToolPresentation(toolWrapper, this));
  }

  /**
   * Runs the used tools over the scope: the extensions' work before the run, then each whole-scope tool that looks
   * at one file at a time on every file of the scope that has a parsed file, then the extensions' work after it.
   */
  public void doInspections(com.intellij.analysis.AnalysisScope scope) {
    currentScope = scope;
    List<Tools> globalTools = new ArrayList<>();
    List<Tools> localTools = new ArrayList<>();
    for (Tools tools : getUsedTools()) (tools.getTool().getTool() instanceof LocalInspectionTool ? localTools : globalTools).add(tools);
    for (GlobalInspectionContextExtension<?> extension : extensions.values()) extension.performPreRunActivities(globalTools, localTools, this);
    InspectionManager manager = InspectionManager.getInstance(project);
    // Only GlobalSimpleInspectionTool checks run on each file. Local tools are sorted out and
    // handed to the extensions, but never run here, unlike on the platform.
    scope.accept(file -> {
      PsiFile psiFile = file.isDirectory() ? null : PsiManager.getInstance(project).findFile(file);
      for (Tools tools : psiFile == null ? List.<Tools>of() : globalTools) {
        if (tools.getTool().getTool() instanceof GlobalSimpleInspectionTool tool) {
          ProblemsHolder holder = new ProblemsHolder(manager, psiFile, false);
          tool.checkFile(psiFile, manager, holder, this, new ProblemDescriptionsProcessor() {
          });
          getPresentation(tools.getTool()).addProblemElement(null, false, holder.getResults().toArray(new CommonProblemDescriptor[0]));
        }
      }
      return true;
    });
    List<InspectionToolWrapper<?, ?>> wrappers = new ArrayList<>();
    for (Tools tools : globalTools) wrappers.add(tools.getTool());
    for (Tools tools : localTools) wrappers.add(tools.getTool());
    for (GlobalInspectionContextExtension<?> extension : extensions.values()) extension.performPostRunActivities(wrappers, this);
  }
}
