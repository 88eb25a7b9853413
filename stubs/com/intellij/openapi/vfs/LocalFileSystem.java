// Stand-in for the host platform: the local file system, each file seen through java.nio.
package com.intellij.openapi.vfs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public class LocalFileSystem extends com.intellij.openapi.vfs.newvfs.NewVirtualFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByNioFile(Path.of(path));
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  public VirtualFile findFileByIoFile(File file) {
    return findFileByNioFile(file.toPath());
  }

  public VirtualFile findFileByNioFile(Path path) {
    return Files.exists(path) ? new LocalFile(path.toAbsolutePath().normalize()) : null;
  }

  /** Watching is recorded only: files are read afresh on every lookup, so there is nothing to refresh. */
  public WatchRequest addRootToWatch(String rootPath, boolean watchRecursively) {
    return new WatchRequest(rootPath, watchRecursively);
  }

  public void removeWatchedRoot(WatchRequest watchRequest) {
  }

  public static final class WatchRequest {
    private final String rootPath;
    private final boolean watchRecursively;

    WatchRequest(String rootPath, boolean watchRecursively) {
      this.rootPath = rootPath;
      this.watchRecursively = watchRecursively;
    }

    public String getRootPath() {
      return rootPath;
    }

    public boolean isToWatchRecursively() {
      return watchRecursively;
    }
  }

  /** A local file seen through java.nio. */
  public static class LocalFile extends VirtualFile {
    private final Path path;

    public LocalFile(Path path) {
      this.path = path;
    }

    @Override
    public String getName() {
      Path name = path.getFileName();
      return name == null ? path.toString() : name.toString();
    }

    @Override
    public String getPath() {
      return path.toString().replace(File.separatorChar, '/');
    }

    @Override
    public boolean isDirectory() {
      return Files.isDirectory(path);
    }

    @Override
    public boolean isValid() {
      return Files.exists(path);
    }

    @Override
    public VirtualFile getParent() {
      Path parent = path.getParent();
      return parent == null ? null : new LocalFile(parent);
    }

    @Override
    public VirtualFile[] getChildren() {
      if (!isDirectory()) return EMPTY_ARRAY;
      try (Stream<Path> children = Files.list(path)) {
        return children.sorted().map(LocalFile::new).toArray(VirtualFile[]::new);
      }
      catch (IOException e) {
        return EMPTY_ARRAY;
      }
    }

    @Override
    public byte[] contentsToByteArray() throws IOException {
      return Files.readAllBytes(path);
    }

    @Override
    public void setBinaryContent(byte[] content) throws IOException {
      Files.write(path, content);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LocalFile other && other.path.equals(path);
    }

    @Override
    public int hashCode() {
      return path.hashCode();
    }
  }

  /** Adds the listener to the file manager until the disposable is disposed. */
  public void addVirtualFileListener(VirtualFileListener listener, com.intellij.openapi.Disposable parentDisposable) {
    VirtualFileManager.getInstance().addVirtualFileListener(listener);
    com.intellij.openapi.util.Disposer.register(parentDisposable, () -> VirtualFileManager.getInstance().removeVirtualFileListener(listener));
  }

  public VirtualFile refreshAndFindFileByIoFile(File file) {
    return findFileByIoFile(file);
  }

  /** Stops watching the old requests and watches the roots instead (recursively), plus the flat roots when given. */
  public java.util.Set<WatchRequest> replaceWatchedRoots(java.util.Collection<WatchRequest> watchRequests,
                                                        java.util.Collection<String> recursiveRoots,
                                                        java.util.Collection<String> flatRoots) {
    for (WatchRequest request : watchRequests) removeWatchedRoot(request);
    java.util.Set<WatchRequest> result = new java.util.HashSet<>();
    for (String root : recursiveRoots) result.add(addRootToWatch(root, true));
    if (flatRoots != null) {
      for (String root : flatRoots) result.add(addRootToWatch(root, false));
    }
    return result;
  }
}
