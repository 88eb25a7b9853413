package org.jetbrains.plugins.ruby.brakeman

import org.jetbrains.plugins.ruby.RBundle

/**
 * A Brakeman notification whose text is always the bundled execution-error message.
 */
class BrakemanExecutionErrorNotification
  : BrakemanNotification(RBundle.message("inspection.brakeman.notification.executionError"))
