/*
 * Offers Ruby class names in a plain text completion field for one project. The whole field text
 * is the prefix, and every typed character extends it. Each change restarts the search, which
 * walks the class entries of the fully qualified declaration index within the caret's resolve
 * scope and adds each accepted name with a class icon.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion.className;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.CharFilter;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.textCompletion.TextCompletionProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyDeclarationFqnIndex;

public class RubyClassTypeNameCompletionProvider implements TextCompletionProvider {
  private final @NotNull Project myProject;

  public RubyClassTypeNameCompletionProvider(@NotNull Project project) {
    myProject = project;
  }

  @Override
  public @Nullable String getAdvertisement() {
    return null;
  }

  /**
   * The offset is ignored, so text after the caret also counts toward the prefix; for a field
   * holding "Foo" the prefix is "Foo" wherever the caret sits.
   */
  @Override
  public @Nullable String getPrefix(@NotNull String text, int offset) {
    return text;
  }

  @Override
  public @NotNull CompletionResultSet applyPrefixMatcher(@NotNull CompletionResultSet result, @NotNull String prefix) {
    return result.withPrefixMatcher(new PlainPrefixMatcher(prefix));
  }

  /**
   * No character ends the lookup, so separators such as ':' can be typed straight through into a
   * qualified name.
   */
  @Override
  public @Nullable CharFilter.Result acceptChar(char c) {
    return CharFilter.Result.ADD_TO_PREFIX;
  }

  @Override
  public void fillCompletionVariants(@NotNull CompletionParameters parameters,
                                     @NotNull String prefix,
                                     @NotNull CompletionResultSet result) {
    result.restartCompletionOnAnyPrefixChange();
    SearchScope searchScope = parameters.getPosition().getResolveScope();
    RubyDeclarationFqnIndex.processAllValues(
      myProject,
      searchScope,
      RubyDeclarationFqnIndex.Type.CLASS,
      (virtualFile, elements) -> {
        // Each index value is read as a list of name strings, and names the shared utility rejects
        // for this result are skipped.
        for (String stringElement : (List<String>)elements) {
          if (RubyCompletionProviderUtil.lookupStringShouldBeProcessed(stringElement, result)) {
            LookupElementBuilder builder = LookupElementBuilder.create(stringElement).withIcon(AllIcons.Nodes.Class);
            result.addElement(builder);
          }
        }
        // Returning true keeps the index walk going through the remaining files.
        return true;
      }
    );
  }
}
