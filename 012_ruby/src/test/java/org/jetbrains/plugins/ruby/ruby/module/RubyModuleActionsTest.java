/*
 * Drives the project view's registered actions through hand-built data contexts on real test
 * projects. update reports what the action's update set on a fresh event, and perform runs the
 * action on the event thread. One test marks and unmarks lib as a load path root and reads the
 * module's load paths after each step. The other turns a nested folder with its own Gemfile into a
 * second module, then deletes that module. Each step checks the visible or enabled state that the
 * actions' update logic produces.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUiKind;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The project view's module actions: a folder marked and unmarked as a load path root, a nested module made and deleted. */
class RubyModuleActionsTest {
  /**
   * The contents of every Gemfile these tests write, for the project root and for the nested
   * folder.
   */
  private static final String GEMFILE = "source 'https://rubygems.org'\n";

  @Test
  void folderIsMarkedAndUnmarkedAsLoadPathRoot(@TempDir Path dir) throws Exception {
    // The project opens with a Gemfile and lib/shop.rb. RubyTestProject is closed when the try
    // block ends.
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", GEMFILE, "lib/shop.rb", ""))) {
      VirtualFile lib = file(dir.resolve("lib"));
      // The load path actions read the folder from PSI_ELEMENT as a PSI directory, so lib is
      // looked up through PsiManager.
      DataContext onLib = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, ruby.project)
        .add(CommonDataKeys.PSI_ELEMENT, PsiManager.getInstance(ruby.project).findDirectory(lib)).build();
      // Both actions are fetched from ActionManager by their registered ids.
      AnAction mark = ActionManager.getInstance().getAction("MarkLoadPathRoot");
      AnAction unmark = ActionManager.getInstance().getAction("UnmarkLoadPathRoot");

      // Before marking, only the mark action is visible.
      assertTrue(update(mark, onLib).isVisible());
      assertFalse(update(unmark, onLib).isVisible());
      perform(mark, onLib);
      // Marking adds lib's path to the Ruby module settings' load paths.
      assertTrue(RModuleUtil.getInstance().getRubyModuleSettings(ruby.module).getLoadPaths().contains(lib.getPath()));

      // After marking, the visibilities swap, so unmark becomes the action that can be offered.
      assertFalse(update(mark, onLib).isVisible());
      assertTrue(update(unmark, onLib).isVisible());
      perform(unmark, onLib);
      assertFalse(RModuleUtil.getInstance().getRubyModuleSettings(ruby.module).getLoadPaths().contains(lib.getPath()));
    }
  }

  @Test
  void nestedFolderWithGemfileBecomesModuleAndIsDeletedAgain(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", GEMFILE))) {
      // The nested folder and its Gemfile are written to disk after the project has opened.
      Files.createDirectories(dir.resolve("engines/billing"));
      Files.writeString(dir.resolve("engines/billing/Gemfile"), GEMFILE);
      VirtualFile billing = file(dir.resolve("engines/billing"));
      // The module actions read the selected folders from VIRTUAL_FILE_ARRAY, not from a PSI
      // element.
      DataContext onBilling = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, ruby.project)
        .add(CommonDataKeys.VIRTUAL_FILE_ARRAY, new VirtualFile[]{billing}).build();
      // This context selects the project's own folder and is used to check that create is refused
      // there.
      DataContext onRoot = SimpleDataContext.builder().add(CommonDataKeys.PROJECT, ruby.project)
        .add(CommonDataKeys.VIRTUAL_FILE_ARRAY, new VirtualFile[]{file(dir)}).build();
      AnAction create = ActionManager.getInstance().getAction("RubyCreateModule");
      AnAction delete = ActionManager.getInstance().getAction("RubyDeleteModule");

      // the project's folder is a module root already; the nested one with its Gemfile is not
      assertFalse(update(create, onRoot).isEnabled());
      assertTrue(update(create, onBilling).isEnabled());
      assertFalse(update(delete, onBilling).isEnabled());
      // Creating the module makes billing a second module next to the project's own.
      perform(create, onBilling);

      Module[] modules = ModuleManager.getInstance(ruby.project).getModules();
      assertEquals(2, modules.length);
      // The module order is not assumed, so the new module is whichever one is not ruby.module.
      Module billingModule = modules[0] == ruby.module ? modules[1] : modules[0];
      // The new module's single content root is the billing folder.
      assertArrayEquals(new VirtualFile[]{billing}, ModuleRootManager.getInstance(billingModule).getContentRoots());
      // Once billing is a module root, create is disabled for it.
      assertFalse(update(create, onBilling).isEnabled());

      // the innermost module is the one the folder belongs to
      assertTrue(update(delete, onBilling).isEnabled());
      // Deleting must remove only the nested module.
      perform(delete, onBilling);
      // Only the project's original module remains.
      assertArrayEquals(new Module[]{ruby.module}, ModuleManager.getInstance(ruby.project).getModules());
    }
  }

  /**
   * Resolves a path on disk to a VirtualFile through the local file system.
   */
  private static VirtualFile file(Path path) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }

  private static com.intellij.openapi.actionSystem.Presentation update(AnAction action, DataContext context) {
    // The event uses the "ProjectViewPopup" place, no input event and ActionUiKind.NONE. update
    // then sets the visible and enabled flags on this event's presentation.
    AnActionEvent event = AnActionEvent.createEvent(action, context, null, "ProjectViewPopup", ActionUiKind.NONE, null);
    action.update(event);
    return event.getPresentation();
  }

  /** Performs the action on the event thread, as the project view does. */
  private static void perform(AnAction action, DataContext context) {
    // invokeAndWait blocks until the action has finished, so the assertions that follow see its
    // effect.
    ApplicationManager.getApplication().invokeAndWait(
      () -> action.actionPerformed(AnActionEvent.createEvent(action, context, null, "ProjectViewPopup", ActionUiKind.NONE, null)));
  }
}
