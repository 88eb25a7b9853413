package com.intellij.ide.account;

import com.intellij.ide.Prefs;
import com.intellij.ide.account.AccountService;
import com.intellij.ide.notification.bridge.AccountData;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.BuildNumber;
import com.intellij.ui.JBAccountInfoService;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import com.jetbrains.account.client.AccountClient;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Keeps the account context and settings; most members are reached reflectively through ReflectionBridge.
public final class AccountManager {
  private static final Charset utf8Charset;
  private static final byte[] keyBytes;

  @NotNull
  private final AccountContext context;
  @NotNull
  private final Map<@NotNull String, @NotNull String> settings;
  @NotNull
  private volatile AccountData accountInfo;
  private static final String[] stringTable;
  private static final String[] internCache;

  // Decodes the string table and derives the XOR key for stored preferences.
  static {
    try {
      long seed = 86247469592263L;
      String[] decoded = new String[25];
      int count = 0;
      String data = "";
      int dataLength = ""
          .length();
      char chunkLength = '\u0007';
      int offset = -1;
      outer:
      while (true) {
        int salt = 13;
        offset++;
        String chunk = data.substring(offset, offset + chunkLength);
        int pass = -1;
        while (true) {
          int passValue = pass;
          int passCopy = pass;
          char[] chars = chunk.toCharArray();
          int charCount = chars.length;
          int index = 0;
          int limit = charCount;
          char[] buffer = chars;
          int bufferSalt = salt;
          int checking;
          if (charCount <= 1) {
            checking = 0;
          } else {
            checking = 1;
          }
          while (true) {
            if (checking != 0) {
              int limitCopy = limit;
              char[] bufferCopy = buffer;
              int saltCopy = bufferSalt;
              limit = limitCopy;
              if (limitCopy <= index) {
                String value = new String(buffer).intern();
                int limitSnapshot = limit;
                switch (passValue) {
                  case 0:
                    decoded[count++] = value;
                    if ((offset += chunkLength) < dataLength) {
                      chunkLength = data.charAt(offset);
                      break;
                    }
                    stringTable = decoded;
                    internCache = new String[25];
                    utf8Charset = StandardCharsets.UTF_8;
                    keyBytes = lookupString(-231338550 - -15777, -231338550 - -24384, (int) seed)
                        .getBytes((Charset) ReflectionBridge.field(-5916630524313772548L,
                        seed).get(null));
                    break outer;
                  default:
                    decoded[count++] = value;
                    if ((offset += chunkLength) < dataLength) {
                      chunkLength = data.charAt(offset);
                      continue outer;
                    }
                    data = "";
                    dataLength = ""
                        .length();
                    chunkLength = '\u0019';
                    offset = -1;
                    break;
                }
                salt = 42;
                offset++;
                chunk = data.substring(offset, offset + chunkLength);
                pass = 0;
                break;
              }
              checking = 0;
              continue;
            }
            int loopSalt = bufferSalt;
            char[] target = buffer;
            int position = index;
            while (true) {
              char[] targetChars = target;
              int targetIndex = position;
              int currentSalt = loopSalt;
              char original = target[position];
              int mask;
              switch (index % 7) {
                case 0:
                  mask = 122;
                  break;
                case 1:
                  mask = 22;
                  break;
                case 2:
                  mask = 86;
                  break;
                case 3:
                  mask = 96;
                  break;
                case 4:
                  mask = 4;
                  break;
                case 5:
                  mask = 54;
                  break;
                default:
                  mask = 99;
                  break;
              }
              targetChars[targetIndex] = (char) (original ^ (currentSalt ^ mask));
              index++;
              if (bufferSalt != 0) {
                checking = 1;
                break;
              }
              loopSalt = bufferSalt;
              target = buffer;
              position = bufferSalt;
            }
          }
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public AccountManager(@NotNull int keyHigh, int keyMid, @NotNull AccountContext context, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long loadKey = key ^ 0x1ea189cfa5e1L;
      if (context == null) {
        throwError(0);
      }
      Object initial = ReflectionBridge.field(5154139711235841058L, key).get(null);
      ReflectionBridge.field(5155063129166953276L, key).set(this, initial);
      this.context = context;
      BuildNumber build = ApplicationInfoImpl.getShadowInstance().getBuild();
      Object[] mapArgs = ReflectionBridge.args(lookupString(-373942710 - -(char) -30019, -373942710 - -(char) -7996,
          (int) key), build.getProductCode(),
          lookupString(-373942710 - -(char) -30020, 373942710 - (char) -27392, (int) key),
          build.asStringWithoutProductCodeAndSnapshot());
      Method mapMethod = ReflectionBridge.method(5154352679331792779L, key);
      Map map;
      try {
        map = (Map) mapMethod.invoke(null, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.settings = map;
      Object[] loadArgs = ReflectionBridge.args(loadKey);
      Method loadMethod = ReflectionBridge.method(5154260923700760500L, key);
      Object loaded;
      try {
        loaded = loadMethod.invoke(null, loadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ReflectionBridge.field(5155063129166953276L, key).set(this, loaded);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static AccountData loadAccount(long key) {
    try {
      long readKey = key ^ 0x5574c0dd2984L;
      long parseKey = key ^ 0x132edf9c718bL;
      long accountKey = key ^ 0x6e8f765c1abbL;
      int accountHigh = (int) (accountKey >>> 32);
      int accountMid = (int) (accountKey << 32 >>> 40);
      int accountLow = (int) (accountKey << 56 >>> 56);
      long defaultKey = key ^ 0x5a0a0f87f2L;
      long extraKey = key ^ 0x2939594ba628L;
      long combineKey = key ^ 0x59057fa056L;
      Object[] readArgs = ReflectionBridge.args(readKey);
      Method readMethod = ReflectionBridge.method(-2133326431575892789L, key);
      String stored;
      try {
        stored = (String) readMethod.invoke(null, readArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String storedValue = stored;
      Object candidate = storedValue;
      IllegalArgumentException failure;
      resolve:
      {
        if (key > 0L) {
          if (candidate != null) {
            Object[] parseArgs = ReflectionBridge.args(parseKey, storedValue);
            Method parseMethod = ReflectionBridge.method(-2133391994126522240L, key);
            AccountData parsed;
            try {
              parsed = (AccountData) parseMethod.invoke(null, parseArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            try {
              candidate = parsed;
              if (key < 0L) {
                break resolve;
              }
              if (candidate != null) {
                return new AccountInfo(accountHigh, parsed, accountMid, (byte) accountLow);
              }
            } catch (IllegalArgumentException caught) {
              throw unwrap(caught);
            }
          }
          try {
            Object[] defaultArgs = ReflectionBridge.args(defaultKey);
            Method defaultMethod = ReflectionBridge.method(-2133772120884563836L, key);
            try {
              candidate = defaultMethod.invoke(null, defaultArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
            throw unwrap(failure);
          }
        }
      }
      try {
        Object base = candidate;
        Object[] extraArgs = ReflectionBridge.args(extraKey);
        Method extraMethod = ReflectionBridge.method(-2133813986949488143L, key);
        Object extra;
        try {
          extra = extraMethod.invoke(null, extraArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] combineArgs = ReflectionBridge.args(combineKey, base, extra);
        Method combineMethod = ReflectionBridge.method(-2133643946954146394L, key);
        AccountData combined;
        try {
          combined = (AccountData) combineMethod.invoke(null, combineArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key >= 0L && combined == null) {
          Object[] errorArgs = ReflectionBridge.args(1);
          Method errorMethod = ReflectionBridge.method(-2131157740702373480L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return combined;
      } catch (IllegalArgumentException caught) {
        failure = caught;
      }
      throw unwrap(failure);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public AccountContext getContext(long key) {
    try {
      try {
        AccountContext current = (AccountContext) ReflectionBridge.field(1372716341729389261L, key).get(this);
        if (key >= 0L && current == null) {
          Object[] errorArgs = ReflectionBridge.args(2);
          Method errorMethod = ReflectionBridge.method(1372110755705100542L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return current;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public boolean isLoggedIn(long key) {
    try {
      try {
        Object holder = ReflectionBridge.field(-7765010277114156917L, key).get(this);
        Object[] emptyArgs = ReflectionBridge.noArgs();
        Method tokenMethod = ReflectionBridge.method(-7599528434100507767L, key);
        try {
          return (String) tokenMethod.invoke(holder, emptyArgs) != null;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public AccountData getAccount(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      try {
        AccountData current = (AccountData) ReflectionBridge.field(-4362545469728014397L,
            key).get(this);
        if (current == null) {
          Object[] errorArgs = ReflectionBridge.args(3);
          Method errorMethod = ReflectionBridge.method(-4363192636073752442L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return current;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void updateAccount(@NotNull long key, @NotNull AccountData account) {
    try {
      long convertKey = key ^ 0x141bcd9e662eL;
      long publishKey = key ^ 0x263cda1abbfbL;
      String guard = LicenseUtil.getMarker();
      AccountData current;
      convert:
      {
        assign:
        {
          IllegalArgumentException failure;
          try {
            current = account;
            if (guard != null) {
              break convert;
            }
            if (current != null) {
              break assign;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw unwrap(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw unwrap(failure);
            }
          }
          try {
            Object[] errorArgs = ReflectionBridge.args(4);
            Method errorMethod = ReflectionBridge.method(234145043892046027L, key);
            try {
              errorMethod.invoke(null, errorArgs);
              break assign;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw unwrap(failure);
        }
        ReflectionBridge.field(231982407471660942L, key).set(this, account);
        current = account;
      }
      Object[] convertArgs = ReflectionBridge.args(current, convertKey);
      Method convertMethod = ReflectionBridge.method(231657651831466542L, key);
      JBAccountInfoService.JBAData data;
      try {
        data = (JBAccountInfoService.JBAData) convertMethod.invoke(null, convertArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] publishArgs = ReflectionBridge.args(data, publishKey);
      Method publishMethod = ReflectionBridge.method(231756729578927304L, key);
      try {
        publishMethod.invoke(null, publishArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public CompletableFuture fetchListAsync(long key) {
    try {
      try {
        Object[] supplyArgs = ReflectionBridge.args((Supplier<List>) () -> {
          try {
            long innerKey = 21037215335842L;
            long clientKey = innerKey ^ 0x52e0ecc2d269L;
            long listKey = innerKey ^ 0x7c281aef877dL;
            int listHigh = (int) (listKey >>> 32);
            int listMid = (int) (listKey << 32 >>> 40);
            int listLow = (int) (listKey << 56 >>> 56);
            try {
              Object[] clientArgs = ReflectionBridge.args(clientKey);
              Method clientMethod = ReflectionBridge.method(5120530578216759383L, innerKey);
              Object client;
              try {
                client = clientMethod.invoke(null, clientArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] listArgs = ReflectionBridge.args(listHigh, listMid, (byte) listLow);
              Method listMethod = ReflectionBridge.method(5082075330671435136L, innerKey);
              try {
                return (List) listMethod.invoke(client, listArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable failure) {
              Object[] emptyArgs = ReflectionBridge.noArgs();
              Method emptyMethod = ReflectionBridge.method(4900308692903244247L, innerKey);
              try {
                return (List) emptyMethod.invoke(null, emptyArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }, AppExecutorUtil.getAppExecutorService());
        Method supplyMethod = ReflectionBridge.method(-2675450185672942872L, key);
        CompletableFuture future;
        try {
          future = (CompletableFuture) supplyMethod.invoke(null, supplyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && future == null) {
          Object[] errorArgs = ReflectionBridge.args(5);
          Method errorMethod = ReflectionBridge.method(-2841314572636499099L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return future;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public AccountSession resolveSession(long key) {
    try {
      long idKey = key ^ 0xec56933b26dL;
      int idHigh = (int) (idKey >>> 32);
      int idMid = (int) (idKey << 32 >>> 40);
      int idLow = (int) (idKey << 56 >>> 56);
      long awaitKey = key ^ 0x3af28f8b288cL;
      Object holder = ReflectionBridge.field(-3930413612137040446L, key).get(this);
      Object[] idArgs = ReflectionBridge.args(idHigh, idMid, (byte) idLow);
      Method idMethod = ReflectionBridge.method(-3963943643423135186L, key);
      String sessionId;
      try {
        sessionId = (String) idMethod.invoke(holder, idArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object pending;
      InvocationTargetException invocationFailure;
      await:
      {
        create:
        {
          AccountSession session;
          IllegalArgumentException failure;
          try {
            pending = sessionId;
            if (key <= 0L) {
              break await;
            }
            if (pending != null) {
              break create;
            }
            Object[] emptyArgs = ReflectionBridge.args(null);
            Method emptyMethod = ReflectionBridge.method(-3802003292725976891L, key);
            try {
              session = (AccountSession) emptyMethod.invoke(null, emptyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (session != null) {
              return session;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw unwrap(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw unwrap(failure);
            }
          }
          try {
            Object[] errorArgs = ReflectionBridge.args(6);
            Method errorMethod = ReflectionBridge.method(-3930605855811026297L, key);
            try {
              errorMethod.invoke(null, errorArgs);
              return session;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw unwrap(failure);
        }
        Object[] createArgs = ReflectionBridge.args((Supplier<AccountSession>) () -> {
          try {
            long innerKey = 37084489593167L;
            long clientKey = innerKey ^ 0xcadd6321ec3L;
            long fetchKey = innerKey ^ 0x704779080b20L;
            try {
              Object sessions = ReflectionBridge.field(3632873754002082731L, innerKey).get(this);
              Object[] clientArgs = ReflectionBridge.args(clientKey);
              Method clientMethod = ReflectionBridge.method(3724440955362142174L, innerKey);
              Object client;
              try {
                client = clientMethod.invoke(null, clientArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] fetchArgs = ReflectionBridge.args(client, fetchKey, sessionId);
              Method fetchMethod = ReflectionBridge.method(3632030395286491433L, innerKey);
              try {
                return (AccountSession) fetchMethod.invoke(sessions, fetchArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (Throwable fetchFailure) {
              Object[] fallbackArgs = ReflectionBridge.args(null);
              Method fallbackMethod = ReflectionBridge.method(3468856724678319066L, innerKey);
              try {
                return (AccountSession) fallbackMethod.invoke(null, fallbackArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        }, AppExecutorUtil.getAppExecutorService());
        Method createMethod = ReflectionBridge.method(-3801929219639211254L, key);
        try {
          pending = createMethod.invoke(null, createArgs);
        } catch (InvocationTargetException caught) {
          invocationFailure = caught;
          throw invocationFailure.getTargetException();
        }
      }
      CompletableFuture future;
      try {
        if (false) {
          throw (InvocationTargetException) null;
        }
        future = (CompletableFuture) pending;
      } catch (InvocationTargetException caught) {
        invocationFailure = caught;
        throw invocationFailure.getTargetException();
      }
      try {
        Object[] joinArgs = ReflectionBridge.args(future, (Supplier<String>) () -> null, awaitKey);
        Method joinMethod = ReflectionBridge.method(-3930468706897936416L, key);
        AccountSession session;
        try {
          session = (AccountSession) joinMethod.invoke(null, joinArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key >= 0L && session == null) {
          Object[] errorArgs = ReflectionBridge.args(7);
          Method errorMethod = ReflectionBridge.method(-3930605855811026297L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return session;
      } catch (IllegalArgumentException caught) {
        throw unwrap(caught);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public AccountSession createSession(@Nullable String hint, @NotNull AccountOptions options, Map extra, long key) {
    try {
      long timeoutKey = key ^ 0x2f59a0477648L;
      try {
        if (options == null) {
          Object[] errorArgs = ReflectionBridge.args(8);
          Method errorMethod = ReflectionBridge.method(-7514331399846093757L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      Object[] taskArgs = ReflectionBridge.args((Supplier<AccountResult>) () -> {
        try {
          long innerKey = 20877633128303L;
          long clientKey = innerKey ^ 0x533e049590a4L;
          long sourceKey = innerKey ^ 0x3feb420e28e3L;
          long primaryKey = innerKey ^ 0x17358cf2616bL;
          long secondaryKey = innerKey ^ 0x15bc6ee2616bL;
          long valueKey = innerKey ^ 0x55fc3c49b7e6L;
          int valueHigh = (int) (valueKey >>> 32);
          int valueMid = (int) (valueKey << 32 >>> 40);
          int valueLow = (int) (valueKey << 56 >>> 56);
          long tertiaryKey = innerKey ^ 0x5862c432d3deL;
          long mergeKey = innerKey ^ 0x5368d0b59749L;
          long requestKey = innerKey ^ 0x4c35d9a9edfdL;
          int requestHigh = (int) (requestKey >>> 32);
          int requestMid = (int) (requestKey << 32 >>> 40);
          int requestLow = (int) (requestKey << 56 >>> 56);
          long startKey = innerKey ^ 0x7249a5af7d78L;
          long errorKey = innerKey ^ 0x1dd8fb48d77dL;
          long resultKey = innerKey ^ 0x5d94f3ba99dcL;
          try {
            Object[] clientArgs = ReflectionBridge.args(clientKey);
            Method clientMethod = ReflectionBridge.method(415112577177481882L, innerKey);
            AccountClient client;
            try {
              client = (AccountClient) clientMethod.invoke(null, clientArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            AccountClient activeClient = client;
            Object factory = ReflectionBridge.field(309266408189885835L, innerKey).get(this);
            Object[] sourceArgs = ReflectionBridge.args(sourceKey);
            Method sourceMethod = ReflectionBridge.method(400798473097236990L, innerKey);
            Object source;
            try {
              source = sourceMethod.invoke(null, sourceArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] primaryArgs = ReflectionBridge.args(primaryKey);
            Method primaryMethod = ReflectionBridge.method(309322224609464630L, innerKey);
            Object primary;
            try {
              primary = primaryMethod.invoke(activeClient, primaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] secondaryArgs = ReflectionBridge.args(secondaryKey);
            Method secondaryMethod = ReflectionBridge.method(414648602292173454L, innerKey);
            Object secondary;
            try {
              secondary = secondaryMethod.invoke(activeClient, secondaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] valueArgs = ReflectionBridge.args(valueHigh, valueMid, (byte) valueLow);
            Method valueMethod = ReflectionBridge.method(308801697624790929L, innerKey);
            Object value;
            try {
              value = valueMethod.invoke(activeClient, valueArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] tertiaryArgs = ReflectionBridge.args(tertiaryKey);
            Method tertiaryMethod = ReflectionBridge.method(308851685793717429L, innerKey);
            Object tertiary;
            try {
              tertiary = tertiaryMethod.invoke(activeClient, tertiaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Consumer consumer = (Consumer<AccountEvent>) this::handleUpdate;
            Object[] mergeArgs = ReflectionBridge.args(mergeKey, extra);
            Method mergeMethod = ReflectionBridge.method(308979214352210184L, innerKey);
            Object merged;
            try {
              merged = mergeMethod.invoke(this, mergeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] requestArgs = ReflectionBridge.args(source, primary, secondary, requestHigh, value, true, tertiary, hint, requestMid,
                consumer, options, merged, (byte) requestLow);
            Method requestMethod = ReflectionBridge.method(309002481994028591L, innerKey);
            AccountResult result;
            try {
              result = (AccountResult) requestMethod.invoke(factory, requestArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            AccountResult started = result;
            Object[] startArgs = ReflectionBridge.args(startKey);
            Method startMethod = ReflectionBridge.method(308620376931558659L, innerKey);
            try {
              startMethod.invoke(started, startArgs);
              return started;
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable failure) {
            Object[] errorArgs = ReflectionBridge.args(failure, errorKey);
            Method errorMethod = ReflectionBridge.method(309178071616341422L, innerKey);
            AccountResponse response;
            try {
              response = (AccountResponse) errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return new AccountResult<>(resultKey, response, null);
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method supplyMethod = ReflectionBridge.method(-7640145457490537010L, key);
      CompletableFuture future;
      try {
        future = (CompletableFuture) supplyMethod.invoke(null, taskArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        Object[] timeoutArgs = ReflectionBridge.args(future, (Supplier<AccountResponse>) AccountResponse::fallback, timeoutKey);
        Method timeoutMethod = ReflectionBridge.method(-7516439461471493852L, key);
        Object completed;
        try {
          completed = timeoutMethod.invoke(null, timeoutArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] mapArgs = ReflectionBridge.args(completed, (Function<AccountResponse, AccountResponse>) response -> {
          try {
            long mapKey = 134922879237954L;
            Object[] convertArgs = ReflectionBridge.args((Function<AccountEvent, AccountData>) event -> {
              try {
                long eventKey = 131097242106897L;
                long accountKey = eventKey ^ 0x5d95bbb4a364L;
                int accountHigh = (int) (accountKey >>> 32);
                int accountMid = (int) (accountKey << 32 >>> 40);
                int accountLow = (int) (accountKey << 56 >>> 56);
                String guard = LicenseUtil.getMarker();
                AccountEvent current;
                try {
                  current = event;
                  if (guard == null) {
                    if (current == null) {
                      return null;
                    }
                    current = event;
                  }
                } catch (IllegalArgumentException caught) {
                  throw unwrap(caught);
                }
                Object[] accountArgs = ReflectionBridge.args(accountHigh, accountMid, (byte) accountLow);
                Method accountMethod = ReflectionBridge.method(-54709265177439311L, eventKey);
                AccountEvent target = current;
                try {
                  return (AccountData) accountMethod.invoke(target, accountArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            }, mapKey ^ 0x33ce325b7d89L);
            Method mapMethod = ReflectionBridge.method(-260899823079026420L, mapKey);
            try {
              return (AccountResponse) mapMethod.invoke(response, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
        Method sessionMethod = ReflectionBridge.method(-7646824343676279603L, key);
        AccountSession session;
        try {
          session = (AccountSession) sessionMethod.invoke(null, mapArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && session == null) {
          Object[] errorArgs = ReflectionBridge.args(9);
          Method errorMethod = ReflectionBridge.method(-7514331399846093757L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return session;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  public AccountSession createSessionWithDefaults(@Nullable String hint, @NotNull long key, @NotNull AccountOptions options, Map extra) {
    try {
      long timeoutKey = key ^ 0x4aee957e3L;
      try {
        if (options == null) {
          Object[] errorArgs = ReflectionBridge.args(10);
          Method errorMethod = ReflectionBridge.method(5140155500641045665L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      Object[] taskArgs = ReflectionBridge.args((Supplier<AccountResult>) () -> {
        try {
          long innerKey = 34962106186196L;
          long clientKey = innerKey ^ 0x5e0ec896ee1fL;
          long sourceKey = innerKey ^ 0x32db8e0d5658L;
          long primaryKey = innerKey ^ 0x1a0540f11fd0L;
          long secondaryKey = innerKey ^ 0x188ca2e11fd0L;
          long valueKey = innerKey ^ 0x58ccf04ac95dL;
          int valueHigh = (int) (valueKey >>> 32);
          int valueMid = (int) (valueKey << 32 >>> 40);
          int valueLow = (int) (valueKey << 56 >>> 56);
          long tertiaryKey = innerKey ^ 0x55520831ad65L;
          long mergeKey = innerKey ^ 0x5e581cb6e9f2L;
          long requestKey = innerKey ^ 0x410515aa9346L;
          int requestHigh = (int) (requestKey >>> 32);
          int requestMid = (int) (requestKey << 32 >>> 40);
          int requestLow = (int) (requestKey << 56 >>> 56);
          long convertKey = innerKey ^ 0x3f8e4c43e96bL;
          long errorKey = innerKey ^ 0x10e8374ba9c6L;
          long resultKey = innerKey ^ 0x50a43fb9e767L;
          try {
            Object[] clientArgs = ReflectionBridge.args(clientKey);
            Method clientMethod = ReflectionBridge.method(8897366290611997729L, innerKey);
            AccountClient client;
            try {
              client = (AccountClient) clientMethod.invoke(null, clientArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            AccountClient activeClient = client;
            Object factory = ReflectionBridge.field(8859056659408683824L, innerKey).get(this);
            Object[] sourceArgs = ReflectionBridge.args(sourceKey);
            Method sourceMethod = ReflectionBridge.method(8877968321924411205L, innerKey);
            Object source;
            try {
              source = sourceMethod.invoke(null, sourceArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] primaryArgs = ReflectionBridge.args(primaryKey);
            Method primaryMethod = ReflectionBridge.method(8859112477841452941L, innerKey);
            Object primary;
            try {
              primary = primaryMethod.invoke(activeClient, primaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] secondaryArgs = ReflectionBridge.args(secondaryKey);
            Method secondaryMethod = ReflectionBridge.method(8897474059760026677L, innerKey);
            Object secondary;
            try {
              secondary = secondaryMethod.invoke(activeClient, secondaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] valueArgs = ReflectionBridge.args(valueHigh, valueMid, (byte) valueLow);
            Method valueMethod = ReflectionBridge.method(8859170573145991466L, innerKey);
            Object value;
            try {
              value = valueMethod.invoke(activeClient, valueArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] tertiaryArgs = ReflectionBridge.args(tertiaryKey);
            Method tertiaryMethod = ReflectionBridge.method(8859231137403281934L, innerKey);
            Object tertiary;
            try {
              tertiary = tertiaryMethod.invoke(activeClient, tertiaryArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Consumer consumer = (Consumer<AccountEvent>) this::handleUpdate;
            Object[] mergeArgs = ReflectionBridge.args(mergeKey, extra);
            Method mergeMethod = ReflectionBridge.method(8859349874298202035L, innerKey);
            Object merged;
            try {
              merged = mergeMethod.invoke(this, mergeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] requestArgs = ReflectionBridge.args(source, primary, secondary, requestHigh, value, false, tertiary, hint, requestMid,
                consumer, options, merged, (byte) requestLow);
            Method requestMethod = ReflectionBridge.method(8859355820470872212L, innerKey);
            Object request;
            try {
              request = requestMethod.invoke(factory, requestArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] convertArgs = ReflectionBridge.args(convertKey,
                (Function<AccountEvent, AccountData>) event -> {
              try {
                long eventKey = 82653496427623L;
                long accountKey = eventKey ^ 0x61828b741b12L;
                int accountHigh = (int) (accountKey >>> 32);
                int accountMid = (int) (accountKey << 32 >>> 40);
                int accountLow = (int) (accountKey << 56 >>> 56);
                String guard = LicenseUtil.getMarker();
                AccountEvent current;
                try {
                  current = event;
                  if (guard == null) {
                    if (current == null) {
                      return null;
                    }
                    current = event;
                  }
                } catch (IllegalArgumentException caught) {
                  throw unwrap(caught);
                }
                Object[] accountArgs = ReflectionBridge.args(accountHigh, accountMid, (byte) accountLow);
                Method accountMethod = ReflectionBridge.method(5137373667267554247L, eventKey);
                AccountEvent target = current;
                try {
                  return (AccountData) accountMethod.invoke(target, accountArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            });
            Method convertMethod = ReflectionBridge.method(8859449458642696820L, innerKey);
            try {
              return (AccountResult) convertMethod.invoke(request, convertArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          } catch (Throwable failure) {
            Object[] errorArgs = ReflectionBridge.args(failure, errorKey);
            Method errorMethod = ReflectionBridge.method(8858975061370682133L, innerKey);
            AccountResponse response;
            try {
              response = (AccountResponse) errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return new AccountResult<>(resultKey, response, null);
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, AppExecutorUtil.getAppExecutorService());
      Method supplyMethod = ReflectionBridge.method(4979568838335038764L, key);
      CompletableFuture future;
      try {
        future = (CompletableFuture) supplyMethod.invoke(null, taskArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      try {
        Object[] timeoutArgs = ReflectionBridge.args(future, timeoutKey, (Supplier<AccountResult>) () -> {
          try {
            long fallbackSeed = 24058450359624L;
            long fallbackKey = fallbackSeed ^ 0x5a898b31abfbL;
            Object[] fallbackArgs = ReflectionBridge.noArgs();
            Method fallbackMethod = ReflectionBridge.method(4033109199180023810L, fallbackSeed);
            AccountResponse response;
            try {
              response = (AccountResponse) fallbackMethod.invoke(null, fallbackArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            return new AccountResult<>(fallbackKey, response, null);
          } catch (Throwable t) {
            throw sneakyThrow(t);
          }
        });
        Method timeoutMethod = ReflectionBridge.method(4977234083457620661L, key);
        AccountSession session;
        try {
          session = (AccountSession) timeoutMethod.invoke(null, timeoutArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key >= 0L && session == null) {
          Object[] errorArgs = ReflectionBridge.args(11);
          Method errorMethod = ReflectionBridge.method(5140155500641045665L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return session;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void handleUpdate(AccountEvent event) {
    try {
      long key = 37393190909689L;
      long accountKey = key ^ 0x8ac88e3298cL;
      int accountHigh = (int) (accountKey >>> 32);
      int accountMid = (int) (accountKey << 32 >>> 40);
      int accountLow = (int) (accountKey << 56 >>> 56);
      long updateKey = key ^ 0x28fce719ace1L;
      try {
        if (event != null) {
          Object[] accountArgs = ReflectionBridge.args(accountHigh, accountMid, (byte) accountLow);
          Method accountMethod = ReflectionBridge.method(8490964318965897561L, key);
          Object account;
          try {
            account = accountMethod.invoke(event, accountArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] updateArgs = ReflectionBridge.args(updateKey, account);
          Method updateMethod = ReflectionBridge.method(8490416605944295851L, key);
          try {
            updateMethod.invoke(this, updateArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void saveAccount(long key, AccountData account) {
    try {
      long updateKey = key ^ 0x14ccf945da04L;
      long secondaryKey = key ^ 0x6cf3ef33720L;
      long tertiaryKey = key ^ 0x6d68733ca225L;
      int tertiaryHigh = (int) (tertiaryKey >>> 32);
      int tertiaryMid = (int) (tertiaryKey << 32 >>> 40);
      int tertiaryLow = (int) (tertiaryKey << 56 >>> 56);
      long storeKey = key ^ 0x530600c786aL;
      int storeHigh = (int) (storeKey >>> 32);
      int storeMid = (int) (storeKey << 32 >>> 40);
      int storeLow = (int) (storeKey << 56 >>> 56);
      long flagKey = key ^ 0x7616469289b7L;
      long serviceKey = key ^ 0x2203570d4884L;
      long notifyKey = key ^ 0x4c9938e9339cL;
      String guard = LicenseUtil.getMarker();
      AccountData current;
      read:
      {
        IllegalArgumentException failure;
        try {
          current = account;
          if (guard != null) {
            break read;
          }
          if (current == null) {
            return;
          }
        } catch (IllegalArgumentException caught) {
          try {
            throw unwrap(caught);
          } catch (IllegalArgumentException rethrown) {
            failure = rethrown;
            throw unwrap(failure);
          }
        }
        try {
          Object[] updateArgs = ReflectionBridge.args(updateKey, account);
          Method updateMethod = ReflectionBridge.method(-2796733661620039178L, key);
          try {
            updateMethod.invoke(this, updateArgs);
            current = account;
            break read;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (IllegalArgumentException caught) {
          failure = caught;
        }
        throw unwrap(failure);
      }
      Object[] primaryArgs = ReflectionBridge.noArgs();
      Method primaryMethod = ReflectionBridge.method(-2627824656562379128L, key);
      AccountData target = current;
      Object primary;
      try {
        primary = primaryMethod.invoke(target, primaryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondaryArgs = ReflectionBridge.args(secondaryKey);
      Method secondaryMethod = ReflectionBridge.method(-2617439067343079271L, key);
      Object secondary;
      try {
        secondary = secondaryMethod.invoke(account, secondaryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] tertiaryArgs = ReflectionBridge.args(tertiaryHigh, tertiaryMid, (byte) tertiaryLow);
      Method tertiaryMethod = ReflectionBridge.method(-2831253509618812314L, key);
      Object tertiary;
      try {
        tertiary = tertiaryMethod.invoke(account, tertiaryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] storeArgs = ReflectionBridge.args(primary, secondary, storeHigh, tertiary, storeMid, (byte) storeLow);
      Method storeMethod = ReflectionBridge.method(-2796661719460262002L, key);
      try {
        storeMethod.invoke(null, storeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] flagArgs = ReflectionBridge.args(flagKey);
      Method flagMethod = ReflectionBridge.method(-2819434801718337456L, key);
      boolean enabled;
      try {
        enabled = (Boolean) flagMethod.invoke(null, flagArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (enabled) {
        Object[] serviceArgs = ReflectionBridge.args(serviceKey);
        Method serviceMethod = ReflectionBridge.method(-2635467606585866822L, key);
        AccountService service;
        try {
          service = (AccountService) serviceMethod.invoke(null, serviceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        AccountService found;
        try {
          found = service;
          if (key < 0L) {
            return;
          }
          if (guard == null) {
            if (found == null) {
              return;
            }
            found = service;
          }
        } catch (IllegalArgumentException e) {
          throw unwrap(e);
        }
        Object[] notifyArgs = ReflectionBridge.args(notifyKey);
        Method notifyMethod = ReflectionBridge.method(-2616381462252799274L, key);
        AccountService receiver = found;
        try {
          notifyMethod.invoke(receiver, notifyArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  public void clearPreferences(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long idKey = key ^ 0x4676c8271235L;
      int idHigh = (int) (idKey >>> 32);
      int idMid = (int) (idKey << 32 >>> 40);
      int idLow = (int) (idKey << 56 >>> 56);
      long updateKey = key ^ 0x3fd2425e6a14L;
      long firstNameKey = key ^ 0x63bf252c46cL;
      long secondNameKey = key ^ 0x2549d0ca9f8L;
      long thirdNameKey = key ^ 0x68e1a6ce4a0eL;
      int thirdHigh = (int) (thirdNameKey >>> 32);
      int thirdMid = (int) (thirdNameKey << 32 >>> 40);
      int thirdLow = (int) (thirdNameKey << 56 >>> 56);
      long removeKey = key ^ 0x7bdbc06f43ccL;
      Object holder = ReflectionBridge.field(7578455463585551770L, key).get(this);
      Object[] idArgs = ReflectionBridge.args(idHigh, idMid, (byte) idLow);
      Method idMethod = ReflectionBridge.method(7540563931665533558L, key);
      String id;
      try {
        id = (String) idMethod.invoke(holder, idArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String sessionId = id;
      Object[] updateArgs = ReflectionBridge.args(updateKey,
          ReflectionBridge.field(7575421052048994948L, key).get(null));
      Method updateMethod = ReflectionBridge.method(7575101387656733158L, key);
      try {
        updateMethod.invoke(this, updateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstNameArgs = ReflectionBridge.args(firstNameKey);
      Method firstNameMethod = ReflectionBridge.method(7575674725566447942L, key);
      String firstName;
      try {
        firstName = (String) firstNameMethod.invoke(null, firstNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Prefs.remove(firstName);
      Object[] secondNameArgs = ReflectionBridge.args(secondNameKey);
      Method secondNameMethod = ReflectionBridge.method(7575748813582143605L, key);
      String secondName;
      try {
        secondName = (String) secondNameMethod.invoke(null, secondNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Prefs.remove(secondName);
      Object[] thirdNameArgs = ReflectionBridge.args(thirdHigh, thirdMid, (byte) thirdLow);
      Method thirdNameMethod = ReflectionBridge.method(7575795460228500704L, key);
      String thirdName;
      try {
        thirdName = (String) thirdNameMethod.invoke(null, thirdNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Prefs.remove(thirdName);
      Object sessions = ReflectionBridge.field(7578871201589104876L, key).get(this);
      Object[] removeArgs = ReflectionBridge.args(sessionId, removeKey);
      Method removeMethod = ReflectionBridge.method(7575829781690857510L, key);
      try {
        removeMethod.invoke(sessions, removeArgs);
        return;
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  private static String readPreference(long key) {
    try {
      long nameKey = key ^ 0x7f22135ba54dL;
      long decodeKey = key ^ 0x3fa1d2dafc91L;
      int decodeHigh = (int) (decodeKey >>> 32);
      int decodeMid = (int) (decodeKey << 32 >>> 40);
      int decodeLow = (int) (decodeKey << 56 >>> 56);
      Object[] nameArgs = ReflectionBridge.args(nameKey);
      Method nameMethod = ReflectionBridge.method(7320330847095200960L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] decodeArgs = ReflectionBridge.args(Prefs.get(name, null), decodeHigh, decodeMid, (byte) decodeLow);
      Method decodeMethod = ReflectionBridge.method(7318375877648658895L, key);
      try {
        return (String) decodeMethod.invoke(null, decodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  private static String readFallbackPreference(long key) {
    try {
      long nameKey = key ^ 0x522e2f41e903L;
      long decodeKey = key ^ 0x16c2819edd4bL;
      int decodeHigh = (int) (decodeKey >>> 32);
      int decodeMid = (int) (decodeKey << 32 >>> 40);
      int decodeLow = (int) (decodeKey << 56 >>> 56);
      Object[] nameArgs = ReflectionBridge.args(nameKey);
      Method nameMethod = ReflectionBridge.method(4921695605364370473L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] decodeArgs = ReflectionBridge.args(Prefs.get(name, null), decodeHigh, decodeMid, (byte) decodeLow);
      Method decodeMethod = ReflectionBridge.method(4920799922699964437L, key);
      try {
        return (String) decodeMethod.invoke(null, decodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Nullable
  private static String readRawPref(long key) {
    try {
      long nameKey = key ^ 0x40b9e24be8cdL;
      int nameHigh = (int) (nameKey >>> 32);
      int nameMid = (int) (nameKey << 32 >>> 40);
      int nameLow = (int) (nameKey << 56 >>> 56);
      long decodeKey = key ^ 0x6a8f180852e7L;
      int decodeHigh = (int) (decodeKey >>> 32);
      int decodeMid = (int) (decodeKey << 32 >>> 40);
      int decodeLow = (int) (decodeKey << 56 >>> 56);
      Object[] nameArgs = ReflectionBridge.args(nameHigh, nameMid, (byte) nameLow);
      Method nameMethod = ReflectionBridge.method(-3755569373596979677L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(null, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] decodeArgs = ReflectionBridge.args(Prefs.get(name, null), decodeHigh, decodeMid, (byte) decodeLow);
      Method decodeMethod = ReflectionBridge.method(-3754228332915613767L, key);
      try {
        return (String) decodeMethod.invoke(null, decodeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void storePreferences(String first, String second, int keyHigh, String third, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long firstNameKey = key ^ 0x281529450c16L;
      long encodeKey = key ^ 0x7f60f724b59fL;
      int encodeHigh = (int) (encodeKey >>> 32);
      int encodeMid = (int) (encodeKey << 32 >>> 40);
      int encodeLow = (int) (encodeKey << 56 >>> 56);
      long secondNameKey = key ^ 0x2c7a461b6182L;
      long thirdNameKey = key ^ 0x46cf7dd98274L;
      int thirdHigh = (int) (thirdNameKey >>> 32);
      int thirdMid = (int) (thirdNameKey << 32 >>> 40);
      int thirdLow = (int) (thirdNameKey << 56 >>> 56);
      String guard = LicenseUtil.getMarker();
      Object[] firstNameArgs = ReflectionBridge.args(firstNameKey);
      Method firstNameMethod = ReflectionBridge.method(-6820672873659840196L, key);
      String firstName;
      try {
        firstName = (String) firstNameMethod.invoke(null, firstNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstValueArgs = ReflectionBridge.args(first, encodeHigh, encodeMid, (byte) encodeLow);
      Method firstValueMethod = ReflectionBridge.method(-6818582162952673958L, key);
      String firstValue;
      try {
        firstValue = (String) firstValueMethod.invoke(null, firstValueArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Prefs.put(firstName, firstValue);
      String guardValue = guard;
      IllegalArgumentException outerFailure;
      IllegalArgumentException finalFailure;
      failed:
      {
        IllegalArgumentException midFailure;
        midFailed:
        {
          String pending;
          String guardCopy;
          checkGuard:
          {
            useThird:
            {
              putSecond:
              {
                IllegalArgumentException stepFailure;
                try {
                  pending = second;
                  guardCopy = guardValue;
                  if (keyMid < 0) {
                    break checkGuard;
                  }
                  if (guardCopy != null) {
                    break useThird;
                  }
                  if (pending == null) {
                    break putSecond;
                  }
                } catch (IllegalArgumentException caught) {
                  try {
                    throw unwrap(caught);
                  } catch (IllegalArgumentException rethrown) {
                    stepFailure = rethrown;
                    throw unwrap(stepFailure);
                  }
                }
                try {
                  Object[] nameArgs = ReflectionBridge.args(secondNameKey);
                  Method nameMethod = ReflectionBridge.method(-6820603475413346289L, key);
                  String name;
                  try {
                    name = (String) nameMethod.invoke(null, nameArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] valueArgs = ReflectionBridge.args(second, encodeHigh, encodeMid, (byte) encodeLow);
                  Method valueMethod = ReflectionBridge.method(-6818582162952673958L, key);
                  String value;
                  try {
                    value = (String) valueMethod.invoke(null, valueArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Prefs.put(name, value);
                  break putSecond;
                } catch (IllegalArgumentException caught) {
                  stepFailure = caught;
                }
                throw unwrap(stepFailure);
              }
              pending = third;
            }
            try {
              guardCopy = guardValue;
            } catch (IllegalArgumentException caught) {
              midFailure = caught;
              break midFailed;
            }
          }
          removeName:
          {
            readName:
            {
              try {
                if (guardCopy != null) {
                  break removeName;
                }
                if (pending == null) {
                  break readName;
                }
              } catch (IllegalArgumentException caught) {
                midFailure = caught;
                break midFailed;
              }
              try {
                try {
                  Object[] nameArgs = ReflectionBridge.args(thirdHigh, thirdMid, (byte) thirdLow);
                  Method nameMethod = ReflectionBridge.method(-6820543323510930278L, key);
                  String name;
                  try {
                    name = (String) nameMethod.invoke(null, nameArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] valueArgs = ReflectionBridge.args(third, encodeHigh, encodeMid, (byte) encodeLow);
                  Method valueMethod = ReflectionBridge.method(-6818582162952673958L, key);
                  String value;
                  try {
                    value = (String) valueMethod.invoke(null, valueArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Prefs.put(name, value);
                  if (guardValue == null) {
                    return;
                  }
                } catch (IllegalArgumentException caught) {
                  outerFailure = caught;
                  break failed;
                }
              } catch (IllegalArgumentException caught) {
                finalFailure = caught;
                throw unwrap(finalFailure);
              }
            }
            try {
              Object[] nameArgs = ReflectionBridge.args(thirdHigh, thirdMid, (byte) thirdLow);
              Method nameMethod = ReflectionBridge.method(-6820543323510930278L, key);
              try {
                pending = (String) nameMethod.invoke(null, nameArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            } catch (IllegalArgumentException caught) {
              finalFailure = caught;
              throw unwrap(finalFailure);
            }
          }
          Prefs.remove(pending);
          return;
        }
        try {
          throw unwrap(midFailure);
        } catch (IllegalArgumentException caught) {
          outerFailure = caught;
        }
      }
      try {
        throw unwrap(outerFailure);
      } catch (IllegalArgumentException caught) {
        finalFailure = caught;
      }
      throw unwrap(finalFailure);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static String getKeyLabel(long key) {
    return lookupString(376695180 - (char) -25155, 376695180 - (char) -18930, (int) key);
  }

  private static String getTokenName(long key) {
    return lookupString(2033026770 - 24696, -2033026770 - -11535, (int) key);
  }

  private static String getStringConstant(int keyHigh, int keyMid, byte keyLow) {
    return lookupString(1123007760 + 2203, -1123007760 - -11008,
        (int) ((long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56));
  }

  private static String encodeText(String text, int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long xorKey = key ^ 0x122c436cb289L;
      String guard = LicenseUtil.getMarker();
      IllegalArgumentException failure;
      try {
        String result = text;
        if (guard != null) {
          return result;
        }
        if (result == null) {
          result = null;
          return result;
        }
      } catch (IllegalArgumentException caught) {
        try {
          throw unwrap(caught);
        } catch (IllegalArgumentException rethrown) {
          failure = rethrown;
          throw unwrap(failure);
        }
      }
      try {
        Object[] encoderArgs = ReflectionBridge.noArgs();
        Method encoderMethod = ReflectionBridge.method(1496407609592239164L, key);
        Object encoder;
        try {
          encoder = encoderMethod.invoke(null, encoderArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] xorArgs = ReflectionBridge.args(text.getBytes((Charset) ReflectionBridge.field(1497967211274298582L,
            key).get(null)), xorKey);
        Method xorMethod = ReflectionBridge.method(1497919880887350934L, key);
        byte[] masked;
        try {
          masked = (byte[]) xorMethod.invoke(null, xorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] encodeArgs = ReflectionBridge.args(masked);
        Method encodeMethod = ReflectionBridge.method(1496746726531767194L, key);
        byte[] encoded;
        try {
          encoded = (byte[]) encodeMethod.invoke(encoder, encodeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return new String(encoded, (Charset) ReflectionBridge.field(1497967211274298582L, key).get(null));
      } catch (IllegalArgumentException caught) {
        failure = caught;
      }
      throw unwrap(failure);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  static String decodeText(String text, int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
      long xorKey = key ^ 0x1b533d23f48L;
      try {
        if (text != null) {
          Object[] decoderArgs = ReflectionBridge.noArgs();
          Method decoderMethod = ReflectionBridge.method(-7429837145863085704L, key);
          Object decoder;
          try {
            decoder = decoderMethod.invoke(null, decoderArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] decodeArgs = ReflectionBridge.args(text.getBytes((Charset) ReflectionBridge.field(-7419457578061436649L,
              key).get(null)));
          Method decodeMethod = ReflectionBridge.method(-7258741853387382155L, key);
          byte[] decoded;
          try {
            decoded = (byte[]) decodeMethod.invoke(decoder, decodeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] xorArgs = ReflectionBridge.args(decoded, xorKey);
          Method xorMethod = ReflectionBridge.method(-7419471842026996905L, key);
          byte[] plain;
          try {
            plain = (byte[]) xorMethod.invoke(null, xorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return new String(plain,
              (Charset) ReflectionBridge.field(-7419457578061436649L, key).get(null));
        }
        return null;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static byte[] xorBytes(byte[] data, long key) {
    try {
      byte[] mask = (byte[]) ReflectionBridge.field(-6464449429192580077L, key).get(null);
      int index = 0;
      byte[] result;
      try {
        for (; index < data.length; index++) {
          result = data;
          if (key < 0L) {
            return result;
          }
          result[index] ^= mask[index % mask.length];
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      result = data;
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private Map mergeSettings(long key, Map extra) {
    try {
      String guard = LicenseUtil.getMarker();
      Map result;
      done:
      {
        merge:
        {
          IllegalArgumentException failure;
          try {
            result = extra;
            if (key <= 0L || guard != null) {
              break done;
            }
            Object[] emptyArgs = ReflectionBridge.noArgs();
            Method emptyMethod = ReflectionBridge.method(-7978560681455261764L, key);
            Map candidate = result;
            boolean empty;
            try {
              empty = (Boolean) emptyMethod.invoke(candidate, emptyArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!empty) {
              break merge;
            }
          } catch (IllegalArgumentException caught) {
            try {
              throw unwrap(caught);
            } catch (IllegalArgumentException rethrown) {
              failure = rethrown;
              throw unwrap(failure);
            }
          }
          try {
            result = (Map) ReflectionBridge.field(-7853746829364387049L, key).get(this);
            break done;
          } catch (IllegalArgumentException caught) {
            failure = caught;
          }
          throw unwrap(failure);
        }
        HashMap merged = new HashMap<>(extra);
        try {
          Object[] putArgs = ReflectionBridge.args(ReflectionBridge.field(-7853746829364387049L,
              key).get(this));
          Method putMethod = ReflectionBridge.method(-7853826832977670194L, key);
          try {
            putMethod.invoke(merged, putArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] freezeArgs = ReflectionBridge.args(merged);
          Method freezeMethod = ReflectionBridge.method(-7914007315954422258L, key);
          Map frozen;
          try {
            frozen = (Map) freezeMethod.invoke(null, freezeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (key >= 0L && frozen == null) {
            Object[] errorArgs = ReflectionBridge.args(13);
            Method errorMethod = ReflectionBridge.method(-7852722992411371279L, key);
            try {
              errorMethod.invoke(null, errorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          return frozen;
        } catch (IllegalArgumentException e) {
          throw unwrap(e);
        }
      }
      try {
        if (key > 0L && result == null) {
          Object[] errorArgs = ReflectionBridge.args(12);
          Method errorMethod = ReflectionBridge.method(-7852722992411371279L, key);
          try {
            errorMethod.invoke(null, errorArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return result;
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void throwError(int code) {
    long key = 15119659278341L;
    String format;
    pickFormat:
    {
      try {
        switch (code) {
          case 1:
          case 2:
          case 3:
          case 5:
          case 6:
          case 7:
          case 9:
          case 11:
          case 12:
          case 13:
            break;
          default:
            format = lookupString(-1374400020 - 3138, -1374400020 - 17053, (int) key);
            break pickFormat;
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      format = lookupString(-1374400020 - 3137, -1374400020 - -9123, (int) key);
    }
    int size;
    try {
      switch (code) {
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
        case 7:
        case 9:
        case 11:
        case 12:
        case 13:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    } catch (IllegalArgumentException e) {
      throw unwrap(e);
    }
    Object[] formatArgs;
    firstArg:
    {
      firstForState:
      {
        firstForFour:
        {
          try {
            formatArgs = new Object[size];
            switch (code) {
              case 1:
              case 2:
              case 3:
              case 5:
              case 6:
              case 7:
              case 9:
              case 11:
              case 12:
              case 13:
                break firstForState;
              case 4:
                break firstForFour;
              case 8:
              case 10:
                break;
              default:
                formatArgs[0] = lookupString(-1374400020 - 3144, 1374400020 + 14004, (int) key);
                break firstArg;
            }
          } catch (IllegalArgumentException e) {
            throw unwrap(e);
          }
          formatArgs[0] = lookupString(-1374400020 - 3141, -1374400020 - -5724, (int) key);
          break firstArg;
        }
        formatArgs[0] = lookupString(-1374400020 - 3142, -1374400020 - -6709, (int) key);
        break firstArg;
      }
      formatArgs[0] = lookupString(-1374400020 - 3143, 1374400020 - 11583, (int) key);
    }
    secondArg:
    {
      secondForOne:
      {
        secondForTwo:
        {
          secondForThree:
          {
            secondForFive:
            {
              secondForSix:
              {
                secondForNine:
                {
                  secondForEleven:
                  {
                    try {
                      switch (code) {
                        case 1:
                          break secondForOne;
                        case 2:
                          break secondForTwo;
                        case 3:
                          break secondForThree;
                        case 5:
                          break secondForFive;
                        case 6:
                        case 7:
                          break secondForSix;
                        case 9:
                          break secondForNine;
                        case 11:
                          break secondForEleven;
                        case 12:
                        case 13:
                          break;
                        default:
                          formatArgs[1] = lookupString(-1374400020 - 3148, -1374400020 - 102, (int) key);
                          break secondArg;
                      }
                    } catch (IllegalArgumentException e) {
                      throw unwrap(e);
                    }
                    formatArgs[1] = lookupString(-1374400020 - 3124, 1374400020 + 18848, (int) key);
                    break secondArg;
                  }
                  formatArgs[1] = lookupString(-1374400020 - 3117, 1374400020 + 9988, (int) key);
                  break secondArg;
                }
                formatArgs[1] = lookupString(-1374400020 - 3118, 1374400020 + 17610, (int) key);
                break secondArg;
              }
              formatArgs[1] = lookupString(-1374400020 - 3119, -1374400020 - 1915, (int) key);
              break secondArg;
            }
            formatArgs[1] = lookupString(-1374400020 - 3120, -1374400020 - -7551, (int) key);
            break secondArg;
          }
          formatArgs[1] = lookupString(-1374400020 - 3145, 1374400020 - 5569, (int) key);
          break secondArg;
        }
        formatArgs[1] = lookupString(-1374400020 - 3146, 1374400020 - 9607, (int) key);
        break secondArg;
      }
      formatArgs[1] = lookupString(-1374400020 - 3147, -1374400020 - 18464, (int) key);
    }
    thirdArg:
    {
      thirdForFour:
      {
        thirdForEight:
        {
          try {
            switch (code) {
              case 1:
              case 2:
              case 3:
              case 5:
              case 6:
              case 7:
              case 9:
              case 11:
              case 12:
              case 13:
                break thirdArg;
              case 4:
                break thirdForFour;
              case 8:
                break thirdForEight;
              case 10:
                break;
              default:
                formatArgs[2] = lookupString(-1374400020 - 3123, 1374400020 - 1726, (int) key);
                break thirdArg;
            }
          } catch (IllegalArgumentException e) {
            throw unwrap(e);
          }
          formatArgs[2] = lookupString(-1374400020 - 3128, -1374400020 - -10525, (int) key);
          break thirdArg;
        }
        formatArgs[2] = lookupString(-1374400020 - 3121, -1374400020 - -7038, (int) key);
        break thirdArg;
      }
      formatArgs[2] = lookupString(-1374400020 - 3122, -1374400020 - 15393, (int) key);
    }
    RuntimeException failure;
    build:
    {
      String message;
      try {
        message = String.format(format, formatArgs);
        switch (code) {
          case 1:
          case 2:
          case 3:
          case 5:
          case 6:
          case 7:
          case 9:
          case 11:
          case 12:
          case 13:
            break;
          default:
            failure = new IllegalArgumentException(message);
            break build;
        }
      } catch (IllegalArgumentException e) {
        throw unwrap(e);
      }
      failure = new IllegalStateException(message);
    }
    throw failure;
  }

  private static IllegalArgumentException unwrap(IllegalArgumentException e) {
    return e;
  }

  // Decodes one string-table entry on first use and caches it.
  private static String lookupString(int id, int salt, int seed) {
    int slot = (id ^ seed ^ 0xffffe5a9) & 0xffff;
    if (internCache[slot] == null) {
      char[] chars = stringTable[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 15; break;
        case 1: shift = 238; break;
        case 2: shift = 133; break;
        case 3: shift = 123; break;
        case 4: shift = 27; break;
        case 5: shift = 75; break;
        case 6: shift = 83; break;
        case 7: shift = 29; break;
        case 8: shift = 220; break;
        case 9: shift = 37; break;
        case 10: shift = 120; break;
        case 11: shift = 106; break;
        case 12: shift = 2; break;
        case 13: shift = 222; break;
        case 14: shift = 129; break;
        case 15: shift = 117; break;
        case 16: shift = 161; break;
        case 17: shift = 205; break;
        case 18: shift = 248; break;
        case 19: shift = 181; break;
        case 20: shift = 57; break;
        case 21: shift = 142; break;
        case 22: shift = 13; break;
        case 23: shift = 180; break;
        case 24: shift = 241; break;
        case 25: shift = 229; break;
        case 26: shift = 135; break;
        case 27: shift = 190; break;
        case 28: shift = 149; break;
        case 29: shift = 74; break;
        case 30: shift = 67; break;
        case 31: shift = 99; break;
        case 32: shift = 226; break;
        case 33: shift = 140; break;
        case 34: shift = 76; break;
        case 35: shift = 124; break;
        case 36: shift = 139; break;
        case 37: shift = 105; break;
        case 38: shift = 179; break;
        case 39: shift = 33; break;
        case 40: shift = 8; break;
        case 41: shift = 38; break;
        case 42: shift = 239; break;
        case 43: shift = 252; break;
        case 44: shift = 254; break;
        case 45: shift = 192; break;
        case 46: shift = 186; break;
        case 47: shift = 251; break;
        case 48: shift = 148; break;
        case 49: shift = 244; break;
        case 50: shift = 146; break;
        case 51: shift = 17; break;
        case 52: shift = 159; break;
        case 53: shift = 103; break;
        case 54: shift = 107; break;
        case 55: shift = 171; break;
        case 56: shift = 110; break;
        case 57: shift = 122; break;
        case 58: shift = 115; break;
        case 59: shift = 25; break;
        case 60: shift = 228; break;
        case 61: shift = 71; break;
        case 62: shift = 207; break;
        case 63: shift = 51; break;
        case 64: shift = 234; break;
        case 65: shift = 19; break;
        case 66: shift = 235; break;
        case 67: shift = 40; break;
        case 68: shift = 39; break;
        case 69: shift = 174; break;
        case 70: shift = 209; break;
        case 71: shift = 165; break;
        case 72: shift = 72; break;
        case 73: shift = 195; break;
        case 74: shift = 128; break;
        case 75: shift = 86; break;
        case 76: shift = 6; break;
        case 77: shift = 47; break;
        case 78: shift = 52; break;
        case 79: shift = 173; break;
        case 80: shift = 147; break;
        case 81: shift = 0; break;
        case 82: shift = 231; break;
        case 83: shift = 243; break;
        case 84: shift = 131; break;
        case 85: shift = 34; break;
        case 86: shift = 136; break;
        case 87: shift = 41; break;
        case 88: shift = 116; break;
        case 89: shift = 224; break;
        case 90: shift = 217; break;
        case 91: shift = 153; break;
        case 92: shift = 32; break;
        case 93: shift = 114; break;
        case 94: shift = 48; break;
        case 95: shift = 204; break;
        case 96: shift = 225; break;
        case 97: shift = 193; break;
        case 98: shift = 80; break;
        case 99: shift = 158; break;
        case 100: shift = 91; break;
        case 101: shift = 187; break;
        case 102: shift = 236; break;
        case 103: shift = 199; break;
        case 104: shift = 212; break;
        case 105: shift = 211; break;
        case 106: shift = 46; break;
        case 107: shift = 206; break;
        case 108: shift = 94; break;
        case 109: shift = 24; break;
        case 110: shift = 177; break;
        case 111: shift = 22; break;
        case 112: shift = 162; break;
        case 113: shift = 79; break;
        case 114: shift = 183; break;
        case 115: shift = 11; break;
        case 116: shift = 28; break;
        case 117: shift = 223; break;
        case 118: shift = 62; break;
        case 119: shift = 42; break;
        case 120: shift = 100; break;
        case 121: shift = 50; break;
        case 122: shift = 9; break;
        case 123: shift = 16; break;
        case 124: shift = 59; break;
        case 125: shift = 44; break;
        case 126: shift = 98; break;
        case 127: shift = 7; break;
        case 128: shift = 121; break;
        case 129: shift = 78; break;
        case 130: shift = 237; break;
        case 131: shift = 246; break;
        case 132: shift = 55; break;
        case 133: shift = 169; break;
        case 134: shift = 23; break;
        case 135: shift = 69; break;
        case 136: shift = 143; break;
        case 137: shift = 45; break;
        case 138: shift = 10; break;
        case 139: shift = 155; break;
        case 140: shift = 84; break;
        case 141: shift = 185; break;
        case 142: shift = 81; break;
        case 143: shift = 104; break;
        case 144: shift = 230; break;
        case 145: shift = 160; break;
        case 146: shift = 92; break;
        case 147: shift = 208; break;
        case 148: shift = 188; break;
        case 149: shift = 196; break;
        case 150: shift = 210; break;
        case 151: shift = 150; break;
        case 152: shift = 26; break;
        case 153: shift = 194; break;
        case 154: shift = 125; break;
        case 155: shift = 156; break;
        case 156: shift = 112; break;
        case 157: shift = 96; break;
        case 158: shift = 141; break;
        case 159: shift = 157; break;
        case 160: shift = 198; break;
        case 161: shift = 90; break;
        case 162: shift = 20; break;
        case 163: shift = 163; break;
        case 164: shift = 227; break;
        case 165: shift = 132; break;
        case 166: shift = 202; break;
        case 167: shift = 118; break;
        case 168: shift = 49; break;
        case 169: shift = 97; break;
        case 170: shift = 151; break;
        case 171: shift = 12; break;
        case 172: shift = 176; break;
        case 173: shift = 35; break;
        case 174: shift = 77; break;
        case 175: shift = 5; break;
        case 176: shift = 113; break;
        case 177: shift = 253; break;
        case 178: shift = 85; break;
        case 179: shift = 218; break;
        case 180: shift = 247; break;
        case 181: shift = 221; break;
        case 182: shift = 130; break;
        case 183: shift = 87; break;
        case 184: shift = 245; break;
        case 185: shift = 14; break;
        case 186: shift = 164; break;
        case 187: shift = 167; break;
        case 188: shift = 95; break;
        case 189: shift = 232; break;
        case 190: shift = 168; break;
        case 191: shift = 3; break;
        case 192: shift = 60; break;
        case 193: shift = 189; break;
        case 194: shift = 93; break;
        case 195: shift = 203; break;
        case 196: shift = 250; break;
        case 197: shift = 63; break;
        case 198: shift = 127; break;
        case 199: shift = 201; break;
        case 200: shift = 61; break;
        case 201: shift = 154; break;
        case 202: shift = 119; break;
        case 203: shift = 166; break;
        case 204: shift = 111; break;
        case 205: shift = 255; break;
        case 206: shift = 21; break;
        case 207: shift = 152; break;
        case 208: shift = 134; break;
        case 209: shift = 53; break;
        case 210: shift = 138; break;
        case 211: shift = 172; break;
        case 212: shift = 68; break;
        case 213: shift = 178; break;
        case 214: shift = 214; break;
        case 215: shift = 170; break;
        case 216: shift = 175; break;
        case 217: shift = 88; break;
        case 218: shift = 109; break;
        case 219: shift = 197; break;
        case 220: shift = 43; break;
        case 221: shift = 65; break;
        case 222: shift = 216; break;
        case 223: shift = 102; break;
        case 224: shift = 215; break;
        case 225: shift = 56; break;
        case 226: shift = 219; break;
        case 227: shift = 4; break;
        case 228: shift = 58; break;
        case 229: shift = 233; break;
        case 230: shift = 82; break;
        case 231: shift = 182; break;
        case 232: shift = 240; break;
        case 233: shift = 66; break;
        case 234: shift = 70; break;
        case 235: shift = 184; break;
        case 236: shift = 242; break;
        case 237: shift = 144; break;
        case 238: shift = 30; break;
        case 239: shift = 249; break;
        case 240: shift = 101; break;
        case 241: shift = 36; break;
        case 242: shift = 54; break;
        case 243: shift = 108; break;
        case 244: shift = 137; break;
        case 245: shift = 200; break;
        case 246: shift = 89; break;
        case 247: shift = 18; break;
        case 248: shift = 64; break;
        case 249: shift = 126; break;
        case 250: shift = 73; break;
        case 251: shift = 191; break;
        case 252: shift = 31; break;
        case 253: shift = 145; break;
        case 254: shift = 213; break;
        default: shift = 1; break;
      }
      int base = shift;
      int mixed;
      int evenKey = ((mixed = salt ^ seed) & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int at = pos;
        char ch = chars[at];
        if (parity == 0) {
          chars[at] = (char) (ch ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[pos]) & 0xff;
        } else {
          chars[at] = (char) (ch ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[pos]) & 0xff;
        }
      }
      internCache[slot] = new String(chars).intern();
    }
    return internCache[slot];
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
