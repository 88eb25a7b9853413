/*
 * Mutable holder for a project name, location and optional SDK, starting empty.
 */
package org.jetbrains.plugins.ruby.wizard

import com.intellij.openapi.projectRoots.Sdk

class RubyEmptyWizardSettings {
    var projectName: String = ""
    var projectLocation: String = ""

    var sdk: Sdk? = null
}
