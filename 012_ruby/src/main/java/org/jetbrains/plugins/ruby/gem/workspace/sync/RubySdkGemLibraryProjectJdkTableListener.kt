/*
 * Refreshes the SDK gem libraries whenever a Ruby SDK is added, renamed or removed in the global
 * SDK table. Other SDK kinds are ignored, and in unit test mode each callback returns at once, in
 * line with the test exclusion in the project activity.
 */
package org.jetbrains.plugins.ruby.gem.workspace.sync

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil

private class RubySdkGemLibraryProjectJdkTableListener : ProjectJdkTable.Listener {
    override fun jdkAdded(sdk: Sdk) {
        if (ApplicationManager.getApplication().isUnitTestMode) { return }
        if (RubySdkUtil.isRubySDK(sdk)) {
            RubySdkGemLibraryManager.getInstance().refresh()
        }
    }

    override fun jdkNameChanged(sdk: Sdk, previousName: String) {
        if (ApplicationManager.getApplication().isUnitTestMode) { return }
        if (RubySdkUtil.isRubySDK(sdk)) {
            RubySdkGemLibraryManager.getInstance().refresh()
        }
    }

    override fun jdkRemoved(sdk: Sdk) {
        if (ApplicationManager.getApplication().isUnitTestMode) { return }
        if (RubySdkUtil.isRubySDK(sdk)) {
            RubySdkGemLibraryManager.getInstance().refresh()
        }
    }
}
