package org.jetbrains.plugins.ruby.tasks.rake;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rakefile lookups that go by file names only and read no file contents.
 */
public class RakeUtilBase {
  /**
   * The names rake looks for in a directory, in its order.
   */
  public static final List<String> RAKEFILE_NAMES = List.of("rakefile", "Rakefile", "rakefile.rb", "Rakefile.rb");
  private static final Set<String> RAKE_FILE_EXTENSIONS = Set.of("rake");

  protected RakeUtilBase() {
  }

  /**
   * A Rakefile, or a file with the ".rake" extension rake loads from "rakelib".
   */
  public static boolean isRakeFileByNamingConventions(@Nullable VirtualFile file) {
    // A directory never counts, even one with a Rakefile name or a ".rake" extension.
    if (file == null || file.isDirectory()) return false;
    String extension = file.getExtension();
    // Names match exactly and by case. Any file whose extension is "rake" counts, such as
    // "tasks.rake".
    return RAKEFILE_NAMES.contains(file.getName()) || (extension != null && RAKE_FILE_EXTENSIONS.contains(extension));
  }

  /**
   * The Rakefile of the directory, or null.
   */
  public static @Nullable VirtualFile findRakefile(@Nullable VirtualFile dir) {
    if (dir == null || !dir.isDirectory()) return null;
    for (String name : RAKEFILE_NAMES) {
      VirtualFile file = dir.findChild(name);
      // A directory with a Rakefile name is skipped and the next name is tried.
      if (file != null && !file.isDirectory()) return file;
    }
    return null;
  }

  /**
   * The Rakefiles at the module's content roots, one per root at most.
   */
  public static @NotNull List<VirtualFile> getRakeFiles(@Nullable Module module) {
    List<VirtualFile> result = new ArrayList<>();
    // A null or disposed module gives an empty list, and its roots are never read.
    if (module == null || module.isDisposed()) return result;
    for (VirtualFile root : ModuleRootManager.getInstance(module).getContentRoots()) {
      VirtualFile rakefile = findRakefile(root);
      if (rakefile != null) result.add(rakefile);
    }
    return result;
  }
}
