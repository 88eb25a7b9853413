/*
 * Decides which Ruby usage-filtering rules are active and adds a show-symbols toggle to code-usage
 * views of Ruby projects. The toggle writes the shared flag in RubySymbolFilteringSettings and
 * then publishes a rules-changed event. getActiveRules reads that flag and returns the symbol rule
 * only while symbols are hidden.
 */
package org.jetbrains.plugins.ruby.ruby.usages.rules;

import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.usages.UsageView;
import com.intellij.usages.impl.UsageViewImpl;
import com.intellij.usages.rules.UsageFilteringRule;
import com.intellij.usages.rules.UsageFilteringRuleProvider;

import icons.RubyIcons;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import javax.swing.KeyStroke;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RubyUsageFilteringRuleProvider implements UsageFilteringRuleProvider {
  /**
   * This array is built once and returned unchanged each time filtering is active.
   */
  private static final UsageFilteringRule[] RULES = new UsageFilteringRule[]{RubySymbolFilteringRule.INSTANCE};

  @Override
  public UsageFilteringRule @NotNull [] getActiveRules(@NotNull Project project) {
    // In a Ruby project with the toggle off, the symbol rule is returned. With the toggle on, or
    // with no Ruby SDK, the empty array means nothing is filtered.
    return isRubyProject(project) && !RubySymbolFilteringSettings.getInstance().isShowSymbols() ? RULES : UsageFilteringRule.EMPTY_ARRAY;
  }

  @Override
  public AnAction @NotNull [] createFilteringActions(@NotNull UsageView view) {
    if (view.getPresentation().isCodeUsages() &&
        (view instanceof UsageViewImpl) &&
        isRubyProject(((UsageViewImpl)view).getProject())) {
      final MyToggleShowSymbolUsagesAction action = new MyToggleShowSymbolUsagesAction();
      // Ctrl+S fires the toggle while focus is in the view's component. Passing the view as the
      // disposable ties the shortcut's lifetime to the view.
      action.registerCustomShortcutSet(new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK)),
                                       view.getComponent(), view);
      return new AnAction[]{action};
    }
    return AnAction.EMPTY_ARRAY;
  }

  private static boolean isRubyProject(@NotNull Project project) {
    // The SDK lookup runs inside a read action. Any non-null SDK makes the project count as Ruby.
    return ReadAction.compute(() -> RubySdkUtil.findRubySdk(project)) != null;
  }

  private static final class MyToggleShowSymbolUsagesAction extends ToggleAction {
    private MyToggleShowSymbolUsagesAction() {
      super(RBundle.messagePointer("find.usages.filteringRule.show.symbols"), Presentation.NULL_STRING, RubyIcons.Ruby.Nodes.Symbol);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
      return RubySymbolFilteringSettings.getInstance().isShowSymbols();
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
      RubySymbolFilteringSettings.getInstance().setShowSymbols(state);
      Project project = e.getProject();
      if (project != null) {
        // Publishing on RULES_CHANGED lets listeners ask getActiveRules again. Without a project
        // the flag still flips, but no one is notified.
        project.getMessageBus().syncPublisher(RULES_CHANGED).run();
      }
    }
  }
}
