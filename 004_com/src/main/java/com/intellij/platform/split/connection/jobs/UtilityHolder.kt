/*
 * Declares an empty class whose private constructor blocks instantiation from other code.
 */
package com.intellij.platform.split.connection.jobs

class UtilityHolder private constructor()
