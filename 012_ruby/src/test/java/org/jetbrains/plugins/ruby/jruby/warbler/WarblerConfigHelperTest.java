/*
 * Boots the application, opens a project and adds a Ruby module whose content root has no Warbler
 * config file, then reads the config through WarblerConfigHelper. The expected values are the
 * module's name as file name and the app and lib folders, in that order, as the include list. The
 * trace flag is expected to follow WarblerSettings.
 */
package org.jetbrains.plugins.ruby.jruby.warbler;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.plugins.ruby.jruby.warbler.helpers.WarblerConfigHelper;
import org.jetbrains.plugins.ruby.jruby.warbler.model.config.WarblerConfigModel;
import org.jetbrains.plugins.ruby.jruby.warbler.settings.WarblerSettings;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/** A module without a Warbler configuration file gets the default one: its name, its existing default folders, its trace setting. */
class WarblerConfigHelperTest {
  @Test
  void moduleWithoutConfigFileGetsDefaults(@TempDir Path dir) throws Exception {
    Path app = dir.resolve("shop");
    Files.createDirectories(app.resolve("app"));
    Files.createDirectories(app.resolve("lib"));
    // docs exists as well, yet only app and lib are expected, so an existing folder does not get
    // into the list just by being there.
    Files.createDirectories(app.resolve("docs"));

    // The application must be booted before any project or module service is asked for.
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    Module module = ModuleManager.getInstance(project).newModule(app.resolve("shop.iml").toString(), "RUBY_MODULE");
    ModuleRootManager.getInstance(module).addContentRoot(LocalFileSystem.getInstance().findFileByNioFile(app));
    // Set directly on the settings, so the isTrace check below only passes if the config takes
    // this setting.
    WarblerSettings.getInstance(module).myWarblerTraceMode = false;

    WarblerConfigModel config = WarblerConfigHelper.readConfig(module);
    assertEquals(module.getName(), config.getFileName());
    // The include list is compared by folder names, in order.
    List<String> included = Arrays.stream(config.getIncludeModel().getFileList()).map(VirtualFile::getName).toList();
    assertEquals(List.of("app", "lib"), included);
    assertFalse(config.isTrace());
  }
}
