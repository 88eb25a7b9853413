/*
 * At project startup, refreshes the Rails path URLs of each module whose paths are managed
 * automatically, by running a RailsPathsQuery and storing what it returns. Default and untrusted
 * projects are skipped, and in unit-test mode the activity is never created.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration

import com.intellij.ide.trustedProjects.TrustedProjects
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.ExtensionNotApplicableException
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.startup.ProjectActivity

private class RailsPathsProjectActivity : ProjectActivity {
    init {
        // Throwing this exception from the constructor tells the platform not to use this
        // extension, so tests start no queries.
        if (ApplicationManager.getApplication().isUnitTestMode) {
            throw ExtensionNotApplicableException.create()
        }
    }

    override suspend fun execute(project: Project) {
        if (project.isDefault || !TrustedProjects.isProjectTrusted(project)) return
        for (module in ModuleManager.getInstance(project).modules) {
            val railsPaths = RailsPaths.getInstance(module)
            if (railsPaths.isManagedAutomatically && RailsPathsQuery.isAvailable(module)) {
                object : RailsPathsQuery(module) {
                    override fun onError(e: Exception) {
                        // A failed query is only logged at debug level, and the module keeps its
                        // current URLs.
                        LOG.debug(e)
                    }

                    override fun onSuccess(urls: Map<String, List<String>>) {
                        // The module can be disposed before the result arrives, so in that case
                        // the URLs are not stored.
                        if (!module.isDisposed) {
                            RailsPaths.getInstance(module).setUrls(urls)
                        }
                    }
                }.run()
            }
        }
    }

    companion object {
        private val LOG = Logger.getInstance(RailsPathsProjectActivity::class.java)
    }
}
