// Stand-in for the host platform: the project's file templates, by name.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

@Service(Service.Level.PROJECT)
public class FileTemplateManager {
  public static FileTemplateManager getInstance(Project project) {
    return project.getService(FileTemplateManager.class);
  }

  /** The properties every template is filled with; none are set here. */
  public java.util.Properties getDefaultProperties() {
    return new java.util.Properties();
  }

  /** The built-in template of that name (templates here are known by their name only). */
  public FileTemplate getInternalTemplate(String templateName) {
    return () -> templateName;
  }
}
