package com.intellij.ide.coroutine.statistics;

import com.intellij.ide.base.AccountSettings;
import com.intellij.internal.statistic.eventLog.events.EventField;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.internal.statistic.eventLog.events.VarargEventId;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EventLogger {

  private static final AtomicInteger eventCounter;

  private final long baseId;

  private final int variant;

  private volatile EventContext pendingEvent;

  private volatile EventSession currentGroup;

  private static String[] stringTable;

  private static final String[] encryptedStrings;

  private static final String[] decryptedStrings;

  static {
    String[] strings = new String[15];
    int count = 0;
    String packed = "";
    int chunkLength = '*';
    int seed = 37;
    int position = -1;
    boolean secondBlock = false;
    setStringTable(null);
    while (true) {
      position++;
      char[] chunk = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 30;
            break;
          case 1:
            mask = 81;
            break;
          case 2:
            mask = 121;
            break;
          case 3:
            mask = 56;
            break;
          case 4:
            mask = 99;
            break;
          case 5:
            mask = 125;
            break;
          default:
            mask = 27;
            break;
        }
        chunk[index] = (char) (chunk[index] ^ (seed ^ mask));
        index++;
      }
      while (index < chunk.length);
      strings[count++] = new String(chunk).intern();
      position += chunkLength;
      if (position < packed.length()) {
        // every further chunk is preceded by its length
        chunkLength = packed.charAt(position);
        continue;
      }
      if (secondBlock) {
        break;
      }
      secondBlock = true;
      packed = "";
      chunkLength = '\u000f';
      seed = 61;
      position = -1;
    }
    encryptedStrings = strings;
    decryptedStrings = new String[15];
    eventCounter = new AtomicInteger(0);
  }

  EventLogger() {
    try {
      long key = 69879065851047L;
      Object[] args = ReflectionBridge.noArgs();
      Method method = ReflectionBridge.method(-5391677174583803314L, key);
      long id;
      try {
        id = (Long) method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      baseId = id;
      Object target = ReflectionBridge.field(-5310774159637677828L, key).get(null);
      Object[] args1 = ReflectionBridge.noArgs();
      Method method1 = ReflectionBridge.method(-5310816532258186689L, key);
      int value;
      try {
        value = (Integer) method1.invoke(target, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      variant = value;
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  private static void log(long timestamp, VarargEventId eventId, List data) {
    try {
      Object[] args = ReflectionBridge.args((Runnable) () -> eventId.log(data), timestamp ^ 0x44892175dba4L);
      Method method = ReflectionBridge.method(-1120342918320935675L, timestamp);
      try {
        method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  @NotNull
  private ChannelBinding createRecord(long timestamp) {
    try {
      long addKey = timestamp ^ 0x9a0d25470cbL;
      try {
        ChannelBinding record = new ChannelBinding();
        Object[] args = ReflectionBridge.args(ReflectionBridge.field(4055963584266179658L, timestamp).get(null), addKey,
                                              Integer.valueOf(ReflectionBridge.field(4057235863213428866L, timestamp).getInt(this)));
        Method method = ReflectionBridge.method(4056324690844678279L, timestamp);
        Object withVariant;
        try {
          withVariant = method.invoke(record, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        EventField elapsedField = (EventField) ReflectionBridge.field(4055985710866086853L, timestamp).get(null);
        Object[] args1 = ReflectionBridge.noArgs();
        Method method1 = ReflectionBridge.method(4263190490812009547L, timestamp);
        long now;
        try {
          now = (Long) method1.invoke(null, args1);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args2 = ReflectionBridge.args(elapsedField, addKey,
                                               Long.valueOf(now - ReflectionBridge.field(4057294377752132937L, timestamp).getLong(this)));
        Method method2 = ReflectionBridge.method(4056324690844678279L, timestamp);
        ChannelBinding result;
        try {
          result = (ChannelBinding) method2.invoke(withVariant, args2);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (timestamp > 0L && result == null) {
          Object[] args3 = ReflectionBridge.args(0);
          Method method3 = ReflectionBridge.method(4057339888456950110L, timestamp);
          try {
            method3.invoke(null, args3);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void dispatch(long timestamp) {
    try {
      Object[] args = ReflectionBridge.args(timestamp ^ 0x8b6e4fda637L);
      Method method = ReflectionBridge.method(-2188475852628698096L, timestamp);
      try {
        method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logFlags(boolean disabled, boolean worker, long propertiesEvent, boolean idPool) {
    try {
      long recordKey = propertiesEvent ^ 0x5a5edf20fffL;
      long addKey = propertiesEvent ^ 0xc053fa67f34L;
      long buildKey = propertiesEvent ^ 0x101196066a53L;
      long logKey = propertiesEvent ^ 0x6af3a72fc72fL;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(4013886121657452853L, propertiesEvent);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(4013255709013308962L, propertiesEvent).get(null), addKey,
                                             Boolean.valueOf(disabled));
      Method method1 = ReflectionBridge.method(4014379029489743736L, propertiesEvent);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(4012728017882064166L, propertiesEvent).get(null), addKey,
                                             Boolean.valueOf(worker));
      Method method2 = ReflectionBridge.method(4014379029489743736L, propertiesEvent);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(4012821381460701454L, propertiesEvent).get(null), addKey,
                                             Boolean.valueOf(idPool));
      Method method3 = ReflectionBridge.method(4014379029489743736L, propertiesEvent);
      Object record3;
      try {
        record3 = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(buildKey);
      Method method4 = ReflectionBridge.method(4013921905274911516L, propertiesEvent);
      List list;
      try {
        list = (List) method4.invoke(record3, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args5 = ReflectionBridge.args(logKey,
                                             ReflectionBridge.field(4012907643492652323L, propertiesEvent).get(null), list);
      Method method5 = ReflectionBridge.method(4013996932922448350L, propertiesEvent);
      try {
        method5.invoke(null, args5);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logBooleans(boolean name2, long name, boolean enabled) {
    try {
      long recordKey = name ^ 0x23dedcc9a88aL;
      long addKey = name ^ 0x2a7e0e9dd841L;
      long buildKey = name ^ 0x366aa73dcd26L;
      long logKey = name ^ 0x4c889614605aL;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-8016101318362337728L, name);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-8009583262644067013L, name).get(null), addKey,
                                             Boolean.valueOf(name2));
      Method method1 = ReflectionBridge.method(-8016171978958778355L, name);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-8009551383431222813L, name).get(null), addKey,
                                             Boolean.valueOf(enabled));
      Method method2 = ReflectionBridge.method(-8016171978958778355L, name);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(-8015995226132161431L, name);
      List list;
      try {
        list = (List) method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey,
                                             ReflectionBridge.field(-8009469285921740000L, name).get(null), list);
      Method method4 = ReflectionBridge.method(-8015929552924426581L, name);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void submitGroup(long timestamp) {
    try {
      long recordKey = timestamp ^ 0x6f0117dfc158L;
      long buildKey = timestamp ^ 0x7ab56c2ba4f4L;
      long logKey = timestamp ^ 0x575d020988L;
      Object eventType = ReflectionBridge.field(-500387644854230699L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-498955568976853102L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(-498991292471298629L, timestamp);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(-498775490560764039L, timestamp);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void submitEvent(long timestamp) {
    try {
      long recordKey = timestamp ^ 0x6bbb7dff9b52L;
      long buildKey = timestamp ^ 0x7e0f060bfefeL;
      long logKey = timestamp ^ 0x4ed37225382L;
      Object eventType = ReflectionBridge.field(-6700174374841959973L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-6694215777264935528L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(-6694250469765910607L, timestamp);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(-6694043466364351117L, timestamp);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void recordCount(int startBaseline, int durationDelta, byte count) {
    try {
      // the three parameters together carry the call key
      long callKey = (long) startBaseline << 32 | (long) durationDelta << 40 >>> 32 | (long) count << 56 >>> 56;
      long recordKey = callKey ^ 0x2165294f2c5fL;
      long buildKey = callKey ^ 0x34d152bb49f3L;
      long logKey = callKey ^ 0x4e336392e48fL;
      Object eventType = ReflectionBridge.field(1443894879643473534L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(1446804373517527701L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(1446909422070454460L, callKey);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(1446975105881389694L, callKey);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logCounter(int counterId, int eventCount, byte channelId) {
    try {
      long callKey = (long) counterId << 32 | (long) eventCount << 40 >>> 32 | (long) channelId << 56 >>> 56;
      long recordKey = callKey ^ 0x3d3c1e46a56eL;
      long buildKey = callKey ^ 0x288865b2c0c2L;
      long logKey = callKey ^ 0x526a549b6dbeL;
      Object eventType = ReflectionBridge.field(-7117687422379888434L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-7123277680623492188L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(-7123172692133064307L, callKey);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(-7123097670927961265L, callKey);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logFilteredEvent(int propertyId, boolean enabled, int paramId, byte auxFlag, boolean active) {
    try {
      long callKey = (long) propertyId << 32 | (long) paramId << 40 >>> 32 | (long) auxFlag << 56 >>> 56;
      long forwardKey = callKey ^ 0x6619a8e10846L;
      // forwards to the overload that also takes the allowed set, passing null
      Object[] args = ReflectionBridge.args((int) (forwardKey >>> 32), enabled, active, (int) (forwardKey << 32 >>> 40), null,
                                            (byte) (int) (forwardKey << 56 >>> 56));
      Method method = ReflectionBridge.method(-2185254785295587126L, callKey);
      try {
        method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logFilteredEvent(int propertyId, boolean enabled,
                               @Nullable boolean active, int paramId,
                               @Nullable Set allowed, byte auxFlag) {
    try {
      long callKey = (long) propertyId << 32 | (long) paramId << 40 >>> 32 | (long) auxFlag << 56 >>> 56;
      long recordKey = callKey ^ 0x72fd3a17d1beL;
      long addKey = callKey ^ 0x7b5de843a175L;
      long buildKey = callKey ^ 0x674941e3b412L;
      long logKey = callKey ^ 0x1dab70ca196eL;
      boolean state = FeatureToggle.flag();
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-1588284740410632332L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-1586623444086192048L, callKey).get(null), addKey,
                                             Boolean.valueOf(enabled));
      Method method1 = ReflectionBridge.method(-1588496138638022343L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-1586397736923815303L, callKey).get(null), addKey,
                                             Boolean.valueOf(active));
      Method method2 = ReflectionBridge.method(-1588496138638022343L, callKey);
      ChannelBinding message;
      try {
        message = (ChannelBinding) method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!state) {
        return;
      }
      if (allowed != null) {
        Object field1 = ReflectionBridge.field(-1586513153929697234L, callKey).get(null);
        Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(-1588152234029500660L, callKey).get(null));
        Method method3 = ReflectionBridge.method(-1522598568323581161L, callKey);
        boolean contains1;
        try {
          contains1 = (Boolean) method3.invoke(allowed, args3);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args4 = ReflectionBridge.args(field1, addKey, Boolean.valueOf(contains1));
        Method method4 = ReflectionBridge.method(-1588496138638022343L, callKey);
        try {
          method4.invoke(message, args4);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object field2 = ReflectionBridge.field(-1588539871292834161L, callKey).get(null);
        Object[] args5 = ReflectionBridge.args(ReflectionBridge.field(-1587981181096849277L, callKey).get(null));
        Method method5 = ReflectionBridge.method(-1522598568323581161L, callKey);
        boolean contains2;
        try {
          contains2 = (Boolean) method5.invoke(allowed, args5);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args6 = ReflectionBridge.args(field2, addKey, Boolean.valueOf(contains2));
        Method method6 = ReflectionBridge.method(-1588496138638022343L, callKey);
        try {
          method6.invoke(message, args6);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object field3 = ReflectionBridge.field(-1588638819143584238L, callKey).get(null);
        Object[] args7 = ReflectionBridge.args(ReflectionBridge.field(-1588053401883999719L, callKey).get(null));
        Method method7 = ReflectionBridge.method(-1522598568323581161L, callKey);
        boolean contains3;
        try {
          contains3 = (Boolean) method7.invoke(allowed, args7);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args8 = ReflectionBridge.args(field3, addKey, Boolean.valueOf(contains3));
        Method method8 = ReflectionBridge.method(-1588496138638022343L, callKey);
        try {
          method8.invoke(message, args8);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object field4 = ReflectionBridge.field(-1588372413517709393L, callKey).get(null);
        Object[] args9 = ReflectionBridge.args(ReflectionBridge.field(-1587824476799185443L, callKey).get(null));
        Method method9 = ReflectionBridge.method(-1522598568323581161L, callKey);
        boolean contains4;
        try {
          contains4 = (Boolean) method9.invoke(allowed, args9);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] args10 = ReflectionBridge.args(field4, addKey, Boolean.valueOf(contains4));
        Method method10 = ReflectionBridge.method(-1588496138638022343L, callKey);
        try {
          method10.invoke(message, args10);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object eventType = ReflectionBridge.field(-1587910828314069539L, callKey).get(null);
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(-1588319398476372643L, callKey);
      Object data;
      try {
        data = method3.invoke(message, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey, eventType, data);
      Method method4 = ReflectionBridge.method(-1588112977184405601L, callKey);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logDataFlag(int originalId, int originalParam, byte intBooleanArrayIndex, boolean flag) {
    try {
      long callKey = (long) originalId << 32 | (long) originalParam << 40 >>> 32 | (long) intBooleanArrayIndex << 56 >>> 56;
      long recordKey = callKey ^ 0x79017a057d0cL;
      long addKey = callKey ^ 0x70a1a8510dc7L;
      long buildKey = callKey ^ 0x6cb501f118a0L;
      long logKey = callKey ^ 0x165730d8b5dcL;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(4992042884022942662L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(4990707920707290321L, callKey).get(null), addKey,
                                             Boolean.valueOf(flag));
      Method method1 = ReflectionBridge.method(4991832069911086475L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(buildKey);
      Method method2 = ReflectionBridge.method(4992007160803527151L, callKey);
      List list;
      try {
        list = (List) method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(logKey,
                                             ReflectionBridge.field(4990996259021587802L, callKey).get(null), list);
      Method method3 = ReflectionBridge.method(4992214164063578925L, callKey);
      try {
        method3.invoke(null, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logGroupEvent(@NotNull long status, @NotNull @Nullable LookupTable eventId,
                            @Nullable RemoteHandle key) {
    try {
      long recordKey = status ^ 0x7396a36802d6L;
      long addKey = status ^ 0x7a36713c721dL;
      long buildKey = status ^ 0x6622d89c677aL;
      long logKey = status ^ 0x1cc0e9b5ca06L;
      try {
        if (eventId == null) {
          Object[] args = ReflectionBridge.args(1);
          Method method = ReflectionBridge.method(4222373927929242504L, status);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(4216686898992414219L, status).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(4223609103242052636L, status);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(4222799289072741990L, status).get(null), addKey, eventId);
      Method method1 = ReflectionBridge.method(4223398185774185041L, status);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(4223181205218538033L, status).get(null), addKey, key);
      Method method2 = ReflectionBridge.method(4223398185774185041L, status);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(4223574389063153205L, status);
      Object data;
      try {
        data = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey, eventType, data);
      Method method4 = ReflectionBridge.method(4223781351796741367L, status);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logGroup(@NotNull LookupTable groupIdLookup, long timestamp) {
    try {
      long recordKey = timestamp ^ 0x6a087dc53216L;
      long addKey = timestamp ^ 0x63a8af9142ddL;
      long buildKey = timestamp ^ 0x7fbc063157baL;
      long logKey = timestamp ^ 0x55e3718fac6L;
      try {
        if (groupIdLookup == null) {
          Object[] args = ReflectionBridge.args(2);
          Method method = ReflectionBridge.method(745621895025185608L, timestamp);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(740096770348482192L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(746858137284539612L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(746045073365327526L, timestamp).get(null), addKey,
                                             groupIdLookup);
      Method method1 = ReflectionBridge.method(746647392034769553L, timestamp);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(buildKey);
      Method method2 = ReflectionBridge.method(746822491299038965L, timestamp);
      Object data;
      try {
        data = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(logKey, eventType, data);
      Method method3 = ReflectionBridge.method(747029486111728695L, timestamp);
      try {
        method3.invoke(null, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logGroupWithData(@NotNull LookupTable intId, @Nullable int intIdIdx1, int intIdIdx2,
                               byte intIdIdx3, @Nullable RemoteHandle longId) {
    try {
      long callKey = (long) intIdIdx1 << 32 | (long) intIdIdx2 << 40 >>> 32 | (long) intIdIdx3 << 56 >>> 56;
      long recordKey = callKey ^ 0x2dac0878adccL;
      long addKey = callKey ^ 0x240cda2cdd07L;
      long buildKey = callKey ^ 0x3818738cc860L;
      long logKey = callKey ^ 0x42fa42a5651cL;
      try {
        if (intId == null) {
          Object[] args = ReflectionBridge.args(3);
          Method method = ReflectionBridge.method(-7673363497953571694L, callKey);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(-7665337478465171499L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-7672136911669302522L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-7674068142940536452L, callKey).get(null), addKey, intId);
      Method method1 = ReflectionBridge.method(-7672206885221968565L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-7673677652729225941L, callKey).get(null), addKey, longId);
      Method method2 = ReflectionBridge.method(-7672206885221968565L, callKey);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(-7672030686293042897L, callKey);
      Object data;
      try {
        data = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey, eventType, data);
      Method method4 = ReflectionBridge.method(-7671955665223205907L, callKey);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logInputEvent(@Nullable int inputId, @Nullable FusInputEvent inputIdVariant,
                            @NotNull int inputEventIndex, byte channelId,
                            @Nullable RemoteHandle garbageKey,
                            @NotNull LookupTable remoteId) {
    try {
      long callKey = (long) inputId << 32 | (long) inputEventIndex << 40 >>> 32 | (long) channelId << 56 >>> 56;
      long recordKey = callKey ^ 0x56501383e9daL;
      long addKey = callKey ^ 0x5ff0c1d79911L;
      long buildKey = callKey ^ 0x43e468778c76L;
      long logKey = callKey ^ 0x3906595e210aL;
      try {
        if (remoteId == null) {
          Object[] args = ReflectionBridge.args(4);
          Method method = ReflectionBridge.method(-3344829331527694204L, callKey);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(-3347978797434159842L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-3345783248458174704L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-3347896793503964291L, callKey).get(null), addKey,
                                             inputIdVariant);
      Method method1 = ReflectionBridge.method(-3345994750016450211L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-3343952234181043907L, callKey).get(null), addKey,
                                             garbageKey);
      Method method2 = ReflectionBridge.method(-3345994750016450211L, callKey);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(-3344414948886837910L, callKey).get(null), addKey,
                                             remoteId);
      Method method3 = ReflectionBridge.method(-3345994750016450211L, callKey);
      Object record3;
      try {
        record3 = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(buildKey);
      Method method4 = ReflectionBridge.method(-3345889469539541703L, callKey);
      Object data;
      try {
        data = method4.invoke(record3, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args5 = ReflectionBridge.args(logKey, eventType, data);
      Method method5 = ReflectionBridge.method(-3345674226116296709L, callKey);
      try {
        method5.invoke(null, args5);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void finishEvent(long timestamp) {
    try {
      long finishKey = timestamp ^ 0x4a3595366b4fL;
      boolean state = FeatureToggle.flag();
      EventContext context = (EventContext) ReflectionBridge.field(6532600965627063206L, timestamp).get(this);
      if (state) {
        if (context == null) {
          return;
        }
        context = (EventContext) ReflectionBridge.field(6532600965627063206L, timestamp).get(this);
      }
      Object[] args = ReflectionBridge.args(finishKey);
      Method method = ReflectionBridge.method(6533750050359358046L, timestamp);
      try {
        method.invoke(context, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logFullEvent(@NotNull LookupTable eventId, @Nullable int keyHigh,
                           @Nullable RemoteHandle intArray,
                           @Nullable int keyMiddle, @Nullable String text,
                           @Nullable FusInputEvent inputEvent, byte keyLow) {
    try {
      long callKey = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long contextKey = callKey ^ 0x72fb0f717d7aL;
      long recordKey = callKey ^ 0x4aae3b89720dL;
      long addKey = callKey ^ 0x430ee9dd02c6L;
      long buildKey = callKey ^ 0x5f1a407d17a1L;
      long logKey = callKey ^ 0x25f87154baddL;
      boolean state = FeatureToggle.flag();
      try {
        if (eventId == null) {
          Object[] args = ReflectionBridge.args(5);
          Method method = ReflectionBridge.method(5351362193700328275L, callKey);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      EventContext context = new EventContext(this, eventId, intArray, contextKey, text, inputEvent);
      ReflectionBridge.field(5358490357398518611L, callKey).set(this, context);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(5352104993668740295L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(5350551058588975850L, callKey).get(null), addKey, intArray);
      Method method1 = ReflectionBridge.method(5352457232606300810L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(5358517266314548614L, callKey).get(null), addKey, text);
      Method method2 = ReflectionBridge.method(5352457232606300810L, callKey);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(5358999214813378730L, callKey).get(null), addKey, inputEvent);
      Method method3 = ReflectionBridge.method(5352457232606300810L, callKey);
      Object record3;
      try {
        record3 = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(ReflectionBridge.field(5350659729956970173L, callKey).get(null), addKey, eventId);
      Method method4 = ReflectionBridge.method(5352457232606300810L, callKey);
      Object record4;
      try {
        record4 = method4.invoke(record3, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args5 = ReflectionBridge.args(buildKey);
      Method method5 = ReflectionBridge.method(5352000112885925614L, callKey);
      List list;
      try {
        list = (List) method5.invoke(record4, args5);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        Object[] args6 = ReflectionBridge.args(logKey,
                                               ReflectionBridge.field(5358707634953905556L, callKey).get(null), list);
        Method method6 = ReflectionBridge.method(5352207075342738476L, callKey);
        try {
          method6.invoke(null, args6);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (AccountSettings.current() == null) {
          return;
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      FeatureToggle.setFlag(!state);
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void clearPendingEvent(boolean finished, long timestamp) {
    try {
      long clearKey = timestamp ^ 0xa6b791860d6L;
      boolean toggle = FeatureToggle.flag();
      if (!toggle && (EventContext) ReflectionBridge.field(4889330874789868244L, timestamp).get(this) != null) {
        Object context = ReflectionBridge.field(4889330874789868244L, timestamp).get(this);
        Object[] args = ReflectionBridge.args(clearKey, finished);
        Method method = ReflectionBridge.method(4890561685724854367L, timestamp);
        try {
          method.invoke(context, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ReflectionBridge.field(4889330874789868244L, timestamp).set(this, null);
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void flushGroupData(long timestamp) {
    try {
      long flushKey = timestamp ^ 0x1c5fbd699db9L;
      boolean toggle = FeatureToggle.flag();
      EventSession session = (EventSession) ReflectionBridge.field(6226554321457545652L, timestamp).get(this);
      if (!toggle) {
        if (session == null) {
          return;
        }
        session = (EventSession) ReflectionBridge.field(6226554321457545652L, timestamp).get(this);
      }
      Object[] args = ReflectionBridge.args(flushKey);
      Method method = ReflectionBridge.method(6226648292759043002L, timestamp);
      try {
        method.invoke(session, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void flushGroupDataFlag(int startBaseline, int durationDelta, byte flag, boolean weekly) {
    try {
      long callKey = (long) startBaseline << 32 | (long) durationDelta << 40 >>> 32 | (long) flag << 56 >>> 56;
      long flushKey = callKey ^ 0x620c91d29aa7L;
      boolean toggle = FeatureToggle.flag();
      EventSession session = (EventSession) ReflectionBridge.field(6963236545245525887L, callKey).get(this);
      if (!toggle) {
        if (session == null) {
          return;
        }
        session = (EventSession) ReflectionBridge.field(6963236545245525887L, callKey).get(this);
      }
      Object[] args = ReflectionBridge.args(flushKey, weekly);
      Method method = ReflectionBridge.method(6963349025475001844L, callKey);
      try {
        method.invoke(session, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void flushStage(long timestamp) {
    try {
      long flushKey = timestamp ^ 0x6e40ebc9877fL;
      boolean state = FeatureToggle.flag();
      EventSession session = (EventSession) ReflectionBridge.field(5333481347206979033L, timestamp).get(this);
      if (state) {
        if (session == null) {
          return;
        }
        session = (EventSession) ReflectionBridge.field(5333481347206979033L, timestamp).get(this);
      }
      Object[] args = ReflectionBridge.args(flushKey);
      Method method = ReflectionBridge.method(5333572711574660532L, timestamp);
      try {
        method.invoke(session, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void createGroup(long timestamp) {
    try {
      EventSession session = new EventSession(this, timestamp ^ 0x6dae249f13dcL);
      ReflectionBridge.field(7764604616733015068L, timestamp).set(this, session);
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void setFlagState(boolean state, int intId, int intStringBooleanId, byte boolArraySize) {
    try {
      long callKey = (long) intId << 32 | (long) intStringBooleanId << 40 >>> 32 | (long) boolArraySize << 56 >>> 56;
      long forwardKey = callKey ^ 0x146d4d694745L;
      int keyHigh = (int) (forwardKey >>> 32);
      int keyMiddle = (int) (forwardKey << 32 >>> 40);
      int keyLow = (int) (forwardKey << 56 >>> 56);
      boolean toggle = FeatureToggle.flag();
      if (!toggle && (EventSession) ReflectionBridge.field(-2599049618595574733L, callKey).get(this) != null) {
        Object session = ReflectionBridge.field(-2599049618595574733L, callKey).get(this);
        Object[] args = ReflectionBridge.args(keyHigh, keyMiddle, (byte) keyLow, state);
        Method method = ReflectionBridge.method(-2602700267916215481L, callKey);
        try {
          method.invoke(session, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ReflectionBridge.field(-2599049618595574733L, callKey).set(this, null);
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logDetailedEvent(boolean enabled, @NotNull long timestamp,
                               @NotNull LookupTable eventIdLookup,
                               @NotNull @Nullable ConsentOption isAllowed,
                               @Nullable ConfigEntry config) {
    try {
      long recordKey = timestamp ^ 0xf1efd63a932L;
      long addKey = timestamp ^ 0x6be2f37d9f9L;
      long buildKey = timestamp ^ 0x1aaa8697cc9eL;
      long logKey = timestamp ^ 0x6048b7be61e2L;
      try {
        if (eventIdLookup == null) {
          Object[] args = ReflectionBridge.args(6);
          Method method = ReflectionBridge.method(-7963316046652487572L, timestamp);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      try {
        if (timestamp >= 0L && isAllowed == null) {
          Object[] args = ReflectionBridge.args(7);
          Method method = ReflectionBridge.method(-7963316046652487572L, timestamp);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(-7962674050358870575L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-7964270065898819592L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-7963216851379793681L, timestamp).get(null), addKey,
                                             Boolean.valueOf(enabled));
      Method method1 = ReflectionBridge.method(-7964340176756223563L, timestamp);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-7962899482541537918L, timestamp).get(null), addKey,
                                             eventIdLookup);
      Method method2 = ReflectionBridge.method(-7964340176756223563L, timestamp);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(-7962789243685501738L, timestamp).get(null), addKey,
                                             isAllowed);
      Method method3 = ReflectionBridge.method(-7964340176756223563L, timestamp);
      Object record3;
      try {
        record3 = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(ReflectionBridge.field(-7962761989652144664L, timestamp).get(null), addKey,
                                             config);
      Method method4 = ReflectionBridge.method(-7964340176756223563L, timestamp);
      Object record4;
      try {
        record4 = method4.invoke(record3, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args5 = ReflectionBridge.args(buildKey);
      Method method5 = ReflectionBridge.method(-7964235441924710959L, timestamp);
      Object data;
      try {
        data = method5.invoke(record4, args5);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args6 = ReflectionBridge.args(logKey, eventType, data);
      Method method6 = ReflectionBridge.method(-7964160422867091693L, timestamp);
      try {
        method6.invoke(null, args6);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logSimpleEvent(boolean enabled, @NotNull LookupTable eventIdLookup, long timestamp) {
    try {
      long recordKey = timestamp ^ 0x90ac0cd9e2L;
      long addKey = timestamp ^ 0x9307e58a929L;
      long buildKey = timestamp ^ 0x1524d7f8bc4eL;
      long logKey = timestamp ^ 0x6fc6e6d11132L;
      try {
        if (eventIdLookup == null) {
          Object[] args = ReflectionBridge.args(8);
          Method method = ReflectionBridge.method(-2185211527966803780L, timestamp);
          try {
            method.invoke(null, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      catch (IllegalStateException e) {
        throw identity(e);
      }
      Object eventType = ReflectionBridge.field(-2184492487394153535L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-2186157749673550040L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-2185099071948775361L, timestamp).get(null), addKey,
                                             Boolean.valueOf(enabled));
      Method method1 = ReflectionBridge.method(-2186227963601772187L, timestamp);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-2184783951001340590L, timestamp).get(null), addKey,
                                             eventIdLookup);
      Method method2 = ReflectionBridge.method(-2186227963601772187L, timestamp);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(-2186122129258369791L, timestamp);
      Object data;
      try {
        data = method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey, eventType, data);
      Method method4 = ReflectionBridge.method(-2186055869795971133L, timestamp);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logTypedEvent(boolean startTimestamp, long index, ConsentOption stream) {
    try {
      long recordKey = index ^ 0x5e11e75a5009L;
      long addKey = index ^ 0x57b1350e20c2L;
      long buildKey = index ^ 0x4ba59cae35a5L;
      long logKey = index ^ 0x3147ad8798d9L;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(7512685451684812483L, index);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(7514160844375304660L, index).get(null), addKey,
                                             Boolean.valueOf(startTimestamp));
      Method method1 = ReflectionBridge.method(7513037449944836238L, index);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(7513460275562610157L, index).get(null), addKey, stream);
      Method method2 = ReflectionBridge.method(7513037449944836238L, index);
      ChannelBinding message;
      try {
        message = (ChannelBinding) method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object eventType = ReflectionBridge.field(7513196033665861974L, index).get(null);
      Object[] args3 = ReflectionBridge.args(buildKey);
      Method method3 = ReflectionBridge.method(7512579226302260458L, index);
      Object data;
      try {
        data = method3.invoke(message, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args4 = ReflectionBridge.args(logKey, eventType, data);
      Method method4 = ReflectionBridge.method(7512795026065311272L, index);
      try {
        method4.invoke(null, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logTypedWithData(boolean startTimestamp, ConsentOption timestamp, @Nullable RemoteHandle id, long intArray) {
    try {
      long recordKey = intArray ^ 0x5c3962d7c0a7L;
      long addKey = intArray ^ 0x5599b083b06cL;
      long buildKey = intArray ^ 0x498d1923a50bL;
      long logKey = intArray ^ 0x336f280a0877L;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-509916428243663251L, intArray);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-510688716475451014L, intArray).get(null), addKey,
                                             Boolean.valueOf(startTimestamp));
      Method method1 = ReflectionBridge.method(-509564361381595104L, intArray);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(ReflectionBridge.field(-510263037640872637L, intArray).get(null), addKey, timestamp);
      Method method2 = ReflectionBridge.method(-509564361381595104L, intArray);
      Object record2;
      try {
        record2 = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(ReflectionBridge.field(-510332543043112896L, intArray).get(null), addKey, id);
      Method method3 = ReflectionBridge.method(-509564361381595104L, intArray);
      ChannelBinding message;
      try {
        message = (ChannelBinding) method3.invoke(record2, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object eventType = ReflectionBridge.field(-510444482139144004L, intArray).get(null);
      Object[] args4 = ReflectionBridge.args(buildKey);
      Method method4 = ReflectionBridge.method(-510022589201763260L, intArray);
      Object data;
      try {
        data = method4.invoke(message, args4);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args5 = ReflectionBridge.args(logKey, eventType, data);
      Method method5 = ReflectionBridge.method(-509806789571881338L, intArray);
      try {
        method5.invoke(null, args5);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logSimpleInt(int intId, int intFlagsId, byte intBooleanId) {
    try {
      long callKey = (long) intId << 32 | (long) intFlagsId << 40 >>> 32 | (long) intBooleanId << 56 >>> 56;
      long recordKey = callKey ^ 0x79a38c704dbfL;
      long buildKey = callKey ^ 0x6c17f7842813L;
      long logKey = callKey ^ 0x16f5c6ad856fL;
      Object eventType = ReflectionBridge.field(8496130576171300702L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(8499502162101996405L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(8499467542615800156L, callKey);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(8499674548165925790L, callKey);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logContextEvent(@Nullable RemoteHandle language, long timestamp) {
    try {
      long recordKey = timestamp ^ 0xdcdee1491a4L;
      long addKey = timestamp ^ 0x46d3c40e16fL;
      long buildKey = timestamp ^ 0x187995e0f408L;
      long logKey = timestamp ^ 0x629ba4c95974L;
      Object eventType = ReflectionBridge.field(-6200098439712470413L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-6201676308940466322L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-6203217326954471101L, timestamp).get(null), addKey,
                                             language);
      Method method1 = ReflectionBridge.method(-6201746832106329821L, timestamp);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(buildKey);
      Method method2 = ReflectionBridge.method(-6201640456527846073L, timestamp);
      Object data;
      try {
        data = method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(logKey, eventType, data);
      Method method3 = ReflectionBridge.method(-6201565978644510843L, timestamp);
      try {
        method3.invoke(null, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logBareEvent(long timestamp) {
    try {
      long recordKey = timestamp ^ 0x18fd57dec9dfL;
      long buildKey = timestamp ^ 0xd492c2aac73L;
      long logKey = timestamp ^ 0x77ab1d03010fL;
      Object eventType = ReflectionBridge.field(-1042511707452669150L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-1039155646493126891L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(-1039119936091505348L, timestamp);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(-1039054254025383938L, timestamp);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logEvent(int eventCode, int eventQuery, byte objectIndex) {
    try {
      long callKey = (long) eventCode << 32 | (long) eventQuery << 40 >>> 32 | (long) objectIndex << 56 >>> 56;
      long recordKey = callKey ^ 0x4abef94110c6L;
      long buildKey = callKey ^ 0x5f0a82b5756aL;
      long logKey = callKey ^ 0x25e8b39cd816L;
      Object eventType = ReflectionBridge.field(2923373989631535894L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(2922131587417003532L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(2922026573414720549L, callKey);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(2922233533733439207L, callKey);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void sendPending(long timestamp) {
    try {
      long recordKey = timestamp ^ 0x6524dae95f28L;
      long buildKey = timestamp ^ 0x7090a11d3a84L;
      long logKey = timestamp ^ 0xa72903497f8L;
      Object eventType = ReflectionBridge.field(7457854652663778913L, timestamp).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(7449886893054368226L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(7449851217071221707L, timestamp);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(7450066973481945353L, timestamp);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logIntEvent(int eventCode, int eventParam, byte eventFlag) {
    try {
      long callKey = (long) eventCode << 32 | (long) eventParam << 40 >>> 32 | (long) eventFlag << 56 >>> 56;
      long recordKey = callKey ^ 0x234e0f1aa348L;
      long buildKey = callKey ^ 0x36fa74eec6e4L;
      long logKey = callKey ^ 0x4c1845c76b98L;
      Object eventType = ReflectionBridge.field(-7269934414231646026L, callKey).get(null);
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-7276947547725503102L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(buildKey);
      Method method1 = ReflectionBridge.method(-7276842421785634901L, callKey);
      Object data;
      try {
        data = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(logKey, eventType, data);
      Method method2 = ReflectionBridge.method(-7276776746438806167L, callKey);
      try {
        method2.invoke(null, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logQueuedEvent(long timestamp, QueuedItem threadId) {
    try {
      long recordKey = timestamp ^ 0x3676e7e47a97L;
      long addKey = timestamp ^ 0x3fd635b00a5cL;
      long buildKey = timestamp ^ 0x23c29c101f3bL;
      long logKey = timestamp ^ 0x5920ad39b247L;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(4817730074869840989L, timestamp);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(4811621482809468177L, timestamp).get(null), addKey,
                                             threadId);
      Method method1 = ReflectionBridge.method(4818222295238902288L, timestamp);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(buildKey);
      Method method2 = ReflectionBridge.method(4817834998667644532L, timestamp);
      List list;
      try {
        list = (List) method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(logKey,
                                             ReflectionBridge.field(4811712816515121084L, timestamp).get(null), list);
      Method method3 = ReflectionBridge.method(4817909468237917366L, timestamp);
      try {
        method3.invoke(null, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  public void logCountedEvent(@Nullable int eventBase, int eventDelta,
                              @Nullable RemoteHandle handle, byte eventCount) {
    try {
      long callKey = (long) eventBase << 32 | (long) eventDelta << 40 >>> 32 | (long) eventCount << 56 >>> 56;
      long recordKey = callKey ^ 0x2e366abbaaccL;
      long addKey = callKey ^ 0x2796b8efda07L;
      long buildKey = callKey ^ 0x3b82114fcf60L;
      long logKey = callKey ^ 0x41602066621cL;
      Object[] args = ReflectionBridge.args(recordKey);
      Method method = ReflectionBridge.method(-7888305733332440058L, callKey);
      Object record;
      try {
        record = method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args1 = ReflectionBridge.args(ReflectionBridge.field(-7889852111444534741L, callKey).get(null), addKey, handle);
      Method method1 = ReflectionBridge.method(-7888375913018371509L, callKey);
      Object record1;
      try {
        record1 = method1.invoke(record, args1);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args2 = ReflectionBridge.args(buildKey);
      Method method2 = ReflectionBridge.method(-7888200813551002065L, callKey);
      List list;
      try {
        list = (List) method2.invoke(record1, args2);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] args3 = ReflectionBridge.args(logKey,
                                             ReflectionBridge.field(-7882084007388435945L, callKey).get(null), list);
      Method method3 = ReflectionBridge.method(-7888125794637038355L, callKey);
      try {
        method3.invoke(null, args3);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrow$(t);
    }
  }

  private static void throwFormatted(int i) {
    long key = 16417273072963L;
    boolean toggle = FeatureToggle.flag();
    String format;
    switch (i) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        format = decryptString(1908117060 - (char) -15496, -1908117060 - -(char) -4885, (int) key);
        break;
      default:
        format = decryptString(1908117060 - (char) -15497, -1908117060 - -(char) -21750, (int) key);
        break;
    }

    int argCount;
    if (toggle) {
      argCount = i;
    }
    else {
      switch (i) {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          argCount = 3;
          break;
        default:
          argCount = 2;
          break;
      }
    }
    Object[] formatArgs = new Object[argCount];

    if (!toggle) {
      switch (i) {
        case 1:
        case 4:
        case 5:
        case 6:
        case 8:
          formatArgs[0] = decryptString(1908117060 - (char) -15498, 1908117060 - (char) -17647, (int) key);
          break;
        case 2:
        case 3:
          formatArgs[0] = decryptString(1908117060 - (char) -15493, 1908117060 - (char) -12350, (int) key);
          break;
        case 7:
          formatArgs[0] = decryptString(1908117060 - (char) -15492, 1908117060 - (char) -26876, (int) key);
          break;
        default:
          formatArgs[0] = decryptString(1908117060 - (char) -15499, -1908117060 - -(char) -26050, (int) key);
          break;
      }
    }

    switch (i) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        formatArgs[1] = decryptString(1908117060 - (char) -15494, -1908117060 - -(char) -3974, (int) key);
        break;
      default:
        formatArgs[1] = decryptString(1908117060 - (char) -15495, -1908117060 - -(char) -4284, (int) key);
        if (toggle) {
          formatArgs[1] = decryptString(1908117060 - (char) -15494, -1908117060 - -(char) -3974, (int) key);
        }
        break;
    }

    // while the toggle is set, each case falls through into the next one
    switch (i) {
      default:
        if (!toggle) {
          break;
        }
      case 1:
        formatArgs[2] = decryptString(1908117060 - (char) -15489, -1908117060 - -(char) -9481, (int) key);
        if (!toggle) {
          break;
        }
      case 2:
        formatArgs[2] = decryptString(1908117060 - (char) -15488, 1908117060 - (char) -26936, (int) key);
        if (!toggle) {
          break;
        }
      case 3:
        formatArgs[2] = decryptString(1908117060 - (char) -15491, -1908117060 - -(char) -22134, (int) key);
        if (!toggle) {
          break;
        }
      case 4:
        formatArgs[2] = decryptString(1908117060 - (char) -15490, 1908117060 - (char) -13586, (int) key);
        if (!toggle) {
          break;
        }
      case 5:
        formatArgs[2] = decryptString(1908117060 - (char) -15485, 1908117060 - (char) -14118, (int) key);
        if (!toggle) {
          break;
        }
      case 6:
      case 7:
        formatArgs[2] = decryptString(1908117060 - (char) -15484, 1908117060 - (char) -13693, (int) key);
        if (!toggle) {
          break;
        }
      case 8:
        formatArgs[2] = decryptString(1908117060 - (char) -15487, 1908117060 - (char) -11696, (int) key);
        break;
    }

    String message = String.format(format, formatArgs);
    RuntimeException exception;
    switch (i) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        exception = new IllegalArgumentException(message);
        break;
      default:
        exception = new IllegalStateException(message);
        break;
    }
    throw exception;
  }

  public static void setStringTable(String[] stringTable) {
    EventLogger.stringTable = stringTable;
  }

  public static String[] getStringTable() {
    return stringTable;
  }

  private static IllegalStateException identity(IllegalStateException e) {
    return e;
  }

  private static String decryptString(int first, int second, int third) {
    int index = (first ^ third ^ 0x78e) & 0xffff;
    if (decryptedStrings[index] == null) {
      char[] chars = encryptedStrings[index].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0: seed = 13; break;
        case 1: seed = 235; break;
        case 2: seed = 130; break;
        case 3: seed = 206; break;
        case 4: seed = 139; break;
        case 5: seed = 237; break;
        case 6: seed = 231; break;
        case 7: seed = 113; break;
        case 8: seed = 53; break;
        case 9: seed = 162; break;
        case 10: seed = 157; break;
        case 11: seed = 41; break;
        case 12: seed = 252; break;
        case 13: seed = 109; break;
        case 14: seed = 186; break;
        case 15: seed = 150; break;
        case 16: seed = 224; break;
        case 17: seed = 81; break;
        case 18: seed = 105; break;
        case 19: seed = 59; break;
        case 20: seed = 210; break;
        case 21: seed = 169; break;
        case 22: seed = 0; break;
        case 23: seed = 83; break;
        case 24: seed = 138; break;
        case 25: seed = 66; break;
        case 26: seed = 243; break;
        case 27: seed = 187; break;
        case 28: seed = 233; break;
        case 29: seed = 2; break;
        case 30: seed = 18; break;
        case 31: seed = 140; break;
        case 32: seed = 144; break;
        case 33: seed = 76; break;
        case 34: seed = 152; break;
        case 35: seed = 26; break;
        case 36: seed = 89; break;
        case 37: seed = 213; break;
        case 38: seed = 38; break;
        case 39: seed = 229; break;
        case 40: seed = 36; break;
        case 41: seed = 203; break;
        case 42: seed = 190; break;
        case 43: seed = 227; break;
        case 44: seed = 123; break;
        case 45: seed = 86; break;
        case 46: seed = 91; break;
        case 47: seed = 8; break;
        case 48: seed = 27; break;
        case 49: seed = 234; break;
        case 50: seed = 217; break;
        case 51: seed = 33; break;
        case 52: seed = 63; break;
        case 53: seed = 42; break;
        case 54: seed = 97; break;
        case 55: seed = 3; break;
        case 56: seed = 62; break;
        case 57: seed = 230; break;
        case 58: seed = 37; break;
        case 59: seed = 178; break;
        case 60: seed = 194; break;
        case 61: seed = 165; break;
        case 62: seed = 124; break;
        case 63: seed = 15; break;
        case 64: seed = 56; break;
        case 65: seed = 238; break;
        case 66: seed = 126; break;
        case 67: seed = 32; break;
        case 68: seed = 216; break;
        case 69: seed = 154; break;
        case 70: seed = 172; break;
        case 71: seed = 94; break;
        case 72: seed = 24; break;
        case 73: seed = 96; break;
        case 74: seed = 184; break;
        case 75: seed = 116; break;
        case 76: seed = 28; break;
        case 77: seed = 250; break;
        case 78: seed = 209; break;
        case 79: seed = 141; break;
        case 80: seed = 180; break;
        case 81: seed = 47; break;
        case 82: seed = 110; break;
        case 83: seed = 48; break;
        case 84: seed = 133; break;
        case 85: seed = 198; break;
        case 86: seed = 77; break;
        case 87: seed = 111; break;
        case 88: seed = 127; break;
        case 89: seed = 74; break;
        case 90: seed = 58; break;
        case 91: seed = 120; break;
        case 92: seed = 114; break;
        case 93: seed = 49; break;
        case 94: seed = 196; break;
        case 95: seed = 57; break;
        case 96: seed = 236; break;
        case 97: seed = 214; break;
        case 98: seed = 145; break;
        case 99: seed = 122; break;
        case 100: seed = 228; break;
        case 101: seed = 251; break;
        case 102: seed = 34; break;
        case 103: seed = 119; break;
        case 104: seed = 221; break;
        case 105: seed = 136; break;
        case 106: seed = 72; break;
        case 107: seed = 88; break;
        case 108: seed = 159; break;
        case 109: seed = 146; break;
        case 110: seed = 21; break;
        case 111: seed = 70; break;
        case 112: seed = 1; break;
        case 113: seed = 29; break;
        case 114: seed = 166; break;
        case 115: seed = 52; break;
        case 116: seed = 195; break;
        case 117: seed = 177; break;
        case 118: seed = 148; break;
        case 119: seed = 204; break;
        case 120: seed = 65; break;
        case 121: seed = 245; break;
        case 122: seed = 101; break;
        case 123: seed = 168; break;
        case 124: seed = 240; break;
        case 125: seed = 35; break;
        case 126: seed = 93; break;
        case 127: seed = 200; break;
        case 128: seed = 17; break;
        case 129: seed = 30; break;
        case 130: seed = 239; break;
        case 131: seed = 199; break;
        case 132: seed = 12; break;
        case 133: seed = 134; break;
        case 134: seed = 7; break;
        case 135: seed = 175; break;
        case 136: seed = 137; break;
        case 137: seed = 39; break;
        case 138: seed = 80; break;
        case 139: seed = 205; break;
        case 140: seed = 232; break;
        case 141: seed = 174; break;
        case 142: seed = 102; break;
        case 143: seed = 69; break;
        case 144: seed = 112; break;
        case 145: seed = 84; break;
        case 146: seed = 85; break;
        case 147: seed = 90; break;
        case 148: seed = 6; break;
        case 149: seed = 23; break;
        case 150: seed = 182; break;
        case 151: seed = 183; break;
        case 152: seed = 92; break;
        case 153: seed = 16; break;
        case 154: seed = 223; break;
        case 155: seed = 44; break;
        case 156: seed = 43; break;
        case 157: seed = 67; break;
        case 158: seed = 242; break;
        case 159: seed = 82; break;
        case 160: seed = 46; break;
        case 161: seed = 170; break;
        case 162: seed = 117; break;
        case 163: seed = 20; break;
        case 164: seed = 173; break;
        case 165: seed = 143; break;
        case 166: seed = 79; break;
        case 167: seed = 73; break;
        case 168: seed = 54; break;
        case 169: seed = 45; break;
        case 170: seed = 106; break;
        case 171: seed = 171; break;
        case 172: seed = 153; break;
        case 173: seed = 68; break;
        case 174: seed = 156; break;
        case 175: seed = 253; break;
        case 176: seed = 255; break;
        case 177: seed = 108; break;
        case 178: seed = 103; break;
        case 179: seed = 189; break;
        case 180: seed = 155; break;
        case 181: seed = 151; break;
        case 182: seed = 193; break;
        case 183: seed = 121; break;
        case 184: seed = 246; break;
        case 185: seed = 64; break;
        case 186: seed = 247; break;
        case 187: seed = 50; break;
        case 188: seed = 248; break;
        case 189: seed = 61; break;
        case 190: seed = 244; break;
        case 191: seed = 185; break;
        case 192: seed = 31; break;
        case 193: seed = 99; break;
        case 194: seed = 192; break;
        case 195: seed = 241; break;
        case 196: seed = 5; break;
        case 197: seed = 22; break;
        case 198: seed = 197; break;
        case 199: seed = 135; break;
        case 200: seed = 219; break;
        case 201: seed = 78; break;
        case 202: seed = 14; break;
        case 203: seed = 100; break;
        case 204: seed = 131; break;
        case 205: seed = 218; break;
        case 206: seed = 19; break;
        case 207: seed = 226; break;
        case 208: seed = 104; break;
        case 209: seed = 75; break;
        case 210: seed = 191; break;
        case 211: seed = 201; break;
        case 212: seed = 129; break;
        case 213: seed = 40; break;
        case 214: seed = 212; break;
        case 215: seed = 160; break;
        case 216: seed = 254; break;
        case 217: seed = 149; break;
        case 218: seed = 163; break;
        case 219: seed = 181; break;
        case 220: seed = 51; break;
        case 221: seed = 188; break;
        case 222: seed = 202; break;
        case 223: seed = 98; break;
        case 224: seed = 249; break;
        case 225: seed = 107; break;
        case 226: seed = 95; break;
        case 227: seed = 60; break;
        case 228: seed = 207; break;
        case 229: seed = 55; break;
        case 230: seed = 158; break;
        case 231: seed = 25; break;
        case 232: seed = 220; break;
        case 233: seed = 161; break;
        case 234: seed = 118; break;
        case 235: seed = 211; break;
        case 236: seed = 71; break;
        case 237: seed = 132; break;
        case 238: seed = 179; break;
        case 239: seed = 225; break;
        case 240: seed = 167; break;
        case 241: seed = 125; break;
        case 242: seed = 10; break;
        case 243: seed = 115; break;
        case 244: seed = 128; break;
        case 245: seed = 87; break;
        case 246: seed = 215; break;
        case 247: seed = 9; break;
        case 248: seed = 147; break;
        case 249: seed = 142; break;
        case 250: seed = 222; break;
        case 251: seed = 176; break;
        case 252: seed = 11; break;
        case 253: seed = 164; break;
        case 254: seed = 4; break;
        default: seed = 208; break;
      }
      int mixed = second ^ third;
      int evenKey = (mixed & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // even and odd positions use separate rolling keys
      for (int position = 0; position < chars.length; position++) {
        if (position % 2 == 0) {
          chars[position] = (char) (chars[position] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        }
        else {
          chars[position] = (char) (chars[position] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      decryptedStrings[index] = new String(chars).intern();
    }
    return decryptedStrings[index];
  }

  // throws any throwable without declaring it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
