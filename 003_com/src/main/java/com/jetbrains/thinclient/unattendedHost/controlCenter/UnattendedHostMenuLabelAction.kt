package com.jetbrains.thinclient.unattendedHost.controlCenter

import com.intellij.openapi.project.DumbAwareAction
import com.intellij.openapi.util.Key

/**
 * The toolbar action shown as the host label; its presentation carries the label's status under [STATUS_KEY].
 * Subclasses decide what a click does.
 */
abstract class UnattendedHostMenuLabelAction : DumbAwareAction() {
  companion object {
    /**
     * JvmField makes the key a plain static field, so Java code reads it without a getter.
     */
    @JvmField
    val STATUS_KEY: Key<StatusLabelUpdate> = Key.create("UnattendedHostMenuLabelAction.status")
  }
}
