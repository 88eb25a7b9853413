// Stand-in for the host platform: a file system of the platform's own file tree, whose files are found by path.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFileSystem;

public abstract class NewVirtualFileSystem extends VirtualFileSystem {
}
