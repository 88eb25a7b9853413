/*
 * Holds the fully qualified names of the Rails base classes for controllers, metal controllers,
 * mailers and models as shared constants; the private constructor keeps the class from being
 * instantiated.
 */
package org.jetbrains.plugins.ruby.rails.model;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;

public final class RailsFqns {
    public static final FQN ACTION_CONTROLLER_BASE = FQN.of("ActionController::Base");
    public static final FQN ACTION_CONTROLLER_METAL = FQN.of("ActionController::Metal");
    public static final FQN ACTION_MAILER_BASE = FQN.of("ActionMailer::Base");
    public static final FQN ACTIVE_RECORD_BASE = FQN.of("ActiveRecord::Base");

    private RailsFqns() {}
}
