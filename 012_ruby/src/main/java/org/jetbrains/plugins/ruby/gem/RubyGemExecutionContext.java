package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubySdkAwareExecutionContext;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;

/**
 * Runs an executable script of a gem (such as "rake" of the rake gem or "bundle" of bundler) with a
 * Ruby SDK, the gem looked up among the gems the module uses with the SDK.
 */
public final class RubyGemExecutionContext extends RubySdkAwareExecutionContext<RubyGemExecutionContext> {
  /**
   * Where gems keep their executables: "exe" in newer gems, "bin" in older ones.
   */
  private static final List<String> GEM_EXECUTABLE_DIRS = List.of("exe", "bin");

  private final @NotNull String myGemName;
  private @NotNull String myGemScriptName;
  /**
   * Null means any installed version.
   */
  private @Nullable String myGemVersion;

  private RubyGemExecutionContext(@NotNull Sdk sdk, @NotNull String gemName) {
    super(sdk);
    myGemName = gemName;
    // By default the script has the gem's name, as rake does.
    myGemScriptName = gemName;
  }

  /**
   * Copies every field because the with... setters change the object they are called on; the copy
   * can then be changed without touching the source.
   */
  public RubyGemExecutionContext(@NotNull RubyGemExecutionContext source) {
    super(source);
    myGemName = source.myGemName;
    myGemScriptName = source.myGemScriptName;
    myGemVersion = source.myGemVersion;
  }

  @Override
  protected @NotNull RubyGemExecutionContext self() {
    return this;
  }

  public static @NotNull RubyGemExecutionContext create(@NotNull Sdk sdk, @NotNull String gemName) {
    return new RubyGemExecutionContext(sdk, gemName);
  }

  /**
   * A context for the gem when the SDK (the module's when null) has it, else null.
   */
  public static @Nullable RubyGemExecutionContext tryCreate(@Nullable Sdk sdk, @Nullable Module module, @NotNull String gemName) {
    return tryCreate(sdk, module, gemName, null);
  }

  public static @Nullable RubyGemExecutionContext tryCreate(@Nullable Sdk sdk,
                                                            @Nullable Module module,
                                                            @NotNull String gemName,
                                                            @Nullable String gemVersion) {
    // A given SDK wins; the module's SDK is looked up only when no SDK but a module is given.
    Sdk rubySdk = sdk != null || module == null ? sdk : RModuleUtil.getInstance().findRubySdkForModule(module);
    // Gives null rather than a context whose gem is absent; a given version narrows the search.
    if (rubySdk == null || RubyGemSearchUtil.findGem(module, rubySdk, gemName, gemVersion) == null) return null;
    return create(rubySdk, gemName).withModule(module).withGemVersion(gemVersion);
  }

  /**
   * Path of the gem's executable script of the same name, or null.
   */
  public static @Nullable String getScriptPath(@Nullable Sdk sdk, @Nullable Module module, @NotNull String gemName) {
    return getScriptPath(sdk, module, gemName, gemName);
  }

  /**
   * Path of the gem's executable script, or null when there is no SDK, no such gem or no such
   * script.
   */
  public static @Nullable String getScriptPath(@Nullable Sdk sdk,
                                               @Nullable Module module,
                                               @NotNull String gemName,
                                               @NotNull String scriptName) {
    if (sdk == null) return null;
    // No version is set, so whichever version the search finds is used.
    return create(sdk, gemName).withModule(module).withGemScriptName(scriptName).getScriptPath();
  }

  public @NotNull RubyGemExecutionContext withGemScriptName(@NotNull String gemScriptName) {
    myGemScriptName = gemScriptName;
    return this;
  }

  public @NotNull RubyGemExecutionContext withGemVersion(@Nullable String gemVersion) {
    myGemVersion = gemVersion;
    return this;
  }

  public @NotNull String getGemName() {
    return myGemName;
  }

  public @NotNull String getGemScriptName() {
    return myGemScriptName;
  }

  /**
   * The version asked for, else the version of the gem found; null when neither is known.
   */
  public @Nullable String getGemVersion() {
    // A requested version is returned as asked, even if no installed gem has it.
    if (myGemVersion != null) return myGemVersion;
    GemInfo gem = findGem();
    return gem == null ? null : gem.getVersion();
  }

  /**
   * The script in the gem's "exe" or "bin" directory; for a gem that ships no such script (the rails gem, whose
   * script is railties'), the RubyGems wrapper script of that name in the SDK's gems bin folder or beside the
   * interpreter (Debian's /usr/bin/rails), which also reads a first argument {@code _x.y.z_} as the version to run.
   * Null when the gem is not there or neither script is.
   */
  public @Nullable String getScriptPath() {
    GemInfo gem = findGem();
    // Without the gem or its root there is no path, and the wrapper is not tried either.
    if (gem == null || gem.getFile() == null) return null;
    String script = getGemScriptPath(gem, myGemScriptName);
    // The wrapper is tried only when the gem is found but ships no script of that name.
    return script != null ? script : findWrapperScript();
  }

  /**
   * The script of that name in the gem's "exe" or "bin" directory, or null.
   */
  public static @Nullable String getGemScriptPath(@Nullable GemInfo gem, @NotNull String scriptName) {
    VirtualFile gemRoot = gem == null ? null : gem.getFile();
    if (gemRoot == null) return null;
    for (String dir : GEM_EXECUTABLE_DIRS) {
      // exe is checked before bin, so a gem that has both uses the script in exe.
      VirtualFile script = gemRoot.findFileByRelativePath(dir + "/" + scriptName);
      // A directory of that name does not count.
      if (script != null && !script.isDirectory()) return script.getPath();
    }
    return null;
  }

  /**
   * The Ruby script of the gem script's name in the SDK's gems bin folder, else beside the interpreter; only for an SDK
   * on this machine, whose folders are read here.
   */
  private @Nullable String findWrapperScript() {
    Sdk sdk = getRubySdk();
    RubySdkAdditionalData data = RubySdkAdditionalData.from(sdk);
    // A remote SDK's folders are not on this file system, so they are not read.
    if (data == null || RubyRemoteInterpreterManager.isRemoteSdk(sdk)) return null;
    List<String> dirs = new ArrayList<>();
    // The gems bin folder comes before the interpreter's directory, so a wrapper there wins.
    if (data.hasGemsBinDirectory()) dirs.add(data.getGemsBinDirectory());
    dirs.add(RubySdkAdditionalData.getInterpreterDir(sdk));
    for (String dir : dirs) {
      Path script = Path.of(dir, myGemScriptName);
      // A regular file that is not a Ruby script, such as a native binary, is skipped and the next
      // folder is tried.
      if (Files.isRegularFile(script) && isRubyScript(script)) return script.toString();
    }
    return null;
  }

  /** Whether the file starts with a shebang line naming ruby, as a RubyGems wrapper does. */
  private static boolean isRubyScript(@NotNull Path file) {
    // ISO-8859-1 maps every byte to a character, so a binary file reads without decoding errors.
    try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.ISO_8859_1)) {
      String first = reader.readLine();
      // An empty file has no first line and is not a script.
      return first != null && first.startsWith("#!") && first.contains("ruby");
    }
    catch (IOException e) {
      // A file that cannot be read is treated as no script.
      return false;
    }
  }

  private @Nullable GemInfo findGem() {
    // Looked up again on every call; this class caches nothing.
    return RubyGemSearchUtil.findGem(getModule(), getRubySdk(), myGemName, myGemVersion);
  }

  /**
   * A context that runs the gem's script, or null when it has none.
   */
  public @Nullable RubyScriptExecutionContext toRubyScriptExecutionContext() {
    return RubyScriptExecutionContext.create(this);
  }

  /**
   * Runs the gem's script; null when the gem has no such script.
   */
  public @Nullable ProcessOutput executeScript() throws ExecutionException {
    RubyScriptExecutionContext context = toRubyScriptExecutionContext();
    // Null instead of an exception when the gem has no script to run.
    return context == null ? null : context.executeScript();
  }
}
