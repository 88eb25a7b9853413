/*
 * Holds the Rails controller names Devise uses for sessions, passwords, confirmations, unlocks,
 * registrations and OmniAuth callbacks.
 */
package org.jetbrains.plugins.ruby.rails.devise;

public final class DeviseNames {
    public static final String AUTHENTICATABLE_CONTROLLER_NAME = "sessions";
    public static final String RECOVERABLE_CONTROLLER_NAME = "passwords";
    public static final String CONFIRMABLE_CONTROLLER_NAME = "confirmations";
    public static final String LOCKABLE_CONTROLLER_NAME = "unlocks";
    public static final String REGISTERABLE_CONTROLLER_NAME = "registrations";
    public static final String OMNIAUTH_CALLBACK_CONTROLLER_NAME = "omniauth_callbacks";

    /**
     * The private constructor stops this constant holder from being instantiated.
     */
    private DeviseNames() {}
}
