/*
 * Stores one project-level boolean flag, whether the bundle check should use a dry run, and lets
 * the platform persist it under the state name "RubySharedProjectSettings". The platform creates
 * one instance per project through getInstance. It reads the flag through getState and writes
 * saved values back through loadState. Callers read and write the flag through the accessor pair,
 * which both work on the single MyState object.
 */
package org.jetbrains.plugins.ruby.ruby.configuration;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import com.intellij.util.xmlb.XmlSerializerUtil;
import com.intellij.util.xmlb.annotations.Tag;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
@State(name = "RubySharedProjectSettings")
public final class RubySharedProjectSettings implements PersistentStateComponent<RubySharedProjectSettings.MyState> {
    private final @NotNull Project myProject;
    /**
     * One MyState instance lives as long as the service; getState hands out this same object, and
     * loadState copies into it rather than replacing it.
     */
    private final @NotNull MyState myState = new MyState();

    private RubySharedProjectSettings(final @NotNull Project project) {
        myProject = project;
    }

    public static @NotNull RubySharedProjectSettings getInstance(final @NotNull Project project) {
        return project.getService(RubySharedProjectSettings.class);
    }


    @Override
    public @NotNull MyState getState() {
        return myState;
    }

    @Override
    public void loadState(final @NotNull MyState state) {
        // Copies the loaded bean's fields onto the existing myState, so references to myState stay
        // valid after a load.
        XmlSerializerUtil.copyBean(state, myState);
    }

    public boolean isUseDryBundleCheck() {
        return myState.myUseDryBundleCheck;
    }

    /**
     * Returns the value it was given, not the previous one, so callers can chain the result.
     */
    public boolean setUseDryBundleCheck(final boolean useDryBundleCheck) {
        myState.myUseDryBundleCheck = useDryBundleCheck;
        return useDryBundleCheck;
    }

    public static final class MyState {
        /**
         * The flag is written to and read from the persisted XML under this tag name, and is false
         * until a saved state is loaded.
         */
        @Tag("useDryBundleCheck")
        private boolean myUseDryBundleCheck = false;

        private MyState() {}
    }
}
