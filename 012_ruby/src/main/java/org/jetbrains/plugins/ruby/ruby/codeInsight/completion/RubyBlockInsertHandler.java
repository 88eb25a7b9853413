/*
 * Completes a Ruby block after a method name. It inserts a live template for either a one-line
 * brace block or a multi-line do/end block, then shows a small balloon above the caret with a
 * checkbox that switches between the two. The chosen style is kept in the global
 * PropertiesComponent under PROPERTY_KEY, with true meaning brace block, so the last choice
 * becomes the default next time. Toggling goes through changeBlockType, which reads the current
 * block's parameters, deletes the block and runs the opposite template with those parameters as
 * defaults. The balloon is held in myBalloon and is closed when the running template finishes or
 * is cancelled, or when toggling fails.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.VisualPosition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.BalloonBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.NonFocusableCheckBox;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.components.JBBox;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.PositionTracker;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.utils.RubyPluginUtil;

/**
 * Inserts a block template and shows a balloon that switches between brace and do/end blocks.
 */
public final class RubyBlockInsertHandler implements RubyMethodInsertHandler {

  private static final Logger LOG = Logger.getInstance(RubyBlockInsertHandler.class);

  private static final String RUBY_GROUP = "Ruby";
  /**
   * Both block styles are created under this one template name.
   */
  private static final String TEMPLATE_NAME = "do_block";

  /**
   * Before the template is created, buildTemplateString replaces $ARGUMENTS$ with one $ARGUMENT_i$
   * variable per parameter. $END$ marks where the caret ends up.
   */
  private static final String DO_BLOCK_TEMPLATE = " do |$ARGUMENTS$| \n  $END$\nend";
  private static final String ONE_LINE_BLOCK_TEMPLATE = " {|$ARGUMENTS$| $END$}";

  /**
   * A stored value of true selects ONE_LINE_BLOCK_TEMPLATE and false selects DO_BLOCK_TEMPLATE.
   * handleInsert sets it to true the first time it is missing.
   */
  private static final String PROPERTY_KEY = "ruby.template.generate.doEndBlock";
  /**
   * Shared instance, so its myBalloon field is reused by every insertion made through it.
   */
  public static final RubyBlockInsertHandler ONE_LINE_BLOCK = new RubyBlockInsertHandler();
  /**
   * A single empty default gives the template exactly one parameter slot, ARGUMENT_0, with empty
   * initial text.
   */
  private static final String[] defaultArguments = {""};

  /**
   * Set by showBalloon and cleared to null by closeBalloon.
   */
  private Balloon myBalloon;

  @Override
  public void handleInsert(@NotNull final InsertionContext context, @NotNull final RubyLookupElement item) {
    final Editor editor = context.getEditor();
    // The caret position is captured before the template is inserted, so the balloon is anchored
    // at the completion point.
    final VisualPosition visualPosition = editor.offsetToVisualPosition(editor.getCaretModel().getOffset());

    // Seeds the setting on first use so that getBoolean below reports brace blocks by default
    // rather than false.
    if (PropertiesComponent.getInstance().getValue(PROPERTY_KEY) == null) {
      PropertiesComponent.getInstance().setValue(PROPERTY_KEY, true);
    }
    String template = PropertiesComponent.getInstance().getBoolean(PROPERTY_KEY)
        ? ONE_LINE_BLOCK_TEMPLATE
        : DO_BLOCK_TEMPLATE;

    final String builtTemplate = buildTemplateString(template, defaultArguments);
    runTemplate(context, editor, builtTemplate, defaultArguments);
    showBalloon(context, visualPosition);
  }

  @Override
  public void handleInsertMethodSignature(final InsertionContext context, final RPsiElement method, final String lookupItem) {
  }

  private void showBalloon(@NotNull final InsertionContext context, @NotNull final VisualPosition visualPosition) {
    final Editor editor = context.getEditor();
    final JPanel panel = createBalloonContent(context);
    final BalloonBuilder balloonBuilder =
        JBPopupFactory.getInstance().createDialogBalloonBuilder(panel, null).setSmallVariant(true);
    myBalloon = balloonBuilder.createBalloon();

    // Registering with the plugin's unload-aware project disposable means the balloon is disposed
    // along with the project or plugin, even if the template never ends.
    Disposer.register(RubyPluginUtil.getUnloadAwareDisposable(context.getProject()), myBalloon);

    // The anchor point is recomputed from the saved visual line and column each time the tracker
    // is asked for a location.
    final PositionTracker<Balloon> tracker = new PositionTracker<Balloon>(editor.getContentComponent()) {
      @Override
      public RelativePoint recalculateLocation(@NotNull Balloon object) {
        final Point point = editor.visualPositionToXY(new VisualPosition(visualPosition.line, visualPosition.column));
        return new RelativePoint(editor.getContentComponent(), point);
      }
    };
    myBalloon.show(tracker, Balloon.Position.above);
  }

  private void closeBalloon() {
    // The null check makes repeated calls harmless, since both the template listener and the error
    // path in changeBlockType may call this.
    if (myBalloon != null) {
      myBalloon.hide();
      Disposer.dispose(myBalloon);
      myBalloon = null;
    }
  }

  private void closeBalloonWhenTemplateFinished(@NotNull final TemplateState templateState) {
    templateState.addTemplateStateListener(new TemplateEditingAdapter() {
      @Override
      public void templateFinished(@NotNull Template template, boolean brokenOff) {
        closeBalloon();
      }

      @Override
      public void templateCancelled(final Template template) {
        closeBalloon();
      }
    });
  }

  private void changeBlockType(@NotNull final InsertionContext context) {
    try {
      final Project project = context.getProject();
      // Deleting the old block and starting the new template happen inside one write command, so
      // together they form a single undoable step.
      WriteCommandAction.writeCommandAction(project, context.getFile()).run(() -> {
          final Editor editor = context.getEditor();
          // Committing first makes the PSI tree match the text the template just inserted, before
          // the tree is searched.
          PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());

          // Find current do/end or {} block
          final int offset = context.getOffsetMap().getOffset(CompletionInitializationContext.IDENTIFIER_END_OFFSET);
          // The inserted block starts right after the completed identifier, past any leading
          // whitespace.
          PsiElement blockStart = context.getFile().findElementAt(offset);
          // If the identifier end lands on the space before the block, the lookup steps to the
          // next leaf so the parent search starts inside the block.
          if (blockStart instanceof PsiWhiteSpace) {
            blockStart = PsiTreeUtil.nextLeaf(blockStart);
          }
          final RCodeBlock currentBlock = PsiTreeUtil.getParentOfType(blockStart, RCodeBlock.class);
          if (currentBlock == null) return;
          // Get block parameters from block before deleting
          RArgumentList blockParameters = currentBlock.getBlockArguments();
          // A block without a parameter list is left unchanged.
          if (blockParameters == null) return;
          final List<RArgument> arguments = blockParameters.getArguments();
          // With no parameters, the clone of the single empty default still yields one ARGUMENT_0
          // slot. Otherwise each parameter's text becomes the default of its slot, e.g. |a, b|
          // gives defaults "a" and "b".
          final String[] argumentValues = arguments.isEmpty()
              ? defaultArguments.clone()
              : new String[arguments.size()];
          for (int i = 0; i < arguments.size(); i++) {
            argumentValues[i] = arguments.get(i).getText();
          }

          // Delete whitespace before the block
          final PsiElement prev = currentBlock.getPrevSibling();
          // Both templates begin with a space, so the old leading whitespace is removed to keep it
          // from doubling.
          if  (prev instanceof PsiWhiteSpace) {
            prev.delete();
          }

          // Delete block
          currentBlock.delete();
          // Deleting PSI leaves postponed document changes, and these must be applied and the
          // document unblocked before the template edits it.
          PsiDocumentManager.getInstance(currentBlock.getProject()).doPostponedOperationsAndUnblockDocument(editor.getDocument());

          // Create block of reversal type with arguments
          final String templateCode;
          // The replacement is always the opposite style of the block just deleted; it is not read
          // from the setting.
          if (currentBlock instanceof RBraceCodeBlock) {
            templateCode = buildTemplateString(DO_BLOCK_TEMPLATE, argumentValues);
          }
          else {
            templateCode = buildTemplateString(ONE_LINE_BLOCK_TEMPLATE, argumentValues);
          }
          runTemplate(context, editor, templateCode, argumentValues);
        });
    }
    catch (Throwable throwable) {
      // Any failure closes the balloon and is logged instead of propagating to the checkbox
      // listener.
      closeBalloon();
      LOG.error(throwable);
    }
  }

  @NotNull
  private JPanel createBalloonContent(@NotNull final InsertionContext context) {
    final NonFocusableCheckBox braceBlockCheckBox = new NonFocusableCheckBox(RBundle.message("ruby.make.brace.block"));
    braceBlockCheckBox.setSelected(PropertiesComponent.getInstance().getBoolean(PROPERTY_KEY));
    braceBlockCheckBox.setMnemonic(KeyEvent.VK_B);
    // The block is rebuilt first and the setting is flipped afterwards, stored as the string form
    // of the negated boolean.
    braceBlockCheckBox.addActionListener(e -> {
      changeBlockType(context);
      PropertiesComponent.getInstance().setValue(PROPERTY_KEY,
                                                 String.valueOf(!PropertiesComponent.getInstance().getBoolean(PROPERTY_KEY)));
    });
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(null);
    // The checkbox sits in row 1 and fills the width. The empty vertical box below it takes all
    // the vertical weight, which keeps the checkbox at the top.
    panel.add(braceBlockCheckBox,
              new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, JBUI.insets(5), 0, 0));
    panel.add(JBBox.createVerticalBox(),
              new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, JBInsets.emptyInsets(), 0, 0));
    return panel;
  }

  private void runTemplate(@NotNull final InsertionContext context, @NotNull final Editor editor,
                                  @NotNull final String templateCode, String @NotNull [] argumentDefaultValues) {
    final Project project = context.getProject();
    final Template template = TemplateManager.getInstance(project).createTemplate(TEMPLATE_NAME, RUBY_GROUP, templateCode);
    for (int i = 0; i < argumentDefaultValues.length; i++) {
      // Each argument becomes a template variable with its default text and alwaysStopAt set to
      // true, so the user tabs through every parameter.
      template.addVariable(getArgumentName(i), new TextExpression(argumentDefaultValues[i]), true);
    }
    final TemplateManager manager = TemplateManager.getInstance(project);
    // Reformatting applies code style to the inserted text, for example indenting the do/end body.
    template.setToReformat(true);
    final TemplateState templateState = manager.runTemplate(editor, template);
    // Every template run, including runs started by toggling, gets a listener that closes the
    // balloon when that template ends.
    closeBalloonWhenTemplateFinished(templateState);
  }

  private static String getArgumentName(final int index) {
    return String.format("ARGUMENT_%s", index);
  }

  /**
   * Builds the comma-separated variable list. For example, two values give "$ARGUMENT_0$,
   * $ARGUMENT_1$", which turns ONE_LINE_BLOCK_TEMPLATE into " {|$ARGUMENT_0$, $ARGUMENT_1$|
   * $END$}". Only the array length matters here; the values themselves are applied in runTemplate.
   */
  private static String buildTemplateString(@NotNull final String template, String @NotNull [] argumentDefaultValues) {
    final StringBuilder arguments = new StringBuilder();
    for (int i = 0; i < argumentDefaultValues.length; i++) {
      arguments.append('$').append(getArgumentName(i)).append('$');
      if (i < argumentDefaultValues.length - 1) {
        arguments.append(", ");
      }
    }
    return template.replace("$ARGUMENTS$", arguments);
  }
}
