/*
 * Extracts a gemspec's attributes by matching regular expressions against its text. getGemSpec
 * loads the file and passes the text to parse. parse first scans assignment lines into the
 * context's keys, then scans add_*dependency lines into two insertion-ordered sets, one for
 * development dependencies and one for all the others. Only quoted literals are read, plus %q<...>
 * forms in dependencies, so an attribute line without a literal sets nothing. getGemSpec then
 * drops any result that has no name.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.impl.LoadTextUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a gemspec's literal attributes: "s.name = 'rake'", "s.version = '13.0.6'",
 * "s.require_paths = ['lib']", the summary, homepage, email, authors and the
 * "add_dependency"-style calls. Values computed by Ruby code are not evaluated and stay unset.
 */
public class GemSpecParser {
  /**
   * Group 1 is the content of one single- or double-quoted literal, which cannot contain either
   * quote character; a trailing .freeze is allowed, so 'rake'.freeze gives rake.
   */
  private static final String STRING = "[\"']([^\"']*)[\"'](?:\\.freeze)?";
  /**
   * Group 1 is the attribute and group 2 the rest of the line. MULTILINE makes ^ and $ match at
   * each line. \w+ accepts any receiver name, and "authors?" also matches author.
   */
  private static final Pattern ATTRIBUTE =
    Pattern.compile("^\\s*\\w+\\.(name|version|summary|description|homepage|email|authors?|require_paths?)\\s*=\\s*(.+)$", Pattern.MULTILINE);
  private static final Pattern STRING_LITERAL = Pattern.compile(STRING);
  /**
   * Group 1 is the dependency kind, group 2 a %q<...> name, group 3 a quoted name, and group 4 the
   * rest of the line, where the requirements follow.
   */
  private static final Pattern DEPENDENCY = Pattern.compile(
    "^\\s*\\w+\\.add_(runtime_dependency|development_dependency|dependency)\\s*\\(?\\s*(?:%q<([^>]+)>|" + STRING + ")(?:\\.freeze)?(.*)$",
    Pattern.MULTILINE);
  /**
   * Group 1 is a %q<...> body and group 2 a quoted literal's content.
   */
  private static final Pattern REQUIREMENT = Pattern.compile("(?:%q<([^>]+)>|" + STRING + ")");

  public static @NotNull GemSpecParser getInstance() {
    return ApplicationManager.getApplication().getService(GemSpecParser.class);
  }

  /**
   * The attributes of the gemspec file of a gem; null without a spec file or without a name in it.
   */
  public @Nullable GemSpecContext getGemSpec(@Nullable VirtualFile gemDirectory, @Nullable VirtualFile specFile) {
    // gemDirectory is not read; only the spec file's text counts.
    if (specFile == null || specFile.isDirectory()) return null;
    GemSpecContext context = parse(LoadTextUtil.loadText(specFile).toString());
    // Without a name the whole context is dropped, even if other attributes were read.
    return GemsSpecKeys.NAME.get(context) == null ? null : context;
  }

  static @NotNull GemSpecContext parse(@NotNull String text) {
    GemSpecContext context = new GemSpecContext();
    Matcher attribute = ATTRIBUTE.matcher(text);
    while (attribute.find()) {
      List<String> values = strings(attribute.group(2));
      // A line like s.version = Foo::VERSION holds no literal, so it is skipped.
      if (values.isEmpty()) continue;
      // If an attribute appears twice, the later line wins because putData replaces the earlier
      // value.
      switch (attribute.group(1)) {
        case "name" -> context.putData(GemsSpecKeys.NAME, values.get(0));
        case "version" -> context.putData(GemsSpecKeys.VERSION, values.get(0));
        case "summary" -> context.putData(GemsSpecKeys.SUMMARY, values.get(0));
        case "description" -> context.putData(GemsSpecKeys.DESCRIPTION, values.get(0));
        case "homepage" -> context.putData(GemsSpecKeys.HOMEPAGE, values.get(0));
        case "email" -> context.putData(GemsSpecKeys.EMAIL, String.join(", ", values));
        // Lists are joined, so s.authors = ['A', 'B'] stores "A, B".
        case "author", "authors" -> context.putData(GemsSpecKeys.AUTHORS, String.join(", ", values));
        // Only require_path and require_paths reach here; the whole list is kept, for example
        // ['lib', 'ext'].
        default -> context.putData(GemsSpecKeys.REQUIRE_PATHS, values);
      }
    }
    Set<GemDependency> dependencies = new LinkedHashSet<>();
    Set<GemDependency> developmentDependencies = new LinkedHashSet<>();
    Matcher dependency = DEPENDENCY.matcher(text);
    while (dependency.find()) {
      // Exactly one of the two name groups has matched.
      String name = dependency.group(2) != null ? dependency.group(2) : dependency.group(3);
      List<String> requirements = new ArrayList<>();
      // For s.add_dependency 'rack', '>= 2.0', '< 4', group 4 is ", '>= 2.0', '< 4'", which gives
      // the requirements ['>= 2.0', '< 4'].
      Matcher requirement = REQUIREMENT.matcher(dependency.group(4));
      while (requirement.find()) {
        requirements.add(requirement.group(1) != null ? requirement.group(1) : requirement.group(2));
      }
      GemDependency gemDependency = GemDependency.create(name, requirements.toArray(String[]::new));
      if (gemDependency == null) continue;
      (dependency.group(1).equals("development_dependency") ? developmentDependencies : dependencies).add(gemDependency);
    }
    // Both sets are stored, even when they are empty.
    context.putData(GemsSpecKeys.DEPENDENCIES, dependencies);
    context.putData(GemsSpecKeys.DEVELOPMENT_DEPENDENCIES, developmentDependencies);
    return context;
  }

  /**
   * All literals in the expression, in order; the list is empty when there are none.
   */
  private static @NotNull List<String> strings(@NotNull String expression) {
    List<String> result = new ArrayList<>();
    Matcher literal = STRING_LITERAL.matcher(expression);
    while (literal.find()) {
      result.add(literal.group(1));
    }
    return result;
  }
}
