/*
 * Service interface that answers whether Cucumber support is enabled for a module.
 */
package org.jetbrains.plugins.ruby.cucumberApi;

import com.intellij.openapi.module.Module;
import org.jetbrains.annotations.NotNull;

public interface CucumberInfoProvider {

    boolean isCucumberSupportEnabled(@NotNull Module module);
}
