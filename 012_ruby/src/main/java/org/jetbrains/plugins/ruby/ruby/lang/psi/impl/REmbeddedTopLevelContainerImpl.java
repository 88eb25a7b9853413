package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RTopLevelContainer;

/** The Ruby code of a file in another language (a template) taken as one top-level container. */
public abstract class REmbeddedTopLevelContainerImpl implements RTopLevelContainer {
}
