// Stand-in for the host platform: a URL path as its segments (exact text, variables, composites, unknown parts).
package com.intellij.microservices.url;

import java.util.List;

public class UrlPath {
  private final List<PathSegment> mySegments;

  public UrlPath(List<? extends PathSegment> segments) {
    mySegments = List.copyOf(segments);
  }

  public List<PathSegment> getSegments() {
    return mySegments;
  }

  /** The path as text: its segments joined with "/", each variable as the renderer renders it. */
  public String getPresentation(PathSegmentRenderer renderer) {
    StringBuilder result = new StringBuilder();
    for (PathSegment segment : mySegments) {
      if (!result.isEmpty()) result.append('/');
      result.append(renderer.render(segment));
    }
    return result.toString();
  }

  /** Renders the segments of a path: exact text as it is, variables as visitVariable says; an unknown part as nothing. */
  public interface PathSegmentRenderer {
    String visitVariable(PathSegment.Variable variable);

    default String render(PathSegment segment) {
      if (segment instanceof PathSegment.Exact exact) return exact.value();
      if (segment instanceof PathSegment.Variable variable) return visitVariable(variable);
      if (segment instanceof PathSegment.Composite composite) {
        StringBuilder result = new StringBuilder();
        composite.segments().forEach(part -> result.append(render(part)));
        return result.toString();
      }
      return "";
    }
  }

  public interface PathSegment {
    record Exact(String value) implements PathSegment {
    }

    record Variable(String variableName, String regex) implements PathSegment {
      public String getVariableName() {
        return variableName;
      }
    }

    record Composite(List<PathSegment> segments) implements PathSegment {
    }

    final class Undefined implements PathSegment {
      public static final Undefined INSTANCE = new Undefined();

      private Undefined() {
      }
    }
  }
}
