// Stand-in for the host platform: an element of the reference graph a global inspection reports on.
package com.intellij.codeInspection.reference;

public interface RefEntity {
}
