/*
 * Lists gem commands for a Ruby SDK by scanning the SDK's gems bin folder and turning each
 * extensionless file name into a GemCommand.
 */
package org.jetbrains.plugins.ruby.command.run.cache;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class GemCommandsCacheImpl extends GemCommandsCache {
  public Set<GemCommand> getGemCommands(@NotNull final Sdk sdk) {
    Set<GemCommand> commands = new HashSet<>();
    final SdkTypeId type = sdk.getSdkType();

    // Non-Ruby SDKs yield null rather than an empty set, so callers must tell the two apart.
    if (type instanceof RubySdkType) {
      String path = RubySdkUtil.getGemsBinFolderPath(sdk);
      VirtualFile dirLocalFS = LocalFileSystem.getInstance().findFileByPath(path);
      // A missing bin folder gives an empty set, not null.
      if (dirLocalFS != null) {
        VirtualFile[] files = dirLocalFS.getChildren();
        VirtualFile file;
        for (VirtualFile vF : files) {
          file = vF;
          final String extension = file.getExtension();
          // Only files without an extension count, so "rake" is kept while "rake.bat" is skipped.
          if (extension == null || extension.isEmpty()) {
            path = file.getName();
            GemCommand item = new GemCommand(path);
            commands.add(item);
          }
        }
      }
      return commands;
    }
    return null;
  }
}
