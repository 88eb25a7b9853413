/*
 * Declares an empty object with no members in this package.
 */
package com.intellij.platform.split.connection.scheduling

object ConstantsHolder
