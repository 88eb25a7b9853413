package com.jetbrains.thinclient.core.termination

import com.jetbrains.thinclient.customizer.TerminationCustomizer
import com.jetbrains.thinclient.customizer.TerminationHandler

/** What the client shows and does when its session ends: 003's [TerminationHandler] under the name 005 imports. */
typealias TerminationAction = TerminationHandler

/** Extension that supplies the client's [TerminationAction]: 003's [TerminationCustomizer] under the name 005 imports. */
typealias TerminationActionCustomizer = TerminationCustomizer
