// Stand-in for the host platform: a language's code style; its indent options.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  public boolean LINE_COMMENT_ADD_SPACE = false;
  public boolean SPACE_WITHIN_ARRAY_INITIALIZER_BRACES = false;

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;
    public boolean SMART_TABS = false;
    public int LABEL_INDENT_SIZE = 0;
    public boolean LABEL_INDENT_ABSOLUTE = false;
    public boolean USE_RELATIVE_INDENTS = false;
    public boolean KEEP_INDENTS_ON_EMPTY_LINES = false;

    public void copyFrom(IndentOptions other) {
      INDENT_SIZE = other.INDENT_SIZE;
      CONTINUATION_INDENT_SIZE = other.CONTINUATION_INDENT_SIZE;
      TAB_SIZE = other.TAB_SIZE;
      USE_TAB_CHARACTER = other.USE_TAB_CHARACTER;
      SMART_TABS = other.SMART_TABS;
      LABEL_INDENT_SIZE = other.LABEL_INDENT_SIZE;
      LABEL_INDENT_ABSOLUTE = other.LABEL_INDENT_ABSOLUTE;
      USE_RELATIVE_INDENTS = other.USE_RELATIVE_INDENTS;
      KEEP_INDENTS_ON_EMPTY_LINES = other.KEEP_INDENTS_ON_EMPTY_LINES;
    }
  }
}
