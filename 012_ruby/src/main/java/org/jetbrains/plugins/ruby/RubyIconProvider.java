/*
 * Chooses an icon for Ruby PSI elements by trying a fixed sequence of checks and returning the
 * first match. Ruby files are checked for a Rack config, a test-file name and a locale file. Any
 * element is then checked for a load-path directory, an attribute definition, a class name and an
 * exception class. Returning null leaves the icon to other providers or the default, and DumbAware
 * lets the platform call this while indexes are being built.
 */
package org.jetbrains.plugins.ruby;

import com.intellij.icons.AllIcons;
import com.intellij.ide.IconProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.DumbModeAccessType;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.i18n.I18nProvider;
import org.jetbrains.plugins.ruby.rack.RackUtil;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.ruby.codeInsight.RubyExceptionUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class RubyIconProvider extends IconProvider implements DumbAware {
  @Override
  public Icon getIcon(@NotNull PsiElement element, int flags) {
    // Only Ruby files go through these file checks; a Ruby file that matches none of them falls
    // through to the general checks below.
    if (element instanceof RFile) {
      final RFile file = (RFile)element;
      if (RackUtil.isRackConfig(file)) {
        return RubyIcons.Rack.RackFile;
      }

      // The name-based test checks need a backing virtual file, so PSI without one skips them.
      // RSpec is tested first, so a name that qualifies for both gets the RSpec icon.
      final VirtualFile vFile = file.getVirtualFile();
      if (vFile != null) {
        if (RSpecUtil.isFileWithRSpecTestFileName(vFile)) {
          return RubyIcons.Rspec.RspecTest;
        }
        if (TestUnitUtil.isFileWithValidTestUnitFileName(vFile)) {
          return RubyIcons.TestUnit.TestUnitFile;
        }
      }

      // The locale icon needs an I18nProvider registered for the element's language as well as a
      // locale file.
      final I18nProvider i18nProvider = I18nProvider.EXTENSION.forLanguage(element.getLanguage());
      if (i18nProvider != null && I18nProvider.isLocaleFile(file)) {
        return RailsIcons.I18N_PROPERTY_ICON;
      }
    }

    if (element instanceof PsiDirectory && LoadPathUtil.isLoadPathRoot(element)) {
      return AllIcons.Modules.SourceRoot;
    }
    if (RubyCallTypesCore.getDefinedAttributeName(element) != null) {
      return RubyIcons.Ruby.Nodes.Variable;
    }

    if (RubyCallTypesCore.isClassName(element)) {
      return AllIcons.Nodes.Class;
    }

    // The cast yields null for elements that are not classes, which then return null. The
    // exception check runs under RELIABLE_DATA_ONLY so that it can still answer in dumb mode.
    final RClass clazz = ObjectUtils.tryCast(element, RClass.class);
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      if (clazz != null && RubyExceptionUtil.isExceptionClass(clazz)) {
        return AllIcons.Nodes.ExceptionClass;
      }
      return null;
    });
  }
}
