/*
 * Translates source positions between the IDE and the Ruby debugger in both directions.
 * createRemotePosition and getRemotePath turn an IDE file into the path the debugger sees and a
 * 1-based line, and createLocalPosition maps a debugger path back to an IDE file and a 0-based
 * line. Both directions share myCanonicalPath2Path. Each outgoing position records its remote path
 * there, so a later incoming position for the same file resolves without searching the filename
 * index.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.google.common.collect.Maps;
import com.intellij.execution.Platform;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;

import java.io.File;
import java.text.Normalizer;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.SourcePositionConverter;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;

public class LocalPositionConverter implements SourcePositionConverter {

  private static final Logger LOG = Logger.getInstance(LocalPositionConverter.class);

  @NotNull
  private final Project myProject;
  /**
   * When true, remote paths use the file's canonical path, falling back to the plain path whenever
   * the canonical one is null.
   */
  private final boolean myUseCanonicalPaths;
  /**
   * Keys are remote paths, either built by getRemotePath or reported by the debugger, and values
   * are IDE paths. Both createRemotePosition and findPathByRubyPosition add to it, and no entry is
   * ever removed.
   */
  private final Map<String, String> myCanonicalPath2Path = Maps.newHashMap();

  public LocalPositionConverter(@NotNull Project project,
                                final boolean useCanonicalPaths) {
    myProject = project;
    myUseCanonicalPaths = useCanonicalPaths;
  }

  @NotNull
  @Override
  public RubyPosition createRemotePosition(@NotNull XSourcePosition xSourcePosition) {
    final String path = getRemotePath(xSourcePosition.getFile());
    // Recording the pair here lets findPathByRubyPosition answer later debugger reports for this
    // file straight from the map.
    myCanonicalPath2Path.put(path, xSourcePosition.getFile().getPath());
    RubySuspensionLocation location = null;
    if (xSourcePosition instanceof RubySourcePosition) {
      location = ((RubySourcePosition)xSourcePosition).getLocation();
    }
    return new RubyPosition(path, xSourcePosition.getLine() + 1, location);
  }

  @NotNull
  @Override
  public String getRemotePath(@NotNull VirtualFile file) {
    String path = null;
    if (myUseCanonicalPaths) {
      path = file.getCanonicalPath();
    }
    if (path == null) {
      path = file.getPath();
    }
    // A directory gets a trailing separator, so "/proj/lib" becomes "/proj/lib/" on a platform
    // that uses '/'.
    if (file.isDirectory() && path.charAt(path.length() - 1) != Platform.current().fileSeparator) {
      path += Platform.current().fileSeparator;
    }
    // On macOS the path is converted to Unicode NFD form, so a precomposed accented letter is sent
    // decomposed.
    if (SystemInfo.isMac) {
      return Normalizer.normalize(path, Normalizer.Form.NFD);
    }
    else {
      return path;
    }
  }

  @Override
  public XSourcePosition createLocalPosition(@NotNull RubyPosition rubyPosition) {
    LOG.debug("Creating local position for ", rubyPosition, " on ", Thread.currentThread().getName());
    String filePath = findPathByRubyPosition(rubyPosition.getPath());
    var lfs = LocalFileSystem.getInstance();
    VirtualFile file = lfs.findFileByPath(filePath);
    if (file == null) {
      LOG.debug("Unable to find file without refresh: ", filePath);
      // No refresh is attempted while read access is held. In that case file stays null and only a
      // debug trace is logged.
      if (ApplicationManager.getApplication().isReadAccessAllowed()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Unable to refresh under read action", new Throwable());
        }
      }
      else {
        file = lfs.refreshAndFindFileByPath(filePath);
        if (file == null) {
          LOG.debug("Could not find file with refresh: ", filePath, " java exists status: ", new File(filePath).exists());
        }
      }
    }
    if (file != null) {
      LOG.debug("Found file: ", file);
    }
    final VirtualFile finalFile = file;
    // finalFile is an effectively final copy of file for the lambda. The position is built inside
    // a read action and turns the debugger's 1-based line back into a 0-based one, so 10 becomes
    // 9.
    return ReadAction.compute(
      () -> RubySourcePosition.createPosition(XDebuggerUtil.getInstance().createPosition(finalFile, rubyPosition.getLine() - 1), rubyPosition.getLocation(), myProject));
  }

  @NotNull
  private String findPathByRubyPosition(@NotNull final String rubyPath) {
    // A cache hit skips the index search entirely.
    if (myCanonicalPath2Path.containsKey(rubyPath)) {
      return myCanonicalPath2Path.get(rubyPath);
    }
    // Only the last path segment is searched, across the whole project scope:
    // "/app/models/user.rb" is looked up as "user.rb".
    final String fileName = new File(rubyPath).getName();
    LOG.debug("Looking for \"", rubyPath, "\" in filename index by name: ", fileName);
    Collection<VirtualFile> files = ReadAction.compute(() -> FilenameIndex.getVirtualFilesByName(fileName, GlobalSearchScope.allScope(myProject)));
    for (VirtualFile file : files) {
      // A candidate matches only when its canonical path equals the debugger's path exactly. The
      // first match is cached and its IDE path returned.
      if (rubyPath.equals(file.getCanonicalPath())) {
        myCanonicalPath2Path.put(rubyPath, file.getPath());
        return file.getPath();
      }
    }
    LOG.debug("Unable to find \"", rubyPath, "\" by name, returning as is");
    // With no match, the debugger's path is returned unchanged and createLocalPosition looks it up
    // directly in the local file system.
    return rubyPath;
  }
}
