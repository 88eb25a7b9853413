/*
 * Builds the structure-view nodes for Sinatra app files, so that block calls such as `get '/' do
 * ... end` appear as nodes that can hold children. Three methods work together to pick each node's
 * children: canElementHaveChildren opens block calls, getElementPsiChildren gives the statements a
 * container or a call's block holds, and processPsiChild keeps block calls that the Ruby base
 * would drop. createTreeElement makes every child another instance of this class, so the same
 * rules apply at every depth. getPresentation labels call nodes with their source text and a
 * method icon.
 */
package org.jetbrains.plugins.ruby.sinatra.structure;

import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.navigation.ItemPresentation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyStructureViewElement;

public class SinatraStructureViewElement extends RubyStructureViewElement {

  public SinatraStructureViewElement(@Nullable final RPsiElement element) {
    super(element);
  }

  @Override
  protected boolean canElementHaveChildren() {
    // Block calls are added on top of whatever the Ruby base already allows, so containers such as
    // the file keep their children.
    return super.canElementHaveChildren() || getElement() instanceof RBlockCall;
  }

  @Override
  protected List<? extends RPsiElement> getElementPsiChildren() {
    RPsiElement element = getElement();
    // Containers come first, so an element that is both a container and a block call lists the
    // container's statements.
    if (element instanceof RContainer) {
      return ((RContainer)element).getStatements();
    } else if (element instanceof RBlockCall) {
      // A block call's children are the statements of its `do ... end` or `{ ... }` body, not the
      // call's arguments.
      RCodeBlock codeBlock = ((RBlockCall)element).getBlock();
      RCompoundStatement codeBlockCompoundStatement = codeBlock.getCompoundStatement();
      return codeBlockCompoundStatement.getStatements();
    } else {
      return Collections.emptyList();
    }
  }

  @NotNull
  @Override
  protected RubyStructureViewElement createTreeElement(@NotNull final RPsiElement psiElement, final boolean inherited) {
    // Children are built with this class rather than the Ruby one, so nested block calls also
    // expand and get Sinatra labels.
    return new SinatraStructureViewElement(psiElement);
  }

  @Override
  protected boolean processPsiChild(@NotNull RPsiElement child, @NotNull Collection<RPsiElement> elements) {
    // Elements the Ruby base already accepts are kept as it decides; only the ones it rejects
    // reach the block-call check.
    if (super.processPsiChild(child, elements)) {
      return true;
    }
    // Block calls the base rejected are still collected, so route blocks show up as nodes.
    if (child instanceof RBlockCall) {
      elements.add(child);
      return true;
    } else {
      return false;
    }
  }

  @NotNull
  @Override
  public ItemPresentation getPresentation() {
    RPsiElement element = getElement();
    // Only calls get the custom label; every other element keeps the Ruby presentation.
    if (element instanceof RPossibleCall) {
      String text;
      if (element instanceof RBlockCall) {
        RPossibleCall call = ((RBlockCall)element).getCall();
        List<RPsiElement> arguments = call.getArguments();
        // The label is the first argument's source text, or the call's own text when it has no
        // arguments.
        text = arguments.isEmpty() ? call.getText() : arguments.get(0).getText();
      } else {
        text = element.getText();
      }
      // Every call node gets the same method icon whatever its label. For `get '/users' do`, the
      // label is `'/users'`, with its quotes, because the argument's source text is used as it
      // stands.
      return new PresentationData(text, null, AllIcons.Nodes.Method, null);
    }
    return super.getPresentation();
  }
}
