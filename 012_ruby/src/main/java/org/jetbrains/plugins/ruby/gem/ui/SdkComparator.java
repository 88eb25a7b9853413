/*
 * Orders SDKs for display in the gems UI. compareSdks walks a fixed chain of tiers and returns at
 * the first tier where the two SDKs differ; compare and sortSdks both delegate to it. Nulls come
 * first, then non-Ruby SDKs, then remote Ruby SDKs, then local SDKs not handled by the system
 * version manager, and system-handled ones last. Local non-system SDKs are then split by the local
 * rbenv check and after that by the RVM check. Any remaining tie falls back to the SDK names
 * compared as versions, highest first.
 */
package org.jetbrains.plugins.ruby.gem.ui;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;
import org.jetbrains.plugins.ruby.version.management.RubyVersionManagerHandler;
import org.jetbrains.plugins.ruby.version.management.rbenv.gemsets.RbenvGemsetManager;
import org.jetbrains.plugins.ruby.version.management.rvm.RVMSupportUtil;
import org.jetbrains.plugins.ruby.version.management.system.RubySystemVersionManagerHandler;

public final class SdkComparator implements Comparator<Sdk> {

  /**
   * Shared stateless instance; the private constructor leaves this as the only way to obtain the
   * comparator.
   */
  public static final SdkComparator SDK_COMPARATOR = new SdkComparator();

  private SdkComparator() {
  }

  @Override
  public int compare(@Nullable final Sdk sdk1, @Nullable final Sdk sdk2) {
    return compareSdks(sdk1, sdk2);
  }

  /**
   * A negative result places sdk1 first. Two nulls are equal, and a single null sorts before any
   * SDK.
   */
  public static int compareSdks(@Nullable final Sdk sdk1, @Nullable final Sdk sdk2) {
    if (sdk1 == null && sdk2 == null) {
      return 0;
    }

    if (sdk1 == null) {
      return -1;
    }

    if (sdk2 == null) {
      return 1;
    }

    // Computed once and reused as the tie-breaker by every tier below. It is negated so higher
    // versions come first: for "ruby-3.1" against "ruby-2.7" the version compare is positive, so
    // the result is negative and 3.1 sorts ahead.
    final int namesComparison = -VersionComparatorUtil.compare(sdk1.getName(), sdk2.getName());

    final boolean isRubySdk1 = RubySdkUtil.isRubySDK(sdk1);
    final boolean isRubySdk2 = RubySdkUtil.isRubySDK(sdk2);
    // Two non-Ruby SDKs are ordered only by name; when just one is non-Ruby, that one comes first.
    if (!isRubySdk1 && !isRubySdk2) {
      return namesComparison;
    }
    if (!isRubySdk1) {
      return -1;
    }
    if (!isRubySdk2) {
      return 1;
    }

    final boolean isRemoteSdk1 = RubyRemoteInterpreterManager.isRemoteSdk(sdk1);
    final boolean isRemoteSdk2 = RubyRemoteInterpreterManager.isRemoteSdk(sdk2);

    if (isRemoteSdk1 && isRemoteSdk2) {
      //TODO: Compare remote sdks depending on the remote credentials
      return namesComparison;
    } else if (isRemoteSdk1) {
      return -1;
    } else if (isRemoteSdk2) {
      return 1;
    }

    final boolean isSystemSdk1 = RubyVersionManagerHandler.from(sdk1) instanceof RubySystemVersionManagerHandler;
    final boolean isSystemSdk2 = RubyVersionManagerHandler.from(sdk2) instanceof RubySystemVersionManagerHandler;

    // True only when exactly one of the two is system-handled; that SDK is moved after the other.
    if (isSystemSdk1 ^ isSystemSdk2) {
      return isSystemSdk1 ? 1 : -1;
    }

    //rbenv, then RVM
    final Predicate<? super Sdk> isJRuby = JRubySdkUtil::isJRubySDK;
    final Function<Sdk, String> getRbenvGemset = RbenvGemsetManager::getRbenvGemset;
    final Function<Sdk, String> getRVMGemset = RVMSupportUtil::getGemsetName;
    final Predicate<? super Sdk> isLocalRbenv = RbenvGemsetManager::isLocalRbenvSdk;
    final Predicate<? super Sdk> isRVM = RVMSupportUtil::isRVMInterpreter;
    // A null result means this tier could not decide. Either neither SDK passes the local rbenv
    // check, or both share a home path and neither has a gemset. In either case the RVM tier is
    // tried next.
    Integer comparing = compareVersionManagerSdks(sdk1, sdk2, getRbenvGemset, isLocalRbenv, isJRuby, namesComparison);
    if (comparing != null) {
      return comparing;
    }
    comparing = compareVersionManagerSdks(sdk1, sdk2, getRVMGemset, isRVM, isJRuby, namesComparison);
    if (comparing != null) {
      return comparing;
    }

    return namesComparison;
  }

  /**
   * Returns 1 or -1 when only one SDK passes isVersioned, which places the versioned SDK last.
   * When both pass, a JRuby SDK goes after a non-JRuby one. If they still tie, the gemsets decide.
   * Returns null when neither SDK passes, or when compareGemsets returns null.
   */
  @Nullable
  private static Integer compareVersionManagerSdks(@NotNull Sdk sdk1,
                                                   @NotNull Sdk sdk2,
                                                   @NotNull Function<? super Sdk, String> getGemset,
                                                   @NotNull Predicate<? super Sdk> isVersioned,
                                                   @NotNull Predicate<? super Sdk> isJRuby,
                                                   int namesComparison) {
    boolean isVersionedSdk1 = isVersioned.test(sdk1);
    boolean isVersionedSdk2 = isVersioned.test(sdk2);
    if (isVersionedSdk1 && isVersionedSdk2) {
      boolean jRubySDK1 = isJRuby.test(sdk1);
      boolean jRubySDK2 = isJRuby.test(sdk2);
      if (jRubySDK1 && jRubySDK2) {
        return compareGemsets(sdk1, sdk2, getGemset, namesComparison);
      }
      else if (jRubySDK1) {
        return 1;
      }
      else if (jRubySDK2) {
        return -1;
      }
      return compareGemsets(sdk1, sdk2, getGemset, namesComparison);
    }
    if (isVersionedSdk1) {
      return 1;
    }
    else if (isVersionedSdk2) {
      return -1;
    }
    return null;
  }

  /**
   * Gemsets only order SDKs that share a home path. Different home paths fall back to
   * namesComparison, even when the gemsets differ.
   */
  private static Integer compareGemsets(@NotNull Sdk sdk1, @NotNull Sdk sdk2, @NotNull Function<? super Sdk, String> getGemset,
                                        int namesComparison) {
    String gemset1 = getGemset.apply(sdk1);
    String gemset2 = getGemset.apply(sdk2);
    if (StringUtil.equals(sdk1.getHomePath(), sdk2.getHomePath())) {
      // Gemset names are compared ignoring case. An SDK without a gemset sorts before one that has
      // a gemset. Both missing yields null, which the caller treats as undecided.
      if (gemset1 != null && gemset2 != null) {
        return StringUtil.compare(gemset1, gemset2, true);
      }
      else if (gemset1 != null) {
        return 1;
      }
      else if (gemset2 != null) {
        return -1;
      }
      return null;
    }
    return namesComparison;
  }


  /**
   * Collects into a new list and leaves the given collection unchanged. An empty input gives an
   * empty list.
   */
  public static List<Sdk> sortSdks(@NotNull final Collection<? extends Sdk> sdks) {
    return sdks.stream().sorted(SDK_COMPARATOR).collect(Collectors.toList());
  }
}
