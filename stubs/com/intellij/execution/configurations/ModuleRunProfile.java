// Stand-in for the host platform: a run profile that runs in modules of a project.
package com.intellij.execution.configurations;

public interface ModuleRunProfile extends RunProfile {
}
