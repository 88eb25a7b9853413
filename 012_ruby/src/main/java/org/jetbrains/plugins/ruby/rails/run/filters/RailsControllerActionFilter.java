/*
 * Links the first "Processing by Class#action" part of a Rails log line to the action's
 * definition. applyFilter turns the class name into a controller name through
 * ControllersConventions and finds the file under app/controllers through RailsPaths.
 * findDefinitionLine then reads that file to find the 0-based line of the action's def.
 */
package org.jetbrains.plugins.ruby.rails.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.nameConventions.ControllersConventions;

/**
 * Console filter that turns the "Processing by Admin::UsersController#index" part of a Rails log line into a link
 * to that action: the line of its {@code def} in the controller's file, or the file's start when none is found.
 */
public final class RailsControllerActionFilter implements Filter {
  /**
   * Group 1 is the class with optional namespaces, such as "Admin::UsersController"; group 2 is
   * the action, which may end in "?" or "!".
   */
  private static final Pattern PROCESSING_PATTERN = Pattern.compile("Processing by ((?:\\w+::)*\\w+Controller)#(\\w+[?!]?)");

  private final Project myProject;
  private final Module myModule;

  public RailsControllerActionFilter(@NotNull Project project, @NotNull Module module) {
    myProject = project;
    myModule = module;
  }

  @Override
  @Nullable
  public Result applyFilter(@NotNull String line, int entireLength) {
    // Gives no link once the project or module is disposed.
    if (myProject.isDisposed() || myModule.isDisposed()) return null;
    Matcher m = PROCESSING_PATTERN.matcher(line);
    // Only the first match in a line is linked.
    if (!m.find()) return null;

    String controllerName = ControllersConventions.getControllerNameByClassName(m.group(1), myModule);
    List<VirtualFile> files = RailsPaths.getInstance(myModule)
      .findFiles("app/controllers", controllerName + ControllersConventions.CONTROLLER_FILE_SUFFIX + ".rb");
    if (files.isEmpty()) return null;

    // When several files match, the first one is used.
    VirtualFile file = files.get(0);
    int actionLine = findDefinitionLine(file, m.group(2));
    // The link starts at the class name, not at "Processing by", and ends after the action,
    // covering "Admin::UsersController#index".
    int start = entireLength - line.length() + m.start(1);
    HyperlinkInfo link = project -> new OpenFileDescriptor(project, file, actionLine, 0).navigate(true);
    return new Result(List.of(new ResultItem(start, start + m.end(2) - m.start(1), link, null, null)));
  }

  private static int findDefinitionLine(@NotNull VirtualFile file, @NotNull String action) {
    // The action is quoted so that "?" or "!" match literally; leading whitespace is allowed, and
    // "\b" keeps "index" from matching "def index_all".
    Pattern definition = Pattern.compile("^\\s*def\\s+" + Pattern.quote(action) + "\\b");
    try {
      // Decoded as UTF-8; the -1 limit keeps trailing empty lines, so an array index equals a
      // 0-based editor line.
      String[] lines = new String(file.contentsToByteArray(), StandardCharsets.UTF_8).split("\n", -1);
      for (int i = 0; i < lines.length; i++) {
        if (definition.matcher(lines[i]).find()) return i;
      }
    }
    catch (IOException ignored) {
      // an unreadable file is opened at its start
    }
    return 0;
  }
}
