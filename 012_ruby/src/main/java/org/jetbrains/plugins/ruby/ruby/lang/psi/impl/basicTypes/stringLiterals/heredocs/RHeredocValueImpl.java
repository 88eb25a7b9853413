package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.heredocs;

import java.util.List;

public class RHeredocValueImpl {
  /** The smallest indent (spaces and tabs) of the lines that hold more than white space; 0 when there are none. */
  public static int getIndentForLines(List<String> lines) {
    // -1 marks that no line with content has been seen yet.
    int indent = -1;
    for (String line : lines) {
      // Blank lines are skipped so they never lower the indent. Each tab counts as one.
      if (line.isBlank()) continue;
      int i = 0;
      while (line.charAt(i) == ' ' || line.charAt(i) == '\t') i++;
      // Example: "  a" and "    b" give 2.
      indent = indent < 0 ? i : Math.min(indent, i);
    }
    // Turns the -1 of an all-blank or empty list into 0.
    return Math.max(indent, 0);
  }
}
