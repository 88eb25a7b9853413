package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.containers;

import com.intellij.psi.stubs.PsiFileStubImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.containers.RubyFileStub;

public final class RubyFileStubImpl extends PsiFileStubImpl<RFile> implements RubyFileStub {

  private final Map<String, String> myPragmas;
  private final IFileElementType myFileElementType;

  public RubyFileStubImpl(@NotNull RFile file, @NotNull Map<String, String> pragmas, @NotNull IFileElementType fileElementType) {
    super(file);
    myFileElementType = fileElementType;
    this.myPragmas = Collections.unmodifiableMap(new LinkedHashMap<>(pragmas));
  }

  public RubyFileStubImpl(@NotNull Map<String, String> pragmas, @NotNull IFileElementType fileElementType) {
    super(null);
    myFileElementType = fileElementType;
    this.myPragmas = Collections.unmodifiableMap(new LinkedHashMap<>(pragmas));
  }

  @Override
  @NotNull
  public Map<String, String> getPragmas() {
    return myPragmas;
  }

  @NotNull
  public IElementType getFileElementType() {
    return myFileElementType;
  }

  /**
   * Reports the stored file element type, the same value that getFileElementType returns.
   */
  public IElementType getElementType() {
    return getFileElementType();
  }

  @Override
  @NotNull
  public String toString() {
    return "RubyFileStubImpl{" +
           "myPragmas=" + myPragmas +
           '}';
  }
}
