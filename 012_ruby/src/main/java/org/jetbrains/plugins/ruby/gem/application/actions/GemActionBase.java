/*
 * Base for actions that run one gem command on the current module's gem, with subclasses choosing
 * only the file argument. update shows the action only when the data context yields a module, a
 * Ruby SDK for it and a gemspec. actionPerformed resolves the module and GemApp again and asks
 * getFileName for the argument. It then shows BuildGemDialog and, on OK, passes the command name
 * and the joined argument string to GemRunner.bundle. update runs on a background thread (BGT), so
 * its module and SDK lookups stay off the UI thread.
 */
package org.jetbrains.plugins.ruby.gem.application.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.application.GemApp;
import org.jetbrains.plugins.ruby.gem.gem.GemRunner;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class GemActionBase extends AnAction {

    /**
     * The command name given to GemRunner, such as "build" or "push"; the title below is only
     * shown in the dialog.
     */
    @NotNull
    private final String myAction;

    @NotNull
    private final @NlsContexts.Button String myActionTitle;

    public GemActionBase(@NotNull String action, @NlsContexts.Button @NotNull String actionTitle) {
        myAction = action;
        myActionTitle = actionTitle;
        getTemplatePresentation().setIcon(RubyIcons.Ruby.Rubygems);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Module module = RModuleUtil.getInstance().getModule(dataContext);
        Sdk sdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
        VirtualFile gemspecFile = ObjectUtils.doIfNotNull(GemApp.fromModule(module), GemApp::getGemspecFile);
        e.getPresentation().setEnabledAndVisible(module != null && sdk != null && gemspecFile != null);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    /**
     * Returns the file argument for the command, or null to make actionPerformed return quietly
     * before any dialog is shown.
     */
    @Nullable
    public abstract String getFileName(@NotNull GemApp gemApp);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {

        DataContext dataContext = e.getDataContext();

        Module module = RModuleUtil.getInstance().getModule(dataContext);
        if (module == null) return;

        GemApp gemApp = GemApp.fromModule(module);
        if (gemApp == null) return;

        String file = getFileName(gemApp);
        if (file == null) return;

        BuildGemDialog dialog = new BuildGemDialog(module, myActionTitle);
        if (dialog.showAndGet()) {
            // For example, file foo.gemspec with arguments "--force" gives "foo.gemspec --force";
            // empty arguments leave just the file name.
            StringBuilder builder = new StringBuilder(file);
            String arguments  = dialog.getAdditionalArguments();
            if (!arguments.isEmpty()) {
                builder.append(" ").append(arguments);
            }

            Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
            assert sdk != null;  // already checked before in update()

            GemRunner.bundle(module, sdk, null, myAction, null, null, builder.toString());
        }
    }
}
