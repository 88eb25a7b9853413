// Stand-in for the host platform: stores the keys of an index and compares them.
package com.intellij.util.io;

public interface KeyDescriptor<T> extends DataExternalizer<T> {
}
