package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiFile;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RConstantHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;

public interface RFile extends RTopLevelContainer, RConstantHolder, PsiFile {
  /**
   * Matches "# name: value" and the "# -*- name: value" form. The value stops at the first
   * character that is not a word character, dot or dash.
   */
  Pattern PRAGMA = Pattern.compile("#\\s*(?:-\\*-\\s*)?([\\w-]+)\\s*:\\s*([\\w.-]+)");

  /**
   * The magic comments of the file's leading comment lines ({@code # frozen_string_literal: true}), by name with dashes
   * read as underscores.
   */
  default Map<String, String> getPragmas() {
    Map<String, String> pragmas = new LinkedHashMap<>();
    String text = getText();
    if (text == null) return pragmas;
    for (String line : text.split("\n")) {
      line = line.trim();
      // The scan stops at the first line not starting with #. A blank line trims to "" and so ends
      // the scan as well.
      if (!line.startsWith("#")) break;
      Matcher matcher = PRAGMA.matcher(line);
      // lookingAt anchors at the line start, and text after the value is ignored. E.g. "#
      // Frozen-String-Literal: true" gives frozen_string_literal = "true". A name given twice
      // keeps its first position and takes the later value.
      if (matcher.lookingAt()) pragmas.put(matcher.group(1).toLowerCase(Locale.ROOT).replace('-', '_'), matcher.group(2));
    }
    return pragmas;
  }

  /** The first class or module the file declares at its top level, or null. */
  default RContainer getPrimaryDeclaration() {
    for (RPsiStructureElement element : getStructureElements()) {
      // Only top-level structure elements are looked at, and the first class or module among them
      // wins.
      if (element instanceof RClass || element instanceof RModule) return (RContainer)element;
    }
    return null;
  }
}
