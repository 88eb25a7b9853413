/*
 * Runs browser, account and build requests off the calling thread and returns each one as a
 * CompletableFuture, using four optional delegates that the constructor picks out of a BrowserItem
 * collection obtained from the handler. Each public method first reads
 * NotificationBridge.getStates() and then checks, in most cases, the delegate field it relies on.
 * A missing delegate is logged and answered with a future built from a BrowserEmptyArgs. A present
 * one leads to a ThrowableComputable that is handed, with a derived key, to a method of this
 * object whose parameters match runAsync. Fields and methods are reached through ReflectionBridge
 * lookups keyed by a numeric id and a long derived from the caller's argument. Checked exceptions
 * leave through rethrowUnchecked without being declared, and message strings come from
 * decodeString's lazily filled cache.
 */
package com.intellij.ide.notification.bridge;

import com.intellij.ide.base.AccountSettings;
import com.intellij.account.model.Element2;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.notification.BrowserEntry;
import com.intellij.ide.base.BrowserException;
import com.intellij.ide.base.BrowserFailure;
import com.intellij.ide.base.BrowserItem;
import com.intellij.ide.base.BrowserNotFound;
import com.intellij.ide.base.BrowserTimeout;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.account.AccountEvent;
import com.intellij.ide.account.BrowserCallback;
import com.intellij.ide.account.BrowserRequestData;
import com.intellij.ide.account.BrowserSettings;
import com.intellij.ide.account.BuildInfo;
import com.intellij.ide.account.ListenerHandler;
import com.intellij.ide.account.Marker;
import com.intellij.ide.notification.account.PageResult;
import com.intellij.ide.account.ProductInfo;
import com.intellij.ide.account.RecentStore;
import com.intellij.ide.account.SecondaryHandler;
import com.intellij.ide.account.TicketManager;
import com.intellij.ide.consent.ui.RemoteApi;
import com.intellij.ide.consent.ui.SessionStatus;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The suppression covers the casts of Object results from Method.invoke to generic types such as
 * Collection<BrowserItem>, and the cast to the type variable T in rethrowUnchecked.
 */
@SuppressWarnings("unchecked")
public class RemoteBrowserService {

  /**
   * Assigned only at the end of the static block, after both string tables exist, so nothing in
   * the static block can use it.
   */
  private static final Logger LOG;

  /**
   * Taken from AppExecutorUtil.getAppExecutorService(), the application-wide shared pool; nothing
   * in this class shuts it down.
   */
  private final @NotNull ExecutorService executor;

  /**
   * Set once in the constructor after the null check, so it is non-null for the object's lifetime.
   */
  private final @NotNull RemoteApi session;

  /**
   * Receiver of the reflective lookup in the constructor that supplies the BrowserItem collection
   * the four delegates are picked from.
   */
  private final @NotNull SessionListener handler;

  /**
   * Passed, together with a key derived from trackingId, as the arguments of the constructor's
   * lookup on handler.
   */
  private final @NotNull Ticket context;

  /**
   * First RecentStore in the handler's items, or null when there is none; dispatchRequest,
   * dispatchBatch, postCommand and collectItems test a RecentStore-typed field before doing work.
   */
  private final @Nullable RecentStore secondaryDelegate;

  /**
   * First SecondaryHandler found in the items, or null; connect and navigateTo test a
   * SecondaryHandler-typed field before they queue their task.
   */
  private final @Nullable SecondaryHandler primaryDelegate;

  /**
   * First TicketManager found in the items, or null; openPageWithCallback tests a
   * TicketManager-typed field and logs an error when it is missing.
   */
  private final @Nullable TicketManager listenerDelegate;
  /**
   * First ListenerHandler found in the items, or null; getStatus tests a ListenerHandler-typed
   * field before it queues its task.
   */
  private final @Nullable ListenerHandler fallbackDelegate;
  /**
   * Validates the three object arguments, stores them, fetches the BrowserItem collection from
   * handler and fills the four delegate fields. Any throwable, including the target exception of
   * the reflective call, leaves through rethrowUnchecked, so a constructor that fails leaves no
   * usable instance.
   */
  public RemoteBrowserService(@NotNull RemoteApi session, @NotNull SessionListener handler, @NotNull long trackingId, @NotNull Ticket context) {
    try {
      // The key passed to the handler lookup is trackingId XOR a fixed constant, so the same
      // trackingId always yields the same key.
      long contextKey = trackingId ^ 0x42afc1abe517L;
      // Index 0 names the first parameter. validateArgument ends by throwing
      // IllegalArgumentException in every path, so a null session never reaches the assignments
      // below.
      if (session == null) {
        validateArgument(0);
      }
      // Index 1 is the handler parameter. The throw from validateArgument stops construction
      // before handler is used as a reflective receiver.
      if (handler == null) {
        validateArgument(1);
      }
      // Index 2 is the context parameter, which must be non-null because it is packed into the
      // lookup arguments below.
      if (context == null) {
        validateArgument(2);
      }
      executor = AppExecutorUtil.getAppExecutorService();
      this.session = session;
      this.handler = handler;
      this.context = context;
      // Arguments for the lookup are context followed by contextKey, in that order.
      Object[] lookupArgs = ReflectionBridge.args(context, contextKey);
      // The method is resolved from a fixed id plus trackingId, so a different trackingId can
      // resolve a different method.
      Method lookup = ReflectionBridge.method(-2115202855975257714L, trackingId);
      Collection<BrowserItem> items;
      try {
        // Invoked with handler as the receiver; the raw Object result is cast to a collection of
        // BrowserItem without checking its element types.
        items = (Collection<BrowserItem>) lookup.invoke(handler, lookupArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping rethrows the handler's own exception rather than the reflection wrapper, so
        // callers see the real cause.
        throw e.getTargetException();
      }
      // ContainerUtil.find returns the first element matching the predicate, or null. An item that
      // implements several of these four types can therefore fill more than one field with the
      // same object.
      this.primaryDelegate = (SecondaryHandler) ContainerUtil.find(items, item -> item instanceof SecondaryHandler);
      this.secondaryDelegate = (RecentStore) ContainerUtil.find(items, item -> item instanceof RecentStore);
      this.listenerDelegate = (TicketManager) ContainerUtil.find(items, item -> item instanceof TicketManager);
      this.fallbackDelegate = (ListenerHandler) ContainerUtil.find(items, item -> item instanceof ListenerHandler);
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Packs its three arguments into one long key, then performs acceptance and session-status
   * checks on the RecentStore path. Passing checks leads to a queued task that registers a
   * BrowserRequestData built from args. The other paths return a future from a static method given
   * an IllegalStateException or a BrowserEmptyArgs.
   */
  public CompletableFuture dispatchRequest(int flags, int senderId, List args, byte requestType) {
    try {
      // The key places flags in bits 32 to 63, the low 24 bits of senderId in bits 8 to 31, and
      // the low byte of requestType in bits 0 to 7. For example, flags 1, senderId 2 and
      // requestType 3 give 0x100000203. Higher senderId bits are dropped by the shift to bit 40.
      long key = (long) flags << 32 | (long) senderId << 40 >>> 32 | (long) requestType << 56 >>> 56;
      // Each derived key is the packed key XOR its own constant. One call therefore yields
      // distinct but reproducible keys for the message, status, session, request and task steps.
      long messageKey = key ^ 0x67697e77f070L;
      long statusKey = key ^ 0x4c60aee39760L;
      long sessionKey = key ^ 0xc2ff9144a98L;
      // Splits sessionKey back into three parts, reversing the packing above. High takes bits 32
      // to 63, mid takes bits 8 to 31 as a 24-bit value, and low takes bits 0 to 7. For
      // 0x100000203 this gives 1, 2 and 3.
      int sessionHigh = (int) (sessionKey >>> 32);
      int sessionMid = (int) (sessionKey << 32 >>> 40);
      int sessionLow = (int) (sessionKey << 56 >>> 56);
      long requestKey = key ^ 0x621572942dc4L;
      long taskKey = key ^ 0x22b326a87115L;
      // When getStates() returns non-null, none of the branches below runs, and control goes
      // straight to the BrowserEmptyArgs future at the end.
      AccountSettings[] states = NotificationBridge.getStates();
      if (states == null) {
        // The value is read from a field of this object typed as RecentStore. Below, it serves
        // both as the null test for logging and as the fallback acceptance value.
        Object accepted = (RecentStore) ReflectionBridge.field(-5220828252097406791L, key).get(this);
        // A non-negative senderId with a null field value logs an IllegalStateException at error
        // level and then falls through to the BrowserEmptyArgs future at the end. No task is
        // queued.
        if (senderId >= 0 && accepted == null) {
          ((Logger) ReflectionBridge.field(-5220878056015212077L, key).get(null))
            .error(new IllegalStateException(decodeString(-1803523200 - -(char) -6470,
              -1803392130 + -(char) -3969, (int) key)));
        } else {
          // Only a non-negative senderId replaces accepted with the result of a call on args,
          // which takes a decoded string. A negative senderId keeps the field value read above.
          if (senderId >= 0) {
            Object[] containsArgs = ReflectionBridge.args(decodeString(-1803523200 - -(char) -6469,
              1803523200 - (char) -21369, (int) key));
            Method contains = ReflectionBridge.method(-5245883037213759007L, key);
            try {
              accepted = contains.invoke(args, containsArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // Unboxing requires accepted to be a Boolean at this point, whichever of the two sources
          // it came from.
          boolean enabled = (Boolean) accepted;
          // A false acceptance value ends the call early. A message text is produced by a static
          // call using messageKey, and the returned future comes from a static call given an
          // IllegalStateException carrying that text.
          if (!enabled) {
            Object[] messageArgs = ReflectionBridge.args(messageKey,
              decodeString(-1803523200 - -(char) -6472, 1803523200 - (char) -22877, (int) key), new Object[0]);
            Method message = ReflectionBridge.method(-5450410321580673444L, key);
            String text;
            try {
              text = (String) message.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] failureArgs = ReflectionBridge.args(new IllegalStateException(text));
            Method failed = ReflectionBridge.method(-5212187679265380607L, key);
            try {
              return (CompletableFuture) failed.invoke(null, failureArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // The status source is read from a field, and its method receives statusKey. The result
          // is a SessionStatus enum-like value that is compared by identity.
          Object statusSource = ReflectionBridge.field(-5221248536860403354L, key).get(this);
          Object[] statusArgs = ReflectionBridge.args(statusKey);
          Method statusMethod = ReflectionBridge.method(-5226486303817879779L, key);
          SessionStatus status;
          try {
            status = (SessionStatus) statusMethod.invoke(statusSource, statusArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Compared with reference inequality against a static field value; any other status
          // returns early through the same message and IllegalStateException path, with a
          // different decoded string.
          if (status != (SessionStatus) ReflectionBridge.field(-5225110775998206054L, key).get(null)) {
            Object[] messageArgs = ReflectionBridge.args(messageKey,
              decodeString(-1803523200 - -(char) -6471, -1803523200 - -(char) -10194, (int) key), new Object[0]);
            Method message = ReflectionBridge.method(-5450410321580673444L, key);
            String text;
            try {
              text = (String) message.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] failureArgs = ReflectionBridge.args(new IllegalStateException(text));
            Method failed = ReflectionBridge.method(-5212187679265380607L, key);
            try {
              return (CompletableFuture) failed.invoke(null, failureArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // Both checks passed. The SessionInfo is obtained by passing the three parts of
          // sessionKey, in the order int, int, byte.
          Object infoSource = ReflectionBridge.field(-5221248536860403354L, key).get(this);
          Object[] infoArgs = ReflectionBridge.args(sessionHigh, sessionMid, (byte) sessionLow);
          Method infoMethod = ReflectionBridge.method(-5253503828876408336L, key);
          SessionInfo info;
          try {
            info = (SessionInfo) infoMethod.invoke(infoSource, infoArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Bundles requestKey, the SessionInfo, a static BrowserSettings and the caller's args
          // into one object that the task below registers.
          BrowserRequestData requestData = new BrowserRequestData(requestKey, info,
            (BrowserSettings) ReflectionBridge.field(-5226809830867161882L, key).get(null), args);
          // The computable's seed is a constant, so the register and result keys are the same on
          // every run. It registers requestData on an object read from a field. It then returns an
          // Element2 from a method on this that takes the same object, int, int, byte shape as
          // findMatching.
          Object[] taskArgs = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
            long seed = 119832620791705L;
            long registerKey = seed ^ 0x25a408d1c9L;
            int registerHigh = (int) (registerKey >>> 32);
            int registerMid = (int) (registerKey << 32 >>> 40);
            int registerLow = (int) (registerKey << 56 >>> 56);
            long resultKey = seed ^ 0x5edf37851e0bL;
            int resultHigh = (int) (resultKey >>> 32);
            int resultMid = (int) (resultKey << 32 >>> 40);
            int resultLow = (int) (resultKey << 56 >>> 56);
            Object owner = ReflectionBridge.field(8442824585369147928L, seed).get(this);
            Object[] registerArgs = ReflectionBridge.args(registerHigh, registerMid, (byte) registerLow, requestData);
            Method register = ReflectionBridge.method(8505161936956516830L, seed);
            try {
              register.invoke(owner, registerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(8442824585369147928L, seed).get(this),
              resultHigh, resultMid, (byte) resultLow);
            Method result = ReflectionBridge.method(8442682805878835277L, seed);
            try {
              return (Element2) result.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          });
          // The task and taskKey are passed to a method on this taking (long,
          // ThrowableComputable), the shape runAsync has. The returned CompletableFuture goes
          // straight back to the caller.
          Method run = ReflectionBridge.method(-5221127759744991273L, key);
          try {
            return (CompletableFuture) run.invoke(this, taskArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      // Reached when getStates() is non-null, or after the missing-delegate error was logged. The
      // BrowserEmptyArgs instance is the argument of the static call that produces the returned
      // future.
      Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
      Method failed = ReflectionBridge.method(-5212187679265380607L, key);
      try {
        return (CompletableFuture) failed.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Guards on a SecondaryHandler-typed field and then queues a task that reads a value from that
   * field's object and writes it back through a second method on the same object. The task then
   * obtains an Element2 from this and finally passes the field object and a key to a method whose
   * shape matches attachListener.
   */
  public CompletableFuture connect(long browserId) {
    try {
      // taskKey is browserId XOR a constant and is the first argument of the run call below.
      long taskKey = browserId ^ 0x62d9883762aaL;
      AccountSettings[] states = NotificationBridge.getStates();
      // The delegate check only happens when getStates() is null. When it is non-null, the task is
      // queued even if the SecondaryHandler field is null.
      if (states == null
        && (SecondaryHandler) ReflectionBridge.field(-6614133060819840533L, browserId).get(this) == null) {
        ((Logger) ReflectionBridge.field(-6614389843284999572L, browserId).get(null))
          .error(new IllegalStateException(decodeString(975029730 + 31647, -975029730 - 22645, (int) browserId)));
        // A missing delegate produces a future from a static call given a BrowserEmptyArgs, after
        // the error above has been logged.
        Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
        Method failed = ReflectionBridge.method(-6623151825759030082L, browserId);
        try {
          return (CompletableFuture) failed.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Every key inside the computable derives from a fixed seed, so these values do not depend
      // on browserId.
      Object[] taskArgs = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
        long seed = 79767087793457L;
        long sourceKey = seed ^ 0x72bb7ba9f539L;
        long applyKey = seed ^ 0x38b6f90b25d3L;
        long resultKey = seed ^ 0x7aafbba0aca3L;
        int resultHigh = (int) (resultKey >>> 32);
        int resultMid = (int) (resultKey << 32 >>> 40);
        int resultLow = (int) (resultKey << 56 >>> 56);
        long attachKey = seed ^ 0x2a7acebda306L;
        // target and source are read from the same field id, so the read and the apply below act
        // on one object: its own value is read and then applied back to it.
        Object target = ReflectionBridge.field(-4070249677496913315L, seed).get(this);
        Object source = ReflectionBridge.field(-4070249677496913315L, seed).get(this);
        Object[] readArgs = ReflectionBridge.args(sourceKey);
        Method read = ReflectionBridge.method(-4270044599646604733L, seed);
        Object value;
        try {
          value = read.invoke(source, readArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] applyArgs = ReflectionBridge.args(applyKey, value);
        Method apply = ReflectionBridge.method(-4270067349833548234L, seed);
        try {
          apply.invoke(target, applyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The result step takes the field object plus the three parts of resultKey, in the object,
        // int, int, byte shape that findMatching uses.
        Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(-4070249677496913315L, seed).get(this),
          resultHigh, resultMid, (byte) resultLow);
        Method result = ReflectionBridge.method(-4070608412125070619L, seed);
        Element2 element;
        try {
          element = (Element2) result.invoke(this, resultArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The attach step runs after the element is obtained. The element is returned only if
        // attach completes, so a throw from attach fails the task even though an element was
        // found.
        Object[] attachArgs = ReflectionBridge.args(ReflectionBridge.field(-4070249677496913315L, seed).get(this),
          attachKey);
        Method attach = ReflectionBridge.method(-4069579126287107940L, seed);
        try {
          attach.invoke(this, attachArgs);
          return element;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      });
      // Like the other public methods, the computable and its key go to a method on this with
      // runAsync's parameter shape.
      Method run = ReflectionBridge.method(-6614218172119061400L, browserId);
      try {
        return (CompletableFuture) run.invoke(this, taskArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Builds a chain from the object that a static call returns for listener: a Function to
   * Element2, a Predicate, and a Consumer that opens a URL. The three are applied in that order
   * through reflectively resolved methods, each on the previous step's result. Whether the
   * Consumer runs depends on the object the filter step returns.
   */
  private void attachListener(SecondaryHandler listener, long senderId) {
    try {
      Object[] sourceArgs = ReflectionBridge.args(listener);
      Method source = ReflectionBridge.method(7232869388896194861L, senderId);
      Object optional;
      try {
        // The static call receives listener and yields the object that the map step is invoked on.
        optional = source.invoke(null, sourceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The mapping Function calls a no-argument method on the handler it receives and casts the
      // result to Element2. Its failures pass through rethrowUnchecked because Function cannot
      // throw checked exceptions.
      Object[] mapArgs = ReflectionBridge.args((Function<SecondaryHandler, Element2>) handlerItem -> {
        try {
          long seed = 137834244731777L;
          Object[] elementArgs = ReflectionBridge.noArgs();
          Method element = ReflectionBridge.method(-1005134912355924742L, seed);
          try {
            return (Element2) element.invoke(handlerItem, elementArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw rethrowUnchecked(t);
        }
      });
      Method map = ReflectionBridge.method(7232810755615893311L, senderId);
      Object mapped;
      try {
        mapped = map.invoke(optional, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Predicate returns false for a non-ProductInfo element when getStates() is null.
      // Otherwise it reads product details with productKey and checks whether a call given a new
      // Marker and markerKey returns Boolean.TRUE.
      Object[] filterArgs = ReflectionBridge.args((Predicate<Element2>) element -> {
        try {
          long seed = 100779160024549L;
          long productKey = seed ^ 0x6ae892620193L;
          long markerKey = seed ^ 0x1950e11525ddL;
          AccountSettings[] innerStates = NotificationBridge.getStates();
          // The type test and the early false are applied only when getStates() is null. With
          // non-null states the cast below is reached for any element.
          if (innerStates == null && !(element instanceof ProductInfo)) {
            return false;
          }
          ProductInfo product = (ProductInfo) element;
          Boolean expected = Boolean.TRUE;
          Object[] detailsArgs = ReflectionBridge.args(productKey);
          Method details = ReflectionBridge.method(-5431546293921210030L, seed);
          Object productDetails;
          try {
            productDetails = details.invoke(product, detailsArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] matchArgs = ReflectionBridge.args(new Marker(), markerKey);
          Method match = ReflectionBridge.method(-5431562016028686627L, seed);
          Object matched;
          try {
            matched = match.invoke(productDetails, matchArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Boolean.TRUE.equals(matched) gives false for null or for any non-Boolean result, so
          // only an exact Boolean TRUE passes the filter.
          return expected.equals(matched);
        } catch (Throwable t) {
          throw rethrowUnchecked(t);
        }
      });
      Method filter = ReflectionBridge.method(7232945018285044489L, senderId);
      Object filtered;
      try {
        filtered = filter.invoke(mapped, filterArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Consumer builds a URL and opens it with BrowserUtil.browse. The URL comes from a
      // factory, a builder and a URL builder, formatted with a decoded name, the listener's count
      // as text, a null, and the split formatKey parts.
      Object[] browseArgs = ReflectionBridge.args((Consumer<Element2>) element -> {
        try {
          long seed = 52812522539117L;
          long counterKey = seed ^ 0x4a721e5413f7L;
          long countKey = seed ^ 0x4c58aae471f2L;
          long nameKey = seed ^ 0x5aeb955e5414L;
          long factoryKey = seed ^ 0x18f5a86ddaf1L;
          long builderKey = seed ^ 0x122a9b3d855bL;
          long urlKey = seed ^ 0x62feb0f6ae4cL;
          long formatKey = seed ^ 0x3958076b2b0fL;
          int formatHigh = (int) (formatKey >>> 32);
          int formatMid = (int) (formatKey << 32 >>> 40);
          int formatLow = (int) (formatKey << 56 >>> 56);
          Object[] counterArgs = ReflectionBridge.args(counterKey);
          Method counterMethod = ReflectionBridge.method(5349538283371055188L, seed);
          Object counter;
          try {
            // The counter object comes from a method on listener, captured from the enclosing
            // call, and not from the element the Consumer receives.
            counter = counterMethod.invoke(listener, counterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] countArgs = ReflectionBridge.args(countKey);
          Method countMethod = ReflectionBridge.method(5316934492052084976L, seed);
          int count;
          try {
            // The count arrives as an Integer and is unboxed; the next line turns it into its
            // decimal text, for example 7 becomes "7".
            count = (Integer) countMethod.invoke(counter, countArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          String countText = Integer.toString(count);
          // The name source is read from a field of this service, so the URL depends on service
          // state as well as on the listener.
          Object owner = ReflectionBridge.field(5393432005341409452L, seed).get(this);
          Object[] nameArgs = ReflectionBridge.args(nameKey);
          Method nameMethod = ReflectionBridge.method(5267357733583296679L, seed);
          String name;
          try {
            name = (String) nameMethod.invoke(owner, nameArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // getStates() is read again at the time the Consumer runs, which can be later than the
          // enclosing call.
          AccountSettings[] innerStates = NotificationBridge.getStates();
          Object[] factoryArgs = ReflectionBridge.args(factoryKey);
          Method factoryMethod = ReflectionBridge.method(5267464277560006607L, seed);
          Object factory;
          try {
            // The factory comes from a static call given only factoryKey. The builder and the URL
            // builder are then each derived from the object before them.
            factory = factoryMethod.invoke(null, factoryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] builderArgs = ReflectionBridge.args(builderKey);
          Method builderMethod = ReflectionBridge.method(5325789579025823574L, seed);
          Object builder;
          try {
            builder = builderMethod.invoke(factory, builderArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] urlArgs = ReflectionBridge.args(urlKey);
          Method urlMethod = ReflectionBridge.method(5356856734559720200L, seed);
          Object urlBuilder;
          try {
            urlBuilder = urlMethod.invoke(builder, urlArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Format arguments interleave the split formatKey parts with the values: int, name, int,
          // count text, a null, then byte.
          Object[] formatArgs = ReflectionBridge.args(formatHigh, name, formatMid, countText, null, (byte) formatLow);
          Method format = ReflectionBridge.method(5349639216969707508L, seed);
          String url;
          try {
            url = (String) format.invoke(urlBuilder, formatArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // A null URL is skipped only when getStates() is null. Otherwise BrowserUtil.browse
          // receives whatever the format call returned.
          if (innerStates == null && url == null) {
            return;
          }
          // BrowserUtil.browse opens the URL in the user's default browser from the IDE.
          BrowserUtil.browse(url);
        } catch (Throwable t) {
          throw rethrowUnchecked(t);
        }
      });
      Method ifPresent = ReflectionBridge.method(7233027495750322316L, senderId);
      try {
        ifPresent.invoke(filtered, browseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Same request path as the final part of dispatchRequest, without its acceptance and status
   * checks. It registers a BrowserRequestData built from list_member_builds when getStates() is
   * null and the RecentStore-typed field is present.
   */
  public CompletableFuture dispatchBatch(long recipientId, List list_member_builds) {
    try {
      // sessionKey is recipientId XOR a constant, split into high 32 bits, the 24 bits from 8 to
      // 31, and the low byte, which become the three arguments of the session-info call.
      long sessionKey = recipientId ^ 0x250a5c1545a4L;
      int sessionHigh = (int) (sessionKey >>> 32);
      int sessionMid = (int) (sessionKey << 32 >>> 40);
      int sessionLow = (int) (sessionKey << 56 >>> 56);
      long requestKey = recipientId ^ 0x4b30d79522f8L;
      long taskKey = recipientId ^ 0xb9683a97e29L;
      AccountSettings[] states = NotificationBridge.getStates();
      // With non-null states, the method skips both the work and the error log and returns the
      // BrowserEmptyArgs future directly.
      if (states == null) {
        // A non-null delegate returns from inside this block, so the error log after it runs only
        // when the field is null.
        if ((RecentStore) ReflectionBridge.field(-5136410934488066171L, recipientId).get(this) != null) {
          Object infoSource = ReflectionBridge.field(-5136831206500247974L, recipientId).get(this);
          Object[] infoArgs = ReflectionBridge.args(sessionHigh, sessionMid, (byte) sessionLow);
          Method infoMethod = ReflectionBridge.method(-5175789085999249716L, recipientId);
          SessionInfo info;
          try {
            info = (SessionInfo) infoMethod.invoke(infoSource, infoArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The request bundle pairs requestKey and the SessionInfo with a static BrowserSettings
          // and the caller's list.
          BrowserRequestData browserRequestData = new BrowserRequestData(requestKey, info,
            (BrowserSettings) ReflectionBridge.field(-4930065152041685053L, recipientId).get(null), list_member_builds);
          // The task registers the bundle on a field object using the split registerKey. It then
          // returns an Element2 from a method on this given that object and the split resultKey.
          Object[] taskArgs = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
            long seed = 41780415488638L;
            long registerKey = seed ^ 0x4926d211442eL;
            int registerHigh = (int) (registerKey >>> 32);
            int registerMid = (int) (registerKey << 32 >>> 40);
            int registerLow = (int) (registerKey << 56 >>> 56);
            long resultKey = seed ^ 0x17dc419c8becL;
            int resultHigh = (int) (resultKey >>> 32);
            int resultMid = (int) (resultKey << 32 >>> 40);
            int resultLow = (int) (resultKey << 56 >>> 56);
            Object owner = ReflectionBridge.field(-2247936984494026753L, seed).get(this);
            Object[] registerArgs = ReflectionBridge.args(registerHigh, registerMid, (byte) registerLow,
              browserRequestData);
            Method register = ReflectionBridge.method(-2022346325371192263L, seed);
            try {
              register.invoke(owner, registerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(-2247936984494026753L, seed).get(this),
              resultHigh, resultMid, (byte) resultLow);
            Method result = ReflectionBridge.method(-2248098562574557782L, seed);
            try {
              return (Element2) result.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          });
          Method run = ReflectionBridge.method(-5136642541957484309L, recipientId);
          try {
            return (CompletableFuture) run.invoke(this, taskArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        ((Logger) ReflectionBridge.field(-5136462902163284241L, recipientId).get(null))
          .error(new IllegalStateException(decodeString(830459520 + (char) -29054, -830459520 - 13398,
            (int) recipientId)));
      }
      // Reached after logging a missing delegate or when getStates() is non-null, and returns a
      // future from a static call given a BrowserEmptyArgs.
      Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
      Method failed = ReflectionBridge.method(-5145714630865639363L, recipientId);
      try {
        return (CompletableFuture) failed.invoke(null, failureArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Queues a task that stores projectName with a derived key on a field object and then returns a
   * BuildInfo from a method on this. The projectName argument is checked for null first, and the
   * RecentStore-typed field is checked for non-negative tickTick with null states.
   */
  public CompletableFuture postCommand(@NotNull long tickTick, @NotNull BuildInfo projectName) {
    try {
      long taskKey = tickTick ^ 0x28dc0112ffL;
      AccountSettings[] states = NotificationBridge.getStates();
      // A null projectName passes index 3 to a static reflectively resolved method before anything
      // else runs. This mirrors the constructor's use of validateArgument.
      if (projectName == null) {
        Object[] checkArgs = ReflectionBridge.args(3);
        Method check = ReflectionBridge.method(-3141445819939955360L, tickTick);
        try {
          check.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // For a negative tickTick, the states array itself, which may be null, is passed unchanged
      // as the argument array of the run call below, and no task is built.
      Object[] arguments = states;
      if (tickTick >= 0L) {
        // The missing-delegate path logs an error and returns the BrowserEmptyArgs future; it is
        // checked only when states is null.
        if (states == null
          && (RecentStore) ReflectionBridge.field(-3143012509833725101L, tickTick).get(this) == null) {
          ((Logger) ReflectionBridge.field(-3143066643962416583L, tickTick).get(null))
            .error(new IllegalStateException(decodeString(1848087000 + (char) -24580,
              -1848087000 + -(char) -9172, (int) tickTick)));
          Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
          Method failed = ReflectionBridge.method(-3152321345223572245L, tickTick);
          try {
            return (CompletableFuture) failed.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The computable captures projectName. It stores it, then reads the result through a
        // method on this using the split resultKey, and casts it to BuildInfo.
        arguments = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
          long seed = 129171907959422L;
          long storeKey = seed ^ 0x3f3634f5f653L;
          long resultKey = seed ^ 0x4758aefe33ecL;
          int resultHigh = (int) (resultKey >>> 32);
          int resultMid = (int) (resultKey << 32 >>> 40);
          int resultLow = (int) (resultKey << 56 >>> 56);
          Object owner = ReflectionBridge.field(6399027647525419007L, seed).get(this);
          Object[] storeArgs = ReflectionBridge.args(projectName, storeKey);
          Method store = ReflectionBridge.method(6607140656992793808L, seed);
          try {
            store.invoke(owner, storeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(6399027647525419007L, seed).get(this),
            resultHigh, resultMid, (byte) resultLow);
          Method result = ReflectionBridge.method(6398901213690062250L, seed);
          Object stored;
          try {
            stored = result.invoke(this, resultArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return (BuildInfo) stored;
        });
      }
      Method run = ReflectionBridge.method(-3143247089922827203L, tickTick);
      try {
        // The argument array is either the task array built above or, for a negative tickTick, the
        // states array.
        return (CompletableFuture) run.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Queues a task that queries a store with the trimmed opName, reads the current element, and
   * refreshes it when it is not up to date. It returns the result element when no BrowserException
   * was collected and throws the collected one otherwise.
   */
  public CompletableFuture navigateTo(@NotNull long url_target, @NotNull String opName) {
    try {
      long taskKey = url_target ^ 0xca7b9260268L;
      AccountSettings[] states = NotificationBridge.getStates();
      // A null opName passes index 4 to a static reflectively resolved method, so the trim call
      // inside the task is not reached with null when that method throws.
      if (opName == null) {
        Object[] checkArgs = ReflectionBridge.args(4);
        Method check = ReflectionBridge.method(-4255801434056897033L, url_target);
        try {
          check.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] arguments = states;
      // The guard is strictly positive: url_target 0 takes the same path as a negative value and
      // passes the states array to run unchanged.
      if (url_target > 0L) {
        if (states == null
          && (SecondaryHandler) ReflectionBridge.field(-4253773577238875863L, url_target).get(this) == null) {
          ((Logger) ReflectionBridge.field(-4254044549772827986L, url_target).get(null))
            .error(new IllegalStateException(decodeString(185595120 - (char) -11347, -185595120 - -30299,
              (int) url_target)));
          Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
          Method failed = ReflectionBridge.method(-4262735115497089924L, url_target);
          try {
            return (CompletableFuture) failed.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        arguments = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
          long seed = 64060184890285L;
          long queryKey = seed ^ 0x4a79ed756b4fL;
          long productKey = seed ^ 0xb03c4fa3fdbL;
          long markerKey = seed ^ 0x78bbb78d1b95L;
          long refreshKey = seed ^ 0x606b61464f80L;
          long resultKey = seed ^ 0x860afdee23fL;
          int resultHigh = (int) (resultKey >>> 32);
          int resultMid = (int) (resultKey << 32 >>> 40);
          int resultLow = (int) (resultKey << 56 >>> 56);
          Object store = ReflectionBridge.field(-8565877600413827903L, seed).get(this);
          // opName.trim() removes leading and trailing whitespace before the query, so " abc " and
          // "abc" query the same value.
          Object[] queryArgs = ReflectionBridge.args(queryKey, opName.trim());
          Method query = ReflectionBridge.method(-8493262706108583766L, seed);
          try {
            query.invoke(store, queryArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // innerStates is read when the task runs. Its nullness decides between casting the
          // element to a failure and doing the up-to-date check.
          AccountSettings[] innerStates = NotificationBridge.getStates();
          BrowserException failure = null;
          try {
            Object currentStore = ReflectionBridge.field(-8565877600413827903L, seed).get(this);
            Object[] currentArgs = ReflectionBridge.noArgs();
            Method current = ReflectionBridge.method(-8493423858285544234L, seed);
            Element2 element;
            try {
              element = (Element2) current.invoke(currentStore, currentArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object outcome = element;
            // With non-null states, the element itself is cast to BrowserException and treated as
            // the outcome, with no product check.
            if (innerStates != null) {
              failure = (BrowserException) outcome;
            } else {
              boolean upToDate = false;
              // Only a ProductInfo can count as up to date, through the same Marker test used in
              // attachListener. Any other element type triggers a refresh.
              if (outcome instanceof ProductInfo) {
                ProductInfo product = (ProductInfo) element;
                Object expected = Boolean.TRUE;
                Object[] detailsArgs = ReflectionBridge.args(productKey);
                Method details = ReflectionBridge.method(-8442238813989462246L, seed);
                Object productDetails;
                try {
                  productDetails = details.invoke(product, detailsArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] matchArgs = ReflectionBridge.args(new Marker(), markerKey);
                Method match = ReflectionBridge.method(-8442183368002291563L, seed);
                Object matched;
                try {
                  matched = match.invoke(productDetails, matchArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                upToDate = ((Boolean) expected).equals(matched);
              }
              if (!upToDate) {
                // The refresh computable returns null when the reload call completes and returns
                // the BrowserException it catches, so the awaited outcome is null on success and
                // the exception on failure.
                Object[] refreshArgs = ReflectionBridge.args(refreshKey, (ThrowableComputable) () -> {
                  long refreshSeed = 20295279592451L;
                  long reloadKey = refreshSeed ^ 0x462a1ef06c46L;
                  try {
                    Object target = ReflectionBridge.field(5094076415518012271L, refreshSeed).get(this);
                    Object[] reloadArgs = ReflectionBridge.args(reloadKey);
                    Method reload = ReflectionBridge.method(5095424708573492828L, refreshSeed);
                    try {
                      reload.invoke(target, reloadArgs);
                      return null;
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  } catch (BrowserException e) {
                    return e;
                  }
                });
                // The refresh computable goes to a method on this with the (long,
                // ThrowableComputable) shape, and the object it returns is then awaited.
                Method refresh = ReflectionBridge.method(-8565968333598768830L, seed);
                Object pending;
                try {
                  pending = refresh.invoke(this, refreshArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                // The wait is bounded to 5000 milliseconds, that is 5 seconds. The outcome it
                // returns becomes failure after the cast, so a null outcome means the reload
                // succeeded.
                Object[] waitArgs = ReflectionBridge.args(5000L, TimeUnit.MILLISECONDS);
                Method await = ReflectionBridge.method(-8566032106791360991L, seed);
                try {
                  outcome = await.invoke(pending, waitArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                failure = (BrowserException) outcome;
              }
            }
          } catch (Throwable ignored) {
            // a refresh that cannot complete leaves no failure to report
          }
          // The result path needs both null states and no collected failure. It reads the element
          // from a method on this with the store object and the split resultKey.
          if (innerStates == null && failure == null) {
            Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(-8565877600413827903L, seed).get(this),
              resultHigh, resultMid, (byte) resultLow);
            Method result = ReflectionBridge.method(-8566345702757682055L, seed);
            try {
              return (Element2) result.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // Any collected BrowserException is thrown here, which fails the queued task.
          throw failure;
        });
      }
      Method run = ReflectionBridge.method(-4253652169364239190L, url_target);
      try {
        return (CompletableFuture) run.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Queues a task that acquires a BuildInfo from a store, applies a BrowserRequestData built from
   * fresh SessionInfo, and returns the store's list. A BrowserNotFound is turned into the list
   * from a static no-argument call. The acquired BuildInfo is released in every case.
   */
  public CompletableFuture collectItems(long trackerSlot) {
    try {
      long taskKey = trackerSlot ^ 0x4968339b0a89L;
      AccountSettings[] states = NotificationBridge.getStates();
      // The RecentStore-typed field is checked only when states is null. With non-null states, the
      // task is queued without the check.
      if (states == null
        && (RecentStore) ReflectionBridge.field(-3740363156642700507L, trackerSlot).get(this) == null) {
        ((Logger) ReflectionBridge.field(-3740278201832199601L, trackerSlot).get(null))
          .error(new IllegalStateException(decodeString(-2119008690 - 21676, 2119008690 + 2008, (int) trackerSlot)));
        Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
        Method failed = ReflectionBridge.method(-3731516854879167331L, trackerSlot);
        try {
          return (CompletableFuture) failed.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] taskArgs = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
        long seed = 133031474094803L;
        long acquireKey = seed ^ 0x19b778d8f94dL;
        long sessionKey = seed ^ 0xc495fab1d73L;
        int sessionHigh = (int) (sessionKey >>> 32);
        int sessionMid = (int) (sessionKey << 32 >>> 40);
        int sessionLow = (int) (sessionKey << 56 >>> 56);
        long dataKey = seed ^ 0x41826a15e58bL;
        long applyKey = seed ^ 0x1424dd024483L;
        int applyHigh = (int) (applyKey >>> 32);
        int applyMid = (int) (applyKey << 32 >>> 40);
        int applyLow = (int) (applyKey << 56 >>> 56);
        long listKey = seed ^ 0x259e83258a23L;
        long releaseKey = seed ^ 0x32b0d4844efeL;
        Object store = ReflectionBridge.field(-2278570469146341550L, seed).get(this);
        Object[] acquireArgs = ReflectionBridge.args(acquireKey);
        Method acquire = ReflectionBridge.method(-2071066938672911085L, seed);
        BuildInfo build;
        try {
          // The acquire call must succeed before the try block starts. If it throws, there is
          // nothing to release and the finally below is not entered.
          build = (BuildInfo) acquire.invoke(store, acquireArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        try {
          try {
            Object target = ReflectionBridge.field(-2278570469146341550L, seed).get(this);
            Object sessionSource = ReflectionBridge.field(-2278427267219124595L, seed).get(this);
            Object[] sessionArgs = ReflectionBridge.args(sessionHigh, sessionMid, (byte) sessionLow);
            Method sessionMethod = ReflectionBridge.method(-2234684280106803685L, seed);
            SessionInfo info;
            try {
              info = (SessionInfo) sessionMethod.invoke(sessionSource, sessionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The apply call takes the split applyKey parts followed by a BrowserRequestData built
            // from the SessionInfo and dataKey; this constructor differs from the four-argument
            // one used elsewhere.
            Object[] applyArgs = ReflectionBridge.args(applyHigh, applyMid, (byte) applyLow,
              new BrowserRequestData(info, dataKey));
            Method apply = ReflectionBridge.method(-2070965638880428908L, seed);
            try {
              apply.invoke(target, applyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object listSource = ReflectionBridge.field(-2278570469146341550L, seed).get(this);
            Object[] listArgs = ReflectionBridge.args(listKey);
            Method listMethod = ReflectionBridge.method(-2235689528601082206L, seed);
            try {
              return (List) listMethod.invoke(listSource, listArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (BrowserNotFound notFound) {
            Object[] emptyArgs = ReflectionBridge.noArgs();
            Method empty = ReflectionBridge.method(-2058128447842085210L, seed);
            try {
              return (List) empty.invoke(null, emptyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } finally {
          // The finally block releases the acquired build with releaseKey after a return, the
          // fallback, or a throw. An exception thrown by release replaces the pending return value
          // or exception, as Java finally semantics dictate.
          Object releaseTarget = ReflectionBridge.field(-2278570469146341550L, seed).get(this);
          Object[] releaseArgs = ReflectionBridge.args(build, releaseKey);
          Method release = ReflectionBridge.method(-2081706545960645507L, seed);
          try {
            release.invoke(releaseTarget, releaseArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      });
      Method run = ReflectionBridge.method(-3740599941160729525L, trackerSlot);
      try {
        return (CompletableFuture) run.invoke(this, taskArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Queues a task that opens through the TicketManager-typed field's object, registers a
   * BrowserCallback for tid that runs request on events, and returns a PageResult. On a
   * BrowserTimeout it closes conditionally; on any other failure it always closes. The exception
   * is rethrown in both cases.
   */
  public CompletableFuture openPageWithCallback(@NotNull long awakeFlag, @NotNull @Nullable String tid, @Nullable Runnable request) {
    try {
      long taskKey = awakeFlag ^ 0xc4bb1c58720L;
      AccountSettings[] states = NotificationBridge.getStates();
      // A null tid passes index 5 to a static reflectively resolved method before the task is
      // built.
      if (tid == null) {
        Object[] checkArgs = ReflectionBridge.args(5);
        Method check = ReflectionBridge.method(4735635926230976703L, awakeFlag);
        try {
          check.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object[] arguments = states;
      // A negative awakeFlag skips both the delegate check and the task, and passes the states
      // array to run unchanged.
      if (awakeFlag >= 0L) {
        if (states == null
          && (TicketManager) ReflectionBridge.field(4735984198891469040L, awakeFlag).get(this) == null) {
          ((Logger) ReflectionBridge.field(4737393085405276134L, awakeFlag).get(null))
            .error(new IllegalStateException(decodeString(65797140 + (char) -22537, -65797140 + -(char) -55,
              (int) awakeFlag)));
          Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
          Method failed = ReflectionBridge.method(4728700527080493364L, awakeFlag);
          try {
            return (CompletableFuture) failed.invoke(null, failureArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        arguments = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
          long seed = 89818541820752L;
          long openKey = seed ^ 0x469e94305844L;
          long callbackKey = seed ^ 0x48a6eb25dcb2L;
          long registerKey = seed ^ 0x772e02137317L;
          long resultKey = seed ^ 0x63930109e2c2L;
          int resultHigh = (int) (resultKey >>> 32);
          int resultMid = (int) (resultKey << 32 >>> 40);
          int resultLow = (int) (resultKey << 56 >>> 56);
          long checkKey = seed ^ 0x50fd4652d545L;
          int checkHigh = (int) (checkKey >>> 32);
          int checkMid = (int) (checkKey << 32 >>> 40);
          int checkLow = (int) (checkKey << 56 >>> 56);
          long detailKey = seed ^ 0x853e8601f58L;
          int detailHigh = (int) (detailKey >>> 32);
          int detailMid = (int) (detailKey << 32 >>> 40);
          int detailLow = (int) (detailKey << 56 >>> 56);
          long closeKey = seed ^ 0x1ea8a8257c03L;
          int closeHigh = (int) (closeKey >>> 32);
          int closeMid = (int) (closeKey << 32 >>> 40);
          int closeLow = (int) (closeKey << 56 >>> 56);
          // innerStates is captured when the task starts and controls only the timeout handling
          // below.
          AccountSettings[] innerStates = NotificationBridge.getStates();
          try {
            Object manager = ReflectionBridge.field(-8510502186346794835L, seed).get(this);
            Object[] openArgs = ReflectionBridge.args(openKey);
            Method open = ReflectionBridge.method(-8464318368200532585L, seed);
            try {
              open.invoke(manager, openArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object callbackManager = ReflectionBridge.field(-8510502186346794835L, seed).get(this);
            // The BrowserCallback holds tid, callbackKey and a Consumer of AccountEvent.
            // Registering it before the result call lets events that arrive while the page is
            // pending still reach request.
            Object[] registerArgs = ReflectionBridge.args(registerKey,
              new BrowserCallback(tid, (Consumer<AccountEvent>) event -> {
                long callbackSeed = 109710421479036L;
                AccountSettings[] callbackStates = NotificationBridge.getStates();
                // Null events are ignored. A null request is skipped only when states is null at
                // the time of the event; otherwise request.run() is called directly.
                if (event == null) {
                  return;
                }
                Runnable action = request;
                if (callbackStates == null && action == null) {
                  return;
                }
                action.run();
              }, callbackKey));
            Method register = ReflectionBridge.method(-8454708158081015266L, seed);
            try {
              register.invoke(callbackManager, registerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resultArgs = ReflectionBridge.args(ReflectionBridge.field(-8510502186346794835L, seed).get(this),
              resultHigh, resultMid, (byte) resultLow);
            Method result = ReflectionBridge.method(-8510868659622103932L, seed);
            Object page;
            try {
              page = result.invoke(this, resultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return (PageResult) page;
          } catch (BrowserTimeout timeout) {
            if (innerStates == null) {
              Object[] checkArgs = ReflectionBridge.args(checkHigh, checkMid, (byte) checkLow);
              Method check = ReflectionBridge.method(-8566709894045407874L, seed);
              boolean release;
              try {
                release = (Boolean) check.invoke(timeout, checkArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (!release) {
                Object[] detailArgs = ReflectionBridge.args(detailHigh, detailMid, (byte) detailLow);
                Method detail = ReflectionBridge.method(-8566826253089035829L, seed);
                String message;
                try {
                  message = (String) detail.invoke(timeout, detailArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                release = message == null;
              }
              if (release) {
                Object closeTarget = ReflectionBridge.field(-8510502186346794835L, seed).get(this);
                Object[] closeArgs = ReflectionBridge.args(closeHigh, closeMid, (byte) closeLow);
                Method close = ReflectionBridge.method(-8566601484520837549L, seed);
                try {
                  close.invoke(closeTarget, closeArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
            }
            // Rethrowing from this catch clause is not caught by the Throwable clause that
            // follows, so a timeout closes at most once.
            throw timeout;
          } catch (Throwable e) {
            Object closeTarget = ReflectionBridge.field(-8510502186346794835L, seed).get(this);
            Object[] closeArgs = ReflectionBridge.args(closeHigh, closeMid, (byte) closeLow);
            Method close = ReflectionBridge.method(-8566601484520837549L, seed);
            try {
              close.invoke(closeTarget, closeArgs);
            } catch (InvocationTargetException closeError) {
              throw closeError.getTargetException();
            }
            throw e;
          }
        });
      }
      Method run = ReflectionBridge.method(4737783576267459042L, awakeFlag);
      try {
        return (CompletableFuture) run.invoke(this, arguments);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Guards on the ListenerHandler-typed field when states is null and then queues a task that
   * returns an Element2 from a method on this given the field object and the split statusKey.
   */
  public CompletableFuture getStatus(long role) {
    try {
      long taskKey = role ^ 0x32e1e65b1628L;
      AccountSettings[] states = NotificationBridge.getStates();
      if (states == null
        && (ListenerHandler) ReflectionBridge.field(-3409166788163309035L, role).get(this) == null) {
        ((Logger) ReflectionBridge.field(-3407352161730316562L, role).get(null))
          .error(new IllegalStateException(decodeString(1416735630 + (char) -30348,
            1416735630 + (char) -18072, (int) role)));
        Object[] failureArgs = ReflectionBridge.args(new BrowserEmptyArgs());
        Method failed = ReflectionBridge.method(-3416113663037456324L, role);
        try {
          return (CompletableFuture) failed.invoke(null, failureArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The task's key comes from a fixed seed, so its arguments are the same on every call. The
      // byte cast keeps the low 8 bits of the low part.
      Object[] taskArgs = ReflectionBridge.args(taskKey, (ThrowableComputable) () -> {
        long seed = 32040991090164L;
        long statusKey = seed ^ 0x2f079caa0c66L;
        Object[] statusArgs = ReflectionBridge.args(ReflectionBridge.field(7440299750301025764L, seed).get(this),
          (int) (statusKey >>> 32), (int) (statusKey << 32 >>> 40), (byte) (int) (statusKey << 56 >>> 56));
        Method status = ReflectionBridge.method(7441950579390929440L, seed);
        try {
          return (Element2) status.invoke(this, statusArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      });
      Method run = ReflectionBridge.method(-3407039475996124950L, role);
      try {
        return (CompletableFuture) run.invoke(this, taskArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Selects on a registry with the split selectKey and contextId, then looks up a BrowserEntry and
   * resolves an Element2 from it. The packed key comes from the three count arguments, laid out
   * the same way as in dispatchRequest. It returns null when getStates() is null, usersCount is
   * non-negative and no entry is found.
   */
  @Nullable
  private Element2 findMatching(BrowserItem contextId, int usersCount, int slidesCount, byte adminsCount) throws Exception {
    try {
      // Same layout as dispatchRequest: usersCount in bits 32 to 63, the low 24 bits of
      // slidesCount in bits 8 to 31, and the low byte of adminsCount in bits 0 to 7.
      long key = (long) usersCount << 32 | (long) slidesCount << 40 >>> 32 | (long) adminsCount << 56 >>> 56;
      long selectKey = key ^ 0x35cbf454ff2bL;
      int selectHigh = (int) (selectKey >>> 32);
      int selectMid = (int) (selectKey << 32 >>> 40);
      int selectLow = (int) (selectKey << 56 >>> 56);
      long entryKey = key ^ 0x72d46e363086L;
      long resolveKey = key ^ 0x396a1c537ef5L;
      int resolveHigh = (int) (resolveKey >>> 32);
      int resolveMid = (int) (resolveKey << 32 >>> 40);
      int resolveLow = (int) (resolveKey << 56 >>> 56);
      AccountSettings[] states = NotificationBridge.getStates();
      Object registry = ReflectionBridge.field(7720910511459032200L, key).get(this);
      // The select call interleaves a field value, selectHigh, contextId, selectMid and the byte
      // selectLow. The selection must run before the entry lookup, which reads the same registry
      // object.
      Object[] selectArgs = ReflectionBridge.args(ReflectionBridge.field(7720950964017156435L, key).get(this),
        selectHigh, contextId, selectMid, (byte) selectLow);
      Method select = ReflectionBridge.method(7519888516520779563L, key);
      try {
        select.invoke(registry, selectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object entryRegistry = ReflectionBridge.field(7720910511459032200L, key).get(this);
      Object[] entryArgs = ReflectionBridge.args(ReflectionBridge.field(7720950964017156435L, key).get(this),
        entryKey);
      Method lookup = ReflectionBridge.method(7748454959764458401L, key);
      BrowserEntry entry;
      try {
        entry = (BrowserEntry) lookup.invoke(entryRegistry, entryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A negative usersCount skips the null-entry check, and the states array, which may be null,
      // becomes the resolve argument array.
      Object[] resolveArgs = states;
      if (usersCount >= 0) {
        if (states == null && entry == null) {
          return null;
        }
        resolveArgs = ReflectionBridge.args(resolveHigh, resolveMid, (byte) resolveLow);
      }
      Method resolve = ReflectionBridge.method(7560371601333397499L, key);
      try {
        // The entry is the receiver, so resolving depends on the lookup having produced an object
        // for this call.
        return (Element2) resolve.invoke(entry, resolveArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Creates an incomplete CompletableFuture, submits a Runnable through a method invoked on a
   * field object, and returns the future right after submission. The Runnable computes the value
   * and hands the result or failure to methods on the future. A BrowserFailure is first passed to
   * a reporter with failureKey.
   */
  private CompletableFuture runAsync(long taskId, ThrowableComputable value) {
    try {
      CompletableFuture future = new CompletableFuture<>();
      Object executorRef = ReflectionBridge.field(-4134814515725708759L, taskId).get(this);
      Object[] taskArgs = ReflectionBridge.args((Runnable) () -> {
        try {
          long seed = 126389269419519L;
          long failureKey = seed ^ 0x74426b55b16cL;
          try {
            // value.compute() runs on the submitting object's thread, not the caller's. Its result
            // is the single argument of the completion call.
            Object[] completeArgs = ReflectionBridge.args(value.compute());
            Method complete = ReflectionBridge.method(-3122855308843759127L, seed);
            try {
              complete.invoke(future, completeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (BrowserFailure failure) {
            Object reporter = ReflectionBridge.field(-2932568526732969567L, seed).get(this);
            Object[] reportArgs = ReflectionBridge.args(failureKey);
            Method report = ReflectionBridge.method(-2905637287281888124L, seed);
            try {
              report.invoke(reporter, reportArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] failArgs = ReflectionBridge.args(failure);
            Method fail = ReflectionBridge.method(-2932327617647591702L, seed);
            try {
              fail.invoke(future, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable error) {
            Object[] failArgs = ReflectionBridge.args(error);
            Method fail = ReflectionBridge.method(-2932327617647591702L, seed);
            try {
              fail.invoke(future, failArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        } catch (Throwable t) {
          throw rethrowUnchecked(t);
        }
      });
      Method submit = ReflectionBridge.method(-4185989730574847549L, taskId);
      try {
        submit.invoke(executorRef, taskArgs);
        // The future is returned only after the submit call has been made. If submission throws,
        // the exception propagates instead and no future escapes.
        return future;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  /**
   * Builds a message by calling String.format on a decoded format string with three decoded
   * values, chosen by parameter index, and throws IllegalArgumentException. It never returns
   * normally. Index 0 has no case of its own and takes the default entry in both switches.
   */
  private static void validateArgument(int index) {
    long seed = 36074552549308L;
    AccountSettings[] states = NotificationBridge.getStates();
    String msg = decodeString(-1122221340 - 2604, -1122221340 - 13468, (int) seed);
    Object[] fmtArgs = new Object[3];
    // Entries 0 and 2 are filled only when getStates() is null. Otherwise they stay null while
    // entry 1 is always set.
    if (states == null) {
      switch (index) {
        case 1:
          fmtArgs[0] = decodeString(-1122221340 - 2606, 1122221340 + 12032, (int) seed);
          break;
        case 2:
          fmtArgs[0] = decodeString(-1122221340 - 2605, -1122221340 - 9954, (int) seed);
          break;
        case 3:
          fmtArgs[0] = decodeString(-1122221340 - 2608, -1122221340 - 2172, (int) seed);
          break;
        case 4:
          fmtArgs[0] = decodeString(-1122221340 - 2607, 1122221340 - 13899, (int) seed);
          break;
        case 5:
          fmtArgs[0] = decodeString(-1122221340 - 2610, 1122221340 + 15996, (int) seed);
          break;
        default:
          fmtArgs[0] = decodeString(-1122221340 - 2603, 1122221340 - 6883, (int) seed);
          break;
      }
    }
    fmtArgs[1] = decodeString(-1122221340 - 2609, -1122221340 - 4263, (int) seed);
    if (states == null) {
      // The second switch distinguishes only indices 3, 4 and 5. Indices 0, 1 and 2 share its
      // default entry.
      switch (index) {
        case 3:
          fmtArgs[2] = decodeString(-1122221340 - 2611, 1122221340 + 4454, (int) seed);
          break;
        case 4:
          fmtArgs[2] = decodeString(-1122221340 - 2614, -1122221340 - -6347, (int) seed);
          break;
        case 5:
          fmtArgs[2] = decodeString(-1122221340 - 2613, -1122221340 - -12405, (int) seed);
          break;
        default:
          fmtArgs[2] = decodeString(-1122221340 - 2612, 1122221340 + 2102, (int) seed);
          break;
      }
    }
    // String.format places the three entries into the decoded format string, and the result
    // becomes the exception message.
    String fmtMsg = String.format(msg, fmtArgs);
    throw new IllegalArgumentException(fmtMsg);
  }

  /**
   * Holds the 18 strings produced by the static block, which decodeString transforms further and
   * caches.
   */
  private static final String[] ENCODED_STRINGS;
  /**
   * Lazily filled cache, parallel to ENCODED_STRINGS. A null slot means that entry has not been
   * decoded yet.
   */
  private static final String[] DECODED_STRINGS;

  // Builds the encoded string table read by decodeString.
  static {
    // Room for 18 entries, the same length the cache gets below.
    String[] decoded = new String[18];
    int count = 0;
    String chunk = "";
    int chunkLen = "".length();
    // Length of the first piece; pieces after it take their length from the character that follows
    // the previous piece in the chunk.
    char partLen = '0';
    // Starting at -1 lets the increment at the top of the loop step over each length character, so
    // the first read starts at position 0.
    int pos = -1;
    // The first chunk is XORed with mask 36; the second chunk switches to 121.
    int mask = 36;
    boolean lastChunk = false;
    while (true) {
      pos++;
      char[] tmp = chunk.substring(pos, pos + partLen).toCharArray();
      int k = 0;
      do {
        int salt;
        // The salt cycles through seven values by position within the piece. For k equal to 8, k %
        // 7 is 1, so salt is 11 and the XOR key is 36 ^ 11, which is 47.
        switch (k % 7) {
          case 0:
            salt = 7;
            break;
          case 1:
            salt = 11;
            break;
          case 2:
            salt = 44;
            break;
          case 3:
            salt = 7;
            break;
          case 4:
            salt = 70;
            break;
          case 5:
            salt = 60;
            break;
          default:
            salt = 56;
            break;
        }
        tmp[k] = (char) (tmp[k] ^ (mask ^ salt));
        k++;
      } while (k < tmp.length);
      // Pieces are interned and stored in order, so table slots follow their position across both
      // chunks.
      decoded[count++] = new String(tmp).intern();
      // When more characters remain, the character after the piece gives the next length and the
      // loop continues in the same chunk.
      if ((pos += partLen) < chunkLen) {
        partLen = chunk.charAt(pos);
        continue;
      }
      // Ending after the second chunk bounds the loop to two passes over the chunk data.
      if (lastChunk) {
        break;
      }
      chunk = "";
      chunkLen = "".length();
      partLen = '\u0010';
      pos = -1;
      mask = 121;
      lastChunk = true;
    }
    ENCODED_STRINGS = decoded;
    DECODED_STRINGS = new String[18];
    // The logger is created last, after both tables are assigned.
    LOG = Logger.getInstance(RemoteBrowserService.class);
  }

  // Decodes and caches one entry of the string table.
  private static String decodeString(int id, int key, int seed) {
    // The slot is the low 16 bits of id XOR seed XOR a fixed mask, and it must land in 0 to 17,
    // the table's length.
    int slot = (id ^ seed ^ 0xffffe702) & 0xffff;
    // A decoded entry is reused on later calls; decoding is deterministic, so two threads filling
    // the same slot store equal interned strings.
    if (DECODED_STRINGS[slot] == null) {
      char[] tmp = ENCODED_STRINGS[slot].toCharArray();
      int shift;
      // The low 8 bits of the first character pick a shift from a 256-entry table. Cases 0 to 254
      // are listed, and the default covers 255 as well as any value that cannot arise after
      // masking.
      switch (tmp[0] & 0xff) {
        case 0:
          shift = 201;
          break;
        case 1:
          shift = 211;
          break;
        case 2:
          shift = 117;
          break;
        case 3:
          shift = 76;
          break;
        case 4:
          shift = 206;
          break;
        case 5:
          shift = 55;
          break;
        case 6:
          shift = 147;
          break;
        case 7:
          shift = 71;
          break;
        case 8:
          shift = 41;
          break;
        case 9:
          shift = 11;
          break;
        case 10:
          shift = 28;
          break;
        case 11:
          shift = 204;
          break;
        case 12:
          shift = 249;
          break;
        case 13:
          shift = 54;
          break;
        case 14:
          shift = 145;
          break;
        case 15:
          shift = 32;
          break;
        case 16:
          shift = 238;
          break;
        case 17:
          shift = 115;
          break;
        case 18:
          shift = 124;
          break;
        case 19:
          shift = 244;
          break;
        case 20:
          shift = 208;
          break;
        case 21:
          shift = 94;
          break;
        case 22:
          shift = 33;
          break;
        case 23:
          shift = 129;
          break;
        case 24:
          shift = 6;
          break;
        case 25:
          shift = 44;
          break;
        case 26:
          shift = 176;
          break;
        case 27:
          shift = 158;
          break;
        case 28:
          shift = 164;
          break;
        case 29:
          shift = 199;
          break;
        case 30:
          shift = 20;
          break;
        case 31:
          shift = 184;
          break;
        case 32:
          shift = 56;
          break;
        case 33:
          shift = 165;
          break;
        case 34:
          shift = 128;
          break;
        case 35:
          shift = 52;
          break;
        case 36:
          shift = 255;
          break;
        case 37:
          shift = 241;
          break;
        case 38:
          shift = 26;
          break;
        case 39:
          shift = 84;
          break;
        case 40:
          shift = 235;
          break;
        case 41:
          shift = 246;
          break;
        case 42:
          shift = 182;
          break;
        case 43:
          shift = 198;
          break;
        case 44:
          shift = 163;
          break;
        case 45:
          shift = 67;
          break;
        case 46:
          shift = 81;
          break;
        case 47:
          shift = 140;
          break;
        case 48:
          shift = 130;
          break;
        case 49:
          shift = 38;
          break;
        case 50:
          shift = 45;
          break;
        case 51:
          shift = 85;
          break;
        case 52:
          shift = 193;
          break;
        case 53:
          shift = 159;
          break;
        case 54:
          shift = 122;
          break;
        case 55:
          shift = 72;
          break;
        case 56:
          shift = 178;
          break;
        case 57:
          shift = 59;
          break;
        case 58:
          shift = 62;
          break;
        case 59:
          shift = 53;
          break;
        case 60:
          shift = 97;
          break;
        case 61:
          shift = 179;
          break;
        case 62:
          shift = 177;
          break;
        case 63:
          shift = 218;
          break;
        case 64:
          shift = 119;
          break;
        case 65:
          shift = 171;
          break;
        case 66:
          shift = 243;
          break;
        case 67:
          shift = 88;
          break;
        case 68:
          shift = 224;
          break;
        case 69:
          shift = 230;
          break;
        case 70:
          shift = 142;
          break;
        case 71:
          shift = 106;
          break;
        case 72:
          shift = 23;
          break;
        case 73:
          shift = 191;
          break;
        case 74:
          shift = 222;
          break;
        case 75:
          shift = 87;
          break;
        case 76:
          shift = 123;
          break;
        case 77:
          shift = 170;
          break;
        case 78:
          shift = 221;
          break;
        case 79:
          shift = 219;
          break;
        case 80:
          shift = 151;
          break;
        case 81:
          shift = 0;
          break;
        case 82:
          shift = 207;
          break;
        case 83:
          shift = 155;
          break;
        case 84:
          shift = 197;
          break;
        case 85:
          shift = 125;
          break;
        case 86:
          shift = 174;
          break;
        case 87:
          shift = 10;
          break;
        case 88:
          shift = 194;
          break;
        case 89:
          shift = 146;
          break;
        case 90:
          shift = 160;
          break;
        case 91:
          shift = 27;
          break;
        case 92:
          shift = 186;
          break;
        case 93:
          shift = 190;
          break;
        case 94:
          shift = 18;
          break;
        case 95:
          shift = 104;
          break;
        case 96:
          shift = 101;
          break;
        case 97:
          shift = 168;
          break;
        case 98:
          shift = 209;
          break;
        case 99:
          shift = 181;
          break;
        case 100:
          shift = 75;
          break;
        case 101:
          shift = 51;
          break;
        case 102:
          shift = 8;
          break;
        case 103:
          shift = 144;
          break;
        case 104:
          shift = 30;
          break;
        case 105:
          shift = 212;
          break;
        case 106:
          shift = 82;
          break;
        case 107:
          shift = 217;
          break;
        case 108:
          shift = 220;
          break;
        case 109:
          shift = 25;
          break;
        case 110:
          shift = 148;
          break;
        case 111:
          shift = 228;
          break;
        case 112:
          shift = 48;
          break;
        case 113:
          shift = 95;
          break;
        case 114:
          shift = 116;
          break;
        case 115:
          shift = 173;
          break;
        case 116:
          shift = 108;
          break;
        case 117:
          shift = 114;
          break;
        case 118:
          shift = 240;
          break;
        case 119:
          shift = 202;
          break;
        case 120:
          shift = 37;
          break;
        case 121:
          shift = 251;
          break;
        case 122:
          shift = 19;
          break;
        case 123:
          shift = 195;
          break;
        case 124:
          shift = 187;
          break;
        case 125:
          shift = 141;
          break;
        case 126:
          shift = 90;
          break;
        case 127:
          shift = 39;
          break;
        case 128:
          shift = 99;
          break;
        case 129:
          shift = 183;
          break;
        case 130:
          shift = 86;
          break;
        case 131:
          shift = 74;
          break;
        case 132:
          shift = 100;
          break;
        case 133:
          shift = 29;
          break;
        case 134:
          shift = 126;
          break;
        case 135:
          shift = 17;
          break;
        case 136:
          shift = 236;
          break;
        case 137:
          shift = 83;
          break;
        case 138:
          shift = 161;
          break;
        case 139:
          shift = 89;
          break;
        case 140:
          shift = 7;
          break;
        case 141:
          shift = 61;
          break;
        case 142:
          shift = 156;
          break;
        case 143:
          shift = 247;
          break;
        case 144:
          shift = 127;
          break;
        case 145:
          shift = 245;
          break;
        case 146:
          shift = 93;
          break;
        case 147:
          shift = 134;
          break;
        case 148:
          shift = 166;
          break;
        case 149:
          shift = 22;
          break;
        case 150:
          shift = 46;
          break;
        case 151:
          shift = 49;
          break;
        case 152:
          shift = 118;
          break;
        case 153:
          shift = 180;
          break;
        case 154:
          shift = 169;
          break;
        case 155:
          shift = 149;
          break;
        case 156:
          shift = 231;
          break;
        case 157:
          shift = 57;
          break;
        case 158:
          shift = 96;
          break;
        case 159:
          shift = 250;
          break;
        case 160:
          shift = 225;
          break;
        case 161:
          shift = 233;
          break;
        case 162:
          shift = 79;
          break;
        case 163:
          shift = 4;
          break;
        case 164:
          shift = 43;
          break;
        case 165:
          shift = 216;
          break;
        case 166:
          shift = 58;
          break;
        case 167:
          shift = 66;
          break;
        case 168:
          shift = 120;
          break;
        case 169:
          shift = 229;
          break;
        case 170:
          shift = 253;
          break;
        case 171:
          shift = 188;
          break;
        case 172:
          shift = 154;
          break;
        case 173:
          shift = 162;
          break;
        case 174:
          shift = 113;
          break;
        case 175:
          shift = 70;
          break;
        case 176:
          shift = 13;
          break;
        case 177:
          shift = 214;
          break;
        case 178:
          shift = 105;
          break;
        case 179:
          shift = 242;
          break;
        case 180:
          shift = 189;
          break;
        case 181:
          shift = 237;
          break;
        case 182:
          shift = 132;
          break;
        case 183:
          shift = 254;
          break;
        case 184:
          shift = 112;
          break;
        case 185:
          shift = 78;
          break;
        case 186:
          shift = 248;
          break;
        case 187:
          shift = 65;
          break;
        case 188:
          shift = 47;
          break;
        case 189:
          shift = 107;
          break;
        case 190:
          shift = 77;
          break;
        case 191:
          shift = 1;
          break;
        case 192:
          shift = 3;
          break;
        case 193:
          shift = 60;
          break;
        case 194:
          shift = 137;
          break;
        case 195:
          shift = 31;
          break;
        case 196:
          shift = 111;
          break;
        case 197:
          shift = 92;
          break;
        case 198:
          shift = 64;
          break;
        case 199:
          shift = 21;
          break;
        case 200:
          shift = 143;
          break;
        case 201:
          shift = 24;
          break;
        case 202:
          shift = 157;
          break;
        case 203:
          shift = 133;
          break;
        case 204:
          shift = 50;
          break;
        case 205:
          shift = 200;
          break;
        case 206:
          shift = 34;
          break;
        case 207:
          shift = 102;
          break;
        case 208:
          shift = 227;
          break;
        case 209:
          shift = 42;
          break;
        case 210:
          shift = 232;
          break;
        case 211:
          shift = 252;
          break;
        case 212:
          shift = 63;
          break;
        case 213:
          shift = 68;
          break;
        case 214:
          shift = 139;
          break;
        case 215:
          shift = 210;
          break;
        case 216:
          shift = 172;
          break;
        case 217:
          shift = 12;
          break;
        case 218:
          shift = 103;
          break;
        case 219:
          shift = 40;
          break;
        case 220:
          shift = 16;
          break;
        case 221:
          shift = 213;
          break;
        case 222:
          shift = 98;
          break;
        case 223:
          shift = 196;
          break;
        case 224:
          shift = 226;
          break;
        case 225:
          shift = 110;
          break;
        case 226:
          shift = 109;
          break;
        case 227:
          shift = 91;
          break;
        case 228:
          shift = 234;
          break;
        case 229:
          shift = 205;
          break;
        case 230:
          shift = 14;
          break;
        case 231:
          shift = 239;
          break;
        case 232:
          shift = 138;
          break;
        case 233:
          shift = 185;
          break;
        case 234:
          shift = 192;
          break;
        case 235:
          shift = 135;
          break;
        case 236:
          shift = 121;
          break;
        case 237:
          shift = 2;
          break;
        case 238:
          shift = 203;
          break;
        case 239:
          shift = 15;
          break;
        case 240:
          shift = 35;
          break;
        case 241:
          shift = 153;
          break;
        case 242:
          shift = 73;
          break;
        case 243:
          shift = 136;
          break;
        case 244:
          shift = 223;
          break;
        case 245:
          shift = 215;
          break;
        case 246:
          shift = 80;
          break;
        case 247:
          shift = 36;
          break;
        case 248:
          shift = 175;
          break;
        case 249:
          shift = 152;
          break;
        case 250:
          shift = 167;
          break;
        case 251:
          shift = 9;
          break;
        case 252:
          shift = 131;
          break;
        case 253:
          shift = 150;
          break;
        case 254:
          shift = 5;
          break;
        default:
          shift = 69;
          break;
      }
      // mixed = key ^ seed. Its low byte seeds the key for even positions and its second byte
      // seeds the key for odd positions, each reduced by the shift.
      int mixed = key ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      // Adding 256 keeps the key within 0 to 255. For example, a low byte of 10 with shift 20
      // gives -10 and then 246.
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < tmp.length; i++) {
        if (i % 2 == 0) {
          tmp[i] = (char) (tmp[i] ^ evenKey);
          // After each character, its key is rotated right by 3 within 8 bits and XORed with the
          // newly decoded character. For example, key 1 rotates to 32 before the XOR, so each
          // output depends on the characters before it at the same parity.
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ tmp[i]) & 0xff;
        } else {
          tmp[i] = (char) (tmp[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ tmp[i]) & 0xff;
        }
      }
      // The decoded string is interned and cached in its slot. Later calls with any arguments that
      // map to the same slot return this value without decoding again.
      DECODED_STRINGS[slot] = new String(tmp).intern();
    }
    return DECODED_STRINGS[slot];
  }

  /**
   * Because T is inferred as RuntimeException at each call site, a checked throwable is rethrown
   * unchanged without being declared. The erased cast does no runtime check. The RuntimeException
   * return type lets callers write throw rethrowUnchecked(t), so the compiler sees the path end.
   */
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
