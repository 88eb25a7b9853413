package org.jetbrains.plugins.ruby.jruby.warbler.ui.dialog;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.jruby.warbler.model.validation.WarblerEnvironmentProblemEnum;

/** Hears the Warbler dialog's fix link: the user asks to fix the given environment problem. */
public interface WarblerDialogListener extends EventListener {
    /**
     * Receives the environment problem whose fix the user asked for; the listener decides how to
     * fix it.
     */
    void fixActionPerformed(@NotNull WarblerEnvironmentProblemEnum warblerEnvironmentProblemEnum);
}
