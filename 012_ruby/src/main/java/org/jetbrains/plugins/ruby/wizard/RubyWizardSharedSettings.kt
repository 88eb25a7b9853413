/*
 * Holds wizard defaults: a location from ProjectUtil.getBaseDir(), the name "untitled" and no SDK.
 * refreshProjectName reads both location and name, so set the location first. It writes only
 * projectName, and leaves it unchanged when the path is free or the modal task is cancelled.
 */
package org.jetbrains.plugins.ruby.wizard

import com.intellij.ide.impl.ProjectUtil
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.ModalTaskOwner
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import java.io.File
import org.jetbrains.plugins.ruby.RBundle

class RubyWizardSharedSettings {
    var projectLocation: String = ProjectUtil.getBaseDir()
    var projectName: String = "untitled"
    var projectSdk: Sdk? = null

    /*
     * If the project directory already exists, pick the next non-existing
     * "untitled" name in the project location, under modal progress.
     */
    fun refreshProjectName() {
        val projectFile = File(FileUtil.join(projectLocation, projectName))
        if (projectFile.exists()) {
            try {
                runWithModalProgressBlocking(owner = ModalTaskOwner.guess(), title = RBundle.message("wizard.refresh.default.project.name")) {
                    // The search starts from "untitled" with an empty extension, not from the
                    // current name, so a clashing custom name becomes an untitled variant.
                    projectName = FileUtil.findSequentNonexistentFile(File(projectLocation), "untitled", "").name
                }
            }
            catch (processCanceledException: ProcessCanceledException) {
                // Leave the name as is.
            }
        }
    }
}
