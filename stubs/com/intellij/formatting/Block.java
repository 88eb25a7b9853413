// Stand-in for the host platform: a block of the formatting model (a range of text the formatter lays out).
package com.intellij.formatting;

public interface Block {
}
