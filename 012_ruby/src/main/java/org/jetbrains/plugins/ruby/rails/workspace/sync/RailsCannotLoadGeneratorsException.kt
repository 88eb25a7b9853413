package org.jetbrains.plugins.ruby.rails.workspace.sync

/**
 * Exception thrown when Rails generators cannot be loaded.
 */
class RailsCannotLoadGeneratorsException(message: String? = null): Exception(message)
