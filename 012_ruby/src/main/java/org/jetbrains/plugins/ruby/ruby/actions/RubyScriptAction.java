/*
 * Base for Ruby script actions that run only when the event's context has a module with a Ruby
 * SDK. actionPerformed first calls checkPrerequisites, which shows an error dialog for a missing
 * module. For a missing SDK it shows a yes/no dialog that offers to open the module's settings.
 * Only when both are found is the event passed to the subclass's doActionPerformed. update always
 * shows and enables the action in RubyMine, and elsewhere only when a Ruby SDK is found.
 */
package org.jetbrains.plugins.ruby.ruby.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.util.PlatformUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class RubyScriptAction extends AnAction {

    /**
     * Performs the action itself; it is called only after checkPrerequisites has found a module
     * with a Ruby SDK.
     */
    protected abstract void doActionPerformed(@NotNull AnActionEvent event);

    protected RubyScriptAction() {
        // Passes a null icon on to the template presentation.
        this(null);
    }

    protected RubyScriptAction(@Nullable final Icon icon) {
        this.getTemplatePresentation().setIcon(icon);
    }

    /** {@inheritDoc} */
    @Override
  public void actionPerformed(@NotNull final AnActionEvent event) {
        if (!checkPrerequisites(event)) {
            return;
        }
        doActionPerformed(event);
    }


    /**
     * Checks that the context has a module with a Ruby SDK.
     *
     * @param event event to check
     * @return false if execution couldn't take place
     */
    protected boolean checkPrerequisites(AnActionEvent event) {
        // The project may be null here; it serves only as the parent of the dialogs below.
        final Project project = event.getData(CommonDataKeys.PROJECT);
        final Module module = RModuleUtil.getInstance().getModule(event.getDataContext());
        //noinspection DialogTitleCapitalization
        if (module == null) {
            final String msg = choseMsgForCurrentBundle(RBundle.message("actions.types.ruby.script.errors.no.module.in.context.rubymine"),
                RBundle.message("actions.types.ruby.script.errors.no.module.in.context.ruby.plugin"));
            Messages.showErrorDialog(project, msg, getErrorTitle());
            return false;
        }
        final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
        if (sdk == null) {
            final String msg = choseMsgForCurrentBundle(RBundle.message("actions.types.ruby.script.errors.no.sdk.in.context.rubymine"),
                RBundle.message("actions.types.ruby.script.errors.no.sdk.in.context.ruby.plugin"));
            
            // Answering Yes opens the module settings so an SDK can be set; either answer returns
            // false, so the action does not run this time.
            if (Messages.showYesNoDialog(project, msg, getErrorTitle(), Messages.getErrorIcon()) == Messages.YES) {
              ProjectSettingsService.getInstance(module.getProject()).openModuleSettings(module);
            }
            return false;
        }
        return true;
    }

    @NlsContexts.DialogMessage
    protected static String choseMsgForCurrentBundle(@NlsContexts.DialogMessage @NotNull final String msgRubyMine,
                                                     @NlsContexts.DialogMessage @NotNull final String msgRubyPlugin) {
        // Both messages are already resolved by the caller before this choice, so both bundle keys
        // must exist.
        return PlatformUtils.isRubyMine() ? msgRubyMine : msgRubyPlugin;
    }

    @NlsContexts.DialogTitle
    protected static String getErrorTitle() {
        return RBundle.message("actions.types.ruby.script.errors.execution.error.title");
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    /**
     * Makes this action to be visible only in one of the following cases:
     * 1. this bundle is RubyMine
     * 2. context module contain valid ruby sdk
     * @param event event provides context
     */
    @Override
  public void update(@NotNull final AnActionEvent event) {
        setEnableAndVisibilityFlags(event);
    }

  public static void setEnableAndVisibilityFlags(AnActionEvent event) {
    final boolean isVisible;
    // In RubyMine the action is visible and enabled even with no module or SDK, so there only
    // checkPrerequisites stops it from running.
    if (PlatformUtils.isRubyMine()) {
      isVisible = true;
    } else {
      final Module module = RModuleUtil.getInstance().getModule(event.getDataContext());
      // The module may be null here and is passed on as is; only a non-null SDK makes the action
      // visible.
      final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
      isVisible = sdk != null;
    }
    event.getPresentation().setVisible(isVisible);
    // The enabled state always equals visibility, so the action is never shown disabled.
    final boolean isEnabled = isVisible;
    event.getPresentation().setEnabled(isEnabled);
  }
}
