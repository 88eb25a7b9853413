/*
 * Implements a ClientSession whose constructor works out three flags (ready, local, enabled), a
 * RemoteBrowserService and a list of SessionEntry items, and gives each entry an initial false
 * option value. Almost every member access goes through ReflectionBridge: a Method or Field is
 * fetched by a numeric id plus a long key, then invoked or read. Any InvocationTargetException is
 * unwrapped, and every throwable is rethrown unchecked through sneakyThrow. startSession checks a
 * channel and gathers the ids whose option is true. While holding a lock on a SessionListener, it
 * sends one of two requests and attaches a handler that reports metrics and status when the
 * request completes. putOption and hasOption write and read boolean options by id, and
 * collectEntries chooses which entries to offer from two boolean fields and the application info.
 * Text comes from a string table that the static initializer unpacks and decodeString decodes on
 * demand.
 */
package com.intellij.ide.remote.proxy;

import com.intellij.account.model.Element2;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.remote.server.ChannelState;
import com.intellij.ide.consent.ui.RemoteApi;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.notification.bridge.RemoteBrowserService;
import com.intellij.ide.notification.bridge.SessionListener;
import com.intellij.ide.consent.ui.SessionStatus;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.diagnostic.Logger;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public final class RemoteSessionImpl extends AbstractRemoteSession implements ClientSession {
  private static final Logger log = Logger.getInstance(RemoteSessionImpl.class);

  /**
   * Set once in the constructor from the Boolean returned by a static method resolved through
   * ReflectionBridge. Because the field is final, it cannot change afterwards.
   */
  private final boolean isReady;
  /**
   * Decided in the constructor by ticket.equals on the Ticket that a reflective call on the
   * listener returns.
   */
  private final boolean isLocal;
  /**
   * Copied from the Boolean that a reflective listener call returns for the constructor's ticket.
   * If that call returns null, unboxing throws NullPointerException and construction fails.
   */
  private final boolean isEnabled;
  private final @NotNull Executor executor;
  private final @NotNull ApplicationInfoEx appInfo;
  private @NotNull RemoteBrowserService sessionState;
  /**
   * Maps String keys to Boolean values. A LinkedHashMap iterates in insertion order, so any walk
   * over it sees keys in the order they were first put.
   */
  private final Map<String, Boolean> pendingFlags = new LinkedHashMap<>();
  /**
   * Holds the list returned by the reflective call that the constructor makes on this with the
   * ticket, a derived key and the listener. Its contents and whether it can be changed depend on
   * what that call returns.
   */
  private final List<SessionEntry> entries;

  /**
   * Construction runs in a fixed order: base-class setup, the locality and enabled checks against
   * the listener, creating and storing the RemoteBrowserService, the entry list, a false value per
   * entry, the ready check, and one last reflective call on this. A failure at any step aborts
   * construction, because the outer catch rethrows whatever was thrown.
   */
  public RemoteSessionImpl(@NotNull long expiration,
                           @NotNull AccountSettings accountSettings,
                           @NotNull Ticket ticket,
                           @NotNull SessionListener listener,
                           @NotNull RemoteApi api,
                           @NotNull Executor executor,
                           @NotNull ApplicationInfoEx appInfo,
                           @NotNull BannerSize bannerSize) {

    // The base class gets expiration XORed with a fixed constant rather than the raw value. Every
    // key in this constructor is derived the same way, so a different expiration changes all of
    // them together.
    super(accountSettings, ticket, expiration ^ 0x342f4d704d07L, listener, api, bannerSize);

    // Each key split below yields three parts: bits 32 and up, bits 8 to 31, and the low byte. For
    // a key of 0x123456789ABC, the high part is 0x1234 and the middle part ((key << 32) >>> 40) is
    // 0x56789A. The low part ((key << 56) >>> 56) is 0xBC, which becomes -68 when cast to byte for
    // the argument arrays.
    long ticketKey = expiration ^ 0x476876343260L;
    int ticketKeyHigh = (int) (ticketKey >>> 32);
    int ticketKeyMid = (int) (ticketKey << 32 >>> 40);
    int ticketKeyLow = (int) (ticketKey << 56 >>> 56);
    // Split into the same three parts as ticketKey; the parts become the enabled check's
    // arguments, with the ticket placed before the low byte.
    long enabledKey = expiration ^ 0x462d6096a3afL;
    int enabledKeyHigh = (int) (enabledKey >>> 32);
    int enabledKeyMid = (int) (enabledKey << 32 >>> 40);
    int enabledKeyLow = (int) (enabledKey << 56 >>> 56);
    // Passed whole, without splitting, to the RemoteBrowserService constructor.
    long serviceKey = expiration ^ 0x365156eadce5L;
    // Passed whole as the middle argument of the reflective call that produces the entry list.
    long entriesKey = expiration ^ 0xe9aa4eb17cfL;
    // Split like ticketKey. Its three parts are interleaved with the ticket and the listener in
    // the ready check's argument array.
    long readyKey = expiration ^ 0x18336ed86234L;
    int readyKeyHigh = (int) (readyKey >>> 32);
    int readyKeyMid = (int) (readyKey << 32 >>> 40);
    int readyKeyLow = (int) (readyKey << 56 >>> 56);
    // The only argument of the last reflective call the constructor makes.
    long refreshKey = expiration ^ 0x1d8bbfa23799L;
    // Every Throwable from this block, checked or not, goes through sneakyThrow, so the
    // constructor needs no throws clause.
    try {
      // Method.invoke matches arguments by position, so the high part, middle part and low byte
      // must stay in this order.
      Object[] ticketArgs = ReflectionBridge.args(ticketKeyHigh, ticketKeyMid, (byte) ticketKeyLow);
      // The Method to call is resolved from a numeric id together with the expiration value, not
      // by name.
      Method ticketLookup = ReflectionBridge.method(4499629617115986445L, expiration);
      Ticket listenerTicket;
      try {
        // Called with the listener as receiver; the result is cast to Ticket, and a value of
        // another type would raise ClassCastException and abort construction.
        listenerTicket = (Ticket) ticketLookup.invoke(listener, ticketArgs);
      }
      catch (InvocationTargetException e) {
        // Unwraps the reflection wrapper so callers see the exception the invoked method threw,
        // not InvocationTargetException. The same pattern follows every invoke in this class.
        throw e.getTargetException();
      }
      this.isLocal = ticket.equals(listenerTicket);
      Object[] enabledArgs = ReflectionBridge.args(enabledKeyHigh, enabledKeyMid, ticket, (byte) enabledKeyLow);
      Method enabledCheck = ReflectionBridge.method(4517497209051725986L, expiration);
      boolean enabled;
      try {
        // Cast to Boolean and then unboxed into a primitive. A null return would throw
        // NullPointerException, which the outer catch rethrows.
        enabled = (Boolean) enabledCheck.invoke(listener, enabledArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.isEnabled = enabled;
      this.executor = executor;
      // Built from the api, the listener, serviceKey and the ticket, then stored through a Field
      // resolved by ReflectionBridge rather than by a direct assignment.
      RemoteBrowserService service = new RemoteBrowserService(api, listener, serviceKey, ticket);
      // Field.set writes the service into whichever field of this instance the id resolves to.
      ReflectionBridge.field(4575593017633969458L, expiration).set(this, service);
      this.appInfo = appInfo;
      Object[] entriesArgs = ReflectionBridge.args(ticket, entriesKey, listener);
      Method entriesLookup = ReflectionBridge.method(4571529409709437238L, expiration);
      List<SessionEntry> collected;
      try {
        // Called on this with the ticket, entriesKey and listener. The result is cast to
        // List<SessionEntry> without a check, so a wrong element type only shows up when an
        // element is used.
        collected = (List<SessionEntry>) entriesLookup.invoke(this, entriesArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // After entries is stored, forEach walks the list held in a reflectively resolved field of
      // this. For each element, a no-arg method supplies an id, and a two-argument method on
      // another field's object receives that id with Boolean false. Every element thus starts with
      // a false value, in list order, before the ready check runs. The lookups inside the lambda
      // use a fixed key, not one derived from expiration.
      this.entries = collected;
      ((List) ReflectionBridge.field(4575248272863576486L, expiration).get(this)).forEach((Consumer<SessionEntry>) entry -> {
        try {
          long flagKey = 123550281096135L;
          Object flags = ReflectionBridge.field(-2823075259391398340L, flagKey).get(this);
          Object[] idArgs = ReflectionBridge.noArgs();
          Method idLookup = ReflectionBridge.method(-2823157728872668539L, flagKey);
          Object id;
          try {
            id = idLookup.invoke(entry, idArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] putArgs = ReflectionBridge.args(id, Boolean.valueOf(false));
          Method put = ReflectionBridge.method(-2697143257847926912L, flagKey);
          try {
            put.invoke(flags, putArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable t) {
          // A Consumer cannot throw checked exceptions, so they are rethrown unchecked. forEach
          // stops at the first failing element, and the constructor's outer catch then rethrows
          // the failure again.
          throw sneakyThrow(t);
        }
      });
      Object[] readyArgs = ReflectionBridge.args(readyKeyHigh, ticket, readyKeyMid, listener, (byte) readyKeyLow);
      Method readyCheck = ReflectionBridge.method(4491615688767586282L, expiration);
      boolean ready;
      try {
        // Called with a null receiver, so the resolved method has to be static; Method.invoke
        // throws NullPointerException for an instance method with a null target.
        ready = (Boolean) readyCheck.invoke(null, readyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.isReady = ready;
      Object[] refreshArgs = ReflectionBridge.args(refreshKey);
      Method refresh = ReflectionBridge.method(4571588179573750356L, expiration);
      try {
        // The last step of construction, made once every final field has its value.
        refresh.invoke(this, refreshArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Sends three reports through the same reflectively resolved method on this, each with a metric
   * object, a value and metricKey. The first value comes from a static call whose argument is read
   * from a field of this. The second is 30 when one boolean field is true and null otherwise. The
   * third is true when either of two boolean fields is true. For example, with the first field
   * false and the second true, the second and third reports carry null and true.
   */
  private void refreshState(long expiration) {
    try {
      // One derived key shared by all three reports below.
      long metricKey = expiration ^ 0x73a2cb6f1239L;
      // Read with a null target, so the field is static.
      Object stateMetric = ReflectionBridge.field(641708580579770027L, expiration).get(null);
      Object[] stateArgs = ReflectionBridge.args(ReflectionBridge.field(641641568991901247L, expiration).get(this));
      Method stateLookup = ReflectionBridge.method(669433395251601652L, expiration);
      Object stateValue;
      try {
        // Another static method, called with a null receiver; its single argument is the value
        // read from an instance field.
        stateValue = stateLookup.invoke(null, stateArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] stateReportArgs = ReflectionBridge.args(stateMetric, stateValue, metricKey);
      Method stateReport = ReflectionBridge.method(702695256716071980L, expiration);
      try {
        stateReport.invoke(this, stateReportArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The static field's value is cast to SessionMetric. Any other type raises
      // ClassCastException, which is rethrown unchecked.
      SessionMetric limitMetric = (SessionMetric) ReflectionBridge.field(671358460298178669L, expiration).get(null);
      // The expression is a boxed Integer: 30, or null, never 0. The null branch gives the
      // conditional the type Integer, so nothing is unboxed and null passes through unchanged.
      Integer limitValue = ReflectionBridge.field(641140622889138757L, expiration).getBoolean(this) ? 30 : null;
      Object[] limitReportArgs = ReflectionBridge.args(limitMetric, limitValue, metricKey);
      Method limitReport = ReflectionBridge.method(702695256716071980L, expiration);
      try {
        limitReport.invoke(this, limitReportArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SessionMetric flagMetric = (SessionMetric) ReflectionBridge.field(641788298631125506L, expiration).get(null);
      // Short-circuit OR: the second boolean field is read only when the first is false.
      boolean flagValue = ReflectionBridge.field(641140622889138757L, expiration).getBoolean(this)
                          || ReflectionBridge.field(641254815577545379L, expiration).getBoolean(this);
      Object[] flagReportArgs = ReflectionBridge.args(flagMetric, Boolean.valueOf(flagValue), metricKey);
      Method flagReport = ReflectionBridge.method(702695256716071980L, expiration);
      try {
        flagReport.invoke(this, flagReportArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Works in this order: resolve a Channel, refuse to start when a boolean check on it is true,
   * gather ids from the options object, report one metric, and read the channel state. Then, under
   * a lock on a SessionListener, it sends one of two requests and attaches a completion handler.
   * The returned stage is the one produced by attaching that handler, not the raw request.
   */
  @Override
  public CompletionStage<Void> startSession() {
    try {
      // These keys come from a fixed constant rather than from a parameter, so every call derives
      // the same values.
      long key = 62164939527544L;
      long channelKey = key ^ 0xf43efb2524fL;
      int channelKeyHigh = (int) (channelKey >>> 32);
      int channelKeyMid = (int) (channelKey << 32 >>> 40);
      int channelKeyLow = (int) (channelKey << 56 >>> 56);
      long lockKey = key ^ 0x68cb1e88d8b5L;
      long metricKey = key ^ 0x7896c9194cb1L;
      long stateKey = key ^ 0x74bb8ef8d9bcL;
      long readyRequestKey = key ^ 0x7822c2f3ffL;
      long loadRequestKey = key ^ 0x6937295cef7cL;
      // The static field's value sits between the middle part and the low byte, because the
      // resolved method takes its arguments in that order.
      Object[] channelArgs = ReflectionBridge.args(channelKeyHigh, channelKeyMid,
                                                   ReflectionBridge.field(6270689152318945462L, key).get(null),
                                                   (byte) channelKeyLow);
      Method channelLookup = ReflectionBridge.method(6284561913329780777L, key);
      Object channelObject;
      try {
        channelObject = channelLookup.invoke(this, channelArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Channel channel = (Channel) channelObject;
      Object[] lockArgs = ReflectionBridge.args(lockKey);
      Method lockCheck = ReflectionBridge.method(6271736196550670419L, key);
      boolean locked;
      try {
        locked = (Boolean) lockCheck.invoke(channel, lockArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // When the check is true, the decoded message is logged at error level through a Logger read
      // from a static field and then thrown as IllegalStateException. Nothing after this runs, so
      // no request is sent.
      if (locked) {
        String message = decodeString(-417064740 + -(char) -12420, 417064740 + (char) -13599, (int) key);
        ((Logger) ReflectionBridge.field(6228263718452161233L, key).get(null)).error(message);
        throw new IllegalStateException(message);
      }
      // The calls that follow form a chain starting from the options object: a no-arg call,
      // another no-arg call, one taking the Predicate, one taking the Function, and a final no-arg
      // call whose result is cast to List. Only elements whose Boolean is TRUE pass the Predicate.
      Object flags = ReflectionBridge.field(6227674360869986435L, key).get(this);
      Object[] flagEntriesArgs = ReflectionBridge.noArgs();
      Method flagEntriesLookup = ReflectionBridge.method(6063084097717348366L, key);
      Object flagEntries;
      try {
        flagEntries = flagEntriesLookup.invoke(flags, flagEntriesArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagStreamArgs = ReflectionBridge.noArgs();
      Method flagStreamLookup = ReflectionBridge.method(6272640612168667857L, key);
      Object flagStream;
      try {
        flagStream = flagStreamLookup.invoke(flagEntries, flagStreamArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] entryFilterArgs = ReflectionBridge.args((Predicate<Map.Entry>) entry -> {
        try {
          long filterKey = 74599643856553L;
          Object[] valueArgs = ReflectionBridge.noArgs();
          Method valueLookup = ReflectionBridge.method(-4615478667277184348L, filterKey);
          Object value;
          try {
            value = valueLookup.invoke(entry, valueArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Unboxed into the Predicate's boolean result. A null value throws NullPointerException,
          // which the catch below rethrows unchecked.
          return (Boolean) value;
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method entryFilter = ReflectionBridge.method(6101811957466955972L, key);
      Object selectedEntries;
      try {
        selectedEntries = entryFilter.invoke(flagStream, entryFilterArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] entryMapperArgs = ReflectionBridge.args((Function<Map.Entry, String>) entry -> {
        try {
          long mapKey = 137732439933929L;
          Object[] idArgs = ReflectionBridge.noArgs();
          Method idLookup = ReflectionBridge.method(195148799973364890L, mapKey);
          Object id;
          try {
            id = idLookup.invoke(entry, idArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // The cast to String throws ClassCastException if the entry's id has another type.
          return (String) id;
        }
        catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method entryMapper = ReflectionBridge.method(6106752085021142298L, key);
      Object selectedIds;
      try {
        selectedIds = entryMapper.invoke(selectedEntries, entryMapperArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] collectorArgs = ReflectionBridge.noArgs();
      Method collector = ReflectionBridge.method(6102014348838664570L, key);
      List selectedIdList;
      try {
        selectedIdList = (List) collector.invoke(selectedIds, collectorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object metric = ReflectionBridge.field(6275681118977148403L, key).get(null);
      Object[] metricValueArgs = ReflectionBridge.noArgs();
      Method metricValueLookup = ReflectionBridge.method(6269128312421567516L, key);
      Object metricValue;
      try {
        // A static no-arg call supplies the value for the single metric reported before the
        // request.
        metricValue = metricValueLookup.invoke(null, metricValueArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] reportArgs = ReflectionBridge.args(metric, metricValue, metricKey);
      Method report = ReflectionBridge.method(6289402949456071332L, key);
      try {
        report.invoke(this, reportArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] stateArgs = ReflectionBridge.args(stateKey);
      Method stateLookup = ReflectionBridge.method(6275744938576071320L, key);
      Object state;
      try {
        state = stateLookup.invoke(channel, stateArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // A reference comparison against a static ChannelState value. ready is captured by the
      // handler lambda below, so it must stay effectively final.
      boolean ready = state == (ChannelState) ReflectionBridge.field(6286053624269598645L, key).get(null);
      CompletableFuture future;
      // Choosing and sending the request and attaching the handler all happen while holding the
      // monitor of the SessionListener read from a field of this. Two callers locking the same
      // listener therefore cannot interleave these steps.
      synchronized ((SessionListener) ReflectionBridge.field(6271443366980502817L, key).get(this)) {
        CompletableFuture request;
        // ready chooses the request. When it is true, only readyRequestKey is passed; otherwise
        // loadRequestKey and the gathered id list are sent. The id list is built in both cases but
        // used only in the second.
        if (ready) {
          Object remoteApi = ReflectionBridge.field(6228147489912978467L, key).get(this);
          Object[] requestArgs = ReflectionBridge.args(readyRequestKey);
          Method requestLookup = ReflectionBridge.method(6339716463421617015L, key);
          try {
            request = (CompletableFuture) requestLookup.invoke(remoteApi, requestArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          Object remoteApi = ReflectionBridge.field(6228147489912978467L, key).get(this);
          Object[] requestArgs = ReflectionBridge.args(loadRequestKey, selectedIdList);
          Method requestLookup = ReflectionBridge.method(6339659125214126542L, key);
          try {
            request = (CompletableFuture) requestLookup.invoke(remoteApi, requestArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // The handler takes a result and an error, and the two-argument call below receives it
        // together with a value read from a field of this. On success it sets a status, reports a
        // metric computed from the result and calls a finishing method. On failure it reports that
        // metric computed from null and then a second metric computed from the error. It returns
        // null in both cases.
        Object[] handlerArgs = ReflectionBridge.args((BiFunction<Element2, Throwable, Void>) (result, error) -> {
          try {
            // A fixed key for the handler's own lookups. The derived keys follow the same
            // XOR-and-split pattern as the constructor's.
            long handlerKey = 115466979932567L;
            long statusKey = handlerKey ^ 0x49cabbfa2e8bL;
            long resultReportKey = handlerKey ^ 0x291b6e68605eL;
            long finishKey = handlerKey ^ 0x17fbb95e543L;
            int finishKeyHigh = (int) (finishKey >>> 32);
            int finishKeyMid = (int) (finishKey << 32 >>> 40);
            int finishKeyLow = (int) (finishKey << 56 >>> 56);
            long errorKey = handlerKey ^ 0x13f59241570aL;
            // A null error marks success. The failure path below never updates the status.
            if (error == null) {
              // The status follows the same choice as the request: one static SessionStatus for
              // the ready branch, another for the load branch.
              SessionStatus status = ready
                                     ? (SessionStatus) ReflectionBridge.field(8868586579119324602L, handlerKey).get(null)
                                     : (SessionStatus) ReflectionBridge.field(8929347149830771948L, handlerKey).get(null);
              Object[] statusArgs = ReflectionBridge.args(status, statusKey);
              Method statusUpdate = ReflectionBridge.method(8929862035897005858L, handlerKey);
              try {
                statusUpdate.invoke(this, statusArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object resultMetric = ReflectionBridge.field(8933139690198100252L, handlerKey).get(null);
              Object[] resultArgs = ReflectionBridge.args(result);
              Method resultValueLookup = ReflectionBridge.method(8928285026811125671L, handlerKey);
              Object resultValue;
              try {
                resultValue = resultValueLookup.invoke(null, resultArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] resultReportArgs = ReflectionBridge.args(resultMetric, resultValue, resultReportKey);
              Method resultReport = ReflectionBridge.method(8910129030887286347L, handlerKey);
              try {
                resultReport.invoke(this, resultReportArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The finishing call gets the three parts of finishKey, a static field's value and a
              // null last argument.
              Object[] finishArgs = ReflectionBridge.args(finishKeyHigh, finishKeyMid, (byte) finishKeyLow,
                                                          ReflectionBridge.field(8926571672646936083L, handlerKey).get(null),
                                                          null);
              Method finish = ReflectionBridge.method(8929958963847096127L, handlerKey);
              try {
                finish.invoke(this, finishArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              return null;
            }
            // On failure the result metric is still reported, with its value computed from null
            // instead of a result, so both paths update that metric.
            Object resultMetric = ReflectionBridge.field(8933139690198100252L, handlerKey).get(null);
            Object[] resultArgs = ReflectionBridge.args((Object) null);
            Method resultValueLookup = ReflectionBridge.method(8928285026811125671L, handlerKey);
            Object resultValue;
            try {
              resultValue = resultValueLookup.invoke(null, resultArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] resultReportArgs = ReflectionBridge.args(resultMetric, resultValue, resultReportKey);
            Method resultReport = ReflectionBridge.method(8910129030887286347L, handlerKey);
            try {
              resultReport.invoke(this, resultReportArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The same static field that the success path passes to the finishing call is used
            // here as the metric for the error report.
            Object errorMetric = ReflectionBridge.field(8926571672646936083L, handlerKey).get(null);
            Object[] errorArgs = ReflectionBridge.args(error, errorKey);
            Method errorValueLookup = ReflectionBridge.method(8930069228765291852L, handlerKey);
            Object errorValue;
            try {
              errorValue = errorValueLookup.invoke(null, errorArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The error report reuses resultReportKey; errorKey goes only to the call that turns
            // the error into a value.
            Object[] errorReportArgs = ReflectionBridge.args(errorMetric, errorValue, resultReportKey);
            Method errorReport = ReflectionBridge.method(8910129030887286347L, handlerKey);
            try {
              errorReport.invoke(this, errorReportArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return null;
          }
          catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }, ReflectionBridge.field(6228317808893499177L, key).get(this));
        Method completion = ReflectionBridge.method(6269019954473997286L, key);
        try {
          future = (CompletableFuture) completion.invoke(request, handlerArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return future;
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Passes id and the boxed value to a two-argument method on the object held in a reflectively
   * resolved field of this. expiration is used only for the two lookups. Whether a repeated id
   * replaces the earlier value depends on that object.
   */
  @Override
  public void putOption(String id, long expiration, boolean value) {
    try {
      Object flags = ReflectionBridge.field(2684828915295441836L, expiration).get(this);
      Object[] putArgs = ReflectionBridge.args(id, Boolean.valueOf(value));
      Method put = ReflectionBridge.method(2810760537200890384L, expiration);
      try {
        put.invoke(flags, putArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Reads the value stored under key through a one-argument method and returns true only when it
   * equals Boolean.TRUE. A null value, whether the key is absent or not, gives false, as does
   * FALSE.
   */
  @Override
  public boolean hasOption(String key, long expiration) {
    try {
      Boolean expected = Boolean.TRUE;
      Object flags = ReflectionBridge.field(-5257319631697329692L, expiration).get(this);
      Object[] getArgs = ReflectionBridge.args(key);
      Method get = ReflectionBridge.method(-5369398982629859295L, expiration);
      Object value;
      try {
        value = get.invoke(flags, getArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Calling equals on the constant rather than on value means a null value yields false
      // instead of a NullPointerException.
      return expected.equals(value);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns a boolean field of this resolved through ReflectionBridge. A failed lookup is rethrown
   * unchecked rather than turned into false.
   */
  @Override
  public boolean isActive(long expiration) {
    try {
      return ReflectionBridge.field(-5564286796083768662L, expiration).getBoolean(this);
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds two SessionEntry candidates, then chooses the returned list from two boolean fields,
   * called first and second here in the order they are tested. If neither is true, a static no-arg
   * call supplies the list. If only the second is true, a static call receives both entries. If
   * the first is true and the subscription form id is null, the no-arg call is used again.
   * Otherwise a new ArrayList gets the first entry only when subscription tips are available,
   * followed by the second entry.
   */
  private @NotNull List<SessionEntry> collectEntries(@NotNull Ticket ticket,
                                                     @NotNull long expiration,
                                                     @NotNull SessionListener listener) {
    try {
      long messageKey = expiration ^ 0x3f5eeb156eeeL;
      // Ids and message templates are text decoded by decodeString. Each call passes fixed index
      // and magic expressions, with expiration as the third argument.
      String analyticsId = decodeString(-31718940 - -13787, -31718940 - -31093, (int) expiration);
      String analyticsTemplate = decodeString(-31718940 - -13784, -31718940 - -17637, (int) expiration);
      Object[] analyticsParams = new Object[1];
      Object[] nameArgs = ReflectionBridge.args(ticket);
      Method nameLookup = ReflectionBridge.method(2996051494407988249L, expiration);
      String ticketName;
      try {
        // The listener supplies a name for this ticket, which fills the single slot of the first
        // entry's message parameters.
        ticketName = (String) nameLookup.invoke(listener, nameArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      analyticsParams[0] = ticketName;
      // A static formatting call takes messageKey, a template and the parameter array. The second
      // entry uses the same call with an empty parameter array.
      Object[] analyticsMessageArgs = ReflectionBridge.args(messageKey, analyticsTemplate, analyticsParams);
      Method analyticsMessageLookup = ReflectionBridge.method(3081052064037284034L, expiration);
      String analyticsMessage;
      try {
        analyticsMessage = (String) analyticsMessageLookup.invoke(null, analyticsMessageArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SessionEntry analyticsConsent = new SessionEntry(analyticsId, analyticsMessage);
      String teamToolsId = decodeString(-31718940 - -13785, -31718940 - -7967, (int) expiration);
      Object[] teamToolsMessageArgs = ReflectionBridge.args(messageKey,
                                                            decodeString(-31718940 - -13782, -31718940 - -19460, (int) expiration),
                                                            new Object[0]);
      Method teamToolsMessageLookup = ReflectionBridge.method(3081052064037284034L, expiration);
      String teamToolsMessage;
      try {
        teamToolsMessage = (String) teamToolsMessageLookup.invoke(null, teamToolsMessageArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      SessionEntry teamToolsConsent = new SessionEntry(teamToolsId, teamToolsMessage);
      // Short-circuit OR: the second field is read only when the first is false.
      if (ReflectionBridge.field(2932928502332660243L, expiration).getBoolean(this)
          || ReflectionBridge.field(2931881610247355125L, expiration).getBoolean(this)) {
        // Inside this branch at least one field is true, so the first being false means only the
        // second is true.
        if (!ReflectionBridge.field(2932928502332660243L, expiration).getBoolean(this)) {
          Object[] bothArgs = ReflectionBridge.args(analyticsConsent, teamToolsConsent);
          Method bothLookup = ReflectionBridge.method(2932875717334323523L, expiration);
          try {
            return (List<SessionEntry>) bothLookup.invoke(null, bothArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object subscriptionFormId =
          ((ApplicationInfoEx) ReflectionBridge.field(2931999085761781594L, expiration).get(this)).getSubscriptionFormId();
        // A null form id ends the branch early with the same static no-arg list as the case where
        // both fields are false.
        if (subscriptionFormId == null) {
          Object[] emptyArgs = ReflectionBridge.noArgs();
          Method emptyLookup = ReflectionBridge.method(3027922282499727315L, expiration);
          try {
            return (List<SessionEntry>) emptyLookup.invoke(null, emptyArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        // A fresh ArrayList is built here, unlike the other branches, whose lists come from static
        // calls.
        ArrayList<SessionEntry> result = new ArrayList<>();
        // The first entry is added only when tips are available, and the second is added
        // unconditionally. The list therefore holds one or two elements, with the second entry
        // last.
        if (((ApplicationInfoEx) ReflectionBridge.field(2931999085761781594L, expiration).get(this)).areSubscriptionTipsAvailable()) {
          Object[] addArgs = ReflectionBridge.args(analyticsConsent);
          Method add = ReflectionBridge.method(3029091418430527742L, expiration);
          try {
            add.invoke(result, addArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] addArgs = ReflectionBridge.args(teamToolsConsent);
        Method add = ReflectionBridge.method(3029091418430527742L, expiration);
        try {
          add.invoke(result, addArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return result;
      }
      // Reached only when both boolean fields are false.
      Object[] emptyArgs = ReflectionBridge.noArgs();
      Method emptyLookup = ReflectionBridge.method(3027922282499727315L, expiration);
      try {
        return (List<SessionEntry>) emptyLookup.invoke(null, emptyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Unpacks the string table: two data blocks of length-prefixed chunks, each chunk XOR-encoded.
  static {
    // Twenty-two slots, one per chunk across both blocks. strings[j++] is written for each chunk,
    // so the blocks together must not hold more chunks than that, or the index runs past the
    // array.
    String[] strings = new String[22];
    int j = 0;
    String src = "";
    int srcLength = "".length();
    // The first chunk's length is this char used as a number (53). After each chunk, the next
    // length is read from the char that follows it.
    char chunkLength = '5';
    // Starting at -1 lets the increment at the top of the loop put the first chunk at index 0. For
    // later chunks the same increment steps past the length char.
    int i = -1;
    int xorKey = 47;
    boolean lastBlock = false;
    while (true) {
      i++;
      String chunk = src.substring(i, i + chunkLength);
      char[] ca = chunk.toCharArray();
      int k = 0;
      do {
        int mask;
        // The mask cycles through seven values by position within the chunk and is combined with
        // xorKey, so positions 0 and 7 get the same mask. At k = 0 with xorKey 47, the char is
        // XORed with 47 ^ 120 = 87.
        switch (k % 7) {
          case 0: mask = 120; break;
          case 1: mask = 58; break;
          case 2: mask = 39; break;
          case 3: mask = 85; break;
          case 4: mask = 6; break;
          case 5: mask = 51; break;
          default: mask = 101; break;
        }
        ca[k] = (char) (ca[k] ^ (xorKey ^ mask));
        k++;
      }
      while (k < ca.length);
      // Interning makes equal chunks share one String instance.
      strings[j++] = new String(ca).intern();
      if ((i += chunkLength) < srcLength) {
        chunkLength = src.charAt(i);
        continue;
      }
      // When the first block runs out, the loop restarts on the second block with a new initial
      // length and xorKey. When the second runs out, the loop ends.
      if (lastBlock) {
        break;
      }
      src = "";
      srcLength = "".length();
      chunkLength = '\u0015';
      i = -1;
      xorKey = 109;
      lastBlock = true;
    }
    decodedStrings = strings;
    // The cache starts empty, and decodeString fills a slot the first time its index is requested.
    internedStrings = new String[22];
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decodeString(final int index, final int magic, final int place) {
    // The slot is index ^ place ^ 0x1c18, masked to 16 bits. It must land in 0 to 21, the table
    // size, or the array access throws. For example, index 5 with place 0x1c18 gives slot 5.
    final int decodeAlgo = (index ^ place ^ 0x1c18) & 0xFFFF;

    // Once a slot holds a value, it is returned without decoding again.
    if (internedStrings[decodeAlgo] == null)  {
      final char[] ca = decodedStrings[decodeAlgo].toCharArray();

      int tableValue;
      // The low byte of the stored chunk's first char, read before any decoding, selects the
      // mixing value. Cases 0 to 254 are listed, and the default covers 255.
      switch (ca[0] & 0xFF) {

        case  0: tableValue = 150; break;
        case  1: tableValue =  92; break;
        case  2: tableValue = 119; break;
        case  3: tableValue = 196; break;
        case  4: tableValue = 252; break;
        case  5: tableValue = 192; break;
        case  6: tableValue = 225; break;
        case  7: tableValue =   5; break;
        case  8: tableValue = 172; break;
        case  9: tableValue = 177; break;
        case 10: tableValue = 201; break;
        case 11: tableValue =  69; break;
        case 12: tableValue =  43; break;
        case 13: tableValue =  29; break;
        case 14: tableValue =  66; break;
        case 15: tableValue =  40; break;
        case 16: tableValue = 178; break;
        case 17: tableValue = 230; break;
        case 18: tableValue = 190; break;
        case 19: tableValue = 146; break;
        case 20: tableValue =  73; break;
        case 21: tableValue = 157; break;
        case 22: tableValue = 111; break;
        case 23: tableValue =  99; break;
        case 24: tableValue =  20; break;
        case 25: tableValue =  79; break;
        case 26: tableValue = 221; break;
        case 27: tableValue = 218; break;
        case 28: tableValue = 151; break;
        case 29: tableValue =  85; break;
        case 30: tableValue =  17; break;
        case 31: tableValue = 123; break;
        case 32: tableValue = 203; break;
        case 33: tableValue =  38; break;
        case 34: tableValue =  28; break;
        case 35: tableValue = 199; break;
        case 36: tableValue = 205; break;
        case 37: tableValue = 234; break;
        case 38: tableValue = 166; break;
        case 39: tableValue = 156; break;
        case 40: tableValue =  45; break;
        case 41: tableValue =  68; break;
        case 42: tableValue = 137; break;
        case 43: tableValue = 127; break;
        case 44: tableValue =  62; break;
        case 45: tableValue =   3; break;
        case 46: tableValue =  65; break;
        case 47: tableValue = 198; break;
        case 48: tableValue =  88; break;
        case 49: tableValue =  75; break;
        case 50: tableValue =  14; break;
        case 51: tableValue = 189; break;
        case 52: tableValue = 197; break;
        case 53: tableValue =  41; break;
        case 54: tableValue =  84; break;
        case 55: tableValue =  23; break;
        case 56: tableValue = 148; break;
        case 57: tableValue = 152; break;
        case 58: tableValue =  19; break;
        case 59: tableValue = 104; break;
        case 60: tableValue = 181; break;
        case 61: tableValue =  64; break;
        case 62: tableValue =  86; break;
        case 63: tableValue = 235; break;
        case 64: tableValue = 131; break;
        case 65: tableValue =  13; break;
        case 66: tableValue = 231; break;
        case 67: tableValue =  91; break;
        case 68: tableValue =  39; break;
        case 69: tableValue = 222; break;
        case 70: tableValue =  48; break;
        case 71: tableValue =  36; break;
        case 72: tableValue =  27; break;
        case 73: tableValue = 147; break;
        case 74: tableValue = 136; break;
        case 75: tableValue =  10; break;
        case 76: tableValue =  56; break;
        case 77: tableValue =  32; break;
        case 78: tableValue =  49; break;
        case 79: tableValue = 138; break;
        case 80: tableValue =  58; break;
        case 81: tableValue =  54; break;
        case 82: tableValue = 207; break;
        case 83: tableValue = 154; break;
        case 84: tableValue = 128; break;
        case 85: tableValue = 108; break;
        case 86: tableValue = 110; break;
        case 87: tableValue = 195; break;
        case 88: tableValue = 232; break;
        case 89: tableValue =  15; break;
        case 90: tableValue = 250; break;
        case 91: tableValue =  16; break;
        case 92: tableValue =  33; break;
        case 93: tableValue =  55; break;
        case 94: tableValue =   7; break;
        case 95: tableValue = 220; break;
        case 96: tableValue = 209; break;
        case 97: tableValue = 212; break;
        case 98: tableValue = 129; break;
        case 99: tableValue = 202; break;
        case 100: tableValue = 169; break;
        case 101: tableValue = 180; break;
        case 102: tableValue = 101; break;
        case 103: tableValue =   6; break;
        case 104: tableValue = 102; break;
        case 105: tableValue = 105; break;
        case 106: tableValue = 162; break;
        case 107: tableValue =  95; break;
        case 108: tableValue =   9; break;
        case 109: tableValue =  53; break;
        case 110: tableValue = 215; break;
        case 111: tableValue = 246; break;
        case 112: tableValue = 204; break;
        case 113: tableValue = 185; break;
        case 114: tableValue = 122; break;
        case 115: tableValue = 124; break;
        case 116: tableValue = 130; break;
        case 117: tableValue =  31; break;
        case 118: tableValue = 179; break;
        case 119: tableValue =  60; break;
        case 120: tableValue =  82; break;
        case 121: tableValue = 164; break;
        case 122: tableValue = 254; break;
        case 123: tableValue =  11; break;
        case 124: tableValue =  70; break;
        case 125: tableValue =  78; break;
        case 126: tableValue = 186; break;
        case 127: tableValue = 133; break;
        case 128: tableValue = 224; break;
        case 129: tableValue = 208; break;
        case 130: tableValue = 132; break;
        case 131: tableValue =  71; break;
        case 132: tableValue =   4; break;
        case 133: tableValue =  74; break;
        case 134: tableValue =  12; break;
        case 135: tableValue = 173; break;
        case 136: tableValue = 121; break;
        case 137: tableValue =  25; break;
        case 138: tableValue =  94; break;
        case 139: tableValue = 117; break;
        case 140: tableValue = 159; break;
        case 141: tableValue = 171; break;
        case 142: tableValue = 227; break;
        case 143: tableValue =  30; break;
        case 144: tableValue = 161; break;
        case 145: tableValue =   2; break;
        case 146: tableValue = 158; break;
        case 147: tableValue = 153; break;
        case 148: tableValue = 255; break;
        case 149: tableValue = 135; break;
        case 150: tableValue = 187; break;
        case 151: tableValue = 194; break;
        case 152: tableValue = 240; break;
        case 153: tableValue = 143; break;
        case 154: tableValue = 112; break;
        case 155: tableValue = 244; break;
        case 156: tableValue = 249; break;
        case 157: tableValue = 223; break;
        case 158: tableValue =  83; break;
        case 159: tableValue =  34; break;
        case 160: tableValue = 237; break;
        case 161: tableValue = 103; break;
        case 162: tableValue = 106; break;
        case 163: tableValue = 125; break;
        case 164: tableValue = 139; break;
        case 165: tableValue = 245; break;
        case 166: tableValue = 145; break;
        case 167: tableValue = 175; break;
        case 168: tableValue =  77; break;
        case 169: tableValue = 116; break;
        case 170: tableValue = 191; break;
        case 171: tableValue =  46; break;
        case 172: tableValue =  72; break;
        case 173: tableValue = 107; break;
        case 174: tableValue = 242; break;
        case 175: tableValue = 239; break;
        case 176: tableValue = 182; break;
        case 177: tableValue = 233; break;
        case 178: tableValue = 193; break;
        case 179: tableValue =  93; break;
        case 180: tableValue = 144; break;
        case 181: tableValue =  42; break;
        case 182: tableValue =  61; break;
        case 183: tableValue = 155; break;
        case 184: tableValue = 217; break;
        case 185: tableValue = 238; break;
        case 186: tableValue =  50; break;
        case 187: tableValue = 219; break;
        case 188: tableValue =  98; break;
        case 189: tableValue =  80; break;
        case 190: tableValue = 248; break;
        case 191: tableValue =  63; break;
        case 192: tableValue = 100; break;
        case 193: tableValue = 184; break;
        case 194: tableValue =   0; break;
        case 195: tableValue = 126; break;
        case 196: tableValue = 226; break;
        case 197: tableValue = 174; break;
        case 198: tableValue = 214; break;
        case 199: tableValue = 247; break;
        case 200: tableValue = 183; break;
        case 201: tableValue = 120; break;
        case 202: tableValue =  76; break;
        case 203: tableValue = 168; break;
        case 204: tableValue =  90; break;
        case 205: tableValue =  21; break;
        case 206: tableValue =   8; break;
        case 207: tableValue = 236; break;
        case 208: tableValue = 229; break;
        case 209: tableValue =  22; break;
        case 210: tableValue = 141; break;
        case 211: tableValue = 213; break;
        case 212: tableValue =  97; break;
        case 213: tableValue =  67; break;
        case 214: tableValue = 163; break;
        case 215: tableValue = 160; break;
        case 216: tableValue =  47; break;
        case 217: tableValue = 243; break;
        case 218: tableValue = 241; break;
        case 219: tableValue = 253; break;
        case 220: tableValue =  89; break;
        case 221: tableValue = 211; break;
        case 222: tableValue = 228; break;
        case 223: tableValue =  18; break;
        case 224: tableValue = 113; break;
        case 225: tableValue =  37; break;
        case 226: tableValue = 176; break;
        case 227: tableValue = 210; break;
        case 228: tableValue =  96; break;
        case 229: tableValue =  52; break;
        case 230: tableValue = 142; break;
        case 231: tableValue = 118; break;
        case 232: tableValue =  87; break;
        case 233: tableValue = 114; break;
        case 234: tableValue = 109; break;
        case 235: tableValue =  81; break;
        case 236: tableValue =  35; break;
        case 237: tableValue = 115; break;
        case 238: tableValue = 165; break;
        case 239: tableValue =   1; break;
        case 240: tableValue = 149; break;
        case 241: tableValue = 188; break;
        case 242: tableValue = 140; break;
        case 243: tableValue = 167; break;
        case 244: tableValue =  57; break;
        case 245: tableValue =  24; break;
        case 246: tableValue = 216; break;
        case 247: tableValue =  51; break;
        case 248: tableValue = 251; break;
        case 249: tableValue = 134; break;
        case 250: tableValue =  26; break;
        case 251: tableValue = 170; break;
        case 252: tableValue = 206; break;
        case 253: tableValue = 200; break;
        case 254: tableValue =  44; break;
        default: tableValue = 59; break;
      }
      int magicMix = tableValue;
      // The low byte of magic ^ place seeds the key for even positions, and the next byte seeds
      // the key for odd positions. For magic ^ place = 0x1234 with a mixing value of 0x40, the
      // subtraction gives -12 and -46, which wrap to 244 and 210.
      int evenKey = (magic ^ place) & 0xFF, oddKey = ((magic ^ place) & 0xFFFF) >>> 8;
      evenKey -= magicMix; if (evenKey < 0) evenKey += 256;
      oddKey -= magicMix; if (oddKey < 0) oddKey += 256;
      // Each char is XORed with the key for its parity. That key is then replaced by the decoded
      // char XORed with the key rotated left by five bits within a byte. Each position therefore
      // depends on every earlier position of the same parity, so decoding has to run front to
      // back.
      for (int pos = 0; pos < ca.length; ++pos) {
        switch (pos % 2) {
          case 0:
            ca[pos] = (char) (ca[pos] ^ evenKey);
            evenKey = (ca[pos] ^ ((evenKey << 5) | (evenKey >>> 3))) & 0xFF;
            break;
          case 1:
            ca[pos] = (char) (ca[pos] ^ oddKey);
            oddKey = (ca[pos] ^ ((oddKey << 5) | (oddKey >>> 3))) & 0xFF;
            break;
        }
      }
      // Interned and cached, so later calls for this slot return the same instance.
      internedStrings[decodeAlgo] = new String(ca).intern();
    }
    return internedStrings[decodeAlgo];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at runtime, so the original throwable propagates
    // unchanged, checked or not. The RuntimeException return type only lets callers write throw
    // sneakyThrow(t), and the method never returns normally.
    throw (T) thrown;
  }

  /**
   * Encoded chunks produced by the static initializer, indexed by decodeString's slot number.
   */
  private static final String decodedStrings[];
  /**
   * A cache of decoded strings filled on demand, with the same size and indexing as
   * decodedStrings.
   */
  private static final String internedStrings[];
}
