/*
 * Represents one Ruby container as a group node in the usage view. The constructor computes the
 * label, qualified name and icon once and keeps the PSI element only behind a smart pointer.
 * Navigation and file status resolve that pointer again and do nothing or return null once the
 * element is gone. Equality uses only the qualified name, while ordering uses only the label.
 */
package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

import com.intellij.navigation.NavigationItemFileStatus;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vcs.FileStatus;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.usages.UsageGroup;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public class RubyContainerUsageGroup implements UsageGroup {

    /**
     * A smart pointer rather than a direct reference lets the group outlive reparsing; getElement
     * may return null after the element is deleted.
     */
    private final SmartPsiElementPointer myClassPointer;
    private final @NlsContexts.ListItem String myText;
    private final String myQName;
    private final Icon myIcon;


    public RubyContainerUsageGroup(RContainer cls) {
        myClassPointer = SmartPointerManager.getInstance(cls.getProject()).createSmartPsiElementPointer(cls);
        // Label choice: object classes and singleton methods use their presentable names, and
        // every other container uses its full FQN path.
        if (cls instanceof RObjectClass) {
          myText = ((RObjectClass)cls).getPresentableName();
        }
        else if (cls instanceof RSingletonMethod) {
          myText = ((RSingletonMethod)cls).getPresentableName(false);
        }
        else myText = cls.getFQN().getFullPath();

        Symbol s = SymbolUtil.getSymbolByContainer(cls);
        // Without a symbol the label serves as the key, so two such containers with the same label
        // count as the same group.
        myQName = s == null ? myText: s.getFQNWithNesting().getFullPath();
        myIcon =  cls.getIcon(0);
    }

    @Override
    public Icon getIcon() {
      return myIcon;
    }

    @Override
    public @NotNull String getPresentableGroupText() {
      return myText;
    }

    @Override
    public FileStatus getFileStatus() {
        if (isValid()){
            return NavigationItemFileStatus.get(getContainer());
        }
        return null;
    }

    private RContainer getContainer(){
      return (RContainer) myClassPointer.getElement();
    }

    @Override
    public boolean isValid() {
        PsiElement element = myClassPointer.getElement();
        return element != null && element.isValid();
    }

    @Override
    public int compareTo(@NotNull UsageGroup o) {
        // Compares labels without regard to case, so "foo" sorts next to "Foo"; this can return 0
        // for groups that equals treats as different.
        return getPresentableGroupText().compareToIgnoreCase(o.getPresentableGroupText());
    }

    @Override
    public void navigate(boolean focus) {
        if (isValid()){
            getContainer().navigate(focus);
        }
    }

    @Override
    public boolean canNavigate() {
        return isValid();
    }

    @Override
    public boolean canNavigateToSource() {
        return canNavigate();
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final RubyContainerUsageGroup t = (RubyContainerUsageGroup) o;
        if (myQName != null ? !myQName.equals(t.myQName) : t.myQName != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (myQName != null ? myQName.hashCode() : 0);
    }

}
