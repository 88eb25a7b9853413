/*
 * Builds Run Anything completions for Bundler from the children of the "BUNDLER_ACTIONS" action
 * group, keeping only AbstractBundlerAction entries. Each kept action becomes a "bundle <command>"
 * string through getCommand. The help command, placeholder and command strings all build on
 * getHelpCommand, so they share the same "bundle" prefix.
 */
package org.jetbrains.plugins.ruby.ruby.actions.providers.actions;

import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import icons.RubyIcons;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.bundler.actions.AbstractBundlerAction;

public final class BundlerActionProvider extends RunAnythingAnActionProvider<AnAction> implements
                                                                                       RubyActionCompletionProvider {
  @Override
  public @NotNull Collection<AnAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    ActionManager actionManager = ActionManager.getInstance();
    // The registered action is cast to DefaultActionGroup, and the typed pattern is not used here.
    // Children of any other type are dropped by the filter, so every returned value is an
    // AbstractBundlerAction, which the assertion in getCommand relies on.
    return Stream.of(((DefaultActionGroup)actionManager.getAction("BUNDLER_ACTIONS")).getChildren(actionManager))
      .filter(it -> it instanceof AbstractBundlerAction)
      .collect(Collectors.toList());
  }

  @Override
  public @NotNull String getCommand(@NotNull AnAction value) {
    assert value instanceof AbstractBundlerAction;
    // The action's own command text follows the prefix, so an action type whose command is
    // "install" yields "bundle install".
    return getHelpCommand() + " " + ((AbstractBundlerAction)value).getActionType().getCommand();
  }

  @Override
  public @Nullable String getHelpGroupTitle() {
    return RBundle.message("run.anything.ruby.help.group.title");
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return RBundle.message("run.anything.bundler.title");
  }

  @Override
  public @NotNull String getHelpCommand() {
    return "bundle";
  }

  @Override
  public @NonNls @NotNull String getHelpCommandPlaceholder() {
    // Yields "bundle <action>".
    return getHelpCommand() + " <action>";
  }

  @Override
  public @Nullable Icon getHelpIcon() {
    return RubyIcons.Ruby.Rubygems;
  }
}
