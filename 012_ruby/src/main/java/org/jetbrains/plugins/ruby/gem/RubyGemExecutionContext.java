package org.jetbrains.plugins.ruby.gem;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.context.RubyScriptExecutionContext;
import org.jetbrains.plugins.ruby.ruby.run.context.RubySdkAwareExecutionContext;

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
  private @Nullable String myGemVersion;

  private RubyGemExecutionContext(@NotNull Sdk sdk, @NotNull String gemName) {
    super(sdk);
    myGemName = gemName;
    myGemScriptName = gemName;
  }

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
    Sdk rubySdk = sdk != null || module == null ? sdk : RModuleUtil.getInstance().findRubySdkForModule(module);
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
    if (myGemVersion != null) return myGemVersion;
    GemInfo gem = findGem();
    return gem == null ? null : gem.getVersion();
  }

  /**
   * The script in the gem's "exe" or "bin" directory, or null.
   */
  public @Nullable String getScriptPath() {
    GemInfo gem = findGem();
    VirtualFile gemRoot = gem == null ? null : gem.getFile();
    if (gemRoot == null) return null;
    for (String dir : GEM_EXECUTABLE_DIRS) {
      VirtualFile script = gemRoot.findFileByRelativePath(dir + "/" + myGemScriptName);
      if (script != null && !script.isDirectory()) return script.getPath();
    }
    return null;
  }

  private @Nullable GemInfo findGem() {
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
    return context == null ? null : context.executeScript();
  }
}
