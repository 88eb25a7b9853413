/*
 * Decides whether one gem needs native stubs and, if it does, runs a Ruby script that writes them,
 * blocking the calling thread until it ends. A gem counts as native only if its ext directory
 * holds at least one regular .c file. Generation runs only with a local, non-WSL Ruby runner. The
 * three-state result tells the caller to record that no stubs are needed, record success, or try
 * again later.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.nativerb;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileFilter;
import com.intellij.util.ThreeState;

import java.io.File;
import java.util.Optional;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyUtil;
import org.jetbrains.plugins.ruby.ruby.run.RubyLocalRunner;
import org.jetbrains.plugins.ruby.ruby.run.RubyRunner;
import org.jetbrains.plugins.ruby.ruby.run.RunnerUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;

/**
 * Responsible for a single gem. Synchronously runs the process that generates
 * ruby stub files.
 *
 * Call this from async task!
 *
 * @see RubyStubBuilderService
 */
public final class StubsGenRunner {

  /**
   * The generator script and its working directory are resolved relative to the plugin's script
   * location.
   */
  public final static String STUB_GEN_DIRECTORY = "rb/stubsgen/";
  public final static String STUB_GEN_SCRIPT = "gen_stubs.rb";
  // Version is stored in the cache of generated stubs
  public final static String VERSION = "1";

  private static final Logger LOG = Logger.getInstance(StubsGenRunner.class);

  private StubsGenRunner() { }

  /**
   * Generates stubs for a single gem.
   *
   * Must be called from the background task.
   */
  public static ThreeState generateStubs(@NotNull Module module, GemInfo gem, File output) {
    // UNSURE, not NO, because the gem files may still appear later.
    VirtualFile dir = gem.getFile();
    if (dir == null || !dir.isValid()) {
      return ThreeState.UNSURE;
    }
    Ref<Boolean> hasCFiles = Ref.create(false);
    // The walk stops at the first regular file with extension "c", so the flag is true only if
    // such a file was found.
    final ContentIterator iterator = fileOrDir -> {
      String extension = isRegularFile(fileOrDir) ? fileOrDir.getExtension() : null;
      hasCFiles.set("c".equals(extension));
      return !hasCFiles.get();
    };
    // Only a direct child named "ext" is searched. Gems without one are treated as pure Ruby.
    Optional<VirtualFile> ext = StreamEx.of(dir.getChildren())
      .findFirst(it -> it.isValid() && it.isDirectory() && "ext".equals(it.getName()));
    if (ext.isEmpty()) {
      return ThreeState.NO;
    }
    VfsUtilCore.iterateChildrenRecursively(ext.get(), VirtualFileFilter.ALL, iterator);
    if (!hasCFiles.get()) {
      // we only generate stubs for C libraries, pure ruby don't need stubs
      return ThreeState.NO;
    }
    try {
      String workingDir = RubyUtil.getScriptFullPath(STUB_GEN_DIRECTORY);
      String stubsGenPath = RubyUtil.getScriptFullPath(StubsGenRunner.STUB_GEN_DIRECTORY + StubsGenRunner.STUB_GEN_SCRIPT);
      // the following statement should never be triggered
      LOG.assertTrue(stubsGenPath != null);

      final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
      if (sdk == null) {
        LOG.warn("No sdk for module - " + module);
        return ThreeState.UNSURE;
      }

      final RubyRunner runner = RunnerUtil.getRunner(sdk, module);
      // Runners that are not local, or whose class name contains "WSL", return UNSURE. The gem
      // stays eligible for a later attempt.
      if (!(runner instanceof RubyLocalRunner) || runner.getClass().getSimpleName().contains("WSL")) {
        LOG.warn("Unable to build stubs for remote sdk: " + sdk);
        return ThreeState.UNSURE;
      }

      // Runs in the current thread with the gem directory, a stub label and the output path as
      // arguments.
      @Nullable ProcessOutput processOutput = RubyScriptExecutionContext.create(stubsGenPath, sdk)
        .withModule(module)
        .withWorkingDirPath(workingDir)
        .inSameThread()
        .withArguments("-d", dir.getPath(),
          "-s", getStubName(gem),
          "-o", output.getAbsolutePath())
        .executeScript();
      // Output on stderr is only logged, and the result is still YES.
      if (processOutput != null && !processOutput.getStderr().isEmpty()) {
        LOG.warn("Error running stubs generator for " + gem.getName() + ": " + processOutput.getStderr());
      }
    }
    catch (ExecutionException e) {
      // A failed launch returns UNSURE, so no cache entry is written.
      LOG.error(e);
      return ThreeState.UNSURE;
    }
    return ThreeState.YES;
  }

  private static boolean isRegularFile(VirtualFile fileOrDir) {
    // Directories and special files such as pipes or devices are excluded.
    return fileOrDir.exists() && !fileOrDir.isDirectory() && !fileOrDir.is(VFileProperty.SPECIAL);
  }

  private static String getStubName(GemInfo gem) {
    // For example, "gem json, v. 2.6.1".
    return "gem " + gem.getName() + ", v. " + gem.getVersion();
  }
}
