package org.jetbrains.plugins.ruby.version.management;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType;

/**
 * One SDK a version manager offers: an interpreter home it installed, with an optional gemset.
 */
public class RubySdkInfo {
  private final @NotNull String myVersionManagerPath;
  private final @NotNull VirtualFile myInterpreterHome;
  private final @Nullable String myGemSet;

  public RubySdkInfo(@NotNull String versionManagerPath, @NotNull VirtualFile interpreterHome, @Nullable String gemSet) {
    myVersionManagerPath = versionManagerPath;
    myInterpreterHome = interpreterHome;
    myGemSet = gemSet;
  }

  public @NotNull String getVersionManagerPath() {
    return myVersionManagerPath;
  }

  public @NotNull VirtualFile getInterpreterHome() {
    return myInterpreterHome;
  }

  public @Nullable String getGemSet() {
    return myGemSet;
  }

  /**
   * The interpreter in the home's "bin": "jruby" for a JRuby home, else "ruby"; null when absent.
   */
  public @Nullable VirtualFile getRubyExecutable() {
    // bin/jruby is looked up first, so a home holding both executables counts as JRuby.
    VirtualFile jruby = myInterpreterHome.findFileByRelativePath("bin/jruby");
    return jruby != null ? jruby : myInterpreterHome.findFileByRelativePath("bin/ruby");
  }

  /**
   * The SDK type of the interpreter, or null when the home holds none.
   */
  public @Nullable RubySdkType getSdkType() {
    VirtualFile executable = getRubyExecutable();
    if (executable == null) return null;
    // The type follows from the executable found, so it always agrees with getRubyExecutable.
    return executable.getName().equals("jruby") ? JRubySdkType.getInstance() : RubySdkType.getInstance();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RubySdkInfo info)) return false;
    // All three fields count, so one home with and without a gemset gives two different infos.
    // hashCode uses the same fields.
    return myVersionManagerPath.equals(info.myVersionManagerPath) &&
           myInterpreterHome.equals(info.myInterpreterHome) &&
           Objects.equals(myGemSet, info.myGemSet);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myVersionManagerPath, myInterpreterHome, myGemSet);
  }

  @Override
  public String toString() {
    // The version manager path is left out, so two infos that print alike may still be unequal.
    return "RubySdkInfo{" + myInterpreterHome.getPath() + (myGemSet == null ? "" : "@" + myGemSet) + "}";
  }
}
