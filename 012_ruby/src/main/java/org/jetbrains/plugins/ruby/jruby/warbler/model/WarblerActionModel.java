/*
 * Holds the state of one Warbler dialog session: the module and data context it was opened for,
 * the config model, and the latest environment and config problems. The controller writes the
 * problems through the setters. Each setter stores the value and then notifies every registered
 * listener. Null problems mean the matching check passed.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.model;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerConfigProblem;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblem;

public class WarblerActionModel {
    private final Module module;
    private final DataContext dataContext;

    /**
     * Both problem fields start as null until a setter is called.
     */
    private WarblerEnvironmentProblem environmentProblem;
    private WarblerConfigProblem configProblem;

    private final WarblerConfigModel config;

    /**
     * Because the list is copy-on-write, a notification loop iterates a snapshot, and a listener
     * added during notification does not break the loop.
     */
    private final List<WarblerActionModelChangeListener> warblerActionModelChangeListenerList = ContainerUtil.createLockFreeCopyOnWriteList();

    public WarblerActionModel(@NotNull final Module module,
                              @NotNull final DataContext dataContext,
                              @NotNull final WarblerConfigModel config) {
        this.module = module;
        this.dataContext = dataContext;
        this.config = config;
    }

    public Module getModule() {
        return module;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public WarblerEnvironmentProblem getEnvironmentProblem() {
        return environmentProblem;
    }

    /**
     * Listeners are notified in registration order every time, even when the new value equals the
     * old one or is null.
     */
    public void setEnvironmentProblem(final WarblerEnvironmentProblem environmentProblem) {
        this.environmentProblem = environmentProblem;
        for (WarblerActionModelChangeListener listener : warblerActionModelChangeListenerList) {
            listener.environmentProblemChanged(environmentProblem);
        }
    }

    public WarblerConfigModel getConfig() {
        return config;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per change.
     */
    public void addWarblerActionModelChangeListener(@NotNull final WarblerActionModelChangeListener listener) {
        this.warblerActionModelChangeListenerList.add(listener);
    }

    public WarblerConfigProblem getConfigProblem() {
        return configProblem;
    }

    public void setConfigProblem(final WarblerConfigProblem configProblem) {
        this.configProblem = configProblem;
        for (WarblerActionModelChangeListener listener : warblerActionModelChangeListenerList) {
            listener.configProblemChanged(configProblem);
        }
    }
}
