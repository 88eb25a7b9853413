/*
 * Builds Run Anything completions for the rake tasks of the context module. getValues looks up the
 * action registered for each rake task entity and keeps the RakeAction ones in an order set by the
 * typed pattern. getCommand yields "rake <task>". getMatcher and the comparator both strip a
 * leading "rake" from the input before matching.
 */
package org.jetbrains.plugins.ruby.ruby.actions.providers.actions;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.ide.actions.runAnything.groups.RunAnythingGroup;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.SortedList;
import com.intellij.util.text.Matcher;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import kotlin.sequences.SequencesKt;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rake.workspace.storage.ExtensionsKt;
import org.jetbrains.plugins.ruby.rake.workspace.storage.RakeTaskEntity;
import org.jetbrains.plugins.ruby.tasks.rake.RakeAction;
import org.jetbrains.plugins.ruby.tasks.rake.RakeIcons;

public final class RakeActionProvider extends RunAnythingAnActionProvider<RakeAction> {
  @Override
  public @NotNull Collection<RakeAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    Module module = RubyActionCompletionProvider.fetchModule(dataContext);
    // Without a module there is nothing to look tasks up in, so an empty list is returned.
    if (module == null) {
      return ContainerUtil.emptyList();
    }
    List<RakeAction> actions = new SortedList<>(getCompletionComparator(pattern));
    for (RakeTaskEntity task : SequencesKt.toList(ExtensionsKt.getRakeTasks(module))) {
      AnAction action = ActionManager.getInstance().getAction(task.getActionId());
      // Ids with no registered action, or with an action of another type, are skipped.
      if (action instanceof RakeAction) {
        actions.add((RakeAction)action);
      }
    }
    // The SortedList itself is returned, already ordered by the comparator.
    return actions;
  }

  @Override
  public @NotNull String getCommand(@NotNull RakeAction value) {
    return getHelpCommand() + " " + value.getTaskName();
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return RBundle.message("run.anything.rake.help.group.title");
  }

  @Override
  public @NotNull String getHelpCommand() {
    return "rake";
  }

  @Override
  public @NonNls @NotNull String getHelpCommandPlaceholder() {
    return getHelpCommand() + " <task>";
  }

  @Override
  public Icon getHelpIcon() {
    return RakeIcons.RAKE_ICON;
  }

  @Override
  public @NotNull String getHelpGroupTitle() {
    return RBundle.message("run.anything.ruby.help.group.title");
  }

  @Override
  public @Nullable Matcher getMatcher(@NotNull DataContext dataContext, @NotNull String pattern) {
    // Input not starting with "rake" gets no matcher. Otherwise "rake db:mig" is matched as
    // "db:mig".
    if (!pattern.startsWith(getHelpCommand())) return null;

    return RunAnythingGroup.RUN_ANYTHING_MATCHER_BUILDER.fun(Strings.trimStart(pattern, getHelpCommand()).trim()).build();
  }

  /**
   * A new comparator and priority cache are made for each getValues call, so cached scores never
   * outlive one pattern.
   */
  private @NotNull Comparator<RakeAction> getCompletionComparator(@NotNull String pattern) {
    // trimStart removes "rake" only when the input begins with it. Any other input is used whole,
    // apart from trimming.
    String strippedPattern = StringUtil.trimStart(pattern, getHelpCommand()).trim();
    // Memorizes the match index of each task name, including namespaced ones.
    Map<String, Integer> priorities = new HashMap<>();
    // Show 'primary' tasks first (with descriptions), task name matching pattern is less important.
    return Comparator
      .comparingInt((RakeAction x) -> x.getTaskDescription() != null ? 0 : 1)
      .thenComparingInt(x -> priorities.computeIfAbsent(x.getTaskName(), name -> {
        // Ranks by pattern match only after tasks with a description are placed before those
        // without. A name that starts with the pattern scores 0, and an empty pattern gives every
        // name 0.
        if (name.startsWith(strippedPattern)) return 0;
        // For pattern "mig", "db:migrate" finds ":mig" at index 2 and scores 3, so a namespaced
        // match ranks behind "migrate" (score 0).
        int index = name.indexOf(":" + strippedPattern);
        // Adding 1 keeps any namespaced match above 0, even when the colon is at index 0. Names
        // with no match get Integer.MAX_VALUE, and remaining ties are ordered by task name.
        return index >= 0 ? index + 1 : Integer.MAX_VALUE;
      }))
      .thenComparing(RakeAction::getTaskName);
  }
}
