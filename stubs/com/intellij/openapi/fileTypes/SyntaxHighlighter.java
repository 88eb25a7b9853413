// Stand-in for the host platform: a language's syntax highlighter (no lexer runs here).
package com.intellij.openapi.fileTypes;

public interface SyntaxHighlighter {
}
