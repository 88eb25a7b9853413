// Stand-in for the host platform: a kind of line breakpoint: where it can be put and the variants offered on a line.
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;

import java.util.List;
import javax.swing.Icon;

public abstract class XLineBreakpointType<P extends XBreakpointProperties> extends XBreakpointType<XLineBreakpoint<P>, P> {
  protected XLineBreakpointType(String id, String title) {
    super(id, title);
  }

  public boolean canPutAt(VirtualFile file, int line, Project project) {
    return false;
  }

  public abstract P createBreakpointProperties(VirtualFile file, int line);

  @Override
  public String getDisplayText(XLineBreakpoint<P> breakpoint) {
    return breakpoint.getPresentableFilePath() + ":" + (breakpoint.getLine() + 1);
  }

  public XDebuggerEditorsProvider getEditorsProvider(XLineBreakpoint<P> breakpoint, Project project) {
    return null;
  }

  public TextRange getHighlightRange(XLineBreakpoint<P> breakpoint) {
    return null;
  }

  public List<? extends XLineBreakpointVariant> computeVariants(Project project, XSourcePosition position) {
    return List.of();
  }

  public boolean variantAndBreakpointMatch(XLineBreakpoint<P> breakpoint, XLineBreakpointVariant variant) {
    return true;
  }

  public abstract class XLineBreakpointVariant {
    public abstract String getText();

    public abstract Icon getIcon();

    public abstract TextRange getHighlightRange();

    public abstract P createProperties();

    public boolean isMultiVariant() {
      return false;
    }
  }

  /** The variant of the whole line; made for the given type (which is also the outer one). */
  public class XLineBreakpointAllVariant extends XLineBreakpointVariant {
    protected final XLineBreakpointType<P> myType;
    protected final XSourcePosition mySourcePosition;

    public XLineBreakpointAllVariant(XLineBreakpointType<P> type, XSourcePosition position) {
      myType = type;
      mySourcePosition = position;
    }

    @Override
    public String getText() {
      return "All";
    }

    @Override
    public Icon getIcon() {
      return null;
    }

    @Override
    public TextRange getHighlightRange() {
      return null;
    }

    @Override
    public P createProperties() {
      return myType.createBreakpointProperties(mySourcePosition.getFile(), mySourcePosition.getLine());
    }

    @Override
    public boolean isMultiVariant() {
      return true;
    }
  }
}
