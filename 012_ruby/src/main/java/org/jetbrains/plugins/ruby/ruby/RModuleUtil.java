package org.jetbrains.plugins.ruby.ruby;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.module.RubyModuleTypeBase;

@Service
public final class RModuleUtil {
  public static RModuleUtil getInstance() {
    return ApplicationManager.getApplication().getService(RModuleUtil.class);
  }

  /** Whether the module is of the Ruby module type. */
  public boolean isRubyModule(@Nullable Module module) {
    return module != null && RubyModuleTypeBase.RUBY_MODULE.equals(module.getModuleTypeName());
  }
}
