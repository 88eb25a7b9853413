package org.jetbrains.plugins.ruby.rails.workspace.sync

import com.intellij.icons.AllIcons
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.options.advanced.AdvancedSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.psi.PsiDirectory
import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.jps.entities.ModuleId
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.rails.RailsAdvancedSettings
import org.jetbrains.plugins.ruby.rails.RailsUtil
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ActionContainerInputValidator
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ControllerInputValidator
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.GenerateChannelAction
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.GenerateMigrationAction
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntitySource
import org.jetbrains.plugins.ruby.ruby.RModuleUtil
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext

/**
 * Keeps the generators of the project's Rails modules in the workspace model, as "rails generate"
 * lists them, and one generator action registered under each stored generator's action id.
 */
@Service(Service.Level.PROJECT)
class RailsGeneratorsManager(private val project: Project) {
    companion object {
        private val LOG = Logger.getInstance(RailsGeneratorsManager::class.java)
        /**
         * refreshActions unregisters every registered action whose id starts with this prefix
         * unless it is a stored generator's action id, so no other action should be registered
         * under it.
         */
        private const val ACTION_ID_PREFIX = "rails:generator:"

        @JvmStatic
        fun getInstance(project: Project): RailsGeneratorsManager = project.service()
    }

    /**
     * Lists the generators of every Rails module again, replaces the stored ones and updates the
     * actions; a module whose list cannot be had is reported (a dialog when showError, else the log).
     * With the generators' loading off (advanced setting [RailsAdvancedSettings.GENERATORS_LOADING_ENABLED_ID]),
     * nothing is listed and each module keeps the generators it had, as rake tasks are kept when their loading is off.
     */
    fun refresh(showError: Boolean) {
        // The generators are built into a fresh storage that replaces the stored ones wholesale. A
        // module that was removed, lost Rails support or failed to list therefore loses its
        // generators.
        val generators = MutableEntityStorage.create()
        // These are modules whose loading is off. Their stored generators are copied back inside
        // the update.
        val skipped = mutableSetOf<ModuleId>()
        for (module in ModuleManager.getInstance(project).modules) {
            // A module without Rails support adds nothing, so any generators it had are dropped by
            // the replace below.
            if (!RailsFacetUtil.hasRailsSupport(module)) continue
            try {
                for (name in loadGenerators(module)) {
                    generators.addEntity(RailsGeneratorEntity(ModuleId(module.name), name, RailsGeneratorEntitySource))
                }
            } catch (e: RailsSkipLoadGeneratorsException) {
                LOG.debug("Generators of ${module.name} not loaded: ${e.message}")
                skipped.add(ModuleId(module.name))
            } catch (e: RailsCannotLoadGeneratorsException) {
                // A failing module is not added to skipped, so its generators are dropped. With
                // showError, each failing module shows its own dialog.
                if (showError) Messages.showErrorDialog(project, e.message, RBundle.message("rails.generators.cannot.load.title"))
                else LOG.warn("Cannot load the generators of ${module.name}: ${e.message}")
            }
        }
        val workspaceModel = WorkspaceModel.getInstance(project)
        workspaceModel.updateProjectModel("RailsGeneratorsManager: refreshing generators") { storage ->
            // a module that was not listed keeps what it had
            for (kept in storage.entities(RailsGeneratorEntity::class.java).filter { it.moduleId in skipped }) {
                generators.addEntity(RailsGeneratorEntity(kept.moduleId, kept.name, RailsGeneratorEntitySource))
            }
            // Only entities of RailsGeneratorEntitySource are swapped; the rest of the model is
            // untouched.
            storage.replaceBySource({ it == RailsGeneratorEntitySource }, generators)
        }
        // Actions are synced from the snapshot after the update, so they match what is now stored.
        refreshActions(workspaceModel.currentSnapshot)
    }

    /**
     * Registers a generator action for each stored generator that has none and drops the actions of
     * generators no longer stored.
     */
    fun refreshActions(snapshot: EntityStorage) {
        val actionManager = ActionManager.getInstance()
        // If two generators share an action id, the last one wins.
        val generators = snapshot.entities(RailsGeneratorEntity::class.java).associateBy { it.getActionId() }
        for (id in actionManager.getActionIdList(ACTION_ID_PREFIX)) {
            // Stale actions are dropped before new ones are registered.
            if (id !in generators) actionManager.unregisterAction(id)
        }
        for ((id, generator) in generators) {
            // An action already registered under the id is kept as it is.
            if (actionManager.getAction(id) != null) continue
            actionManager.registerAction(id, createAction(generator.name))
        }
    }

    /**
     * The action of a generator: the controller and mailer generators check the name of the class with its actions,
     * the channel and migration generators have their own actions, the others take any arguments.
     */
    private fun createAction(name: String): SimpleGeneratorAction = when (name) {
        "controller" -> object : SimpleGeneratorAction({ name }, AllIcons.FileTypes.Config, name) {
            override fun createValidator(module: Module, directory: PsiDirectory?) = ControllerInputValidator(this, module, directory)
        }
        "mailer" -> object : SimpleGeneratorAction({ name }, AllIcons.FileTypes.Config, name) {
            override fun createValidator(module: Module, directory: PsiDirectory?) =
                ActionContainerInputValidator("Mailer", this, module, directory, null)
        }
        "channel" -> GenerateChannelAction(name, null)
        "migration" -> GenerateMigrationAction(name)
        else -> SimpleGeneratorAction({ name }, AllIcons.FileTypes.Config, name)
    }

    /**
     * The names the application's bin/rails (or script/rails) "generate" prints after its usage, two spaces in, one a line.
     *
     * @throws RailsSkipLoadGeneratorsException when the generators' loading is off
     * @throws RailsCannotLoadGeneratorsException when they cannot be listed
     */
    private fun loadGenerators(module: Module): List<String> {
        // The setting is checked first, so nothing is run while loading is off.
        if (!AdvancedSettings.getBoolean(RailsAdvancedSettings.GENERATORS_LOADING_ENABLED_ID)) {
            throw RailsSkipLoadGeneratorsException("Rails generators loading is disabled")
        }
        val sdk = RModuleUtil.getInstance().findRubySdkForModule(module)
            ?: throw RailsCannotLoadGeneratorsException(RBundle.message("rails.generators.cannot.load.no.sdk", module.name))
        // This throws when there is no rails script or when executeScript returns null.
        val output = RailsUtil.getRailsScriptExecutablePath(module, "rails")?.let {
            RubyScriptExecutionContext.create(it, sdk).withModule(module)
                .withWorkingDirPath(RailsFacetUtil.getRailsAppHomeDirPath(module)).withArguments("generate").executeScript()
        } ?: throw RailsCannotLoadGeneratorsException(RBundle.message("rails.generators.cannot.load.no.script", module.name))
        // For example, after "Please choose a generator below." the line "  controller" gives
        // "controller". Unindented headers, the marker line itself and indented lines with inner
        // spaces are dropped.
        val names = output.stdoutLines.dropWhile { !it.startsWith("Please choose a generator below") }
            .filter { it.startsWith("  ") && it.isNotBlank() && !it.trim().contains(' ') }
            .map { it.trim() }
        // An empty list counts as a failure, reported with the script's stderr.
        if (names.isEmpty()) throw RailsCannotLoadGeneratorsException(output.stderr)
        return names
    }
}
