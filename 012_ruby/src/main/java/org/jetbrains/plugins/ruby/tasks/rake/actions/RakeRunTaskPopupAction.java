/*
 * Opens the shared run-anything popup with "rake" as its command prefix. The module the popup
 * works against is resolved from the action's data context through RakeActionsUtil.
 */
package org.jetbrains.plugins.ruby.tasks.rake.actions;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.actions.RubyRunAnythingPopupAction;
import org.jetbrains.plugins.ruby.tasks.rake.RakeActionsUtil;

public final class RakeRunTaskPopupAction extends RubyRunAnythingPopupAction {
    public RakeRunTaskPopupAction() {
        super("rake");
    }

    @Nullable
    @Override
    protected Module getModule(@NotNull DataContext dataContext) {
        return RakeActionsUtil.getContextModule(dataContext);
    }
}
