/*
 * Maps Rails application files to their RSpec spec files and back by mirroring a file's folder
 * path, taken relative to a source root, under a spec root. getSpecTest resolves a spec file or
 * folder from a source folder and an item name. getMirroredFile carries a named file across from
 * one set of roots to another.
 */
package org.jetbrains.plugins.ruby.rails.rspec;

import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RailsRSpecUtil {
  private RailsRSpecUtil() {
  }

  public static final String SPEC_FILE_SUFFIX = "_spec.rb";

  @NonNls
  public static final String RSPEC_1x_INIT_GENERATOR_NAME = "rspec";
  @NonNls
  public static final String RSPEC_2_INIT_GENERATOR_NAME = "rspec:install";

  @NonNls
  public static final List<String> RSPEC_1x_GENERATORS =
    List.of("rspec_model", "rspec_controller", "rspec_scaffold", "integration_spec", "rspec");

  @Nullable
  public static VirtualFile getSpecTest(final VirtualFile testsRoot, final @NotNull List<VirtualFile> roots, final VirtualFile itemParentFolder, @Nullable final String itemName) {
    for (VirtualFile root : roots) {
      if (itemParentFolder != null && testsRoot != null) {
        final String relativePath = VfsUtilCore.getRelativePath(itemParentFolder, root, '/');
        // A folder outside this root moves on to the next root.
        if (relativePath == null) {
          continue;
        }
        VirtualFile dir;
        // An empty relative path means the folder is the root itself, so the spec root is used
        // directly.
        if (relativePath.isEmpty()) {
          dir = testsRoot;
        } else {
          dir = testsRoot.findFileByRelativePath(relativePath);
        }
        if (itemName == null) {
          return dir;
        }
        if (dir != null) {
          String fileName = itemName + SPEC_FILE_SUFFIX;
          return dir.findChild(fileName);
        }
      }
    }
    return null;
  }

  @Nullable
  public static VirtualFile getMirroredFile(final @NotNull List<VirtualFile> oldRoots, final @NotNull List<VirtualFile> newRoots, final @NotNull VirtualFile file, final @NotNull String name) {
    final VirtualFile parent = file.getParent();
    if (parent == null) return null;
    String relativePath = null;
    for (VirtualFile oldRoot : oldRoots) {
      relativePath = VfsUtilCore.getRelativePath(parent, oldRoot, '/');
      if (relativePath != null) break;
    }
    for (VirtualFile newRoot : newRoots) {
      final VirtualFile child = newRoot.findFileByRelativePath("%s/%s".formatted(relativePath, name));
      if (child != null) return child;
    }
    return null;
  }

}
