// Stand-in for the host platform: links the http, https and file URLs in console output to the browser.
package com.intellij.execution.filters;

import com.intellij.ide.BrowserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlFilter implements Filter {
  private static final Pattern URL = Pattern.compile("\\b(?:https?|file)://[^\\s\"'<>]+");

  @Override
  public Result applyFilter(String line, int entireLength) {
    int lineStart = entireLength - line.length();
    List<ResultItem> items = new ArrayList<>();
    Matcher matcher = URL.matcher(line);
    while (matcher.find()) {
      String url = matcher.group();
      items.add(new ResultItem(lineStart + matcher.start(), lineStart + matcher.end(), project -> BrowserUtil.browse(url), null, null));
    }
    return items.isEmpty() ? null : new Result(items);
  }
}
