// Stand-in for the host platform: the intention that runs an inspection on a scope the user picks.
package com.intellij.codeInspection.actions;

import com.intellij.codeInsight.intention.IntentionAction;

public abstract class RunInspectionIntention implements IntentionAction {
}
