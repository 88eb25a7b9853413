package com.intellij.ide.account;

import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.ActionPresentation;
import com.intellij.ide.base.BrowserTarget;
import com.intellij.ide.base.BuildInfoProvider;
import com.intellij.ide.base.CollabSession;
import com.intellij.ide.base.EventCallback;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.bridge.ApplicationCallback;
import com.intellij.ide.notification.bridge.ErrorReportDialogs;
import com.intellij.ide.notification.bridge.ReportPanel;
import com.intellij.ide.base.model.PluginReference;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.Key;
import com.intellij.util.SmartList;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.GlobalScope;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Fields and methods are mostly reached through ReflectionBridge by numeric keys.
public class CodeWithMeSessionProxy extends AccountSettings {

    public static final Key<String> SESSION_KEY;
    private BrowserTarget handler;
    private BuildInfoProvider provider;
    private ErrorReportDialogs connection;
    private final ConcurrentMap<String, LicenseUtil> instances;
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    static {
        long seed = 98214811605284L;
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0005';
        int offset = -1;
        nextChunk: while (true) {
            int key = 123;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean checkDone = length > 1;
                while (true) {
                    if (checkDone) {
                        if (length <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = table;
                                    decodedStrings = new String[16];
                                    SESSION_KEY = Key.create(decodeString(-1794479370 - -28889, 1794479370 - 25157, (int) seed));
                                    break nextChunk;
                                default:
                                    table[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue nextChunk;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001c';
                                    offset = -1;
                                    break;
                            }
                            key = 64;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int mix;
                    switch (index % 7) {
                        case 0:
                            mix = 9;
                            break;
                        case 1:
                            mix = 86;
                            break;
                        case 2:
                            mix = 127;
                            break;
                        case 3:
                            mix = 52;
                            break;
                        case 4:
                            mix = 85;
                            break;
                        case 5:
                            mix = 70;
                            break;
                        default:
                            mix = 81;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mix));
                    index++;
                    checkDone = true;
                }
            }
        }
    }

    public CodeWithMeSessionProxy() {
        long seed = 123385895560501L;
        long productKey = seed ^ 0x7bb10272c5e3L;
        long providerKey = seed ^ 0x158839118fbL;
        long handlerKey = seed ^ 0x10870c8691daL;
        long hostKey = seed ^ 0x6c715bae3561L;
        long addressKey = seed ^ 0x232547622fe2L;
        long connectionKey = seed ^ 0x347172d7a19eL;
        int connectionHigh = (int) (connectionKey >>> 32);
        int connectionMiddle = (int) (connectionKey << 32 >>> 40);
        int connectionLow = (int) (connectionKey << 56 >>> 56);
        try {
            instances = new ConcurrentHashMap<>();
            String flag = LicenseUtil.getMarker();
            ModelBridge bridge = new ModelBridge();
            ReflectionBridge.field(-6588585192531099549L, seed).set(null, bridge);
            Object[] productArgs = ReflectionBridge.args(ApplicationNamesInfo.getInstance()
                    .getLowercaseProductName(), productKey);
            Method productMethod = ReflectionBridge.method(-6563764727920483920L, seed);
            Ticket ticket;
            try {
                ticket = (Ticket) productMethod.invoke(null, productArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag != null) {
                return;
            }
            if (ticket == null) {
                ticket = (Ticket) ReflectionBridge.field(-6563808609436231923L, seed).get(null);
            }
            provider = new BuildInfoProviderImpl(providerKey, ticket);
            handler = new BrowserTarget(ticket, handlerKey);
            Object[] hostArgs = ReflectionBridge.args(hostKey);
            Method hostMethod = ReflectionBridge.method(-6577913386835351933L, seed);
            String defaultHost;
            try {
                defaultHost = (String) hostMethod.invoke(ticket, hostArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            connection = new ErrorReportDialogs(connectionHigh, new ReportPanel(defaultHost, addressKey),
                    connectionMiddle, (byte) connectionLow);
            ReflectionBridge.field(-6580831713137000745L, seed).setBoolean(this, true);
        } catch (Throwable u) {
            throw rethrow$(u);
        }
    }

    public static synchronized CodeWithMeSessionProxy getInstance(long key) {
        try {
            long checkKey = key ^ 0x6e2ec16cdb8L;
            long currentKey = key ^ 0x65aa3b03d38fL;
            long registerKey = key ^ 0xfeb3200aecdL;
            String flag = LicenseUtil.getMarker();
            AccountSettings settings;
            Object[] checkArgs = ReflectionBridge.args(checkKey);
            Method checkMethod = ReflectionBridge.method(4669427083692708498L, key);
            boolean present;
            try {
                present = (Boolean) checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (present) {
                Object[] currentArgs = ReflectionBridge.args(currentKey);
                Method currentMethod = ReflectionBridge.method(4640879725980950193L, key);
                try {
                    settings = (AccountSettings) currentMethod.invoke(null, currentArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                Object[] registerArgs = ReflectionBridge.args(new CodeWithMeSessionProxy(), registerKey);
                Method registerMethod = ReflectionBridge.method(4669496181454464793L, key);
                try {
                    settings = (AccountSettings) registerMethod.invoke(null, registerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            if (flag == null && !(settings instanceof CodeWithMeSessionProxy)) {
                return null;
            }
            return (CodeWithMeSessionProxy) settings;
        } catch (Throwable g) {
            throw rethrow$(g);
        }
    }

    public LicenseUtil getOrCompute(String name, long key, Function function) {
        try {
            Object map = ReflectionBridge.field(-1183256684142900752L, key).get(this);
            Object[] args = ReflectionBridge.args(name, function);
            Method method = ReflectionBridge.method(-1182408504112462545L, key);
            Object result;
            try {
                result = method.invoke(map, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (LicenseUtil) result;
        } catch (Throwable f) {
            throw rethrow$(f);
        }
    }

    public LicenseUtil lookup(String name, long key) {
        try {
            Object map = ReflectionBridge.field(-2069671664029121245L, key).get(this);
            Object[] args = ReflectionBridge.args(name);
            Method method = ReflectionBridge.method(-2070411559155008464L, key);
            Object result;
            try {
                result = method.invoke(map, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return (LicenseUtil) result;
        } catch (Throwable f) {
            throw rethrow$(f);
        }
    }

    public LicenseUtil resolve(long key, String name) {
        try {
            long stateKey = key ^ 0x209877b054f9L;
            int t0 = (int) (stateKey >>> 32);
            int t1 = (int) (stateKey << 32 >>> 40);
            int t2 = (int) (stateKey << 56 >>> 56);
            String flag = LicenseUtil.getMarker();
            Object map = ReflectionBridge.field(6634220691700382325L, key).get(this);
            Object[] args = ReflectionBridge.args(name);
            Method method = ReflectionBridge.method(6634634772942826554L, key);
            Object result;
            try {
                result = method.invoke(map, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            LicenseUtil item = (LicenseUtil) result;
            if (flag != null || item == null) {
                return item;
            }
            Object[] stateArgs = ReflectionBridge.args(t0, t1, (byte) t2);
            Method stateMethod = ReflectionBridge.method(6634563240183696805L, key);
            try {
                stateMethod.invoke(item, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return item;
        } catch (Throwable k1) {
            throw rethrow$(k1);
        }
    }

    @Override
    @NotNull
    public Iterable getItems(long key) {
        try {
            Object[] args = ReflectionBridge.noArgs();
            Method method = ReflectionBridge.method(5369773095069073235L, key);
            List list;
            try {
                list = (List) method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key > 0L && list == null) {
                Object[] errorArgs = ReflectionBridge.args(0);
                Method errorMethod = ReflectionBridge.method(5402768805971547420L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return list;
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @Override
    public boolean isActive(long key) {
        try {
            String flag = LicenseUtil.getMarker();
            Object target = ReflectionBridge.field(4020417099295855023L, key).get(this);
            Object[] args = ReflectionBridge.noArgs();
            Method method = ReflectionBridge.method(4032811461607345300L, key);
            boolean active;
            try {
                active = (Boolean) method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (flag == null) {
                active = !active;
            }
            return active;
        } catch (Throwable u) {
            throw rethrow$(u);
        }
    }

    @Override
    public void dispatchEvent(@Nullable String targetId, @Nullable String tag, long key, EventCallback callback) {}

    @Override
    public void applyState(@NotNull int keyHigh, int keyMiddle, @NotNull ActionPresentation presentation, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            if (presentation == null) {
                Object[] errorArgs = ReflectionBridge.args(1);
                Method errorMethod = ReflectionBridge.method(8637127691692075067L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @Override
    public CollabSession createSession(long key) {
        try {
            Object[] args = ReflectionBridge.args(ReflectionBridge.field(-3686677618337454587L,
                    key).get(this));
            Method method = ReflectionBridge.method(-3686570663932353856L, key);
            try {
                return (CollabSession) method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    private CollabSession newWrapper(ErrorReportDialogs connection) {
        return new ReflectiveRemoteProxy(this, connection);
    }

    @Override
    @NotNull
    public BrowserTarget getConnection(long key) {
        try {
            long entryKey = key ^ 0L;
            String flag = LicenseUtil.getMarker();
            Object registry = ReflectionBridge.field(-2459765129751135303L, key).get(this);
            Object[] valuesArgs = ReflectionBridge.noArgs();
            Method valuesMethod = ReflectionBridge.method(-2459628888263580119L, key);
            Object values;
            try {
                values = valuesMethod.invoke(registry, valuesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionBridge.noArgs();
            Method iteratorMethod = ReflectionBridge.method(-2495467587730728777L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Only the first entry is used; without one the stored default is returned
            Object current = iterator;
            if (key < 0L || flag == null) {
                if (key >= 0L) {
                    Object[] hasNextArgs = ReflectionBridge.noArgs();
                    Method hasNextMethod = ReflectionBridge.method(-2498196636180678170L, key);
                    try {
                        current = hasNextMethod.invoke(current, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (!(Boolean) current) {
                    BrowserTarget currentValue = (BrowserTarget) ReflectionBridge.field(-2459541553966808987L,
                            key).get(this);
                    if (key > 0L && currentValue == null) {
                        Object[] errorArgs = ReflectionBridge.args(3);
                        Method errorMethod = ReflectionBridge.method(-2459703347378240965L, key);
                        try {
                            errorMethod.invoke(null, errorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return currentValue;
                }
                Object[] nextArgs = ReflectionBridge.noArgs();
                Method nextMethod = ReflectionBridge.method(-2498156557489877303L, key);
                try {
                    current = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            LicenseUtil entry = (LicenseUtil) current;
            Object[] targetArgs = ReflectionBridge.args(entryKey);
            Method targetMethod = ReflectionBridge.method(-2485650764260409096L, key);
            BrowserTarget target;
            try {
                target = (BrowserTarget) targetMethod.invoke(entry, targetArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key > 0L && target == null) {
                Object[] errorArgs = ReflectionBridge.args(2);
                Method errorMethod = ReflectionBridge.method(-2459703347378240965L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return target;
        } catch (Throwable u) {
            throw rethrow$(u);
        }
    }

    @Override
    public String describe(int keyHigh, int keyMiddle, byte keyLow) {
        try {
            long l = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long l0 = l ^ 0x5e07d9995a0bL;
            long l1 = l ^ 0x450ccbadf5ffL;
            int t1 = (int) (l1 >>> 32);
            int t2 = (int) (l1 << 32 >>> 40);
            int t3 = (int) (l1 << 56 >>> 56);
            long l2 = l ^ 0x7e0ed4278becL;
            Object[] sessionArgs = ReflectionBridge.args(l0);
            Method sessionMethod = ReflectionBridge.method(1902405220880263422L, l);
            Object session;
            try {
                session = sessionMethod.invoke(this, sessionArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] stateArgs = ReflectionBridge.args(t1, t2, (byte) t3);
            Method stateMethod = ReflectionBridge.method(1931286624187453542L, l);
            Object state;
            try {
                state = stateMethod.invoke(session, stateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] textArgs = ReflectionBridge.args(l2);
            Method textMethod = ReflectionBridge.method(1890276953188849678L, l);
            String text;
            try {
                text = (String) textMethod.invoke(state, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return text + decodeString(1947175920 + 19810, -1947175920 - -1799, (int) l);
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    @NotNull
    public BuildInfoProvider getProvider(long key) {
        try {
            long entryKey = key ^ 0L;
            String flag = LicenseUtil.getMarker();
            Object registry = ReflectionBridge.field(4642993985836017163L, key).get(this);
            Object[] valuesArgs = ReflectionBridge.noArgs();
            Method valuesMethod = ReflectionBridge.method(4643130150015155099L, key);
            Object values;
            try {
                values = valuesMethod.invoke(registry, valuesArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = ReflectionBridge.noArgs();
            Method iteratorMethod = ReflectionBridge.method(4678188574687003909L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Only the first entry is used; without one the stored default is returned
            Object current = iterator;
            if (key < 0L || flag == null) {
                if (key >= 0L) {
                    Object[] hasNextArgs = ReflectionBridge.noArgs();
                    Method hasNextMethod = ReflectionBridge.method(4676581044069229652L, key);
                    try {
                        current = hasNextMethod.invoke(current, hasNextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (!(Boolean) current) {
                    BuildInfoProvider provider = (BuildInfoProvider) ReflectionBridge.field(4642662708645741732L,
                            key).get(this);
                    if (key > 0L && provider == null) {
                        Object[] errorArgs = ReflectionBridge.args(5);
                        Method errorMethod = ReflectionBridge.method(4643055212958048137L, key);
                        try {
                            errorMethod.invoke(null, errorArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return provider;
                }
                Object[] nextArgs = ReflectionBridge.noArgs();
                Method nextMethod = ReflectionBridge.method(4676655144414040955L, key);
                try {
                    current = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            LicenseUtil entry = (LicenseUtil) current;
            Object[] providerArgs = ReflectionBridge.args(entryKey);
            Method providerMethod = ReflectionBridge.method(4667893973662216090L, key);
            BuildInfoProvider provider;
            try {
                provider = (BuildInfoProvider) providerMethod.invoke(entry, providerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key > 0L && provider == null) {
                Object[] errorArgs = ReflectionBridge.args(4);
                Method errorMethod = ReflectionBridge.method(4643055212958048137L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return provider;
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    @Override
    @NotNull
    public Deferred loadPluginsAsync(long k) {
        try {
            long i8 = k ^ 0x2565ca94c238L;
            Object[] asyncArgs = ReflectionBridge.args(i8, GlobalScope.INSTANCE, (Supplier<List>) () -> {
                try {
                    long l = 64855395795245L;
                    long l0 = l ^ 0x7c9bcaf8e8a9L;
                    long l1 = l ^ 0x1909100444dfL;
                    String token2 = LicenseUtil.getMarker();
                    SmartList list = new SmartList();
                    Object registry = ReflectionBridge.field(67902342912714389L, l).get(this);
                    Object[] valuesArgs = ReflectionBridge.noArgs();
                    Method valuesMethod = ReflectionBridge.method(68030054578420485L, l);
                    Object values;
                    try {
                        values = valuesMethod.invoke(registry, valuesArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] iteratorArgs = ReflectionBridge.noArgs();
                    Method iteratorMethod = ReflectionBridge.method(32164035025683867L, l);
                    Iterator i;
                    try {
                        i = (Iterator) iteratorMethod.invoke(values, iteratorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    while (true) {
                        Object[] hasNextArgs = ReflectionBridge.noArgs();
                        Method hasNextMethod = ReflectionBridge.method(33929909175788746L, l);
                        boolean hasNext;
                        try {
                            hasNext = (Boolean) hasNextMethod.invoke(i, hasNextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (!hasNext) {
                            break;
                        }
                        Object[] nextArgs = ReflectionBridge.noArgs();
                        Method nextMethod = ReflectionBridge.method(34014145627034597L, l);
                        Object next;
                        try {
                            next = nextMethod.invoke(i, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        LicenseUtil element = (LicenseUtil) next;
                        Object[] pluginArgs = ReflectionBridge.args(l0);
                        Method pluginMethod = ReflectionBridge.method(37593328708018659L, l);
                        Deferred pluginInfo;
                        try {
                            pluginInfo = (Deferred) pluginMethod.invoke(element, pluginArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Waits until the plugin info is available
                        Object[] waitArgs = ReflectionBridge.args(pluginInfo, l1);
                        Method waitMethod = ReflectionBridge.method(65726516139798071L, l);
                        try {
                            waitMethod.invoke(null, waitArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (token2 != null) {
                            return list;
                        }
                        Object[] addArgs = ReflectionBridge.args(pluginInfo.getCompleted());
                        Method addMethod = ReflectionBridge.method(36702557387911797L, l);
                        try {
                            addMethod.invoke(list, addArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    return list;
                } catch (Throwable my) {
                    throw rethrow$(my);
                }
            });
            Method asyncMethod = ReflectionBridge.method(-1703788443225108365L, k);
            Deferred deferred;
            try {
                deferred = (Deferred) asyncMethod.invoke(null, asyncArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (k >= 0L && deferred == null) {
                Object[] errorArgs = ReflectionBridge.args(6);
                Method errorMethod = ReflectionBridge.method(-1704603413579925570L, k);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return deferred;
        } catch (Throwable my) {
            throw rethrow$(my);
        }
    }

    public static void runLater(Future future, @NotNull ApplicationCallback callback, long key) {
        try {
            if (key <= 0L) {
                return;
            }
            if (callback == null) {
                Object[] errorArgs = ReflectionBridge.args(7);
                Method errorMethod = ReflectionBridge.method(528048869928114354L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            SwingUtilities.invokeLater(new RunLaterTask(future, callback));
        } catch (Throwable j) {
            throw rethrow$(j);
        }
    }

    @NotNull
    static Iterator filterEnabledPlugins(@NotNull Collection collection, long key) {
        try {
            String token = LicenseUtil.getMarker();
            Object plugins = collection;
            if (token == null) {
                if (collection == null) {
                    Object[] errorArgs = ReflectionBridge.args(8);
                    Method errorMethod = ReflectionBridge.method(3396905914441969858L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
                Object[] getArgs = ReflectionBridge.noArgs();
                Method getMethod = ReflectionBridge.method(3398213889226016112L, key);
                try {
                    plugins = getMethod.invoke(enabledPluginRawList, getArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            List enabledPlugins = (List) plugins;
            Object[] streamArgs = ReflectionBridge.noArgs();
            Method streamMethod = ReflectionBridge.method(3399688555164803261L, key);
            Object stream;
            try {
                stream = streamMethod.invoke(collection, streamArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] mapArgs = ReflectionBridge.args((Function<PluginReference, PluginId>) reference -> {
                try {
                    long seed = 52558583424268L;
                    Object[] idArgs = ReflectionBridge.args(seed ^ 0x277961e772eeL);
                    Method idMethod = ReflectionBridge.method(-1959271209515234015L, seed);
                    try {
                        return (PluginId) idMethod.invoke(reference, idArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw rethrow$(t);
                }
            });
            Method mapMethod = ReflectionBridge.method(3404659267273938586L, key);
            Object ids;
            try {
                ids = mapMethod.invoke(stream, mapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] collectorArgs = ReflectionBridge.noArgs();
            Method collectorMethod = ReflectionBridge.method(3397155972145141371L, key);
            Object collector;
            try {
                collector = collectorMethod.invoke(null, collectorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] collectArgs = ReflectionBridge.args(collector);
            Method collectMethod = ReflectionBridge.method(3400300516723654727L, key);
            Object collected;
            try {
                collected = collectMethod.invoke(ids, collectArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Set knownIds = (Set) collected;
            ArrayList currentEntries = new ArrayList<>(collection);
            Object[] iteratorArgs = ReflectionBridge.noArgs();
            Method iteratorMethod = ReflectionBridge.method(3435712288629112948L, key);
            Iterator it;
            try {
                it = (Iterator) iteratorMethod.invoke(enabledPlugins, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            while (true) {
                Object[] hasNextArgs = ReflectionBridge.noArgs();
                Method hasNextMethod = ReflectionBridge.method(3435617995174251295L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(it, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Iterator index;
                if (hasNext) {
                    index = it;
                    if (key > 0L && token == null) {
                        Object[] nextArgs = ReflectionBridge.noArgs();
                        Method nextMethod = ReflectionBridge.method(3435570182193560624L, key);
                        Object next;
                        try {
                            next = nextMethod.invoke(index, nextArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        IdeaPluginDescriptor descriptor = (IdeaPluginDescriptor) next;
                        Object[] containsArgs = ReflectionBridge.args(descriptor.getPluginId());
                        Method containsMethod = ReflectionBridge.method(3403194562808397555L, key);
                        boolean known;
                        try {
                            known = (Boolean) containsMethod.invoke(knownIds, containsArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Enabled plugins with a product code that are not listed yet are added
                        if (!known && descriptor.getProductCode() != null) {
                            Object[] convertArgs = ReflectionBridge.args(descriptor);
                            Method convertMethod = ReflectionBridge.method(3400835135207950941L, key);
                            Object converted;
                            try {
                                converted = convertMethod.invoke(null, convertArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] addArgs = ReflectionBridge.args(converted);
                            Method addMethod = ReflectionBridge.method(3411243104573218208L, key);
                            try {
                                addMethod.invoke(currentEntries, addArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        continue;
                    }
                } else {
                    Object[] entriesArgs = ReflectionBridge.noArgs();
                    Method entriesMethod = ReflectionBridge.method(3435712288629112948L, key);
                    try {
                        index = (Iterator) entriesMethod.invoke(currentEntries, entriesArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                if (key >= 0L && index == null) {
                    Object[] errorArgs = ReflectionBridge.args(9);
                    Method errorMethod = ReflectionBridge.method(3396905914441969858L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return index;
            }
        } catch (Throwable my) {
            throw rethrow$(my);
        }
    }

    private static void throwError(int index) {
        long seed = 65692566973584L;
        String flag = LicenseUtil.getMarker();
        String format;
        switch (index) {
            case 1:
            case 7:
            case 8:
                format = decodeString(-1042137570 + -(char) -28763, -1042137570 - 20043, (int) seed);
                break;
            default:
                format = decodeString(-1042137570 + -(char) -28762, -1042137570 + -(char) -32015, (int) seed);
                break;
        }
        int size;
        if (flag != null) {
            size = index;
        } else {
            switch (index) {
                case 1:
                case 7:
                case 8:
                    size = 3;
                    break;
                default:
                    size = 2;
                    break;
            }
        }
        Object[] formatArgs = new Object[size];
        if (flag == null) {
            switch (index) {
                case 1:
                case 7:
                    formatArgs[0] = decodeString(-1042137570 + -(char) -28769, -1042137570 - 21297, (int) seed);
                    break;
                case 8:
                    formatArgs[0] = decodeString(-1042137570 + -(char) -28766, -1042137570 - 22825, (int) seed);
                    break;
                default:
                    formatArgs[0] = decodeString(-1042137570 + -(char) -28768, -1042137570 + -(char) -30058,
                            (int) seed);
                    break;
            }
        }
        // With a token present each later entry is written as well
        switch (index) {
            default:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28767, -1042137570 - 26534, (int) seed);
                if (flag == null) {
                    break;
                }
            case 1:
            case 7:
            case 8:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28756, 1042137570 + (char) -27101, (int) seed);
                if (flag == null) {
                    break;
                }
            case 2:
            case 3:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28757, -1042137570 + -(char) -29204,
                        (int) seed);
                if (flag == null) {
                    break;
                }
            case 4:
            case 5:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28754, -1042137570 - 23990, (int) seed);
                if (flag == null) {
                    break;
                }
            case 6:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28755, 1042137570 + (char) -19333, (int) seed);
                if (flag == null) {
                    break;
                }
            case 9:
                formatArgs[1] = decodeString(-1042137570 + -(char) -28760, -1042137570 - 17072, (int) seed);
        }
        switch (index) {
            default:
                if (flag == null) {
                    break;
                }
            case 1:
                formatArgs[2] = decodeString(-1042137570 + -(char) -28761, 1042137570 + (char) -27361, (int) seed);
                if (flag == null) {
                    break;
                }
            case 7:
                formatArgs[2] = decodeString(-1042137570 + -(char) -28758, -1042137570 + -(char) -23453,
                        (int) seed);
                if (flag == null) {
                    break;
                }
            case 8:
                formatArgs[2] = decodeString(-1042137570 + -(char) -28759, 1042137570 + 19380, (int) seed);
        }
        String message = String.format(format, formatArgs);
        switch (index) {
            case 1:
            case 7:
            case 8:
                throw new IllegalArgumentException(message);
            default:
                throw new IllegalStateException(message);
        }
    }

    private static IllegalStateException wrapException(IllegalStateException e) {
        return e;
    }

    private static String decodeString(int id, int mask, int seed) {
        int sp = (id ^ seed ^ 0xffffc2ea) & 0xffff;
        if (decodedStrings[sp] == null) {
            char[] source = encodedStrings[sp].toCharArray();
            int layer;
            switch (source[0] & 0xff) {
                case 0:
                    layer = 218;
                    break;
                case 1:
                    layer = 92;
                    break;
                case 2:
                    layer = 220;
                    break;
                case 3:
                    layer = 183;
                    break;
                case 4:
                    layer = 13;
                    break;
                case 5:
                    layer = 75;
                    break;
                case 6:
                    layer = 223;
                    break;
                case 7:
                    layer = 12;
                    break;
                case 8:
                    layer = 78;
                    break;
                case 9:
                    layer = 94;
                    break;
                case 10:
                    layer = 248;
                    break;
                case 11:
                    layer = 8;
                    break;
                case 12:
                    layer = 251;
                    break;
                case 13:
                    layer = 170;
                    break;
                case 14:
                    layer = 249;
                    break;
                case 15:
                    layer = 187;
                    break;
                case 16:
                    layer = 200;
                    break;
                case 17:
                    layer = 191;
                    break;
                case 18:
                    layer = 5;
                    break;
                case 19:
                    layer = 245;
                    break;
                case 20:
                    layer = 206;
                    break;
                case 21:
                    layer = 40;
                    break;
                case 22:
                    layer = 174;
                    break;
                case 23:
                    layer = 98;
                    break;
                case 24:
                    layer = 165;
                    break;
                case 25:
                    layer = 129;
                    break;
                case 26:
                    layer = 161;
                    break;
                case 27:
                    layer = 142;
                    break;
                case 28:
                    layer = 54;
                    break;
                case 29:
                    layer = 45;
                    break;
                case 30:
                    layer = 19;
                    break;
                case 31:
                    layer = 179;
                    break;
                case 32:
                    layer = 150;
                    break;
                case 33:
                    layer = 178;
                    break;
                case 34:
                    layer = 60;
                    break;
                case 35:
                    layer = 156;
                    break;
                case 36:
                    layer = 120;
                    break;
                case 37:
                    layer = 205;
                    break;
                case 38:
                    layer = 100;
                    break;
                case 39:
                    layer = 47;
                    break;
                case 40:
                    layer = 88;
                    break;
                case 41:
                    layer = 51;
                    break;
                case 42:
                    layer = 173;
                    break;
                case 43:
                    layer = 143;
                    break;
                case 44:
                    layer = 244;
                    break;
                case 45:
                    layer = 171;
                    break;
                case 46:
                    layer = 80;
                    break;
                case 47:
                    layer = 172;
                    break;
                case 48:
                    layer = 144;
                    break;
                case 49:
                    layer = 154;
                    break;
                case 50:
                    layer = 32;
                    break;
                case 51:
                    layer = 242;
                    break;
                case 52:
                    layer = 153;
                    break;
                case 53:
                    layer = 163;
                    break;
                case 54:
                    layer = 107;
                    break;
                case 55:
                    layer = 30;
                    break;
                case 56:
                    layer = 202;
                    break;
                case 57:
                    layer = 219;
                    break;
                case 58:
                    layer = 70;
                    break;
                case 59:
                    layer = 133;
                    break;
                case 60:
                    layer = 189;
                    break;
                case 61:
                    layer = 252;
                    break;
                case 62:
                    layer = 115;
                    break;
                case 63:
                    layer = 123;
                    break;
                case 64:
                    layer = 73;
                    break;
                case 65:
                    layer = 66;
                    break;
                case 66:
                    layer = 18;
                    break;
                case 67:
                    layer = 214;
                    break;
                case 68:
                    layer = 116;
                    break;
                case 69:
                    layer = 67;
                    break;
                case 70:
                    layer = 93;
                    break;
                case 71:
                    layer = 149;
                    break;
                case 72:
                    layer = 226;
                    break;
                case 73:
                    layer = 228;
                    break;
                case 74:
                    layer = 79;
                    break;
                case 75:
                    layer = 233;
                    break;
                case 76:
                    layer = 211;
                    break;
                case 77:
                    layer = 108;
                    break;
                case 78:
                    layer = 229;
                    break;
                case 79:
                    layer = 246;
                    break;
                case 80:
                    layer = 224;
                    break;
                case 81:
                    layer = 112;
                    break;
                case 82:
                    layer = 137;
                    break;
                case 83:
                    layer = 152;
                    break;
                case 84:
                    layer = 215;
                    break;
                case 85:
                    layer = 198;
                    break;
                case 86:
                    layer = 23;
                    break;
                case 87:
                    layer = 177;
                    break;
                case 88:
                    layer = 201;
                    break;
                case 89:
                    layer = 58;
                    break;
                case 90:
                    layer = 166;
                    break;
                case 91:
                    layer = 20;
                    break;
                case 92:
                    layer = 216;
                    break;
                case 93:
                    layer = 10;
                    break;
                case 94:
                    layer = 50;
                    break;
                case 95:
                    layer = 254;
                    break;
                case 96:
                    layer = 111;
                    break;
                case 97:
                    layer = 118;
                    break;
                case 98:
                    layer = 195;
                    break;
                case 99:
                    layer = 22;
                    break;
                case 100:
                    layer = 184;
                    break;
                case 101:
                    layer = 15;
                    break;
                case 102:
                    layer = 69;
                    break;
                case 103:
                    layer = 63;
                    break;
                case 104:
                    layer = 193;
                    break;
                case 105:
                    layer = 204;
                    break;
                case 106:
                    layer = 91;
                    break;
                case 107:
                    layer = 104;
                    break;
                case 108:
                    layer = 147;
                    break;
                case 109:
                    layer = 81;
                    break;
                case 110:
                    layer = 235;
                    break;
                case 111:
                    layer = 117;
                    break;
                case 112:
                    layer = 240;
                    break;
                case 113:
                    layer = 48;
                    break;
                case 114:
                    layer = 241;
                    break;
                case 115:
                    layer = 139;
                    break;
                case 116:
                    layer = 77;
                    break;
                case 117:
                    layer = 160;
                    break;
                case 118:
                    layer = 106;
                    break;
                case 119:
                    layer = 253;
                    break;
                case 120:
                    layer = 151;
                    break;
                case 121:
                    layer = 236;
                    break;
                case 122:
                    layer = 192;
                    break;
                case 123:
                    layer = 82;
                    break;
                case 124:
                    layer = 135;
                    break;
                case 125:
                    layer = 33;
                    break;
                case 126:
                    layer = 180;
                    break;
                case 127:
                    layer = 72;
                    break;
                case 128:
                    layer = 28;
                    break;
                case 129:
                    layer = 138;
                    break;
                case 130:
                    layer = 212;
                    break;
                case 131:
                    layer = 74;
                    break;
                case 132:
                    layer = 24;
                    break;
                case 133:
                    layer = 3;
                    break;
                case 134:
                    layer = 65;
                    break;
                case 135:
                    layer = 232;
                    break;
                case 136:
                    layer = 71;
                    break;
                case 137:
                    layer = 110;
                    break;
                case 138:
                    layer = 237;
                    break;
                case 139:
                    layer = 227;
                    break;
                case 140:
                    layer = 231;
                    break;
                case 141:
                    layer = 157;
                    break;
                case 142:
                    layer = 188;
                    break;
                case 143:
                    layer = 6;
                    break;
                case 144:
                    layer = 145;
                    break;
                case 145:
                    layer = 36;
                    break;
                case 146:
                    layer = 162;
                    break;
                case 147:
                    layer = 221;
                    break;
                case 148:
                    layer = 168;
                    break;
                case 149:
                    layer = 196;
                    break;
                case 150:
                    layer = 209;
                    break;
                case 151:
                    layer = 90;
                    break;
                case 152:
                    layer = 167;
                    break;
                case 153:
                    layer = 234;
                    break;
                case 154:
                    layer = 213;
                    break;
                case 155:
                    layer = 61;
                    break;
                case 156:
                    layer = 130;
                    break;
                case 157:
                    layer = 155;
                    break;
                case 158:
                    layer = 2;
                    break;
                case 159:
                    layer = 164;
                    break;
                case 160:
                    layer = 148;
                    break;
                case 161:
                    layer = 126;
                    break;
                case 162:
                    layer = 222;
                    break;
                case 163:
                    layer = 55;
                    break;
                case 164:
                    layer = 199;
                    break;
                case 165:
                    layer = 217;
                    break;
                case 166:
                    layer = 169;
                    break;
                case 167:
                    layer = 11;
                    break;
                case 168:
                    layer = 250;
                    break;
                case 169:
                    layer = 114;
                    break;
                case 170:
                    layer = 185;
                    break;
                case 171:
                    layer = 105;
                    break;
                case 172:
                    layer = 0;
                    break;
                case 173:
                    layer = 119;
                    break;
                case 174:
                    layer = 38;
                    break;
                case 175:
                    layer = 17;
                    break;
                case 176:
                    layer = 101;
                    break;
                case 177:
                    layer = 159;
                    break;
                case 178:
                    layer = 203;
                    break;
                case 179:
                    layer = 131;
                    break;
                case 180:
                    layer = 85;
                    break;
                case 181:
                    layer = 186;
                    break;
                case 182:
                    layer = 68;
                    break;
                case 183:
                    layer = 243;
                    break;
                case 184:
                    layer = 102;
                    break;
                case 185:
                    layer = 25;
                    break;
                case 186:
                    layer = 49;
                    break;
                case 187:
                    layer = 109;
                    break;
                case 188:
                    layer = 182;
                    break;
                case 189:
                    layer = 175;
                    break;
                case 190:
                    layer = 37;
                    break;
                case 191:
                    layer = 34;
                    break;
                case 192:
                    layer = 113;
                    break;
                case 193:
                    layer = 27;
                    break;
                case 194:
                    layer = 76;
                    break;
                case 195:
                    layer = 197;
                    break;
                case 196:
                    layer = 26;
                    break;
                case 197:
                    layer = 255;
                    break;
                case 198:
                    layer = 14;
                    break;
                case 199:
                    layer = 42;
                    break;
                case 200:
                    layer = 121;
                    break;
                case 201:
                    layer = 247;
                    break;
                case 202:
                    layer = 176;
                    break;
                case 203:
                    layer = 1;
                    break;
                case 204:
                    layer = 97;
                    break;
                case 205:
                    layer = 140;
                    break;
                case 206:
                    layer = 125;
                    break;
                case 207:
                    layer = 208;
                    break;
                case 208:
                    layer = 210;
                    break;
                case 209:
                    layer = 53;
                    break;
                case 210:
                    layer = 52;
                    break;
                case 211:
                    layer = 83;
                    break;
                case 212:
                    layer = 39;
                    break;
                case 213:
                    layer = 99;
                    break;
                case 214:
                    layer = 29;
                    break;
                case 215:
                    layer = 7;
                    break;
                case 216:
                    layer = 59;
                    break;
                case 217:
                    layer = 146;
                    break;
                case 218:
                    layer = 57;
                    break;
                case 219:
                    layer = 158;
                    break;
                case 220:
                    layer = 181;
                    break;
                case 221:
                    layer = 124;
                    break;
                case 222:
                    layer = 207;
                    break;
                case 223:
                    layer = 190;
                    break;
                case 224:
                    layer = 56;
                    break;
                case 225:
                    layer = 31;
                    break;
                case 226:
                    layer = 238;
                    break;
                case 227:
                    layer = 103;
                    break;
                case 228:
                    layer = 86;
                    break;
                case 229:
                    layer = 9;
                    break;
                case 230:
                    layer = 134;
                    break;
                case 231:
                    layer = 44;
                    break;
                case 232:
                    layer = 43;
                    break;
                case 233:
                    layer = 95;
                    break;
                case 234:
                    layer = 84;
                    break;
                case 235:
                    layer = 21;
                    break;
                case 236:
                    layer = 35;
                    break;
                case 237:
                    layer = 194;
                    break;
                case 238:
                    layer = 122;
                    break;
                case 239:
                    layer = 136;
                    break;
                case 240:
                    layer = 96;
                    break;
                case 241:
                    layer = 16;
                    break;
                case 242:
                    layer = 87;
                    break;
                case 243:
                    layer = 46;
                    break;
                case 244:
                    layer = 141;
                    break;
                case 245:
                    layer = 128;
                    break;
                case 246:
                    layer = 230;
                    break;
                case 247:
                    layer = 89;
                    break;
                case 248:
                    layer = 62;
                    break;
                case 249:
                    layer = 41;
                    break;
                case 250:
                    layer = 4;
                    break;
                case 251:
                    layer = 239;
                    break;
                case 252:
                    layer = 64;
                    break;
                case 253:
                    layer = 225;
                    break;
                case 254:
                    layer = 132;
                    break;
                default:
                    layer = 127;
                    break;
            }
            int combined = mask ^ seed;
            int t0 = (combined & 0xff) - layer;
            if (t0 < 0) {
                t0 += 256;
            }
            int t1 = ((combined & 0xffff) >>> 8) - layer;
            if (t1 < 0) {
                t1 += 256;
            }
            // Even and odd positions use separate rolling masks
            for (int i = 0; i < source.length; i++) {
                if (i % 2 == 0) {
                    source[i] = (char) (source[i] ^ t0);
                    t0 = ((t0 >>> 3 | t0 << 5) ^ source[i]) & 0xff;
                } else {
                    source[i] = (char) (source[i] ^ t1);
                    t1 = ((t1 >>> 3 | t1 << 5) ^ source[i]) & 0xff;
                }
            }
            decodedStrings[sp] = new String(source).intern();
        }
        return decodedStrings[sp];
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable p) throws T {
        throw (T) p;
    }
}
