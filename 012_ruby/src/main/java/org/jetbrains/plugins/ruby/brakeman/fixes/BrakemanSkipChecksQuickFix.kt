/*
 * Adds the check behind a Brakeman warning to the skip_checks list in the YAML config file, so
 * Brakeman skips that whole check type. In batch mode the descriptors are first reduced to one per
 * check name, then passed to the base class, which reads the file and calls updateFile for each.
 * The file is parsed as YAML, the list is extended if needed, and the whole map is dumped back as
 * text.
 */
package org.jetbrains.plugins.ruby.brakeman.fixes

import com.intellij.codeInspection.CommonProblemDescriptor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.brakeman.BrakemanProblemDescriptor
import org.jetbrains.plugins.ruby.brakeman.Warning
import org.jetbrains.plugins.ruby.brakeman.utils.getProperty
import org.jetbrains.plugins.ruby.brakeman.utils.loadWithExceptionHandling
import org.jetbrains.plugins.ruby.brakeman.utils.writeToProperty
import org.jetbrains.plugins.ruby.brakeman.utils.yaml

@Suppress("DialogTitleCapitalization", "UNCHECKED_CAST")
class BrakemanSkipChecksQuickFix : BrakemanConfigSaveQuickFix("config",
                                                              "brakeman.yml",
                                                              RBundle.message("inspection.brakeman.notification.config.skipCheck.failed",
                                                                              "/config/brakeman.yml"),
                                                              RBundle.message("inspection.brakeman.notification.config.saved",
                                                                              "/config/brakeman.yml") +
                                                              RBundle.message("inspection.brakeman.notification.config.skipCheck.reload")
) {
  override fun getFamilyName(): String = RBundle.message("inspection.brakeman.fix.ignoreType")

  override fun applyFix(project: Project,
                        descriptors: Array<out CommonProblemDescriptor>,
                        psiElementsToIgnore: MutableList<PsiElement>,
                        refreshViews: Runnable?) {
    // Two warnings from the same check would otherwise run two saves for one entry; for example,
    // three warnings with check names A, A and B lead to two saves. Descriptors of other types are
    // dropped here.
    val distinctChecksDescriptors = descriptors.filterIsInstance<BrakemanProblemDescriptor>()
      .distinctBy { it.warning.checkName }
    super.applyFix(project, distinctChecksDescriptors.toTypedArray(), psiElementsToIgnore, refreshViews)
  }

  override fun updateFile(fileText: String, warning: Warning): String? {
    val skipChecks = "skip_checks"
    // The stored entry is the check name prefixed with Check, for example SQL becomes CheckSQL. A
    // null check name fails the fix.
    val checkName = "Check${warning.checkName ?: return null}"

    val newConfigFileYamlMap = if (fileText.isNotBlank()) {
      // A null from loadWithExceptionHandling makes the whole fix fail, so unreadable YAML is
      // never overwritten.
      loadWithExceptionHandling(fileText)?.toMutableMap()?.also {
        // Only the string entries of the existing list are kept
        val skipChecksList = (it.getProperty(skipChecks) as? List<*>)?.filterIsInstance<String>()
        // A missing skip_checks value, or one that is not a list, is replaced by a new list
        // holding only this check.
        if (skipChecksList == null) {
          it.writeToProperty(skipChecks, listOf(checkName))
        }
        else if (checkName !in skipChecksList) {
          val toMutableList = skipChecksList.toMutableList()
          toMutableList.add(checkName)
          it.writeToProperty(skipChecks, toMutableList)
        }
      } ?: return null
    }
    else {
      // A blank file starts from an empty ordered map, so the dumped file holds only skip_checks.
      LinkedHashMap<Any, Any>().also {
        it.writeToProperty(skipChecks, listOf(checkName))
      }
    }

    return yaml.dump(newConfigFileYamlMap)
  }
}
