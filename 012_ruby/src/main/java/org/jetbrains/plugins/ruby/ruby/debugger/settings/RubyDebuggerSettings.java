/*
 * Registers the Ruby debugger's settings with the platform debugger-settings framework under the
 * id "ruby", and holds a mutable state bean that the platform saves and restores through getState
 * and loadState. createConfigurables maps each settings category to its pages. The general and
 * stepping pages are built by SimpleConfigurable and bound to this settings object. Data views get
 * a type-renderers page, and every other category gets nothing. loadState swaps in a new state
 * object, so code that kept an earlier getState() result would be holding an object no longer in
 * use.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.SimpleConfigurable;
import com.intellij.util.PlatformUtils;
import com.intellij.xdebugger.settings.DebuggerSettingsCategory;
import com.intellij.xdebugger.settings.XDebuggerSettings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.debugger.renderers.RubyTypeRenderersConfigurable;

public final class RubyDebuggerSettings extends XDebuggerSettings<RubyDebuggerSettings.RubyDebuggerSettingsState> {

  /**
   * Starts as a state with the field defaults and is used until loadState replaces it.
   */
  private RubyDebuggerSettingsState myState = new RubyDebuggerSettingsState();

  public RubyDebuggerSettings() {
    // The "ruby" id passed to the base class identifies these settings among the debugger
    // settings.
    super("ruby");
  }

  public static RubyDebuggerSettings getInstance() {
    // Looks up the registered instance by its class through the base class's lookup.
    return getInstance(RubyDebuggerSettings.class);
  }

  @Override
  public @NotNull Collection<? extends Configurable> createConfigurables(@NotNull DebuggerSettingsCategory category) {
    // The supplier () -> this gives the created page the settings object it reads and edits.
    if (category == DebuggerSettingsCategory.GENERAL) {
      return Collections.singletonList(
        SimpleConfigurable.create("ruby.debug.configurable", "Ruby", "reference.settings.debugger." +
                                                                              "ruby",
                                  RubyDebuggerConfigurable.class, () -> this)
      );
    } else if (category == DebuggerSettingsCategory.STEPPING) {
      // The stepping page shares the general page's display name "Ruby" and help topic, but has
      // its own configurable id and class.
      return Collections.singletonList(
        SimpleConfigurable.create("ruby.stepping.configurable", "Ruby", "reference.settings.debugger.ruby",
                                  RubySteppingConfigurable.class, () -> this));
    } else if (category == DebuggerSettingsCategory.DATA_VIEWS) {
      // The renderers page is created directly and is not handed this settings object.
      return Collections.singletonList(new RubyTypeRenderersConfigurable());
    }
    // Any category not matched above gets no Ruby page.
    return Collections.emptyList();
  }

  @Override
  public boolean isTargetedToProduct(@NotNull Configurable configurable) {
    // True only when running in RubyMine and only for pages whose display name is exactly "Ruby",
    // which includes the general and stepping pages built above.
    return PlatformUtils.isRubyMine() && "Ruby".equals(configurable.getDisplayName());
  }

  @Override
  public @NotNull RubyDebuggerSettingsState getState() {
    // Returns the live object, so its setters change the state this component hands to the
    // platform.
    return myState;
  }

  @Override
  public void loadState(@NotNull RubyDebuggerSettingsState state) {
    // Keeps the given object itself rather than copying its fields into the current one.
    myState = state;
  }

  /**
   * Plain getter/setter bean; the field initializers below are the values a fresh state starts
   * with.
   */
  public static final class RubyDebuggerSettingsState {
    private int myTimeout = 10;
    private boolean myEvaluationControl = true;
    private boolean myKeyValueHashPresentation = true;
    private int myTimeLimit = 100;
    private int myMemoryLimit = 0;
    private boolean myVerboseOutput = false;
    private boolean myMultiprocess = true;
    private boolean myReadNonSuspendedFrames = true;
    private boolean myStepIntoProjectOnly = false;
    private boolean myPerformSmartStepInto = true;
    private boolean myShouldStepOverGoIntoBlocks = true;

    public int getTimeout() {
      return myTimeout;
    }

    public void setTimeout(int timeout) {
      myTimeout = timeout;
    }

    public boolean isEvaluationControl() {
      return myEvaluationControl;
    }

    public void setEvaluationControl(boolean evaluationControl) {
      myEvaluationControl = evaluationControl;
    }

    public int getTimeLimit() {
      return myTimeLimit;
    }

    public void setTimeLimit(int timeLimit) {
      myTimeLimit = timeLimit;
    }

    public int getMemoryLimit() {
      return myMemoryLimit;
    }

    public void setMemoryLimit(int memoryLimit) {
      myMemoryLimit = memoryLimit;
    }

    public boolean isKeyValueHashPresentation() {
      return myKeyValueHashPresentation;
    }

    public void setKeyValueHashPresentation(boolean enable) {
      myKeyValueHashPresentation = enable;
    }

    public boolean isVerboseOutput() {
      return myVerboseOutput;
    }

    public void setVerboseOutput(boolean verboseOutput) {
      myVerboseOutput = verboseOutput;
    }

    public boolean isMultiprocess() {
      return myMultiprocess;
    }

    public void setMultiprocess(boolean multiprocess) {
      myMultiprocess = multiprocess;
    }

    public boolean isReadNonSuspendedFrames() {
      return myReadNonSuspendedFrames;
    }

    public void setReadNonSuspendedFrames(boolean readNonSuspendedFrames) {
      myReadNonSuspendedFrames = readNonSuspendedFrames;
    }

    public boolean isStepIntoProjectOnly() {
      return myStepIntoProjectOnly;
    }

    public void setStepIntoProjectOnly(boolean stepIntoProjectOnly) {
      myStepIntoProjectOnly = stepIntoProjectOnly;
    }

    public boolean isPerformSmartStepInto() {
      return myPerformSmartStepInto;
    }

    public void setPerformSmartStepInto(boolean performSmartStepInto) {
      myPerformSmartStepInto = performSmartStepInto;
    }

    public boolean shouldStepOverGoIntoBlocks() {
      return myShouldStepOverGoIntoBlocks;
    }

    public void setShouldStepOverGoIntoBlocks(boolean shouldStepOverGoIntoBlocks) {
      myShouldStepOverGoIntoBlocks = shouldStepOverGoIntoBlocks;
    }
  }
}
