// Stand-in for the host platform: a project shared in a collaboration session.
package com.intellij.ide.collab.model;

public class ProjectDescriptor {
}
