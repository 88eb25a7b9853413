/*
 * Notification that carries only the localized Rails-not-found message and leaves the rest to
 * BrakemanNotification's defaults.
 */
package org.jetbrains.plugins.ruby.brakeman

import org.jetbrains.plugins.ruby.RBundle

class RailsNotFoundNotification : BrakemanNotification(
        RBundle.message("inspection.brakeman.notification.railsNotFound")
)
