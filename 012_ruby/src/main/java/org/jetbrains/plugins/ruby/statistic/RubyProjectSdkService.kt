package org.jetbrains.plugins.ruby.statistic

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ProjectRootManager
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

/**
 * The Ruby SDK the project runs with, for project-level statistics.
 */
@Service(Service.Level.PROJECT)
internal class RubyProjectSdkService(private val project: Project) {
  /**
   * The Ruby SDK of the first module with Ruby support that has one, with that module; else the
   * project SDK when it is a Ruby SDK, with no module; else nulls.
   */
  val rubyProjectSdk: Pair<Sdk?, Module?>
    get() {
      val moduleUtil = RModuleUtil.getInstance()
      for (module in ModuleManager.getInstance(project).modules) {
        // Modules without Ruby support are skipped even when they have an SDK. Modules are tried
        // in ModuleManager's order.
        if (!moduleUtil.hasRubySupport(module)) continue
        // A Ruby module with no SDK does not end the search.
        val sdk = moduleUtil.findRubySdkForModule(module) ?: continue
        return sdk to module
      }
      val projectSdk = ProjectRootManager.getInstance(project).projectSdk
      // A project SDK that is not a Ruby SDK counts as none. The module is always null on this
      // path.
      return (if (projectSdk != null && RubySdkUtil.isRubySdkType(projectSdk.sdkType)) projectSdk else null) to null
    }

  companion object {
    /**
     * The platform creates one instance per project, on first use.
     */
    fun instance(project: Project): RubyProjectSdkService = project.service()
  }
}
