/*
 * Builds Run Anything completions for Rails generators, offered only when the context module has
 * Rails support. Typed text is normalized by cutting off the longest prefix it shares with "rails
 * generate", so "rails g model" becomes "model". findMatchingValue, getMatcher and the sort
 * comparator each apply that same normalization. getValues looks up the action registered for each
 * generator entity of the module and keeps it in comparator order. getCommand turns a generator
 * back into "rails generate <name>".
 */
package org.jetbrains.plugins.ruby.ruby.actions.providers.actions;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.ide.actions.runAnything.groups.RunAnythingGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SortedList;
import com.intellij.util.text.Matcher;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rails.workspace.storage.RailsGeneratorEntity;

public final class GeneratorActionProvider extends RunAnythingAnActionProvider<SimpleGeneratorAction> {
  /**
   * Splits generator names into segments for ranking in getCompletionComparator.
   */
  private static final String COMMAND_DELIMITER = ":";

  @Override
  public @Nullable SimpleGeneratorAction findMatchingValue(@NotNull DataContext dataContext, @NotNull String pattern) {
    String strippedCommand =
      pattern.substring(StringUtil.commonPrefixLength(pattern, "rails generate")).trim();
    return super.findMatchingValue(dataContext, "rails generate " + strippedCommand);
  }

  @Override
  public @NotNull Collection<SimpleGeneratorAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    Module module = RubyActionCompletionProvider.fetchModule(dataContext);
    // A missing module or one without Rails support yields an empty list, so no generator entries
    // are offered.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return ContainerUtil.emptyList();
    }
    // SortedList places each added action by the pattern-aware comparator, so the result comes out
    // already ranked.
    List<SimpleGeneratorAction> actions = new SortedList<>(getCompletionComparator(pattern));
    for (RailsGeneratorEntity generator : SequencesKt.toList(ExtensionsKt.getRailsGenerators(module))) {
      // Ids with no registered action, or with an action of another type, are skipped.
      AnAction action = ActionManager.getInstance().getAction(generator.getActionId());
      if (action instanceof SimpleGeneratorAction) {
        actions.add((SimpleGeneratorAction)action);
      }
    }
    return Collections.unmodifiableList(actions);
  }

  @Override
  public @NotNull String getCommand(@NotNull SimpleGeneratorAction value) {
    return getHelpCommand() + " " + value.getGeneratorName();
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return RBundle.message("run.anything.rails.generators.group.title");
  }

  @Override
  public @NonNls @NotNull String getHelpCommandPlaceholder() {
    return "rails generate <name>";
  }

  @Override
  public @NotNull String getHelpCommand() {
    return "rails generate";
  }

  @Override
  public Icon getHelpIcon() {
    return AllIcons.FileTypes.Config;
  }

  @Override
  public @NotNull String getHelpGroupTitle() {
    return RBundle.message("run.anything.ruby.help.group.title");
  }

  @Override
  public @Nullable Matcher getMatcher(@NotNull DataContext dataContext, @NotNull String pattern) {
    // Only input beginning with "rails g" gets a matcher. It is built from the text left after the
    // generator prefix, matching how findMatchingValue strips it.
    if (!pattern.startsWith("rails g")) return null;
    String strippedCommand =
      pattern.substring(StringUtil.commonPrefixLength(pattern, "rails generate")).trim();
    return RunAnythingGroup.RUN_ANYTHING_MATCHER_BUILDER.fun(strippedCommand).build();
  }

  private static @NotNull Comparator<SimpleGeneratorAction> getCompletionComparator(@NotNull String pattern) {
    String strippedPattern =
      pattern.startsWith("rails g")
      ? pattern.substring(StringUtil.commonPrefixLength(pattern, "rails generate")).trim()
      : pattern;
    // Generators with an earlier name segment starting with the pattern come first, then sorted by name.
    return Comparator
      .comparingInt((SimpleGeneratorAction x) -> {
        // With pattern "model", the name "active_record:model" splits into ["active_record",
        // "model"] and scores 1, while "model" scores 0. A name with no matching segment gets
        // Integer.MAX_VALUE and sorts last, and ties are broken by name. An empty pattern matches
        // segment 0 of every name, which leaves a plain sort by name.
        int index = ArrayUtil.indexOf(x.getGeneratorName().split(GeneratorActionProvider.COMMAND_DELIMITER), strippedPattern,
                                      String::startsWith);
        return index >= 0 ? index : Integer.MAX_VALUE;
      })
      .thenComparing(SimpleGeneratorAction::getGeneratorName);
  }
}
