// Stand-in for the host platform: the intentions found at a caret, by kind (error fixes, inspection fixes,
// intentions, gutter actions, notification actions), in the order the menu shows them.
package com.intellij.codeInsight.intention.impl;

import com.intellij.openapi.util.Iconable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import javax.swing.Icon;

public class CachedIntentions {
  private final Set<IntentionActionWithTextCaching> errorFixes = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> inspectionFixes = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> intentions = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> gutters = new LinkedHashSet<>();
  private final Set<IntentionActionWithTextCaching> notifications = new LinkedHashSet<>();

  public Set<IntentionActionWithTextCaching> getErrorFixes() {
    return errorFixes;
  }

  public Set<IntentionActionWithTextCaching> getInspectionFixes() {
    return inspectionFixes;
  }

  public Set<IntentionActionWithTextCaching> getIntentions() {
    return intentions;
  }

  public Set<IntentionActionWithTextCaching> getGutters() {
    return gutters;
  }

  public Set<IntentionActionWithTextCaching> getNotifications() {
    return notifications;
  }

  public List<IntentionActionWithTextCaching> getAllActions() {
    List<IntentionActionWithTextCaching> result = new ArrayList<>(errorFixes);
    result.addAll(inspectionFixes);
    result.addAll(intentions);
    result.addAll(gutters);
    result.addAll(notifications);
    return result;
  }

  /** The item's icon: its own, else the intention's when it has one. */
  public Icon getIcon(IntentionActionWithTextCaching item) {
    if (item.getIcon() != null) return item.getIcon();
    return item.getAction() instanceof Iconable iconable ? iconable.getIcon(0) : null;
  }
}
