/*
 * Asks the IDE application to exit, unforced, with confirmation treated as given and no restart.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.ApplicationManager

internal fun exitApplication() {
    ApplicationManager.getApplication().exit(false, true, false)
}
