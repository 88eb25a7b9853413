/*
 * Checks the Rails controller generator's name validator against a module whose controller and
 * view roots point at fresh temp folders. It checks which names the validator accepts, and which
 * relative path it derives from the folder it was opened on. Fake directory elements are built on
 * real folders, so their virtual files and URLs can be looked up.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDirectory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPath;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.FakePsi;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ControllerInputValidatorTest {
  /**
   * Builds a fake directory with empty text that answers getVirtualFile with the virtual file of a
   * real folder; any other call gives the FakePsi defaults. The folder is created first so that
   * the local file system lookup finds it.
   */
  private static PsiDirectory directory(Path path) throws Exception {
    return FakePsi.answer(FakePsi.element(PsiDirectory.class, ""), "getVirtualFile",
                          LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(path)));
  }

  @Test
  void aControllerNameIsUnderscoredAndSurvivesTheClassNameRoundTripAndItsFolderGivesThePrefix(@TempDir Path dir) throws Exception {
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    Module module = ModuleManager.getInstance(project).newModule(dir.resolve("shop.iml").toString(), "RUBY_MODULE");
    PsiDirectory controllers = directory(dir.resolve("app/controllers"));
    PsiDirectory views = directory(dir.resolve("app/views"));
    // The relative paths asserted below are measured against these two roots: the controllers
    // folder and the views folder.
    RailsPaths.getInstance(module).setUrls(Map.of(RailsPath.APP_CONTROLLERS, List.of(controllers.getVirtualFile().getUrl()),
                                                  RailsPath.APP_VIEWS, List.of(views.getVirtualFile().getUrl())));
    SimpleGeneratorAction action = new SimpleGeneratorAction(() -> "Controller", null, "controller");

    // A null directory leaves no folder to take a prefix from, so getRelativePath is null for this
    // validator.
    ControllerInputValidator validator = new ControllerInputValidator(action, module, null);
    // A namespace segment followed by an underscored name is accepted; the camel-case form on the
    // next line is not.
    assertTrue(validator.checkInput("admin/user_accounts"));
    assertFalse(validator.checkInput("UserAccounts"));
    assertFalse(validator.checkInput("user_2fa")); // its class name User2fa gives back "user2fa"
    assertNull(validator.getRelativePath());

    // A folder under the controllers root gives its path below that root, here "admin".
    assertEquals("admin", new ControllerInputValidator(action, module, directory(dir.resolve("app/controllers/admin"))).getRelativePath());
    // A folder under the views root also gives a prefix, and it keeps every segment:
    // "shop/orders".
    assertEquals("shop/orders", new ControllerInputValidator(action, module, directory(dir.resolve("app/views/shop/orders"))).getRelativePath());
    // "lib" lies under neither root, so no prefix is derived.
    assertNull(new ControllerInputValidator(action, module, directory(dir.resolve("lib"))).getRelativePath());
  }
}
