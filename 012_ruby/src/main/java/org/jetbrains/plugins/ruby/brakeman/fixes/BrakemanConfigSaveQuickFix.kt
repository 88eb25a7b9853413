/*
 * Implements a quick fix that edits one config file under the Rails app home directory, for a
 * single problem or a batch of them, and then shows one success or failure notification. Both
 * applyFix overloads go through saveToFile, which finds the file through descriptor, module and
 * Rails root, reads its text and hands it to the subclass's updateFile. The new text is then
 * written back inside a write action. A null from updateFile, or any lookup that finds nothing,
 * counts as a failure.
 */
package org.jetbrains.plugins.ruby.brakeman.fixes

import com.intellij.codeInspection.BatchQuickFix
import com.intellij.codeInspection.CommonProblemDescriptor
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.notification.NotificationType
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFileUtil
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.brakeman.BrakemanNotification
import org.jetbrains.plugins.ruby.brakeman.BrakemanProblemDescriptor
import org.jetbrains.plugins.ruby.brakeman.Warning
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil

@Suppress("DialogTitleCapitalization", "UNCHECKED_CAST")
abstract class BrakemanConfigSaveQuickFix(private val fileDir: String,
                                          private val fileName: String,
                                          @NlsContexts.NotificationContent private val failedNotificationText: String,
                                          @NlsContexts.NotificationContent private val succeededNotificationText: String) : LocalQuickFix, BatchQuickFix {

  /**
   * Shows the success text as an information notification and the failure text with
   * BrakemanNotification's default type.
   */
  override fun applyFix(project: Project, descriptor: ProblemDescriptor) {
    val succeeded = saveToFile(project, descriptor)
    if (succeeded) {
      BrakemanNotification(succeededNotificationText, NotificationType.INFORMATION).show()
    }
    else {
      BrakemanNotification(failedNotificationText).show()
    }
  }

  override fun applyFix(project: Project,
                        descriptors: Array<out CommonProblemDescriptor>,
                        psiElementsToIgnore: MutableList<PsiElement>,
                        refreshViews: Runnable?) {
    // any stops at the first descriptor whose save fails, so the descriptors after it are not
    // written in that run.
    val someBuildFailed = descriptors.any {
      !saveToFile(project, it as ProblemDescriptor)
    }
    if (someBuildFailed) {
      BrakemanNotification(failedNotificationText).show()
    }
    else {
      BrakemanNotification(succeededNotificationText, NotificationType.INFORMATION).show()
      // The views are refreshed only when every save succeeded.
      refreshViews?.run()
    }
  }

  /**
   * Returns true only after new text was written; descriptors that are not
   * BrakemanProblemDescriptor always give false.
   */
  private fun saveToFile(project: Project, descriptor: ProblemDescriptor): Boolean {
    if (descriptor is BrakemanProblemDescriptor) {
      val descriptorFile = descriptor.containingFile ?: return false
      val module = ModuleUtilCore.findModuleForFile(descriptorFile, project) ?: return false
      val root = RailsFacetUtil.getRailsAppHomeDir(module) ?: return false

      // The directory itself is never created, so a missing config directory fails, while a
      // missing file inside it is created empty and handled as blank text.
      val configDir = root.findChild(fileDir) ?: return false
      val vFile = configDir.findOrCreateChildData(configDir, fileName)
      val fileText = VirtualFileUtil.readText(vFile)
      val newText = updateFile(fileText, descriptor.warning) ?: return false
      WriteAction.run<RuntimeException> {
        VirtualFileUtil.writeText(vFile, newText)
      }
      return true
    }
    else {
      return false
    }
  }

  /**
   * Subclasses return the full new file text built from the current text, or null to report
   * failure and leave the file untouched.
   */
  internal abstract fun updateFile(fileText: String, warning: Warning): String?
}
