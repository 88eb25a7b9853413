package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods;

import java.util.List;
import java.util.stream.Collectors;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public class RCommandArgumentListImpl {
  /** The parameters as written in a definition, e.g. {@code (a, *b, c:, &d)}. */
  public static String getPresentableName(List<ArgumentInfo> argumentInfos) {
    // An empty list gives "()". Example: "a" and "*b" give "(a, *b)".
    return argumentInfos.stream().map(ArgumentInfo::getPresentableName).collect(Collectors.joining(", ", "(", ")"));
  }
}
