/*
 * Scans each console line for every "file.ext:number" place, resolves the path to a file and links
 * each found place to that line. applyFilter finds the matches with PLACE_PATTERN and asks
 * findFile for each path. Each hit becomes a ResultItem whose offsets are shifted from the line to
 * the whole console text.
 */
package org.jetbrains.plugins.ruby.rails.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Console filter that turns the "path:line" places of Ruby backtraces (e.g. "from app/models/user.rb:12:in `save'")
 * into links to that line. A relative path is looked up under the working directory, then the module's content
 * roots, then the project's base directory.
 */
public final class RStackTraceFilter implements Filter {
  /**
   * The place must begin the line or follow whitespace, a bracket, a parenthesis or a quote; an
   * optional drive letter is allowed, then a path without spaces, colons, quotes or brackets that
   * ends in ".ext", then ":digits". "from app/models/user.rb:12:in" gives group 1
   * "app/models/user.rb" and group 2 "12".
   */
  private static final Pattern PLACE_PATTERN = Pattern.compile("(?<=^|[\\s\\[(\"'])((?:[A-Za-z]:)?[^\\s:\"'()\\[\\]]+\\.\\w+):(\\d+)");

  /**
   * Null only when the module constructor gets a null module.
   */
  @Nullable private final Project myProject;
  @Nullable private final Module myModule;
  /**
   * Searched before any content root.
   */
  @Nullable private final String myWorkingDirectory;

  public RStackTraceFilter(@NotNull Project project) {
    this(project, (String)null);
  }

  public RStackTraceFilter(@NotNull Project project, @Nullable String workingDirectory) {
    myProject = project;
    myModule = null;
    myWorkingDirectory = workingDirectory;
  }

  public RStackTraceFilter(@Nullable Module module) {
    this(module, null);
  }

  public RStackTraceFilter(@Nullable Module module, @Nullable String workingDirectory) {
    // The project is taken from the module, so both are null together.
    myProject = module != null ? module.getProject() : null;
    myModule = module;
    myWorkingDirectory = workingDirectory;
  }

  @Override
  @Nullable
  public Result applyFilter(@NotNull String line, int entireLength) {
    List<ResultItem> items = new ArrayList<>();
    Matcher m = PLACE_PATTERN.matcher(line);
    // Every match is taken, so one line can carry several links.
    while (m.find()) {
      VirtualFile file = findFile(m.group(1));
      // Places whose file isn't found, or that name a directory, stay plain text.
      if (file == null || file.isDirectory()) continue;
      // Backtrace lines count from 1, editor lines from 0.
      int lineNumber = Math.max(0, Integer.parseInt(m.group(2)) - 1);
      // entireLength ends at this line's end in the console text; with entireLength 500, a
      // 40-character line and a match at 5, the link starts at 465.
      int start = entireLength - line.length() + m.start();
      HyperlinkInfo link = project -> new OpenFileDescriptor(project, file, lineNumber, 0).navigate(true);
      items.add(new ResultItem(start, start + m.group().length(), link, null, null));
    }
    // Null when the line has no links.
    return items.isEmpty() ? null : new Result(items);
  }

  @Nullable
  private VirtualFile findFile(@NotNull String path) {
    LocalFileSystem fs = LocalFileSystem.getInstance();
    // A path starting with "/" or with a drive colon, such as "C:/app/a.rb", is looked up as it
    // is, without roots.
    if (path.startsWith("/") || (path.length() > 2 && path.charAt(1) == ':')) return fs.findFileByPath(path);

    List<String> roots = new ArrayList<>();
    if (myWorkingDirectory != null) roots.add(myWorkingDirectory);
    // A disposed module adds no roots.
    if (myModule != null && !myModule.isDisposed()) {
      for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) roots.add(root.getPath());
    }
    if (myProject != null && !myProject.isDisposed() && myProject.getBasePath() != null) roots.add(myProject.getBasePath());
    // The first root where the file exists wins.
    for (String root : roots) {
      VirtualFile file = fs.findFileByPath(root + "/" + path);
      if (file != null) return file;
    }
    return null;
  }
}
