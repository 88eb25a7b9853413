// Stand-in for the host platform: a file kept in memory with its text.
package com.intellij.testFramework;

import com.intellij.openapi.vfs.VirtualFile;

import java.nio.charset.StandardCharsets;

/**
 * Holds a named file's text in memory, with no parent or children.
 */
public class LightVirtualFile extends VirtualFile {
  private final String name;
  private CharSequence content;
  private com.intellij.lang.Language language;

  public LightVirtualFile(String name, CharSequence content) {
    this.name = name;
    this.content = content;
  }

  public LightVirtualFile(String name) {
    this(name, "");
  }

  public LightVirtualFile(String name, com.intellij.lang.Language language, CharSequence content) {
    this(name, content);
    this.language = language;
  }

  /** The language the file was made for, or null. */
  public com.intellij.lang.Language getLanguage() {
    return language;
  }

  public CharSequence getContent() {
    return content;
  }

  /**
   * Both extra arguments are ignored, so no change event is sent, unlike the platform when
   * fireEvent is true.
   */
  public void setContent(Object requestor, CharSequence content, boolean fireEvent) {
    this.content = content;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getPath() {
    return "/" + name;
  }

  @Override
  public boolean isDirectory() {
    return false;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public VirtualFile getParent() {
    return null;
  }

  @Override
  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public byte[] contentsToByteArray() {
    return content.toString().getBytes(StandardCharsets.UTF_8);
  }

  @Override
  public String getUrl() {
    return "mock://" + getPath();
  }

  private VirtualFile originalFile;

  /** The real file this one was made from, or null. */
  public VirtualFile getOriginalFile() {
    return originalFile;
  }

  public void setOriginalFile(VirtualFile originalFile) {
    this.originalFile = originalFile;
  }
}
