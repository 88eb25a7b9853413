/*
 * Action that opens the settings dialog for Ruby type renderers, showing the same bundle text both
 * on its template presentation and on every update; update is declared to run on a background
 * thread.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.ShowSettingsUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

public class RubyConfigureTypeRenderersAction extends AnAction {

    public RubyConfigureTypeRenderersAction() {
        super();
        getTemplatePresentation().setText(RBundle.message("ruby.debugger.type.renderers.open.settings.action.name"));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        // The text is set again on each update so the shown presentation keeps the label and not
        // only the template.
        e.getPresentation().setText(RBundle.message("ruby.debugger.type.renderers.open.settings.action.name"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        ShowSettingsUtil.getInstance().showSettingsDialog(e.getProject(), RubyTypeRenderersConfigurable.class);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }
}
