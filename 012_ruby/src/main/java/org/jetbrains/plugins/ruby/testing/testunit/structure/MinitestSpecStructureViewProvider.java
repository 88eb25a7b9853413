/*
 * Offers a spec-style structure view for a Ruby file only when three conditions hold. The file
 * must be detected as Minitest, its name must be a valid Minitest file name, and a scan of its PSI
 * must find a spec group before any plain unit test. If all of these hold, it returns a builder
 * whose model is MinitestSpecStructureViewModel with the root node hidden. Otherwise it returns
 * null.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.ThreeState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class MinitestSpecStructureViewProvider implements RubyFileStructureViewProvider {
  @Override
  @Nullable
  public StructureViewBuilder createStructureViewBuilder(@NotNull RFile file) {
    // Detection runs inside a read action. An invalid file yields null, which fails the MINITEST
    // comparison and leads to a null return below.
    final RubyTestFrameworkDetector.Result framework = ReadAction.compute(() -> {
      if (!file.isValid()) {
        return null;
      }
      return RubyTestFrameworkDetector.detectFrameworkForFile(file);
    });
    if (framework != RubyTestFrameworkDetector.Result.MINITEST || !TestUnitUtil.isFileWithValidMinitestFileName(file)) {
      return null;
    }

    final MyVisitor visitor = new MyVisitor();
    // Scans the file's children with the visitor. The visitor's state decides whether this file is
    // treated as a spec.
    file.acceptChildren(visitor);
    // If the scan finds a "test" block or a unit test method first, or finds nothing, the state is
    // not YES and no spec view is offered.
    if (!visitor.containsExampleGroup()) {
      return null;
    }

    return new TreeBasedStructureViewBuilder() {
      @Override
      @NotNull
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        return new MinitestSpecStructureViewModel(file, editor);
      }

      @Override
      public boolean isRootNodeShown() {
        // The hidden root means the file node itself is not shown; its top-level spec nodes appear
        // directly.
        return false;
      }
    };
  }

  // Stops descending once a spec group or a plain unit test has been found.
  private static class MyVisitor extends RubyRecursiveElementVisitor {
    /**
     * Stays UNSURE until a spec group call or a unit test is seen. It then becomes YES or NO.
     */
    private ThreeState myContainsExampleGroup = ThreeState.UNSURE;

    @Override
    public void visitElement(@NotNull PsiElement element) {
      // Once the state is decided, generic elements stop recursing, which cuts the walk short.
      if (myContainsExampleGroup == ThreeState.UNSURE) {
        super.visitElement(element);
      }
    }

    @Override
    public void visitRDoBlockCall(@NotNull RDoBlockCall rDoBlockCall) {
      // On a group call, the visitor records YES without descending into its block.
      if (rDoBlockCall.getCommand() != null && TestUnitUtil.MINITEST_SPEC_GROUP_CALL_SHORT_NAMES.contains(rDoBlockCall.getCommand())) {
        myContainsExampleGroup = ThreeState.YES;
      }
      else if ("test".equals(rDoBlockCall.getCommand())) {
        // A "test" do-block marks the file as a plain unit test file.
        myContainsExampleGroup = ThreeState.NO;
      }
      else {
        super.visitRDoBlockCall(rDoBlockCall);
      }
    }

    @Override
    public void visitRMethod(@NotNull RMethod rMethod) {
      // A unit test method marks the file as a plain unit test file. Other methods are searched
      // further for spec calls.
      if (TestUnitUtil.isUnitTestMethod(rMethod)) {
        myContainsExampleGroup = ThreeState.NO;
      }
      else {
        super.visitRMethod(rMethod);
      }
    }

    public boolean containsExampleGroup() {
      // Both UNSURE and NO count as "no spec group".
      return myContainsExampleGroup == ThreeState.YES;
    }
  }
}
