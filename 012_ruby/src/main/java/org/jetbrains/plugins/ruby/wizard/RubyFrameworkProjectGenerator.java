package org.jetbrains.plugins.ruby.wizard;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.DirectoryProjectGenerator;
import com.intellij.platform.ProjectGeneratorPeer;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;

/**
 * A new-project wizard entry of a Ruby framework: its page shares the project name, location and SDK with the
 * other Ruby entries; generating gives the module the chosen SDK, then lets the framework fill the base directory.
 */
public abstract class RubyFrameworkProjectGenerator<T> implements DirectoryProjectGenerator<T> {
  /**
   * The standard test folders of a Ruby project: Minitest's and RSpec's.
   */
  private static final List<String> STANDARD_TEST_FOLDERS = List.of("test", RSpecUtil.SPECS_FOLDER);

  /**
   * One instance per generator, so every peer it creates edits the same shared name, location and
   * SDK.
   */
  private final RubyWizardSharedSettings mySharedSettings = new RubyWizardSharedSettings();

  /**
   * The wizard group the entry is listed under.
   */
  public abstract @NotNull String getParentGroupName();

  public abstract void doGenerateProject(@NotNull Project project, @NotNull VirtualFile baseDir, @NotNull T settings,
                                         @NotNull Module module);

  /**
   * The SDK the new project's module gets; null leaves the module's own.
   */
  protected abstract @Nullable Sdk getSdkForNewProject(@NotNull T settings);

  protected abstract @NotNull ProjectGeneratorPeer<T> createPeer(@NotNull RubyWizardSharedSettings sharedSettings);

  @Override
  public final @NotNull ProjectGeneratorPeer<T> createPeer() {
    // Final, so every subclass's page is built on this generator's shared settings.
    return createPeer(mySharedSettings);
  }

  @Override
  public void generateProject(@NotNull Project project, @NotNull VirtualFile baseDir, @NotNull T settings, @NotNull Module module) {
    final Sdk sdk = getSdkForNewProject(settings);
    // A null SDK leaves the module's own. The SDK is set before the framework generates, so the
    // framework's work runs with it.
    if (sdk != null) {
      ModuleRootModificationUtil.setModuleSdk(module, sdk);
    }
    doGenerateProject(project, baseDir, settings, module);
  }

  /**
   * Marks the standard test folders below the base directory ("test", "spec") as test sources of its content entry.
   */
  protected static void setupStandardTestSourceRoots(@NotNull VirtualFile baseDir, @NotNull ModifiableRootModel model) {
    for (ContentEntry entry : model.getContentEntries()) {
      // Only the entry rooted exactly at the base directory gets the folders. URLs are compared as
      // strings.
      if (!baseDir.getUrl().equals(entry.getUrl())) continue;
      for (String folder : STANDARD_TEST_FOLDERS) {
        entry.addSourceFolder(baseDir.getUrl() + "/" + folder, true);
      }
    }
  }
}
