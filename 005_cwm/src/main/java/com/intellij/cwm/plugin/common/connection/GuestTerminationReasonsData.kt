package com.intellij.cwm.plugin.common.connection

import com.jetbrains.codeWithMe.model.GuestTerminationReason

/** The reason the host gave for ending the guest's session, with its own message if it sent one. */
data class GuestTerminationReasonsData(val reason: GuestTerminationReason, val message: String? = null)
