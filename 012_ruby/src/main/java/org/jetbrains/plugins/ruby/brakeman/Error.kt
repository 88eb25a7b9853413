/*
 * One error entry from a Brakeman report: its message and its location.
 */
package org.jetbrains.plugins.ruby.brakeman

data class Error(val message: String, val location: String)
