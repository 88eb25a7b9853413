/*
 * Structure model for HTML or XML ERB templates. The tree is rooted at the XML file but also
 * carries the ERB file. Ruby elements other than block calls are marked as leaves.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TextEditorBasedStructureViewModel;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

public class ErbStructureViewModel extends TextEditorBasedStructureViewModel implements StructureViewModel.ElementInfoProvider {
  @NotNull
  private final PsiFile myErbFile;

  protected ErbStructureViewModel(@NotNull XmlFile psiFile, @NotNull PsiFile erbFile) {
    super(psiFile);
    myErbFile = erbFile;
  }

  @Override
  public @NotNull StructureViewTreeElement getRoot() {
    // Each call builds a new root element from the XML file and the stored ERB file.
    return new ErbStructureViewRootElement(getPsiFile(), myErbFile);
  }

  @Override
  public boolean isAlwaysShowsPlus(@NotNull StructureViewTreeElement element) {
    // Never forces an expand marker; expansion follows the real children.
    return false;
  }

  @Override
  public boolean isAlwaysLeaf(@NotNull StructureViewTreeElement element) {
    Object value = element.getValue();

    // A Ruby PSI value is a leaf unless it is an RBlockCall: a block call returns false, any other
    // RPsiElement returns true, and non-Ruby values such as XML tags return false.
    if (value instanceof RPsiElement) {
      return !(value instanceof RBlockCall);
    }

    return false;
  }
}
