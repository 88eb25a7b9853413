/*
 * Wraps a supplier of a CompletionStage as an ActionItem with a label and a description. Each call
 * to execute calls the supplier again, so the work is started anew every time the action runs.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.ide.B.q.m.A;

import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

/**
 * A survey step's action: runs what its supplier starts.
 */
final class SurveyAction extends ActionItem {
    private final Supplier<CompletionStage<Void>> action;

    SurveyAction(Supplier<CompletionStage<Void>> action, String label, String description) {
        super(label, description);
        this.action = action;
    }

    @Override
    public CompletionStage execute() {
        return action.get();
    }
}
