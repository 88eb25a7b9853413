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

  public interface PathSegment {
    record Exact(String value) implements PathSegment {
    }

    record Variable(String variableName, String regex) implements PathSegment {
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
