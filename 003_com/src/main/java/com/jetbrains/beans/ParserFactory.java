/*
 * Declares ParserFactory as an interface with no members of its own.
 */
package com.jetbrains.beans;

public interface ParserFactory {
}
