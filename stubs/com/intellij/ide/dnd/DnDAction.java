// Stand-in for the host platform: what a drop does.
package com.intellij.ide.dnd;

public enum DnDAction { ADD, MOVE, COPY, LINK }
