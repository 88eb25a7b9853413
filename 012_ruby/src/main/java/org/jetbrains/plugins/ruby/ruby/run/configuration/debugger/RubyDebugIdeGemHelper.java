/*
 * Finds the ruby-debug-ide gem and the backend gem the SDK's interpreter needs, reports whether
 * debugging can start, and turns debugger options into rdebug-ide arguments. The front-end gem is
 * looked up once, in the constructor, and kept. The backend gem is searched again on each isUsable
 * or getErrorMsg call, with its name taken from BackendDebugGemType.getBaseType.
 * getRdebugScriptPath throws when the script is missing, so isUsable or getErrorMsg is the check
 * to run first. The option methods only append to the list they are given, so the arguments come
 * in the order of the calls.
 */
package org.jetbrains.plugins.ruby.ruby.run.configuration.debugger;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.run.configuration.DebugGemHelper;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

/**
 * Debugging through the ruby-debug-ide gem: its rdebug-ide script starts the program and talks to
 * the IDE; a backend gem, which depends on the interpreter, does the tracing.
 */
public class RubyDebugIdeGemHelper implements DebugGemHelper {
  @NonNls private static final String FRONT_END_GEM = "ruby-debug-ide";
  /**
   * Relative to the front-end gem's directory; getRdebugScript resolves it.
   */
  @NonNls private static final String RDEBUG_IDE_SCRIPT = "bin/rdebug-ide";

  /** The backend gems, by the interpreters they trace. */
  public enum BackendDebugGemType {
    RUBY_DEBUG_BASE("ruby-debug-base"),
    RUBY_DEBUG_BASE19X("ruby-debug-base19x"),
    /**
     * DEBASE and DEBASE_JB carry the same gem name, debase, so a lookup by name cannot tell them
     * apart.
     */
    DEBASE("debase"),
    /** debase from its 2.3 line on, which reads full values within limits the IDE sets. */
    DEBASE_JB("debase");

    @NotNull private final String myGemName;

    BackendDebugGemType(@NotNull String gemName) {
      myGemName = gemName;
    }

    @NotNull
    public String getGemName() {
      return myGemName;
    }

    /**
     * The backend for the SDK: JRuby and Ruby 1.8 use ruby-debug-base, 1.9 ruby-debug-base19x,
     * later Rubies debase (its newer line where it is installed, or when asked to prefer it).
     */
    @NotNull
    public static BackendDebugGemType getBaseType(@NotNull Sdk sdk, boolean preferNewestDebase) {
      // The checks run in this order, so a JRuby SDK gets ruby-debug-base whatever Ruby version it
      // reports. A Ruby 2.7 SDK with debase 2.3.0 installed reaches the last line and gets
      // DEBASE_JB even when preferNewestDebase is false.
      if (JRubySdkUtil.isJRubySDK(sdk) || RubySdkUtil.isRuby18(sdk)) return RUBY_DEBUG_BASE;
      if (RubySdkUtil.isRuby19(sdk)) return RUBY_DEBUG_BASE19X;
      return preferNewestDebase || isDebase23Enabled(sdk) ? DEBASE_JB : DEBASE;
    }
  }

  @Nullable private final Module myModule;
  @NotNull private final Sdk mySdk;
  /**
   * Null when the gem is not found for the SDK; isUsable and isMultiProcessDebugSupported then
   * return false.
   */
  @Nullable private final GemInfo myFrontEndGem;

  public RubyDebugIdeGemHelper(@Nullable Module module, @NotNull Sdk sdk) {
    myModule = module;
    mySdk = sdk;
    myFrontEndGem = findGem(FRONT_END_GEM, module, sdk);
  }

  @Nullable
  public static GemInfo findGem(@NotNull String gemName, @Nullable Module module, @NotNull Sdk sdk) {
    return RubyGemSearchUtil.findGem(module, sdk, gemName);
  }

  private static boolean isDebaseAtLeast(@NotNull Sdk sdk, @NotNull String version) {
    // Passes no module, unlike the lookups that use myModule.
    GemInfo debase = findGem(BackendDebugGemType.DEBASE.getGemName(), null, sdk);
    // A missing gem gives false. Otherwise the versions are compared part by part: debase 2.3.1
    // against 2.3 is positive and counts, while 2.2.9 is negative.
    return debase != null && VersionComparatorUtil.compare(debase.getVersion(), version) >= 0;
  }

  public static boolean isDebase23Enabled(@NotNull Sdk sdk) {
    return isDebaseAtLeast(sdk, "2.3");
  }

  public static boolean isDebase30Enabled(@NotNull Sdk sdk) {
    return isDebaseAtLeast(sdk, "3.0");
  }

  @NotNull
  public String getDebugFrontEndGemName() {
    return FRONT_END_GEM;
  }

  @NotNull
  public String getDebugBackendEndGemName(@NotNull Sdk sdk) {
    // Always passes false for preferNewestDebase. DEBASE and DEBASE_JB name the same gem, so that
    // choice cannot change the name returned.
    return BackendDebugGemType.getBaseType(sdk, false).getGemName();
  }

  @Override
  public boolean isUsable() {
    // Needs both the rdebug-ide script inside the front-end gem and the backend gem for mySdk. The
    // front-end gem comes from construction; the backend gem is searched again on every call.
    return getRdebugScript() != null && findGem(getDebugBackendEndGemName(mySdk), myModule, mySdk) != null;
  }

  @Override
  @Nullable
  public String getErrorMsg() {
    // Checks the same conditions as isUsable and reports only the first one that fails. A null
    // result means isUsable returns true.
    if (myFrontEndGem == null) return "The gem " + FRONT_END_GEM + " is not installed for " + mySdk.getName();
    if (getRdebugScript() == null) return "The gem " + FRONT_END_GEM + " has no " + RDEBUG_IDE_SCRIPT;
    if (findGem(getDebugBackendEndGemName(mySdk), myModule, mySdk) == null) {
      return "The gem " + getDebugBackendEndGemName(mySdk) + " is not installed for " + mySdk.getName();
    }
    return null;
  }

  @Nullable
  private VirtualFile getRdebugScript() {
    // A gem with no directory file counts as missing.
    VirtualFile gemDir = myFrontEndGem == null ? null : myFrontEndGem.getFile();
    return gemDir == null ? null : gemDir.findFileByRelativePath(RDEBUG_IDE_SCRIPT);
  }

  @Override
  public void configureEnvironment(@NotNull Map<String, String> environment,
                                   @NotNull RubySdkSystemAccessor accessor,
                                   @NotNull PathMappingSettings mappingSettings) {
  }

  @Override
  @NotNull
  public String getRdebugScriptPath() {
    VirtualFile script = getRdebugScript();
    // The message is the text getErrorMsg gives, for example that the front-end gem is not
    // installed.
    if (script == null) throw new IllegalStateException(getErrorMsg());
    return script.getPath();
  }

  /** rdebug-ide can follow child processes from its 0.4.17 release on. */
  @Override
  public boolean isMultiProcessDebugSupported() {
    // A front-end gem of 0.4.16 compares below 0.4.17 and gives false; 0.4.17 or any later
    // version, such as 0.6.0, gives true.
    return myFrontEndGem != null && VersionComparatorUtil.compare(myFrontEndGem.getVersion(), "0.4.17") >= 0;
  }

  /**
   * A false flag appends nothing, so an option that is off writes no argument.
   */
  private static void addFlag(@NotNull List<String> args, boolean add, @NotNull String flag) {
    if (add) args.add(flag);
  }

  /**
   * Appends the option and its value as two separate arguments: setEvaluationTimeout(args, 5000)
   * adds --evaluation-timeout and then 5000.
   */
  private static void addValue(@NotNull List<String> args, @NotNull String option, int value) {
    args.add(option);
    args.add(String.valueOf(value));
  }

  @Override
  public void enableVerboseMode(@NotNull List<String> args, boolean enable) {
    addFlag(args, enable, "--debug");
  }

  @Override
  public void enableKeyValuePresentation(@NotNull List<String> args, boolean enable) {
    addFlag(args, enable, "--key-value");
  }

  @Override
  public void enableSteppingOverIntoBlocks(@NotNull List<String> args, boolean enable) {
    addFlag(args, enable, "--step-over-in-blocks");
  }

  @Override
  public void disableIntHandler(@NotNull List<String> args, boolean disable) {
    addFlag(args, disable, "--disable-int-handler");
  }

  @Override
  public void setEvaluationTimeout(@NotNull List<String> args, int timeout) {
    addValue(args, "--evaluation-timeout", timeout);
  }

  @Override
  public void enableEvaluationControl(@NotNull List<String> args, boolean enable) {
    addFlag(args, enable, "--evaluation-control");
  }

  @Override
  public void setEvaluationTimeLimit(@NotNull List<String> args, int limit) {
    addValue(args, "--time-limit", limit);
  }

  @Override
  public void setEvaluationMemoryLimit(@NotNull List<String> args, int limit) {
    addValue(args, "--memory-limit", limit);
  }

  @Override
  public void setFullValueEvaluationTimeLimit(@NotNull List<String> args, int limit) {
    addValue(args, "--inspect-time-limit", limit);
  }

  @Override
  public void setFulValueEvaluationMemoryLimit(@NotNull List<String> args, int limit) {
    addValue(args, "--inspect-memory-limit", limit);
  }

  @Override
  public void addGemSpecificArgs(@NotNull List<String> args) {
  }

  /** Offers ruby-debug-ide for every SDK. */
  public static final class Factory implements RubyDebugHelperFactory {
    @Override
    public DebugGemHelper getDebugGemHelper(@Nullable Module module, @NotNull Sdk sdk, @NotNull org.jetbrains.plugins.ruby.ruby.debugger.RubyDebugMode mode) {
      // Ignores the debug mode and always returns a helper, even when its gems are missing;
      // whether it can be used is left to isUsable.
      return new RubyDebugIdeGemHelper(module, sdk);
    }
  }
}
