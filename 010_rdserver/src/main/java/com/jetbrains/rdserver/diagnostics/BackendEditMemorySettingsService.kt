/*
 * Redirects memory-setting edits to backend-specific handling when running as a remote dev host,
 * and otherwise defers to the base service.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.diagnostic.EditMemorySettingsServiceImpl
import com.intellij.diagnostic.VMOptions
import com.intellij.idea.AppMode

import java.nio.file.Path

internal class BackendEditMemorySettingsService : EditMemorySettingsServiceImpl() {
    override fun getUserOptionsFile(): Path {
        // On a remote dev host the bundled platform options may be edited instead of the user's file
        if (AppMode.isRemoteDevHost() && BackendOptionsManipulator.shouldEditBundledVmOptions()) {
            return VMOptions.getPlatformOptionsFile()!!
        }
        return super.getUserOptionsFile()!!
    }

    override fun save(option: VMOptions.MemoryKind, value: Int) {
        if (AppMode.isRemoteDevHost()) {
            // Only the heap kind is diverted, and it returns early, so the base save never also
            // writes it; other memory kinds still reach the base save on a remote dev host.
            if (option == VMOptions.MemoryKind.HEAP) {
                BackendOptionsManipulator.setXmxValue(value)
                return
            }
        }

        super.save(option, value)
    }
}
