/*
 * Builds one shared map from call type to the reference contributors that the extension-point
 * providers register, the first time references are asked for. It then makes a call's references
 * by asking each contributor of the call's type, in registration order, and joining their lists.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/** The reference contributors of call types, as the registered providers register them. */
public class RubyCallTypeReferenceContributorsRegistry {
  private static volatile RubyCallTypeReferenceContributorsRegistry ourInstance;

  private final Map<RubyCallType<?>, List<RubyCallTypeReferenceContributor>> myContributors = new HashMap<>();

  public void registerContributor(@NotNull RubyCallType<?> callType, @NotNull RubyCallTypeReferenceContributor contributor) {
    // Contributors for one type keep their order of registration, and one registered twice is
    // asked twice.
    myContributors.computeIfAbsent(callType, type -> new ArrayList<>()).add(contributor);
  }

  private static RubyCallTypeReferenceContributorsRegistry getInstance() {
    if (ourInstance == null) {
      RubyCallTypeReferenceContributorsRegistry registry = new RubyCallTypeReferenceContributorsRegistry();
      for (RubyCallTypeReferenceContributor.Provider provider : RubyCallTypeReferenceContributor.Provider.EP_NAME.getExtensionList()) {
        provider.registerContributors(registry);
      }
      // Published only after every provider has registered, so a reader of the volatile field
      // never sees a half-filled map.
      ourInstance = registry;
    }
    return ourInstance;
  }

  /** The references the contributors of the call type make for the call's arguments; none for a call of no type. */
  public static @NotNull List<PsiReference> createReferences(@Nullable RubyCallType<?> callType, @NotNull RPossibleCall call,
                                                            @NotNull List<RPsiElement> arguments) {
    List<PsiReference> result = new ArrayList<>();
    if (callType == null) return result;
    // A type no provider registered yields an empty list.
    for (RubyCallTypeReferenceContributor contributor : getInstance().myContributors.getOrDefault(callType, List.of())) {
      result.addAll(contributor.createReferences(callType, call, arguments));
    }
    return result;
  }
}
