package org.jetbrains.plugins.ruby.rdoc.yard;

/** A tag of a YARD documentation comment ({@code @param}, {@code @return}, {@code @!method}, ...). */
public interface YARDTag {
}
