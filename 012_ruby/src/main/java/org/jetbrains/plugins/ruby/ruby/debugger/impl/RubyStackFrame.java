/*
 * Represents one suspended Ruby frame in the IDE debugger. The constructor maps the frame to a
 * local source position and decides whether that position lies in project content. Those two
 * results drive the regular or grayed rendering in customizePresentation and whether getEvaluator
 * offers an evaluator. computeChildren fills the variables tree on a pooled thread in a fixed
 * order: receiver or return value and the frame's own variables, then context variables, then a
 * bottom group of globals that skips names the context collector already showed. Smart step-into
 * variants are fetched from the proxy on demand and kept for later calls.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.impl;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ui.ColoredTextContainer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEvaluator;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.intellij.xdebugger.frame.XValueGroup;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.debugger.ContextVariablesCollector;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.values.RubyDebugValueFactory;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.RubyDebuggerProxy;
import org.rubyforge.debugcommons.model.RubyFrame;
import org.rubyforge.debugcommons.model.RubyStepVariant;
import org.rubyforge.debugcommons.model.RubySuspensionLocation;
import org.rubyforge.debugcommons.model.RubyThread;
import org.rubyforge.debugcommons.model.RubyVariable;

public final class RubyStackFrame extends XStackFrame {

  private static final Logger LOG = Logger.getInstance(RubyStackFrame.class);
  /**
   * A single shared object returned by getEqualityObject, so every Ruby frame reports the same
   * equality object.
   */
  private static final Object RUBY_STACK_FRAME_EQUALITY_OBJECT = new Object();

  private final Project myProject;
  //LazilyInitialized
  private List<RubyStepVariant> mySmartStepIntoVariants;
  /**
   * Package-private mutable flag that takes part in equals and hashCode, so changing it while the
   * frame sits in a hashed collection changes its hash.
   */
  boolean myIsUnableToStepSuspensionStack = false;
  @Nullable
  private final XSourcePosition myXSourcePosition;

  @NotNull
  private final RubyFrame myRubyFrame;

  private final RubyDebuggerProxy myDebuggerProxy;

  @NotNull
  private final RubyDebugProcess myRubyDebugProcess;
  /**
   * Set once in the constructor and false whenever there is no usable source position.
   */
  private final boolean myIsInProjectFrame;

  @Override
  public Object getEqualityObject() {
    return RUBY_STACK_FRAME_EQUALITY_OBJECT;
  }

  @Override
  public void computeChildren(@NotNull XCompositeNode node) {
    // Runs off the calling thread because waitForDebuggerProxyReady blocks until the proxy is
    // ready; the node is filled from the pooled thread.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        myDebuggerProxy.waitForDebuggerProxyReady();

        //VariablesNodes
        List<RubyVariable> rubyVariables = new LinkedList<>();

        // A null location skips both receiver and return value, leaving only the frame's own
        // variables.
        if (myRubyFrame.getLocation() != null) {
          if (myRubyFrame.getLocation().getType() == RubySuspensionLocation.Type.METHOD) {
            String methodName = ContainerUtil.getLastItem(myRubyFrame.getLocation().getLocationMethods());
            // The receiver is added only for METHOD locations whose last method name is present
            // and is not "yield"; for example, methods ["each", "yield"] give no receiver.
            if (methodName != null && !methodName.equals("yield")) {
              rubyVariables.add(myRubyFrame.getReceiver());
            }
          }
          // The return value is shown only when the process's feature bean reports support and the
          // frame is at a LEAVE location.
          if (getFeatures().isObtainingReturnValuesSupported() && myRubyFrame.getLocation().getType() == RubySuspensionLocation.Type.LEAVE) {
            rubyVariables.add(myRubyFrame.getReturnValue());
          }
        }
        rubyVariables.addAll(Arrays.asList(myRubyFrame.getVariables()));
        // The combined array keeps receiver and return value ahead of the frame's variables, in
        // that order.
        RubyDebuggerSupportUtils
          .addRubyVariablesToNode(myProject, getSourcePosition(), node, rubyVariables.toArray(RubyVariable.EMPTY_ARRAY), this, null, false, false);

        //ContextVars
        ContextVariablesCollector contextVariableCollector =
          new ContextVariablesCollector(myProject, node, this, getSourcePosition());
        contextVariableCollector.addContextVariableNodes();
        // Names the context collector already added; passing them to the globals group keeps them
        // from appearing twice.
        final Set<String> alreadyProcessedContextVariables = contextVariableCollector.getProcessedContextVariables();

        //GlobalVars
        final XValueGroup globals = RubyDebugValueFactory.createGlobalVariables(myProject, getSourcePosition(), myDebuggerProxy,
                                                                                alreadyProcessedContextVariables, this);
        // Globals go in as a bottom group with last set to true, marking the end of this node's
        // children.
        node.addChildren(XValueChildrenList.bottomGroup(globals), true);

      }
      catch (RubyDebuggerException e) {
        // A debugger failure is only logged, and whatever groups follow the failing step are not
        // added.
        LOG.info(e);
      }
    });
  }


  public RubyStackFrame(Project project, @NotNull RubyDebugProcess process, RubyDebuggerProxy debuggerProxy, @NotNull RubyFrame frame) {
    myProject = project;
    myRubyFrame = frame;
    myDebuggerProxy = debuggerProxy;
    myRubyDebugProcess = process;

    // Converts the frame's remote position to a local one through the process's position
    // converter.
    XSourcePosition sourcePosition = getRubyDebugProcess().getPositionConverter().createLocalPosition(new RubyPosition(myRubyFrame));
    // A missing position or a negative line counts as no position, which makes the frame render as
    // not available and makes getEvaluator return null.
    if (sourcePosition == null || sourcePosition.getLine() < 0) {
      myXSourcePosition = null;
      myIsInProjectFrame = false;
    }
    else {
      myXSourcePosition = sourcePosition;
      // The content check runs in a read action because it queries the project file index.
      myIsInProjectFrame = ReadAction.compute(() -> ProjectRootManager.getInstance(myProject).getFileIndex().isInContent(sourcePosition.getFile()));
    }
  }

  @Override
  @Nullable
  public XSourcePosition getSourcePosition() {
    return myXSourcePosition;
  }

  /**
   * Builds "label [file:line]" with the bracketed part in italic, grayed when the frame is outside
   * the project.
   */
  private static void addFrameLabelAndFileLineToComponent(@NotNull ColoredTextContainer component,
                                                          @NlsContexts.Label @NotNull String frameLabel,
                                                          @NlsContexts.Label @NotNull String fileName,
                                                          boolean isFrameInProject,
                                                          int lineNumber) {
    component.append(frameLabel, processAttributes(SimpleTextAttributes.REGULAR_ATTRIBUTES, isFrameInProject));
    SimpleTextAttributes processedItalicAttributes = processAttributes(SimpleTextAttributes.REGULAR_ITALIC_ATTRIBUTES, isFrameInProject);
    component.append(" [", processedItalicAttributes);
    addFileLineToComponent(component, fileName, processedItalicAttributes, lineNumber);
    component.append("]", processedItalicAttributes);
  }

  private static void addFileLineToComponent(@NotNull ColoredTextContainer component,
                                             @NlsContexts.Label @NotNull String fileName,
                                             @NotNull SimpleTextAttributes textAttributes,
                                             int lineNumber) {
    component.append(fileName, textAttributes);
    component.append(":", textAttributes);
    // Lines are 0-based in the position, so getLine() returning 41 is shown as ":42".
    component.append(String.valueOf(lineNumber + 1), textAttributes);
  }

  @NotNull
  private static SimpleTextAttributes processAttributes(@NotNull SimpleTextAttributes originalAttributes,
                                                        boolean isFrameInProject) {
    // In-project frames keep the given attributes; other frames get GRAY_ITALIC if the given style
    // is italic and GRAYED otherwise.
    if (isFrameInProject) return originalAttributes;
    if ((originalAttributes.getStyle() & SimpleTextAttributes.STYLE_ITALIC) != 0)
      return SimpleTextAttributes.GRAY_ITALIC_ATTRIBUTES;
    return SimpleTextAttributes.GRAYED_ATTRIBUTES;
  }

  @Override
  public void customizePresentation(@NotNull ColoredTextContainer component) {
    XSourcePosition position = getSourcePosition();
    if (position == null) {
      component.append(RBundle.message("ruby.debugger.stackframe.not.available"), SimpleTextAttributes.REGULAR_ATTRIBUTES);
      return;
    }

    int line = position.getLine();
    final String fileName = position.getFile().getName();

    String frameLabel = myRubyFrame.getLabel();
    boolean isFrameInProject = isInProjectFrame();

    // Without a frame label only "file:line" is appended, in regular or grayed style.
    if (frameLabel != null) {
      addFrameLabelAndFileLineToComponent(component, frameLabel, fileName, isFrameInProject, line);
    }
    else {
      SimpleTextAttributes textAttributes = processAttributes(SimpleTextAttributes.REGULAR_ATTRIBUTES, isFrameInProject);
      addFileLineToComponent(component, fileName, textAttributes, line);
    }

    component.setIcon(AllIcons.Debugger.Frame);
  }

  public RubyThread getRubyThread() {
    return myRubyFrame.getThread();
  }

  @Override
  public XDebuggerEvaluator getEvaluator() {
    XSourcePosition position = getSourcePosition();
    // Evaluation is offered only for frames that have a local source position.
    return position != null ? new RubyDebuggerEvaluator(myProject, this, myDebuggerProxy) : null;
  }

  @NotNull
  private RubyDebugProcess getRubyDebugProcess() {
    return myRubyDebugProcess;
  }

  @NotNull
  public RubyDebuggerFeatureBean getFeatures() {
    return getRubyDebugProcess().myFeatures;
  }

  public boolean isInProjectFrame() {
    return myIsInProjectFrame;
  }

  @NotNull
  public RubyFrame getRubyFrame() {
    return myRubyFrame;
  }

  public List<RubyStepVariant> getSmartStepIntoVariants() {
    // Queried from the proxy on the first call and cached; if the proxy returns null, the next
    // call queries it again.
    if (mySmartStepIntoVariants == null) {
      mySmartStepIntoVariants = myDebuggerProxy.getSmartStepIntoVariants();
    }
    return mySmartStepIntoVariants;
  }

  public String getName() {
    return myRubyFrame.getName();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof RubyStackFrame)) return false;

    RubyStackFrame frame = (RubyStackFrame)o;

    if (myIsUnableToStepSuspensionStack != frame.myIsUnableToStepSuspensionStack) return false;
    if (myIsInProjectFrame != frame.myIsInProjectFrame) return false;
    if (!Objects.equals(myProject, frame.myProject)) return false;
    if (!Objects.equals(myXSourcePosition, frame.myXSourcePosition)) return false;
    // The frame and process fields are @NotNull and compared directly, while the nullable fields
    // go through Objects.equals.
    if (!myRubyFrame.equals(frame.myRubyFrame)) return false;
    if (!Objects.equals(myDebuggerProxy, frame.myDebuggerProxy)) return false;
    if (!myRubyDebugProcess.equals(frame.myRubyDebugProcess)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, with multiplier 31, so equal frames get equal
    // hashes.
    int result = myProject != null ? myProject.hashCode() : 0;
    result = 31 * result + (myIsUnableToStepSuspensionStack ? 1 : 0);
    result = 31 * result + (myXSourcePosition != null ? myXSourcePosition.hashCode() : 0);
    result = 31 * result + myRubyFrame.hashCode();
    result = 31 * result + (myDebuggerProxy != null ? myDebuggerProxy.hashCode() : 0);
    result = 31 * result + myRubyDebugProcess.hashCode();
    result = 31 * result + (myIsInProjectFrame ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The smart step-into cache prints as null until it is first fetched; project, process and the
    // in-project flag are left out.
    return "RubyStackFrame{" +
           "mySmartStepIntoVariants=" + mySmartStepIntoVariants +
           ", myIsUnableToStepSuspensionStack=" + myIsUnableToStepSuspensionStack +
           ", myXSourcePosition=" + myXSourcePosition +
           ", myFrame=" + myRubyFrame +
           ", myDebuggerProxy=" + myDebuggerProxy +
           "}";
  }
}
