// Stand-in for the host platform: BulkFileListenerBackgroundable (a batch file listener called off the UI thread).
package com.intellij.openapi.vfs.newvfs;

public interface BulkFileListenerBackgroundable extends BulkFileListener {
}
