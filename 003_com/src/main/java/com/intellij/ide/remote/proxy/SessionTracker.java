/*
 * Declares three asynchronous actions, each returning a CompletionStage, and a browser call taking
 * three key parts.
 */
package com.intellij.ide.remote.proxy;

import java.util.concurrent.CompletionStage;

public interface SessionTracker {
    CompletionStage<Void> activate();

    CompletionStage<Void> deactivate();

    CompletionStage<Void> showTrialSurvey();

    void openBrowser(int keyHigh, int keyMid, byte keyLow);
}
