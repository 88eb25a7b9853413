package org.jetbrains.plugins.ruby.rake.workspace.sync

// Thrown when loading of rake tasks should be skipped
class RakeSkipLoadTasksException(message: String? = null) : Exception(message)
