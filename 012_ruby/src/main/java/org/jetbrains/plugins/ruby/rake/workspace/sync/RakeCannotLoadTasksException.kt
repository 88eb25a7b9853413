package org.jetbrains.plugins.ruby.rake.workspace.sync

// Thrown when rake tasks cannot be loaded
class RakeCannotLoadTasksException(message: String? = null) : Exception(message)
