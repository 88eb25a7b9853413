/*
 * Turns every http or https address in a console line into a link that opens it in the browser; a
 * line with no address gets no result.
 */
package org.jetbrains.plugins.ruby.rails.run.filters;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.HyperlinkInfo;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Console filter that turns the http(s) addresses a Rails server prints (e.g. "Listening on http://127.0.0.1:3000")
 * into links opened in the browser.
 */
public final class RailsUrlFilter implements Filter {
  private static final Pattern URL_PATTERN = Pattern.compile("https?://[^\\s\"'<>()\\[\\]]+");

  private final Project myProject;

  public RailsUrlFilter(@NotNull Project project) {
    myProject = project;
  }

  @Override
  @Nullable
  public Result applyFilter(@NotNull String line, int entireLength) {
    if (myProject.isDisposed()) return null;
    List<ResultItem> items = new ArrayList<>();
    Matcher m = URL_PATTERN.matcher(line);
    while (m.find()) {
      String url = m.group();
      // The line offset is shifted to the whole console text, as entireLength ends at this line's
      // end.
      int start = entireLength - line.length() + m.start();
      // The address is captured here; the project the link receives is not used.
      HyperlinkInfo link = project -> BrowserUtil.browse(url);
      items.add(new ResultItem(start, start + url.length(), link, null, null));
    }
    return items.isEmpty() ? null : new Result(items);
  }
}
