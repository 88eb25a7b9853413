// Stand-in for the host platform: limits an index lookup to some files, by their ids.
package com.intellij.util.indexing;

public abstract class IdFilter {
}
