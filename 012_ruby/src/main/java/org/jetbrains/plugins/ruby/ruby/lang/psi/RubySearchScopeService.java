package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;

/**
 * Search scopes of Ruby code; the backend implementation is {@code RubySearchScopeBackendService}.
 */
public interface RubySearchScopeService {
  /**
   * Looks the service up on each call. The instance is application-wide, so the project is passed
   * per call.
   */
  static RubySearchScopeService instance() {
    return ApplicationManager.getApplication().getService(RubySearchScopeService.class);
  }

  SearchScope getProjectAndLibrariesScope(Project project);
}
