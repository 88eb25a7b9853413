/*
 * Extension point for pluggable schema parsers. The static helpers ask the registered parsers in
 * extension-list order and stop at the first useful answer. tryParseSchema returns the first
 * non-empty table map, or an empty map. tryParseSchemaVersion returns the first non-null version,
 * or null.
 */
package org.jetbrains.plugins.ruby.rails.database;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RailsSchemaParser {
  ExtensionPointName<RailsSchemaParser> EP_NAME = new ExtensionPointName<>("org.jetbrains.plugins.ruby.railsSchemaParser");

  @NotNull
  Map<String, RailsTableDefinition> parseSchema(@NotNull PsiFile file);

  @Nullable
  String parseSchemaVersion(@NotNull PsiFile file);

  @NotNull
  static Map<String, RailsTableDefinition> tryParseSchema(@NotNull PsiFile file) {
    for (RailsSchemaParser parser : EP_NAME.getExtensionList()) {
      Map<String, RailsTableDefinition> definitions = parser.parseSchema(file);
      // An empty map counts as no answer, so a parser that finds no tables gives way to the next
      // one.
      if (!definitions.isEmpty()) {
        return definitions;
      }
    }
    return Collections.emptyMap();
  }

  @Nullable
  static String tryParseSchemaVersion(@NotNull PsiFile file) {
    return EP_NAME.getExtensionList()
      .stream()
      .map(x -> x.parseSchemaVersion(file))
      .filter(Objects::nonNull)
      .findFirst()
      .orElse(null);
  }
}
