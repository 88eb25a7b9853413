// Stand-in for the host platform: where a command is performed: the project, file and caret offset.
package com.intellij.modcommand;

import com.intellij.openapi.project.Project;

public record ActionContext(Project project, Object file, int offset) {
}
