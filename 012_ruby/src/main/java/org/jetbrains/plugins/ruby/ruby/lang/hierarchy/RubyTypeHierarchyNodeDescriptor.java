/*
 * Tree node for one Ruby class or module in the type hierarchy, holding the RContainer as its PSI
 * element. On each refresh, update() rebuilds the displayed text: the container name with
 * location, drawn in the node colour if one is set, followed by either a multiple-declarations
 * note or the containing file name in brackets. It then reports whether anything visible changed.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

import java.awt.Font;
import java.util.Collection;

import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

public class RubyTypeHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
  /**
   * When non-null, the label shows the multiple-declarations note in place of the file name.
   */
  private Collection<PsiElement> myAllDeclarations;

  public RubyTypeHierarchyNodeDescriptor(NodeDescriptor parentDescriptor, PsiElement element, boolean isBase) {
    super(element.getProject(), parentDescriptor, element, isBase);
  }

  public RContainer getContainerElement() {
    return (RContainer)getPsiElement();
  }

  @Override
  public boolean update() {
    boolean changes = super.update();
    // The previous text is kept so that a change in the label alone still counts as an update,
    // even when super.update() reports none.
    final CompositeAppearance oldText = myHighlightedText;
    myHighlightedText = new CompositeAppearance();

    TextAttributes classNameAttributes = null;
    // Without a node colour the name uses null attributes, that is, default styling.
    if (myColor != null) {
      classNameAttributes = new TextAttributes(myColor, null, null, null, Font.PLAIN);
    }

    NavigatablePsiElement rContainer = (NavigatablePsiElement)getPsiElement();
    // A vanished element marks the node invalid instead of rendering a label.
    if (rContainer == null) {
      return invalidElement();
    }
    ItemPresentation presentation = rContainer.getPresentation();
    // Without a presentation the rebuilt text stays empty.
    if (presentation != null) {
      RContainer container = getContainerElement();
      String nameWithLocation = RContainerPresentationUtil.getContainerNameWithLocation(container, false);
      myHighlightedText.getEnding().addText(nameWithLocation, classNameAttributes);

      if (myAllDeclarations != null) {
        myHighlightedText.getEnding().addText(RBundle.message("multiple.declarations"), HierarchyNodeDescriptor.getPackageNameAttributes());
      } else {
        // For example, a class declared in foo.rb gets " (foo.rb)" appended after its name.
        myHighlightedText.getEnding().addText(" (" + container.getContainingFile().getName() + ")", HierarchyNodeDescriptor.getPackageNameAttributes());
      }
    }

    myName = myHighlightedText.getText();
    // The appearance is compared by content, so rebuilding an identical label does not count as a
    // change.
    if (!Comparing.equal(myHighlightedText, oldText)) {
      changes = true;
    }
    return changes;
  }

  public Collection<PsiElement> getAllDeclarations(){
    return myAllDeclarations;
  }
}
