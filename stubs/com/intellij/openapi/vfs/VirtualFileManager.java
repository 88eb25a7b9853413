// Stand-in for the host platform: finds files by URL (only local ones, file:// and bare paths) and names
// the topic file changes are published on.
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.util.messages.Topic;

public class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();
  private static final String PROTOCOL_DELIMITER = "://";

  public static VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByUrl(String url) {
    String protocol = extractProtocol(url);
    if (protocol != null && !protocol.equals("file")) return null;
    return LocalFileSystem.getInstance().findFileByPath(extractPath(url));
  }

  public VirtualFile refreshAndFindFileByUrl(String url) {
    return findFileByUrl(url);
  }

  public static String extractProtocol(String url) {
    int index = url.indexOf(PROTOCOL_DELIMITER);
    return index < 0 ? null : url.substring(0, index);
  }

  public static String extractPath(String url) {
    int index = url.indexOf(PROTOCOL_DELIMITER);
    return index < 0 ? url : url.substring(index + PROTOCOL_DELIMITER.length());
  }

  public static String constructUrl(String protocol, String path) {
    return protocol + PROTOCOL_DELIMITER + path;
  }

  /** Raised when files or directories are created, deleted, moved or renamed. */
  public static final com.intellij.openapi.util.SimpleModificationTracker VFS_STRUCTURE_MODIFICATIONS =
    new com.intellij.openapi.util.SimpleModificationTracker();
  /**
   * These listeners are only stored; nothing in this class calls them, so no file event reaches
   * them, unlike the platform.
   */
  private final java.util.List<VirtualFileListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void addVirtualFileListener(VirtualFileListener listener) {
    listeners.add(listener);
  }

  public void removeVirtualFileListener(VirtualFileListener listener) {
    listeners.remove(listener);
  }

  /** Files are read afresh on every lookup here, so there is nothing to refresh. */
  public void asyncRefresh() {
  }

  public static final Topic<com.intellij.openapi.vfs.newvfs.BulkFileListenerBackgroundable> VFS_CHANGES_BG =
    new Topic<>("VFS changes in background", com.intellij.openapi.vfs.newvfs.BulkFileListenerBackgroundable.class);

  private final java.util.List<AsyncFileListener> asyncListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

  /** Adds the listener until the disposable is disposed. */
  public void addAsyncFileListener(AsyncFileListener listener, com.intellij.openapi.Disposable parentDisposable) {
    asyncListeners.add(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> asyncListeners.remove(listener));
  }

  public VirtualFile findFileByNioPath(java.nio.file.Path path) {
    return path == null ? null : LocalFileSystem.getInstance().findFileByNioFile(path);
  }
}
