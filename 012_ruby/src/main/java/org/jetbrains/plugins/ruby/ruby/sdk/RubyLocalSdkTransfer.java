/*
 * Performs SDK file transfers on the local machine. The constructor derives a system accessor from
 * the SDK data once, and getSystemAccessor hands back that same instance. Refreshing the local gem
 * copy does nothing. Moving a file first checks that the source exists and that the destination is
 * a directory, then moves the file into it under its own name.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.util.PathMappingSettings;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RubyLocalSdkTransfer implements RubySdkTransfer {
  private final RubySdkSystemAccessor myAccessor;

  public RubyLocalSdkTransfer(@NotNull RubySdkAdditionalData data) {
    myAccessor = RubySdkSystemAccessor.from(data);
  }

  /**
   * Every argument, including the path mappings and the progress indicator, is ignored.
   */
  @Override
  public void updateLocalGemsCopy(@NotNull Sdk sdk,
                                  @NotNull List<PathMappingSettings.PathMapping> pathMappings,
                                  @NotNull ProgressIndicator indicator) {
    // intentionally empty
  }

  @Override
  public @NotNull RubySdkSystemAccessor getSystemAccessor() {
    return myAccessor;
  }

  @Override
  public void moveFileToLocalPath(@NotNull String sourcePath,
                                  @NotNull String newParentDir,
                                  boolean replaceExisting,
                                  @NotNull ProgressIndicator indicator) throws IOException {
    LOG.debug("Transferring file '" + sourcePath + "' to new parent dir, '" + newParentDir + "', replace: " + replaceExisting);
    Path source = Paths.get(sourcePath);
    // Checking here gives a clear IOException message before Files.move is attempted.
    if (!Files.exists(source)) {
      throw new IOException("'%s' does not exist".formatted(sourcePath));
    }
    Path parent = Paths.get(newParentDir);
    if (!Files.isDirectory(parent)) {
      throw new IOException("'%s' not a directory".formatted(newParentDir));
    }
    // The file keeps its name, so moving '/a/b.rb' into '/c' targets '/c/b.rb'.
    Path target = parent.resolve(source.getFileName());
    // With an empty option array, an existing target makes Files.move throw
    // FileAlreadyExistsException instead of overwriting it.
    Files.move(source, target, replaceExisting ? new CopyOption[]{StandardCopyOption.REPLACE_EXISTING} : new CopyOption[]{});
    LOG.debug("'%s' is transferred to '%s' successfully".formatted(source, target));
  }
}
