/*
 * Menu action that opens the Warbler dialog for the module in the current data context.
 * actionPerformed reads the module's Warbler configuration and wraps it, together with the module
 * and the data context, in a WarblerActionModel. It then builds the dialog from that model and
 * passes both to WarblerDialogController, whose run call drives the dialog. update shows the
 * action only for modules that RailsApp recognises as Rails applications.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.actions;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.jruby.warbler.controllers.WarblerDialogController;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerConfigHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog.WarblerDialog;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class WarblerAction extends AnAction {

  @Override
  public void actionPerformed(@NotNull AnActionEvent event) {
    Module module = RModuleUtil.getInstance().getModule(event.getDataContext());
    // This relies on update, which shows the action only when a module is found in the same data
    // context.
    assert module != null;
    WarblerConfigModel configModel = WarblerConfigHelper.readConfig(module);
    WarblerActionModel actionModel = new WarblerActionModel(module, event.getDataContext(), configModel);
    WarblerDialog dialog = new WarblerDialog(actionModel);
    WarblerDialogController controller = new WarblerDialogController(actionModel, dialog);
    controller.run();
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Module module = RModuleUtil.getInstance().getModule(e.getDataContext());
    // doIfNotNull yields null for a missing module, so the action is hidden as well as disabled.
    RailsApp app = ObjectUtils.doIfNotNull(module, RailsApp::fromModule);
    e.getPresentation().setEnabledAndVisible(app != null);
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update does no Swing work, so it can run on a background thread.
    return ActionUpdateThread.BGT;
  }
}
