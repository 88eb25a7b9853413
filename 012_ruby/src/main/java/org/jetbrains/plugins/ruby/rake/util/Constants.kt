/*
 * Delimiter between parts of a rake task name, as in "zeitwerk:check".
 */
package org.jetbrains.plugins.ruby.rake.util

const val RAKE_NAME_DELIMITER = ":"
