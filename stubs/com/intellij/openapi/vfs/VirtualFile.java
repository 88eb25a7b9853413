// Stand-in for the host platform: a file or directory of the virtual file system.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.UserDataHolderBase;
import java.io.IOException;

public abstract class VirtualFile extends UserDataHolderBase {
  /** The property name of a file's name in property change events. */
  public static final String PROP_NAME = "name";

  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public abstract String getPath();

  public abstract boolean isDirectory();

  public abstract boolean isValid();

  public abstract VirtualFile getParent();

  public abstract VirtualFile[] getChildren();

  public abstract byte[] contentsToByteArray() throws IOException;

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? name : name.substring(0, dot);
  }

  public String getPresentableName() {
    return getName();
  }

  public String getUrl() {
    return "file://" + getPath();
  }

  /** The path with symbolic links resolved; a file that cannot be resolved keeps its path. */
  public String getCanonicalPath() {
    try {
      return toNioPath().toRealPath().toString().replace('\\', '/');
    }
    catch (java.io.IOException | RuntimeException e) {
      return getPath();
    }
  }

  public java.nio.file.Path toNioPath() {
    return java.nio.file.Path.of(getPath());
  }

  /** The file type a descriptor registers (a fileType extension) for the file's extension; null when none is. */
  public FileType getFileType() {
    String extension = getExtension();
    if (extension == null) return null;
    for (com.intellij.ide.plugins.ExtensionDescriptor type : com.intellij.ide.plugins.PluginDescriptors.extensions("com.intellij.fileType")) {
      String extensions = type.attributes.get("extensions");
      if (extensions == null || java.util.Arrays.stream(extensions.split(";")).noneMatch(extension::equalsIgnoreCase)) continue;
      String field = type.attributes.get("fieldName");
      try {
        return (FileType)(field != null ? com.intellij.serviceContainer.ComponentManagerImpl.loadClass(type.getImplementationClassName()).getField(field).get(null)
                                        : type.getInstance((com.intellij.serviceContainer.ComponentManagerImpl)com.intellij.openapi.application.ApplicationManager.getApplication()));
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    return null;
  }

  /** The file at a "/"-separated path below this folder ("." and ".." allowed), or null when there is none. */
  public VirtualFile findFileByRelativePath(String relativePath) {
    VirtualFile file = this;
    for (String name : relativePath.split("/")) {
      if (file == null) return null;
      if (name.isEmpty() || name.equals(".")) continue;
      file = name.equals("..") ? file.getParent() : file.findChild(name);
    }
    return file;
  }

  /** Creates a folder in this folder (on disk: files here are local files). */
  public VirtualFile createChildDirectory(Object requestor, String name) throws IOException {
    // An existing folder of that name is returned here rather than an error, unlike the platform,
    // which throws IOException.
    java.nio.file.Path path = java.nio.file.Files.createDirectories(toNioPath().resolve(name));
    return LocalFileSystem.getInstance().findFileByPath(path.toString());
  }

  /** Creates an empty file in this folder. */
  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    java.nio.file.Path path = java.nio.file.Files.createFile(toNioPath().resolve(name));
    return LocalFileSystem.getInstance().findFileByPath(path.toString());
  }

  /** Files are read from disk each time here: there is nothing to refresh. */
  public void refresh(boolean asynchronous, boolean recursive) {
  }

  public VirtualFile findChild(String name) {
    VirtualFile[] children = getChildren();
    if (children == null) return null;
    for (VirtualFile child : children) {
      if (child.getName().equals(name)) return child;
    }
    return null;
  }

  public boolean exists() {
    return isValid();
  }

  @Override
  public String toString() {
    return getUrl();
  }

  /** Whether the file is of the kind: hidden when its name starts with a dot; nothing here is special or a link. */
  public VirtualFile findOrCreateChildData(Object requestor, String name) throws IOException {
    VirtualFile child = findChild(name);
    return child != null ? child : createChildData(requestor, name);
  }

  /** Replaces the file's content. */
  public void setBinaryContent(byte[] content) throws IOException {
    // Always throws in this stub, unlike the platform, which writes the bytes to the file.
    throw new IOException("Cannot write " + getPath());
  }

  public boolean is(VFileProperty property) {
    return property == VFileProperty.HIDDEN && getName().startsWith(".");
  }

  /** Replaces the file's content; the stamps are the file system's own here. */
  public void setBinaryContent(byte[] content, long newModificationStamp, long newTimeStamp, Object requestor) throws IOException {
    setBinaryContent(content);
  }

  /** All files here are on the local disk. */
  public VirtualFileSystem getFileSystem() {
    return LocalFileSystem.getInstance();
  }

  public long getTimeStamp() {
    return new java.io.File(getPath()).lastModified();
  }

  /** Whether the file (or directory) on disk may be written. */
  public boolean isWritable() {
    try {
      return java.nio.file.Files.isWritable(toNioPath());
    }
    catch (UnsupportedOperationException e) {
      return false;
    }
  }

  /** The path as it is shown to the user. */
  public String getPresentableUrl() {
    return getPath().replace('/', java.io.File.separatorChar);
  }

  public boolean isInLocalFileSystem() {
    return getFileSystem() instanceof LocalFileSystem;
  }

  /** The charset of the file's text: UTF-8, the encoding of every file here. */
  public java.nio.charset.Charset getCharset() {
    return java.nio.charset.StandardCharsets.UTF_8;
  }
}
