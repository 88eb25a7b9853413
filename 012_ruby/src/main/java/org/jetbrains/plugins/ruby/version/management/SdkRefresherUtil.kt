/*
 * Keeps the IDE's Ruby SDK list current by cleaning the shared SDK table and running every
 * SdkRefresher. refreshAllWhenReady polls until all refreshers are enabled or the stop condition
 * holds, then calls refreshAll. refreshAll first removes Ruby SDKs with empty additional data on
 * the EDT under modal progress, then initializes and refreshes each refresher under a cancellable
 * progress. chooseCustomManagerLocation hands a user-picked executable to the refresher whose
 * executable name matches the file name.
 */
package org.jetbrains.plugins.ruby.version.management

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileChooser.FileChooser
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.platform.eel.provider.LocalEelMachine
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.util.TimeoutUtil
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresReadLockAbsence
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalDataBase
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil
import java.util.function.BooleanSupplier


/**
 * Waits until all SDK refreshers are enabled, then refreshes them all.
 * Polls every 100 ms and gives up once [stopConditionProvider] returns true.
 */
@RequiresBackgroundThread
@RequiresReadLockAbsence
@ApiStatus.Obsolete
fun refreshAllWhenReady(stopConditionProvider: BooleanSupplier) {
    while (!stopConditionProvider.asBoolean) {
        if (SdkRefresher.isAllEnabled()) {
            refreshAll()
            return
        }
        GlobalWorkspaceModel.getInstance(LocalEelMachine)
        TimeoutUtil.sleep(100)
    }
}

@ApiStatus.Obsolete
fun refreshAll() {
    // Precondition: every refresher must be enabled; refreshAllWhenReady checks this before
    // calling.
    LOG.assertTrue(SdkRefresher.isAllEnabled())
    // invokeAndWait blocks the caller until corrupted SDKs are gone, so the refreshers below never
    // scan them.
    ApplicationManager.getApplication().invokeAndWait {
        runWithModalProgressBlocking(ProjectManager.getInstance().defaultProject, RBundle.message("ruby.sdk.scanning")) {
            removeInvalidSdks()
        }
    }
    // The true flag makes this progress cancellable, and the null project means it is not tied to
    // any project.
    ProgressManager.getInstance().runProcessWithProgressSynchronously(Runnable {
        SdkRefresher.forEach { sdkRefresher ->
            sdkRefresher.initializeIfNecessary()
            sdkRefresher.refreshSDKs()
        }
    }, RBundle.message("ruby.sdk.scanning"), true, null)
}

/**
 * A Ruby SDK with empty additional data counts as corrupted; each one is removed in its own write
 * action.
 */
suspend fun removeInvalidSdks() {
    val jdkTable = ProjectJdkTable.getInstance()
    jdkTable.allJdks.asSequence()
        .filter { sdk -> RubySdkUtil.isRubySDK(sdk) && RubySdkAdditionalDataBase.isEmpty(sdk) }
        .forEach { sdk ->
            LOG.info("Removing corrupted: $sdk")
            edtWriteAction {
                jdkTable.removeJdk(sdk)
            }
        }
}

fun chooseCustomManagerLocation(project: Project?) {
    // associateBy keeps the last refresher when two share an executable name.
    val refreshersMap = SdkRefresher.getRefreshers()
        .asSequence()
        .filterIsInstance<SdkRefresherVmBase>()
        .associateBy {
            it.versionManagerHandler.versionManagerExecutableName
        }

    val descriptor = FileChooserDescriptorFactory.createSingleFileDescriptor()
    val selectedFile = FileChooser.chooseFile(descriptor, project, null)
    // A cancelled dialog or an invalid file ends the call with no change.
    if (selectedFile == null || !selectedFile.isValid) return

    // A file name that matches no refresher is silently ignored.
    refreshersMap[selectedFile.name]?.addCustomPathAndRefresh(selectedFile)
}

/**
 * Returns Ruby SDKs that are already registered with the IDE.
 */
fun getRegisteredRubySdks(): List<Sdk> {
    // The table is read under the read lock, but the Ruby filtering happens after the lock is
    // released.
    return ReadAction.compute<Array<out Sdk>, RuntimeException> {
        ProjectJdkTable.getInstance().allJdks
    }.filter { RubySdkUtil.isRubySDK(it) }
}
