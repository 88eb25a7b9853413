// Stand-in for the host platform: one thread's stack in a suspended debug session.
package com.intellij.xdebugger.frame;

import java.util.List;
import javax.swing.Icon;

public abstract class XExecutionStack {
  public static final XExecutionStack[] EMPTY_ARRAY = new XExecutionStack[0];

  private final String displayName;
  private final Icon icon;

  protected XExecutionStack(String displayName) {
    this(displayName, null);
  }

  protected XExecutionStack(String displayName, Icon icon) {
    this.displayName = displayName;
    this.icon = icon;
  }

  public String getDisplayName() {
    return displayName;
  }

  public Icon getIcon() {
    return icon;
  }

  public XStackFrame getTopFrame() {
    return null;
  }

  /**
   * Has no frames: getTopFrame gives null and this sends an empty list marked last. The platform
   * leaves both methods for each stack to define.
   */
  public void computeStackFrames(int firstFrameIndex, XStackFrameContainer container) {
    container.addStackFrames(List.of(), true);
  }

  public interface XStackFrameContainer {
    void addStackFrames(List<? extends XStackFrame> stackFrames, boolean last);

    default boolean isObsolete() {
      return false;
    }

    void errorOccurred(String errorMessage);
  }
}
