/*
 * Keeps the per-project RuboCop settings and persists them in the workspace file. The three
 * properties read and write one mutable State held for the service's lifetime. The platform saves
 * from getState and restores through loadState, which copies the saved fields into that same
 * object so the properties keep pointing at live data.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.rubocop

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.RoamingType
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.project.Project

@com.intellij.openapi.components.State(name = "RubocopSettings", storages = [Storage(StoragePathMacros.WORKSPACE_FILE, roamingType = RoamingType.DEFAULT)])
@Service(Service.Level.PROJECT)
internal class RubocopService : PersistentStateComponent<RubocopService.State> {

    private val state = State()

    var configFilePath: String
        get() = state.configFilePath
        set(value) { state.configFilePath = value}

    var isUseStandard: Boolean
        get() = state.useStandard
        set(value) {
            state.useStandard = value
        }

    var isRunOnSave: Boolean
        get() = state.runOnSave
        set(value) {
            state.runOnSave = value
        }

    override fun getState(): State {
        // Returns a snapshot, so later setter calls do not change what the platform is
        // serializing.
        return state.copy()
    }

    override fun loadState(state: State) {
        this.state.load(state)
    }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): RubocopService {
            return project.getService(RubocopService::class.java)
        }
    }

    data class State(
        var configFilePath: String = "",
        var useStandard: Boolean = false,
        var runOnSave: Boolean = false
    ) {
        /**
         * Copies each field by hand; a field added to State must be added here too, or its saved
         * value is dropped on load.
         */
        fun load(state: State) {
            this.configFilePath = state.configFilePath
            this.useStandard = state.useStandard
            this.runOnSave = state.runOnSave
        }
    }
}
