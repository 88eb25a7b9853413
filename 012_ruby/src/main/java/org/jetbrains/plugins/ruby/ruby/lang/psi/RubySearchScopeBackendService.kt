/*
 * Supplies a new RubyProjectAndLibrariesScope for the given project whenever a
 * project-and-libraries search scope is requested.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi

import com.intellij.openapi.project.Project
import com.intellij.psi.search.SearchScope

class RubySearchScopeBackendService : RubySearchScopeService {
  override fun getProjectAndLibrariesScope(project: Project): SearchScope {
    return RubyProjectAndLibrariesScope(project)
  }
}
