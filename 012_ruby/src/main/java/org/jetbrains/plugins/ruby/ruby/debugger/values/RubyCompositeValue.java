package org.jetbrains.plugins.ruby.ruby.debugger.values;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;

import java.util.Arrays;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.debugger.RubyDebuggerSupportUtils;
import org.jetbrains.plugins.ruby.ruby.debugger.impl.RubyStackFrame;
import org.rubyforge.debugcommons.RubyDebuggerException;
import org.rubyforge.debugcommons.model.RubyValue;
import org.rubyforge.debugcommons.model.RubyVariable;

/**
 * Children are listed in pages of MAX_ELEMENTS_TO_SHOW, and a "more" entry loads the rest.
 */
public abstract class RubyCompositeValue extends RubyDebugValue {

  private static final int MAX_ELEMENTS_TO_SHOW = 100;

  /**
   * Null means the size has not been cached.
   */
  private Integer mySize = null;

  public RubyCompositeValue(Project project, XSourcePosition position, @NotNull String name, @NotNull RubyValue value, RubyStackFrame frame,
                            @Nullable RubyDebugValue parentDebugValue, @NotNull Icon icon) {
    super(project, position, name, value, frame, parentDebugValue, icon);
  }

  /**
   * Reads the element count from the "size" tag of the owner's variable info; the asserts require
   * partial fetching to be supported and the tag to be present, and a non-numeric tag makes
   * parseInt throw.
   */
  private int getSize() {
    if (mySize == null) {
      assert myFrame.getFeatures().isPartialInstanceVariablesSupported();
      assert myValue.getOwner().getVariableInfo().getAdditionalTags() != null;
      String sizeString = myValue.getOwner().getVariableInfo().getAdditionalTags().get("size");
      assert sizeString != null;
      return Integer.parseInt(sizeString);
    }
    return mySize;
  }

  @Override
  protected final void doComputeChildren(int remainingElements, @NotNull XCompositeNode node) throws RubyDebuggerException {
    if (myFrame.getFeatures().isPartialInstanceVariablesSupported()) {
      // A negative remainingElements means the first page. For size 250: start 0, end 100, and 150
      // remain; that callback gives start 100, end 200, and 50 remain; then start 200, end 300,
      // which is not below 250, so no further link is shown.
      int startPosition = remainingElements < 0 ? 0 : getSize() - remainingElements;
      int endPosition = startPosition + MAX_ELEMENTS_TO_SHOW;
      RubyDebuggerSupportUtils.addRubyVariablesToNode(myProject, myPosition, node,
                                                      myValue.getVariablesSubsequence(startPosition, MAX_ELEMENTS_TO_SHOW),
                                                      myFrame, this,
                                                      alreadySorted());
      if (endPosition < getSize()) {
        node.tooManyChildren(getSize() - endPosition, () -> computeChildren(getSize() - endPosition, node));
      }
    } else {
      // Without partial fetching, every variable is fetched at once and then sliced locally.
      RubyVariable[] rubyVariables = myValue.getVariables();
      int startPosition = remainingElements < 0 ? 0 : rubyVariables.length - remainingElements;
      int endPosition = rubyVariables.length;

      boolean tooManyChildren = false;
      // Only the first call is capped. The follow-up call, with remainingElements >= 0, shows
      // everything left: 150 variables give 0..100, then 100..150. This path therefore never
      // produces more than two pages.
      if (rubyVariables.length > MAX_ELEMENTS_TO_SHOW && remainingElements < 0) {
        endPosition = MAX_ELEMENTS_TO_SHOW;
        tooManyChildren = true;
      }

      RubyDebuggerSupportUtils.addRubyVariablesToNode(myProject, myPosition, node,
                                                      Arrays.copyOfRange(rubyVariables, startPosition, endPosition),
                                                      myFrame, this, alreadySorted());
      if (tooManyChildren) {
        node.tooManyChildren(rubyVariables.length - MAX_ELEMENTS_TO_SHOW,
                             () -> computeChildren(rubyVariables.length - MAX_ELEMENTS_TO_SHOW, node));
      }
    }
  }

  /**
   * Default for composites; subclasses return true when their children are already in order.
   */
  protected boolean alreadySorted() {
    return false;
  }
}
