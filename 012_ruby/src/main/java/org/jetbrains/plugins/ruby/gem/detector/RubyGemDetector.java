package org.jetbrains.plugins.ruby.gem.detector;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerGitLockReader;
import org.jetbrains.plugins.ruby.gem.bundler.GemfileLock;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;

/**
 * Finds the gems a Gemfile brings in: those its lock names ("Gemfile.lock", or "gems.locked" beside "gems.rb"),
 * each at its locked version; none while the Gemfile has no lock.
 */
public class RubyGemDetector {
  public @NotNull Collection<GemDependency> detect(@NotNull Project project, @Nullable Sdk sdk, @NotNull VirtualFile gemfile) {
    VirtualFile dir = gemfile.getParent();
    // The lock is looked for only beside the Gemfile. "gems.rb" pairs with "gems.locked", and any
    // other name with "Gemfile.lock".
    VirtualFile lock = dir == null ? null : dir.findChild(BundlerUtil.GEMS_RB.equals(gemfile.getName()) ? BundlerUtil.GEMS_LOCKED
                                                                                                       : BundlerUtil.GEMFILE_LOCK);
    // A lock that cannot be read gives no gems, as a missing one does.
    GemfileLock lockFile = lock == null ? null : GemfileLock.Companion.from(lock);
    return lockFile == null ? List.of() : BundlerGitLockReader.buildDependenciesMap(lockFile, dir).values();
  }
}
