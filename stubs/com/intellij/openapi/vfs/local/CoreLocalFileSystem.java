// Stand-in for the host platform: a bare local file system, without refresh or events.
package com.intellij.openapi.vfs.local;

public class CoreLocalFileSystem {
}
