// Stand-in for the host platform: the structure-view node of an XML tag, its child tags below it.
package com.intellij.ide.structureView.impl.xml;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XmlTagTreeElement extends PsiTreeElementBase<XmlTag> {
  public XmlTagTreeElement(XmlTag tag) {
    super(tag);
  }

  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    List<StructureViewTreeElement> children = new ArrayList<>();
    XmlTag tag = getElement();
    if (tag == null) return children;
    for (PsiElement child : tag.getChildren()) {
      if (child instanceof XmlTag childTag) children.add(new XmlTagTreeElement(childTag));
    }
    return children;
  }

  @Override
  public String getPresentableText() {
    XmlTag tag = getElement();
    return tag == null ? null : tag.getName();
  }
}
