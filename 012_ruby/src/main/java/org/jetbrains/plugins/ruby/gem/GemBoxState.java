/*
 * Holds the current gem map and old-gem set as unmodifiable snapshots behind a fair read-write
 * lock. Readers run a function against the live snapshot under the read lock. Writers edit private
 * copies and publish them with an optimistic check on a modification counter.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import org.jetbrains.annotations.NotNull;

final class GemBoxState {

  private Map<String, GemInfo> myGemsMap = Collections.emptyMap();

  private Set<GemInfo> myOldGemsSet = Collections.emptySet();

  private final ReentrantReadWriteLock myLock = new ReentrantReadWriteLock(true);

  private final AtomicInteger myModificationCount = new AtomicInteger(0);
  
  /**
   * The consumer mutates fresh copies outside any lock. If another write has been published in the
   * meantime, the copies are discarded and the loop starts again, so the consumer may be invoked
   * more than once.
   */
  void doWrite(@NotNull BiConsumer<? super Map<String, GemInfo>, ? super Set<GemInfo>> consumer) {
    boolean finished = false;
    AtomicInteger myCount = new AtomicInteger();
    while (!finished) {
      Pair<HashMap<String, GemInfo>, HashSet<GemInfo>> sets = compute((map, set) -> {
        // The counter is read under the same read lock as the copy, so it matches exactly the
        // snapshot that was copied.
        myCount.set(myModificationCount.get());
        return Pair.create(new HashMap<>(map), new HashSet<>(set));
      });
      consumer.accept(sets.getFirst(), sets.getSecond());
      ReentrantReadWriteLock.WriteLock lock = myLock.writeLock();
      lock.lock();
      try {
        // The new snapshot is published only if no other write bumped the counter since the copy.
        // This stops concurrent writers from losing each other's changes.
        if (myModificationCount.get() == myCount.get()) {
          myGemsMap = Collections.unmodifiableMap(sets.first);
          myOldGemsSet = Collections.unmodifiableSet(sets.second);
          myModificationCount.incrementAndGet();
          finished = true;
        }
      }
      finally {
        lock.unlock();
      }
    }
  }

  <T> T compute(@NotNull BiFunction<? super Map<String, GemInfo>, ? super Set<GemInfo>, T> computable) {
    ReentrantReadWriteLock.ReadLock lock = myLock.readLock();
    lock.lock();
    try {
      // The function receives the unmodifiable snapshot itself, not a copy, so it must not keep it
      // expecting later writes to show up.
      return computable.apply(myGemsMap, myOldGemsSet);
    } finally {
      lock.unlock();
    }
  }

  @Override
  public String toString() {
    return "GemBoxState{" +
           "myGemsMap=" + myGemsMap +
           ", myOldGemsSet=" + myOldGemsSet +
           '}';
  }
}
