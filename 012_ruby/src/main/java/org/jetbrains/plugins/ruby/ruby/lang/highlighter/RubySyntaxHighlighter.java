/*
 * A SyntaxHighlighter implementation that declares no members of its own.
 */
package org.jetbrains.plugins.ruby.ruby.lang.highlighter;

public class RubySyntaxHighlighter implements com.intellij.openapi.fileTypes.SyntaxHighlighter {
}
