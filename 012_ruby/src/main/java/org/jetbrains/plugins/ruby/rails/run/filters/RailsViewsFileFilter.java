/*
 * Turns Rails log lines about rendering views into console hyperlinks to the matching template
 * files. applyFilter only looks at lines of at most 255 characters that contain "Rendering" or
 * "Rendered". It scans each such line for path-like tokens and resolves every token against all
 * app/views roots of the module. It adds one hyperlink item for each token that resolves to at
 * least one file. Filters compare equal when they share the same project and module.
 */
package org.jetbrains.plugins.ruby.rails.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.execution.filters.HyperlinkInfoFactory;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;

public final class RailsViewsFileFilter implements Filter {
  // The pattern like "Rendered contacts/_address.html.erb (5.6ms)"
  private static final Pattern LINE_START_PATTERN =
    Pattern.compile(".*(Rendering|Rendered).*", Pattern.DOTALL);

  // The pattern to separate file path(s) from line info (Rails separate it usually by white space
  // symbol)
  private static final Pattern FILE_PATH_PATTERN =
    Pattern.compile("(?<=^|[\\s\\[\"])([\\p{Alnum}_][^:\\s]+(?:\\.[^:\\s]+)?)");

  /**
   * Read once, when the class loads, from the global colour scheme, so every filter instance
   * shares these attributes.
   */
  private static final TextAttributes HYPERLINK_ATTRIBUTES =
    EditorColorsManager.getInstance().getGlobalScheme().getAttributes(CodeInsightColors.HYPERLINK_ATTRIBUTES);

  private final Project myProject;
  private final Module myModule;

  public RailsViewsFileFilter(@NotNull Project project, @NotNull Module module) {
    myProject = project;
    myModule = module;
  }

  @Override
  @Nullable
  public Filter.Result applyFilter(@NotNull String line, int entireLength) {
    // Console output can still arrive after the project or module is closed, so nothing is
    // resolved against disposed objects.
    if (myProject.isDisposed() || myModule.isDisposed()) {
      return null;
    }
    // lines longer than 255 characters are skipped
    if (line.length() <= 255 && LINE_START_PATTERN.matcher(line).matches()) {
      // A token must start at the line start or after whitespace, '[' or '"', begin with a letter,
      // digit or underscore, and stop at a colon or whitespace. In "Rendered
      // contacts/_address.html.erb (5.6ms)" the tokens are "Rendered" and
      // "contacts/_address.html.erb", while "(5.6ms)" is skipped because it starts with '('.
      Matcher m = FILE_PATH_PATTERN.matcher(line);

      if (!m.find()) {
        return null;
      }

      List<Filter.ResultItem> filterItems = new ArrayList<>();
      // Views roots are only looked up once a candidate token exists; with no roots nothing can
      // resolve, so the line is left plain.
      List<VirtualFile> viewsRoots = RailsPaths.getInstance(myModule).findFiles("app/views");
      if (viewsRoots.isEmpty()) {
        return null;
      }

      do {
        String path = m.group(1);
        // The line starts at entireLength - line.length() in the whole output; for example,
        // entireLength 100, a 40-character line and a match at 9 put the highlight at
        // 69..69+path.length().
        int highlightStartOffset = entireLength - line.length() + m.start();
        int highlightEndOffset = highlightStartOffset + path.length();
        // Results from every root are merged, so a path found under several roots gives one link
        // that offers all of those files.
        List<VirtualFile> viewFiles = ContainerUtil.flatMap(viewsRoots, r -> findFileByRelativePathWithOrWithoutExtension(r, path));

        if (!viewFiles.isEmpty()) {
          HyperlinkInfo link = HyperlinkInfoFactory.getInstance().createMultipleFilesHyperlinkInfo(viewFiles, 0, myProject);
          filterItems.add(new Filter.ResultItem(highlightStartOffset, highlightEndOffset, link, HYPERLINK_ATTRIBUTES));
        }
      } while (m.find());

      // Tokens that resolve to no file, such as the word "Rendered", add no item; null means the
      // line stays unchanged.
      return !filterItems.isEmpty() ? new Filter.Result(filterItems) : null;
    }
    return null;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RailsViewsFileFilter that = (RailsViewsFileFilter)o;

    // Equality and hashCode both use only the project and module, so the two stay consistent.
    return myProject.equals(that.myProject) && myModule.equals(that.myModule);
  }

  @Override
  public int hashCode() {
    int result = myProject.hashCode();
    result = 31 * result + myModule.hashCode();
    return result;
  }

  /**
   * An exact relative path wins. Otherwise any file in the path's directory whose name starts with
   * the last segment plus a dot matches, so "contacts/_address" finds "contacts/_address.html.erb"
   * and any other extension variants.
   */
  @NotNull
  private static List<VirtualFile> findFileByRelativePathWithOrWithoutExtension(@NotNull VirtualFile root, @NotNull String path) {
    VirtualFile items = root.findFileByRelativePath(path);
    if (items != null) {
      return List.of(items);
    }

    //try to ignore extension
    String directory = path.contains("/") ? StringUtil.substringBeforeLast(path, "/") : null; //app/form/elem.html.erb
    // When the path has no slash, the whole path is the name and the search runs directly under
    // the root.
    String name = ObjectUtils.coalesce(StringUtil.substringAfterLast(path, "/"), path);

    // If the directory part does not exist under this root, that root contributes no files.
    VirtualFile parent = directory != null ? root.findFileByRelativePath(directory) : root;
    return parent != null ? VfsUtil.getChildren(parent, file -> file.getName().startsWith(name + ".")) :
           Collections.emptyList();
  }
}
