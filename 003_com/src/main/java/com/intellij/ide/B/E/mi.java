package com.intellij.ide.B.E;

/**
 * The subscriber a licence request reports to.
 */
abstract class mi {
}
