// Stand-in for the host platform: searches texts with a find model; holds the model of find-in-file.
package com.intellij.find;

import com.intellij.openapi.project.Project;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindManager {
  private static final FindManager INSTANCE = new FindManager();
  private final FindModel myFindInFileModel = new FindModel();

  public static FindManager getInstance(Project project) {
    // One instance serves all projects; the platform keeps one per project.
    return INSTANCE;
  }

  public FindModel getFindInFileModel() {
    return myFindInFileModel;
  }

  /** The first match of the model's string in the text at or after the offset. */
  public FindResult findString(CharSequence text, int offset, FindModel model) {
    int flags = model.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
    if (!model.isRegularExpressions()) flags |= Pattern.LITERAL;
    Matcher matcher = Pattern.compile(model.getStringToFind(), flags).matcher(text);
    return matcher.find(offset) ? new FindResult(matcher.start(), matcher.end()) : new FindResult(-1, -1);
  }
}
