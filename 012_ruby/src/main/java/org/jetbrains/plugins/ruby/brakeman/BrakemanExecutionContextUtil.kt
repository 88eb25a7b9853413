/*
 * Decides whether the Brakeman proxy script can run for a module and, when it cannot, turns the
 * modules without a context into notifications. The problems come from collectProblems, and each
 * one carries an action that runs bundle install for its module.
 */
package org.jetbrains.plugins.ruby.brakeman

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.project.Project
import com.intellij.util.text.VersionComparatorUtil
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGemInfrastructure
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.RubyUtil
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext


/**
 * Returns null at the first failed precondition: brakeman at version 5.0.0 or later (4.9.2
 * compares below and yields null), a Gemfile with no missing gems, a Ruby SDK for the module, and
 * the bundled proxy script.
 */
fun getExecutionContext(module: Module): RubyScriptExecutionContext? {
  val brakemanGem = RubyProjectGemSearchService.findGem(module, "brakeman")
  if (brakemanGem == null || VersionComparatorUtil.compare(brakemanGem.version, "5.0.0") < 0) {
    return null
  }

  val gemFile = BundlerUtil.getGemfile(module)
  if (gemFile == null || BundlerGemInfrastructure.hasMissingGems(gemFile)) {
    return null
  }

  val sdk = RModuleUtil.getInstance().findRubySdkForModule(module) ?: return null

  val brakemanProxy = RubyUtil.getScriptFullPath("rb/scripts/brakeman_rm_proxy.rb") ?: return null

  return RubyScriptExecutionContext.create(brakemanProxy, sdk).withProject(module.project).withModule(module)
}

/**
 * Returns true only when the project has more than one Ruby-supporting module and at least one
 * problem was collected. With exactly one such module, each problem gets its own notification and
 * the result is false.
 */
fun executionContextNotFoundNotifications(project: Project, modulesWithoutContext: Set<Module>): Boolean {
  val problems = collectProblems(modulesWithoutContext)

  if (RModuleUtil.getInstance().getAllModulesWithRubySupport(project).size == 1) {
    // A problem without an action gets a plain notification, and one with an action gets a
    // notification offering only that action.
    for ((text, _, action) in problems) if (action == null) {
      BrakemanNotification(text).show()
    }
    else {
      BrakemanSingleActionNotification(text, action).show()
    }

    return false
  }

  if (problems.isNotEmpty()) {
    val moduleProblemNotificationText = problems
      .asSequence()
      .filter { it.action == null }
      .joinToString { "${it.module}: ${it.text} " }
    val notificationText = RBundle.message("inspection.brakeman.notification.multiModule", project.name) + moduleProblemNotificationText

    val actions = problems.mapNotNull { it.action }

    BrakemanNotification(notificationText, actions = actions).show()

    return true
  }

  return false
}

/**
 * Only modules whose Gemfile exists but has missing gems yield a problem; modules with no Gemfile,
 * or with all gems installed, are just logged.
 */
private fun collectProblems(modulesWithoutContext: Set<Module>): MutableList<ActionInfo> {
  val problems = mutableListOf<ActionInfo>()
  for (module in modulesWithoutContext) {
    LOG.info("Execution context notification for module $module")
    val gemFile = BundlerUtil.getGemfile(module)
    if (gemFile == null) {
      LOG.debug("Could not find Gemfile")
      continue
    }
    if (BundlerGemInfrastructure.hasMissingGems(gemFile)) {
      LOG.info("Gemfile has some gems missing / not installed")
      problems += ActionInfo(RBundle.message("inspection.brakeman.notification.missingGems", module.name),
                             module,
                             createBundleInstallAction(module))
    }
    else {
      LOG.debug("Brakeman is not in the Gemfile")
    }
  }
  return problems
}

/**
 * Looks up the registered bundle install action when clicked and runs it for this module only if
 * it is an AbstractBundlerAction; otherwise the click does nothing.
 */
fun createBundleInstallAction(module: Module): DumbAwareAction {
  return DumbAwareAction.create(RBundle.message("inspection.brakeman.notification.action.runBundleInstall", module.name)) {
    val action = ActionManager.getInstance()
      .getAction("org.jetbrains.plugins.ruby.gem.bundler.actions.RunBundlerInstallAction")
    if (action is AbstractBundlerAction) {
      action.runBundlerAction(module)
    }
  }
}
