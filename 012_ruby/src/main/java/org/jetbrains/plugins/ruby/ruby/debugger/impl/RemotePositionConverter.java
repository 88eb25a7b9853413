/*
 * Translates source positions between the IDE's local files and the paths and lines a remote Ruby
 * debugger reports, using one set of path mappings built at construction. createRemotePosition and
 * getRemotePath map local paths to remote ones, and createLocalPosition maps a reported remote
 * path back to a local file. Lines are shifted by one in each direction, so a round trip keeps the
 * same line.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public class RemotePositionConverter implements SourcePositionConverter {
  private final PathMappingSettings myMappingSettings;
  @NotNull
  private final Project myProject;

  public RemotePositionConverter(@NotNull Project project,
                                 String localRoot,
                                 String remoteRoot,
                                 @Nullable PathMappingSettings gemsMappings) {
    myProject = project;

    myMappingSettings = new PathMappingSettings();
    // Both roots are turned into forward-slash form so they match VirtualFile paths, which use '/'
    // on every platform; e.g. local "/home/u/proj" and remote "/app" map "/home/u/proj/lib/a.rb"
    // to "/app/lib/a.rb".
    myMappingSettings.addMapping(FileUtil.toSystemIndependentName(localRoot), FileUtil.toSystemIndependentName(remoteRoot));

    if (gemsMappings != null) {
      myMappingSettings.addAll(gemsMappings);
    }
  }

  public RemotePositionConverter(@NotNull Project project,
                                 @NotNull PathMappingSettings mappingSettings) {
    myProject = project;

    // Wraps the given mapping list in a new settings object rather than keeping the passed
    // settings object.
    myMappingSettings = new PathMappingSettings(mappingSettings.getPathMappings());
  }

  @NotNull
  public RubyPosition createRemotePosition(@NotNull XSourcePosition xSourcePosition) {
    final VirtualFile file = xSourcePosition.getFile();
    RubySuspensionLocation location = null;
    if (xSourcePosition instanceof RubySourcePosition) {
      location = ((RubySourcePosition)xSourcePosition).getLocation();
    }
    return new RubyPosition(
      getRemotePath(file),
      xSourcePosition.getLine()+1,
      location);
  }

  @NotNull
  public String getRemotePath(@NotNull VirtualFile file) {
    String remotePath = myMappingSettings.convertToRemote(file.getPath());
    // Directories get a trailing slash, so a folder mapped to "/app/lib" is sent as "/app/lib/".
    if (file.isDirectory() && !remotePath.endsWith("/")) {
      remotePath += "/";
    }
    return remotePath;
  }

  public XSourcePosition createLocalPosition(@NotNull final RubyPosition rubyPosition) {
    // The file lookup runs inside a read action, and the line is shifted down by one to undo the
    // offset added in createRemotePosition.
    return ReadAction.compute(() -> {
      VirtualFile file = LocalFileSystem.getInstance().findFileByPath(myMappingSettings.convertToLocal(rubyPosition.getPath()));
      return RubySourcePosition.createPosition(
        XDebuggerUtil.getInstance().createPosition(file, rubyPosition.getLine() - 1),
        rubyPosition.getLocation(),
        myProject);
    });
  }
}
