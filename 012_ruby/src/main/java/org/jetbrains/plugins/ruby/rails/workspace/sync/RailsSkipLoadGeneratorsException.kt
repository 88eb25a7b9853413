package org.jetbrains.plugins.ruby.rails.workspace.sync

/**
 * Thrown when the generators of a module are not to be listed (their loading is off): the module keeps those it had.
 */
class RailsSkipLoadGeneratorsException(message: String? = null) : Exception(message)
