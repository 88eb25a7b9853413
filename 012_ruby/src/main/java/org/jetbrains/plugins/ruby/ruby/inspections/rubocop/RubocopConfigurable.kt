/*
 * Builds the project settings page for the RuboCop options: a config file path field and two
 * checkboxes, each bound to a property of the project's RubocopService. BoundConfigurable uses the
 * bindings from createPanel to load the fields on reset and to write them back on apply. apply
 * then restarts code analysis so open files are highlighted again under the new settings. getId
 * supplies the identifier used to find this page.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.util.ui.JBUI
import org.jetbrains.plugins.ruby.RBundle

internal class RubocopConfigurable(
    private val project: Project
) : BoundConfigurable(RBundle.message("configurable.rubocop.display.name")), SearchableConfigurable {

    override fun createPanel(): DialogPanel = panel {
        val fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor()
            .withTitle(RBundle.message("configurable.rubocop.config.file.path.title"))
            .withShowHiddenFiles(true)
        // The chooser is rooted at the project directory when one can be guessed; if it is null,
        // the chooser keeps its default roots and chosen paths are stored absolute.
        val projectDir = ProjectUtil.guessProjectDir(project)
        projectDir?.let { fileChooserDescriptor.setRoots(projectDir) }
        row(RBundle.message("configurable.rubocop.config.file.label")) {
            // A file under the project directory is stored relative to it, e.g. "/p/.rubocop.yml"
            // under "/p" becomes ".rubocop.yml".
            textFieldWithBrowseButton(fileChooserDescriptor, project, fileChosen = {
                // Prefer a path relative to the project directory
                projectDir?.let { dir ->
                    VfsUtilCore.getRelativePath(it, dir)?.let { relative ->
                        return@textFieldWithBrowseButton relative
                    }
                }
                it.path
            }).bindText(RubocopService.getInstance(project)::configFilePath)
                .align(AlignX.FILL)
        }
        row {
            checkBox(RBundle.message("configurable.rubocop.use.standard"))
                .bindSelected(RubocopService.getInstance(project)::isUseStandard)
                .comment(RBundle.message("configurable.rubocop.use.standard.description"))
        }
        row {
            checkBox(RBundle.message("configurable.rubocop.run.on.save"))
                .bindSelected(RubocopService.getInstance(project)::isRunOnSave)
                .comment(RBundle.message("configurable.rubocop.run.on.save.description"))
        }
    }.withBorder(JBUI.Borders.emptyTop(12))

    override fun apply() {
        // super.apply must run first so the service already holds the new values when analysis
        // restarts; restarting before it would re-highlight with the old settings.
        super.apply()
        DaemonCodeAnalyzer.getInstance(project).restart("RubocopConfigurable.changed")
    }

    /**
     * Fixed identifier of this settings page, separate from its localized display name.
     */
    override fun getId(): String {
        return "ruby.rubocop"
    }
}
