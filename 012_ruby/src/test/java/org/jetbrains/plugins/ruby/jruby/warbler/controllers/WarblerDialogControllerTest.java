/*
 * Creates a project with a Ruby module, a WarblerActionModel holding the module's read config, and
 * a WarblerDialog, then attaches controllers. Each controller sets the model's environment problem
 * when it is built: WRONG_SDK with no SDK, and RAILS_NOT_FOUND once an SDK is set. Config changes
 * are expected to update the config problem at once. The dialog's OK button is expected to be
 * enabled only when neither problem remains.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.controllers;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerConfigHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.model.WarblerActionModel;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblemEnum;
import org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog.WarblerDialog;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WarblerDialogControllerTest {
  @Test
  void theControllerChecksTheEnvironmentOnceAndTheConfigOnEachChangeAndOkFollowsTheProblems(@TempDir Path dir) throws Exception {
    Path app = Files.createDirectories(dir.resolve("shop"));
    ApplicationImpl.boot();
    // The project is constructed directly rather than opened.
    Project project = new ProjectImpl(dir);
    Module module = ModuleManager.getInstance(project).newModule(app.resolve("shop.iml").toString(), "RUBY_MODULE");
    ModuleRootManager.getInstance(module).addContentRoot(LocalFileSystem.getInstance().findFileByNioFile(app));
    WarblerActionModel model = new WarblerActionModel(module, DataContext.EMPTY_CONTEXT, WarblerConfigHelper.readConfig(module));
    WarblerDialog dialog = new WarblerDialog(model);

    // The controller is not kept; only its effect on the model is checked.
    new WarblerDialogController(model, dialog);
    assertEquals(WarblerEnvironmentProblemEnum.WRONG_SDK, model.getEnvironmentProblem().getType());
    ModuleRootManager.getInstance(module).setSdk(new ProjectJdkImpl("JRuby 9.4", null));
    // A second controller is needed because the environment is checked only when a controller is
    // built.
    new WarblerDialogController(model, dialog);
    assertEquals(WarblerEnvironmentProblemEnum.RAILS_NOT_FOUND, model.getEnvironmentProblem().getType());

    // Setting the file name alone is expected to refresh the config problem: a name with a slash
    // gives one, and a plain name gives none.
    model.getConfig().setFileName("shop/app");
    assertNotNull(model.getConfigProblem());
    model.getConfig().setFileName("shop-app");
    assertNull(model.getConfigProblem());
    // OK stays disabled while the environment problem found by the second controller remains, even
    // though the config is valid.
    assertFalse(dialog.isOKActionEnabled());
    model.setEnvironmentProblem(null);
    assertTrue(dialog.isOKActionEnabled());
  }
}
