/*
 * Checks the Ruby module manager settings exposed as boolean top-hit options, and how the manager
 * turns a blacklisted directory into a module. The first half flips the options and reads back the
 * states of all three after each change. The second half puts a folder on the manager's blacklist
 * and passes it to the manager twice. It then checks that the blacklist is emptied and that the
 * project holds exactly one auto-created module rooted at that folder.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.ide.ui.search.BooleanOptionDescription;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RubyModuleManagerSettingsTopHitProviderTest {
  @Test
  void askingAndAutoCreatingExcludeEachOtherAndAMarkedDirectoryBecomesOneModule(@TempDir Path dir) throws Exception {
    // The application must be booted before a project can be constructed on the temporary
    // directory.
    ApplicationImpl.boot();
    Project project = new ProjectImpl(dir);
    // The provider's options are cast to boolean descriptions so their states can be read and set;
    // the order of the list is what the indexes below rely on.
    List<BooleanOptionDescription> options = new RubyModuleManagerSettingsTopHitProvider().getOptions(project).stream()
      .map(BooleanOptionDescription.class::cast).toList();
    // Default states: only the first option is on.
    assertEquals(List.of(true, false, false), options.stream().map(BooleanOptionDescription::isOptionEnabled).toList());
    options.get(1).setOptionState(true);
    // Turning the second option on turned the first off, so the two exclude each other.
    assertEquals(List.of(false, true, false), options.stream().map(BooleanOptionDescription::isOptionEnabled).toList());
    options.get(0).setOptionState(true);
    options.get(2).setOptionState(true);
    // Turning the first back on turned the second off again, while the third changes on its own.
    assertEquals(List.of(true, false, true), options.stream().map(BooleanOptionDescription::isOptionEnabled).toList());

    RubyModuleManager manager = RubyModuleManager.getInstance(project);
    VirtualFile gem = LocalFileSystem.getInstance().findFileByNioFile(Files.createDirectories(dir.resolve("gem")));
    // The folder's URL is put on the blacklist first, so the call below has an entry to remove.
    manager.getState().getBlacklist().add(gem.getUrl());
    manager.unblacklistRootsAndAddModuleIfNecessary(List.of(gem));
    // The second call with the same root must neither add a second module nor fail, as the module
    // count below shows.
    manager.unblacklistRootsAndAddModuleIfNecessary(List.of(gem));
    assertEquals(List.of(), manager.getState().getBlacklist());
    // The single module takes the folder's name "gem", has the folder as its only content root,
    // and is flagged as auto-created.
    Module module = ModuleManager.getInstance(project).getModules()[0];
    assertEquals(1, ModuleManager.getInstance(project).getModules().length);
    assertEquals("gem", module.getName());
    assertArrayEquals(new VirtualFile[]{gem}, ModuleRootManager.getInstance(module).getContentRoots());
    assertTrue(RubyModuleProperties.getInstance(module).isAutoCreated());
  }
}
