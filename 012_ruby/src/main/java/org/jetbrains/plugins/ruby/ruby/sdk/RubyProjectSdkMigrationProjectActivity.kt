/*
 * Runs once per project after the JPS model has loaded, and only when the project SDK is a Ruby
 * SDK. It moves that SDK into the module settings. In RubyMine, or in other IDEs where modules
 * report more than one SDK, each module that inherits the project SDK gets it set explicitly, and
 * then the project SDK is cleared. Where modules report exactly one SDK that differs from the
 * project SDK, that SDK becomes the project SDK. All model changes are queued with invokeLater.
 */
package org.jetbrains.plugins.ruby.ruby.sdk

import com.intellij.ide.util.RunOnceUtil
import com.intellij.openapi.application.WriteIntentReadAction
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.roots.ModuleRootModificationUtil
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.openapi.startup.ProjectActivity
import com.intellij.util.PlatformUtils
import com.intellij.util.application
import com.intellij.workspaceModel.ide.JpsProjectLoadingManager

class RubyProjectSdkMigrationProjectActivity: ProjectActivity {
  init {
    if (application.isUnitTestMode) {
      throw ExtensionNotApplicableException.create()
    }
  }

  override suspend fun execute(project: Project) {
    if (project.isDefault) {
      return
    }

    // Waiting for the JPS load means the project and module SDK settings are read from the loaded
    // model.
    JpsProjectLoadingManager.getInstance(project).jpsProjectLoaded {
      val projectSdk = ProjectRootManager.getInstance(project).projectSdk
      // This return comes before runOnceForProject, so the migration id is not recorded and a
      // later start can still migrate.
      if (projectSdk == null || projectSdk.sdkType !is RubySdkType) {
        return@jpsProjectLoaded
      }

      // The id is what is recorded per project, and changing it would make the migration run once
      // more everywhere.
      RunOnceUtil.runOnceForProject(project, "RubyProjectSdkMigrationProjectActivity") {
        if (PlatformUtils.isRubyMine()) {
          migrateSdksForRubyMine(project, projectSdk)
        } else {
          migrateSdksForIdea(project, projectSdk)
        }
      }
    }
  }

  private fun migrateSdksForIdea(project: Project, projectSdk: Sdk) {
    // mapNotNull drops modules with no SDK, and toSet collapses duplicates.
    val moduleSdks = ProjectUtil.getModules(project)
      .asSequence()
      .mapNotNull { ModuleRootManager.getInstance(it).sdk }
      .toSet()

    if (moduleSdks.isEmpty()) {
      return
    } else if (moduleSdks.size == 1 && moduleSdks.iterator().next() != projectSdk) {
      application.invokeLater {
        application.runWriteAction {
          ProjectRootManager.getInstance(project).projectSdk = moduleSdks.iterator().next()
        }
      }
    } else if (moduleSdks.size > 1) {
      migrateSdksForRubyMine(project, projectSdk)
    }
  }

  private fun migrateSdksForRubyMine(project: Project, projectSdk: Sdk) {
    ModuleManager.getInstance(project).modules.forEach { module ->
      application.invokeLater {
        WriteIntentReadAction.run {
          ModuleRootModificationUtil.updateModel(module) {
            // Only inheriting modules are pinned to the old project SDK, and modules with their
            // own SDK keep it.
            if (it.isSdkInherited) {
              it.sdk = projectSdk
            }
          }
        }
      }
    }

    // This is queued after the per-module updates, and invokeLater runs them in order, so modules
    // are pinned before the project SDK becomes null.
    application.invokeLater {
      application.runWriteAction {
        ProjectRootManager.getInstance(project).projectSdk = null
      }
    }
  }
}
