/*
 * Connects the Warbler dialog to its model and launches the packaging run when the user accepts
 * it. The constructor sets up three things: config changes trigger revalidation, the environment
 * is checked once, and the dialog's fix requests are routed to fixProblem. run shows the dialog
 * modally. On OK it saves the config and all open documents, then runs the "warble" script of the
 * "warbler" gem in a console rooted at the module directory. fixProblem applies one fix, either
 * opening a settings action or installing a gem, and then rechecks the environment. The model
 * carries the check results and notifies its own listeners.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.controllers;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.ArrayUtilRt;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemsRunner;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerConfigHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerValidatorHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblemEnum;
import org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog.WarblerDialog;
import org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog.WarblerDialogListener;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.run.filters.RStackTraceFilter;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RunContentDescriptorFactory;

public class WarblerDialogController {

    private static final Logger LOG = Logger.getInstance(WarblerDialogController.class);

    private final WarblerActionModel model;
    private final WarblerDialog view;

    public WarblerDialogController(@NotNull final WarblerActionModel model, @NotNull final WarblerDialog view) {
        this.model = model;
        this.view = view;
        // Every config change event recomputes the config problem (null when the file name is
        // valid) and pushes it into the model, which passes it on to the model's listeners.
        model.getConfig().addWarblerConfigChangedListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent evt) {
                model.setConfigProblem(WarblerValidatorHelper.checkConfig(model.getConfig()));
            }
        });
        // The environment is checked before the dialog is shown, so the model already holds a
        // problem or null when the view first appears.
        model.setEnvironmentProblem(WarblerValidatorHelper.checkEnvironment(model.getModule()));
        view.addWarblerDialogListener(new WarblerDialogListener() {
            @Override
            public void fixActionPerformed(@NotNull final WarblerEnvironmentProblemEnum warblerEnvironmentProblemEnum) {
                fixProblem(warblerEnvironmentProblemEnum);
            }
        });
    }

    /**
     * Does nothing if the dialog is cancelled. On OK the config is saved inside the try, so an
     * IOException while writing it skips the whole warble launch.
     */
    public void run() {
        if (view.showAndGet()) {
            final Sdk jdk = ModuleRootManager.getInstance(model.getModule()).getSdk();
            // The code below needs the module's SDK to be set; this assert only fires when
            // assertions are enabled.
            assert jdk != null;
            try {
                WarblerConfigHelper.saveConfig(model.getModule(), model.getConfig());
                // The extra argument array is ["-t"] when trace is enabled in the config and empty
                // otherwise.
                final MergingCommandLineArgumentsProvider commandLineArgumentsProvider =
                    new MergingCommandLineArgumentsProvider(
                        model.getConfig().isTrace() ? new String[]{"-t"} : ArrayUtilRt.EMPTY_STRING_ARRAY,
                        null, null, null);
                // create gem console
                final Filter[] consoleFilters = new Filter[]{new RStackTraceFilter(model.getModule())};
                // Flushes unsaved editor documents so the external warble process reads the same
                // content the user sees.
                FileDocumentManager.getInstance().saveAllDocuments();
                GemsRunner.runGemScriptInConsoleAndRefreshModule(model.getModule(), jdk,
                                                                 RBundle.message("warbler.dialog.caption"), null,
                                                                 "warbler",
                                                                 null,
                                                                 "warble",
                                                                 WarblerConfigHelper.getModuleDir(model.getModule()).getPath(),
                                                                 commandLineArgumentsProvider,
                                                                 new RunContentDescriptorFactory.PinTabsFactory(),
                                                                 consoleFilters,
                                                                 null, true, null);
            }
            catch (IOException e) {
                // A failed config save is logged and shown to the user as an error dialog that
                // includes the exception message; no console is started.
                LOG.error(e.getMessage(), e);
                final String error = RBundle.message("warbler.config.patching.error", e.getMessage());
                Messages.showErrorDialog(model.getModule().getProject(), error, RBundle.message("warbler.dialog.error.title"));
            }
        }
    }

    /**
     * Installs the named gem through RailsUtil into the module's SDK; this assumes the SDK exists.
     */
    protected void installGem(@NotNull final String gemName) {
        final Module module = model.getModule();
        final Sdk jdk = ModuleRootManager.getInstance(module).getSdk();
        assert jdk != null;
        RailsUtil.installGemSupport(jdk, module, gemName, null, null, null);
    }

    /**
     * Looks up a registered action by id and performs it with an event built from the model's data
     * context, using "unknown" as the place.
     */
    protected void executeAction(@NotNull final String actionId) {
        final AnAction action = ActionManager.getInstance().getAction(actionId);
        AnActionEvent actionEvent = AnActionEvent.createFromAnAction(action, null, "unknown", model.getDataContext());
        ActionUtil.performAction(action, actionEvent);
    }

    /**
     * WRONG_SDK opens the gem requirements settings action, and RAILS_NOT_FOUND or
     * WARBLER_NOT_FOUND installs the matching gem. Any other value, including null, runs no fix.
     */
    protected void fixProblem(final WarblerEnvironmentProblemEnum warblerEnvironmentProblemEnum) {
        if (warblerEnvironmentProblemEnum == WarblerEnvironmentProblemEnum.WRONG_SDK) {
            executeAction("GemRequirements.ShowSettings");
        }
        else if (warblerEnvironmentProblemEnum == WarblerEnvironmentProblemEnum.RAILS_NOT_FOUND) {
            installGem("rails");
        }
        else if (warblerEnvironmentProblemEnum == WarblerEnvironmentProblemEnum.WARBLER_NOT_FOUND) {
            installGem("warbler");
        }
        // The environment is rechecked after any branch, so the model's listeners receive the
        // current problem or null.
        model.setEnvironmentProblem(WarblerValidatorHelper.checkEnvironment(model.getModule()));
    }

}
