package com.intellij.ide.remote.proxy;

import com.intellij.notification.NotificationAction;
import com.intellij.ide.notification.bridge.ActionButtonList;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.platform.experiment.ab.temporary.ShowTrialSurveyOption;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class TrialSurveyFlow extends AbstractRemoteSession implements SessionTracker {
    private static final Logger LOG;
    private final List<RemoteObject> handlers;
    private final com.intellij.ide.notification.bridge.RemoteBrowserService connector;
    private final Executor executor;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    // Unpacks the encrypted string table from the packed literals.
    static {
        String[] table = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001b';
        int position = -1;
        decode: while (true) {
            int seed = 122;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seedValue = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int seedCopy = seedValue;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitValue = limit;
                            switch (mode) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    break decode;
                                default:
                                    table[count++] = decoded;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue decode;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            seed = 48;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = seedValue;
                    char[] target = buffer;
                    int at = index;
                    while (true) {
                        char[] output = target;
                        int outputIndex = at;
                        int maskValue = mask;
                        char original = target[at];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 89;
                                break;
                            case 1:
                                salt = 26;
                                break;
                            case 2:
                                salt = 116;
                                break;
                            case 3:
                                salt = 122;
                                break;
                            case 4:
                                salt = 89;
                                break;
                            case 5:
                                salt = 99;
                                break;
                            default:
                                salt = 29;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (maskValue ^ salt));
                        index++;
                        if (seedValue != 0) {
                            pending = 1;
                            break;
                        }
                        mask = seedValue;
                        target = buffer;
                        at = seedValue;
                    }
                }
            }
        }
        encryptedStrings = table;
        decryptedStrings = new String[22];
        LOG = Logger.getInstance(TrialSurveyFlow.class);
    }

    public TrialSurveyFlow(@NotNull com.intellij.ide.base.AccountSettings account, @NotNull com.intellij.ide.base.Ticket ticket,
            @NotNull com.intellij.ide.notification.bridge.SessionListener listener, @NotNull com.intellij.ide.consent.ui.RemoteApi remoteApi,
            @NotNull long key, @NotNull BrowserSessionHandler browserSessionHandler, @NotNull List sessionHandlers,
            @NotNull Executor executor) throws IllegalAccessException {
        super(account, ticket, key ^ 0x336d9334d192L, listener, remoteApi,
                (com.intellij.ide.notification.bridge.BannerSize) com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6736501426156804499L,
                        key).get(null));
        long checkKey = key ^ 0x20c18ab9b24eL;
        long subscribeKey = key ^ 0x5e1bd0cc0d48L;
        long callbackKey = key ^ 0x5e1bd0cc0d48L;
        long connectorKey = key ^ 0x311388ae4070L;
        long registerKey = key ^ 0x39b3133142ebL;
        int[] flags = FlowState.current();
        if (account == null) {
            failWithMessage(0);
        }
        if (ticket == null) {
            failWithMessage(1);
        }
        if (listener == null) {
            failWithMessage(2);
        }
        if (remoteApi == null) {
            failWithMessage(3);
        }
        if (browserSessionHandler == null) {
            failWithMessage(4);
        }
        if (sessionHandlers == null) {
            failWithMessage(5);
        }
        if (executor == null) {
            failWithMessage(6);
        }
        try {
            this.executor = executor;
            Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(sessionHandlers, checkKey);
            Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6742629307761153375L, key);
            try {
                checkMethod.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            handlers = new ArrayList<>();
            Object[] browserEventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6736372250968650358L, key).get(null),
                    (Consumer<SessionEvent>) event -> {
                try {
                    long lambdaKey = 70813110222883L;
                    Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-4441411030244692651L, lambdaKey).get(null),
                            event, lambdaKey ^ 0x78587dd9eaL);
                    Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4446216908456206424L, lambdaKey);
                    try {
                        callMethod.invoke(browserSessionHandler, callArgs);
                        return;
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, subscribeKey);
            Method subscribeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6722590420386547893L, key);
            try {
                subscribeMethod.invoke(this, browserEventArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] sessionEventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6736372250968650358L, key).get(null),
                    (Consumer<SessionEvent>) event -> {
                try {
                    long lambdaKey = 62359397651055L;
                    Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-3454110404526309607L, lambdaKey).get(null),
                            event, lambdaKey ^ 0x78a80384cba6L);
                    Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-3431898401908585037L, lambdaKey);
                    try {
                        callMethod.invoke(this, callArgs);
                        return;
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, callbackKey);
            Method listenMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6729725991241066046L, key);
            try {
                listenMethod.invoke(browserSessionHandler, sessionEventArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object component = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6742553681133726975L, key).get(this);
            Object[] attachArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(browserSessionHandler);
            Method attachMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6821977890132601948L, key);
            try {
                attachMethod.invoke(component, attachArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object componentAgain = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6742553681133726975L, key).get(this);
            Object[] listArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(sessionHandlers);
            Method addAllMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6838058629551667684L, key);
            try {
                addAllMethod.invoke(componentAgain, listArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            connector = new com.intellij.ide.notification.bridge.RemoteBrowserService(remoteApi, listener, connectorKey, ticket);
            Object[] registerArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(registerKey, ticket);
            Method registerMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6742479849508253555L, key);
            try {
                registerMethod.invoke(this, registerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] iteratorArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
            Method iteratorMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6797542789846708624L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(sessionHandlers, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            while (true) {
                Object[] hasNextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                Method hasNextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6797734374243007205L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (!hasNext) {
                    break;
                }
                Object[] nextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                Method nextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6797686487583837644L, key);
                Object next;
                try {
                    next = nextMethod.invoke(iterator, nextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                RemoteObject handler = (RemoteObject) next;
                try {
                    Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6731857491848417161L, key).get(null),
                            (Consumer<StatusHolder>) status -> {
                        try {
                            long lambdaKey = 36962584735661L;
                            Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5925985397214888154L, lambdaKey).get(null),
                                    status, lambdaKey ^ 0x61812b81b664L);
                            Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5936470265570037647L,
                                    lambdaKey);
                            try {
                                callMethod.invoke(this, callArgs);
                                return;
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, callbackKey);
                    Method statusMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6729725991241066046L, key);
                    try {
                        statusMethod.invoke(handler, statusArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] eventArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6736372250968650358L, key).get(null),
                            (Consumer<SessionEvent>) event -> {
                        try {
                            long lambdaKey = 133973920242914L;
                            Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-2405545017085496940L, lambdaKey).get(null),
                                    event, lambdaKey ^ 0x39c615d6c52bL);
                            Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-2390791311007415490L,
                                    lambdaKey);
                            try {
                                callMethod.invoke(this, callArgs);
                                return;
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, callbackKey);
                    Method eventMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6729725991241066046L, key);
                    try {
                        eventMethod.invoke(handler, eventArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] outcomeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6730218885927867617L, key).get(null),
                            (Consumer<com.intellij.ide.base.common.SurveyOutcome>) outcome -> {
                        try {
                            long lambdaKey = 63139626246491L;
                            Object[] callArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(7151264912594512568L, lambdaKey).get(null),
                                    outcome, lambdaKey ^ 0x7973f8c47892L);
                            Method callMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7163946410474389127L,
                                    lambdaKey);
                            try {
                                callMethod.invoke(this, callArgs);
                                return;
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, callbackKey);
                    Method outcomeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6729725991241066046L, key);
                    try {
                        outcomeMethod.invoke(handler, outcomeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    int[] guard = flags;
                    if (key >= 0L) {
                        if (guard == null) {
                            return;
                        }
                        guard = flags;
                    }
                    if (guard != null) {
                        continue;
                    }
                } catch (IllegalArgumentException e) {
                    throw passThrough(e);
                }
                break;
            }
            Object[] buttonsArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-6730104209304306841L, key).get(null),
                    (Consumer<ActionButtonList>) buttons -> {
                try {
                    long lambdaKey = 134953920056718L;
                    long actionsKey = lambdaKey ^ 0x785cc89d6ff1L;
                    long browserKey = lambdaKey ^ 0x3aa2464d5447L;
                    Object[] supplierArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(5694848185065136772L, lambdaKey).get(null),
                            actionsKey, (Supplier<com.intellij.ide.notification.bridge.BannerSize>) () -> {
                        try {
                            return (com.intellij.ide.notification.bridge.BannerSize) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                                    -6948185469729514627L, 31819911962092L).get(null);
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    });
                    Method supplierMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5757873029759690382L, lambdaKey);
                    try {
                        supplierMethod.invoke(buttons, supplierArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    Object[] browserArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(5758852855197521429L, lambdaKey).get(null),
                            buttons, browserKey);
                    Method browserMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5757543837267481093L, lambdaKey);
                    try {
                        browserMethod.invoke(browserSessionHandler, browserArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    sessionHandlers.forEach((Consumer<RemoteObject>) sessionHandler -> {
                        try {
                            long innerKey = 41826331662180L;
                            Object[] buttonArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(1513722533874601215L, innerKey).get(null),
                                    buttons, innerKey ^ 0x66155d9e0eadL);
                            Method buttonMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1516792965270472943L,
                                    innerKey);
                            try {
                                buttonMethod.invoke(sessionHandler, buttonArgs);
                                return;
                            } catch (InvocationTargetException e2) {
                                throw e2.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    });
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, subscribeKey);
            Method buttonsMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-6722590420386547893L, key);
            try {
                buttonsMethod.invoke(this, buttonsArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void checkHandlersPresent(List list, long key) {
        try {
            int[] flags = FlowState.current();
            boolean result;
            checked: {
                nonEmpty: {
                    IllegalArgumentException e;
                    try {
                        Object[] emptyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                        Method isEmptyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(1382250746815451430L, key);
                        try {
                            result = (Boolean) isEmptyMethod.invoke(list, emptyArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        if (flags == null) {
                            break checked;
                        }
                        if (!result) {
                            break nonEmpty;
                        }
                    } catch (IllegalArgumentException e1) {
                        try {
                            throw passThrough(e1);
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw passThrough(e);
                        }
                    }
                    try {
                        throw new IllegalArgumentException(decrypt(235532790 + 12046, -235532790 - 22412, (int) key));
                    } catch (IllegalArgumentException e1) {
                        e = e1;
                    }
                    throw passThrough(e);
                }
                result = ContainerUtil.exists(list, handler -> matchesClientSessionHandler((RemoteObject) handler));
            }
            try {
                if (!result) {
                    throw new IllegalStateException(decrypt(235532790 + 12047, -235532790 - 17879, (int) key));
                }
                return;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void registerHandlers(long key, com.intellij.ide.base.Ticket ticket) {
        try {
            long stepKey = key ^ 0x69881ebc8e20L;
            long addKey = key ^ 0x50d8b9b8fbdeL;
            Object[] stepArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stepKey,
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-2264574652730709120L, key).get(null),
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-2263868037842840480L, key).get(null),
                    (Function<RemoteObject, Runnable>) handler -> {
                long lambdaKey = 133934561071318L;
                try {
                    if (handler instanceof BrowserSessionHandler) {
                        return null;
                    }
                } catch (IllegalArgumentException e1) {
                    throw passThrough(e1);
                }
                return () -> {
                    try {
                        long innerKey = 105944050660340L;
                        Object[] openArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                com.jetbrains.codeWithMe.model.ReflectionBridge.field(8175810817502463363L, innerKey).get(null),
                                (RemoteObject) ContainerUtil.find((List) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                                8171194423514185737L, innerKey).get(this),
                                entry -> matchesBrowserSessionHandler((RemoteObject) entry)), innerKey ^ 0x20442bbb6a3dL);
                        Method openMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8197723925350558760L, innerKey);
                        try {
                            openMethod.invoke(this, openArgs);
                            return;
                        } catch (InvocationTargetException e2) {
                            throw e2.getTargetException();
                        }
                    } catch (Throwable thrown) {
                        throw sneakyThrow(thrown);
                    }
                };
            });
            Method addStepMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-2268544652996305624L, key);
            try {
                addStepMethod.invoke(this, stepArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-2274648796452120803L, key).get(null), ticket, addKey);
            Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-2294765538628452917L, key);
            try {
                addMethod.invoke(this, ticketArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] browserArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(-2263868037842840480L, key).get(null),
                    (RemoteObject) ContainerUtil.find((List) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                    -2267955394939399702L, key).get(this), handler -> isBrowserSessionHandler((RemoteObject) handler)), addKey);
            Method addAgainMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-2294765538628452917L, key);
            try {
                addAgainMethod.invoke(this, browserArgs);
                return;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static List filterHandlers(@NotNull SessionTracker tracker, long key, List list) {
        try {
            long stepKey = key ^ 0x324dad9dc9a8L;
            long splitKey = key ^ 0x60964c1b1062L;
            int keyHigh = (int) (splitKey >>> 32);
            int keyMid = (int) (splitKey << 32 >>> 40);
            int keyLow = (int) (splitKey << 56 >>> 56);
            int[] flags = FlowState.current();
            try {
                if (tracker == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(7);
                    Method reportMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8182410447555805688L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            ArrayList steps = new ArrayList<>();
            Object[] iteratorArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
            Method iteratorMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8235322215914249620L, key);
            Iterator iterator;
            try {
                iterator = (Iterator) iteratorMethod.invoke(list, iteratorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            while (true) {
                Object[] hasNextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                Method hasNextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8235504469757941497L, key);
                boolean hasNext;
                try {
                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object current = null;
                int done;
                if (hasNext) {
                    Object[] nextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                    Method nextMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8235464221564821976L, key);
                    try {
                        current = nextMethod.invoke(iterator, nextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    done = 0;
                } else {
                    done = 1;
                }
                while (true) {
                    if (done != 0) {
                        current = steps;
                        if (key >= 0L) {
                            return (List) current;
                        }
                        done = 0;
                        continue;
                    }
                    RemoteObject handler = (RemoteObject) current;
                    IllegalArgumentException e;
                    IllegalArgumentException e1;
                    failed: {
                        boolean matches;
                        int[] guard;
                        secondCheck: {
                            secondType: {
                                firstDone: {
                                    IllegalArgumentException e2;
                                    try {
                                        matches = handler instanceof ActiveSessionHandler;
                                        guard = flags;
                                        if (key <= 0L) {
                                            break secondCheck;
                                        }
                                        if (guard == null) {
                                            break secondType;
                                        }
                                        if (!matches) {
                                            break firstDone;
                                        }
                                    } catch (IllegalArgumentException e3) {
                                        try {
                                            throw passThrough(e3);
                                        } catch (IllegalArgumentException e4) {
                                            e2 = e4;
                                            throw passThrough(e2);
                                        }
                                    }
                                    try {
                                        Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stepKey,
                                                decrypt(-1198241940 - -30696, 1198241940 - 23213, (int) key), new Object[0]);
                                        Method messageMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                -8249444890058584188L, key);
                                        Object message;
                                        try {
                                            message = messageMethod.invoke(null, messageArgs);
                                        } catch (InvocationTargetException e3) {
                                            throw e3.getTargetException();
                                        }
                                        byte low = (byte) keyLow;
                                        Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(tracker);
                                        Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                -8187400141854483599L, key);
                                        try {
                                            checkMethod.invoke(null, checkArgs);
                                        } catch (InvocationTargetException e3) {
                                            throw e3.getTargetException();
                                        }
                                        Object[] stepArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(keyHigh, keyMid,
                                                low, message, (Supplier<CompletionStage>) () -> tracker.deactivate());
                                        Method createMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                -8182364071559560848L, key);
                                        Object step;
                                        try {
                                            step = createMethod.invoke(null, stepArgs);
                                        } catch (InvocationTargetException e3) {
                                            throw e3.getTargetException();
                                        }
                                        Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(step);
                                        Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                -8264259746518466632L, key);
                                        try {
                                            addMethod.invoke(steps, addArgs);
                                            break firstDone;
                                        } catch (InvocationTargetException e3) {
                                            throw e3.getTargetException();
                                        }
                                    } catch (IllegalArgumentException e3) {
                                        e2 = e3;
                                    }
                                    throw passThrough(e2);
                                }
                                matches = handler instanceof SurveySessionHandler;
                            }
                            try {
                                guard = flags;
                            } catch (IllegalArgumentException e2) {
                                e = e2;
                                break failed;
                            }
                        }
                        IllegalArgumentException e2;
                        IllegalArgumentException e3;
                        failedLater: {
                            thirdCheck: {
                                thirdType: {
                                    secondDone: {
                                        try {
                                            if (key < 0L) {
                                                break thirdCheck;
                                            }
                                            if (guard == null) {
                                                break thirdType;
                                            }
                                            if (!matches) {
                                                break secondDone;
                                            }
                                        } catch (IllegalArgumentException e4) {
                                            e = e4;
                                            break failed;
                                        }
                                        try {
                                            Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stepKey,
                                                    decrypt(-1198241940 - -30697, -1198241940 - -(char) -18587, (int) key),
                                                    new Object[0]);
                                            Method messageMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                    -8249444890058584188L, key);
                                            Object message;
                                            try {
                                                message = messageMethod.invoke(null, messageArgs);
                                            } catch (InvocationTargetException e4) {
                                                throw e4.getTargetException();
                                            }
                                            Object[] descriptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stepKey,
                                                    decrypt(-1198241940 - -30694, -1198241940 - -(char) -21245, (int) key),
                                                    new Object[0]);
                                            Method descriptionMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                    -8249444890058584188L, key);
                                            Object description;
                                            try {
                                                description = descriptionMethod.invoke(null, descriptionArgs);
                                            } catch (InvocationTargetException e4) {
                                                throw e4.getTargetException();
                                            }
                                            Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(tracker);
                                            Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                    -8187400141854483599L, key);
                                            try {
                                                checkMethod.invoke(null, checkArgs);
                                            } catch (InvocationTargetException e4) {
                                                throw e4.getTargetException();
                                            }
                                            Object[] actionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(message,
                                                    description, (Supplier<CompletionStage>) () -> tracker.showTrialSurvey());
                                            Method actionMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                    -8182286666579525514L, key);
                                            Object action;
                                            try {
                                                action = actionMethod.invoke(null, actionArgs);
                                            } catch (InvocationTargetException e4) {
                                                throw e4.getTargetException();
                                            }
                                            Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(action);
                                            Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                                    -8264259746518466632L, key);
                                            try {
                                                addMethod.invoke(steps, addArgs);
                                            } catch (InvocationTargetException e4) {
                                                throw e4.getTargetException();
                                            }
                                        } catch (IllegalArgumentException e4) {
                                            e1 = e4;
                                            throw passThrough(e1);
                                        }
                                    }
                                    matches = handler instanceof ClientSessionHandler;
                                }
                                try {
                                    guard = flags;
                                } catch (IllegalArgumentException e4) {
                                    e2 = e4;
                                    break failedLater;
                                }
                            }
                            thirdDone: {
                                try {
                                    try {
                                        if (guard == null || !matches) {
                                            break thirdDone;
                                        }
                                    } catch (IllegalArgumentException e4) {
                                        e2 = e4;
                                        break failedLater;
                                    }
                                    Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stepKey,
                                            decrypt(-1198241940 - -30695, 1198241940 - 29076, (int) key), new Object[0]);
                                    Method messageMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                            -8249444890058584188L, key);
                                    Object message;
                                    try {
                                        message = messageMethod.invoke(null, messageArgs);
                                    } catch (InvocationTargetException e4) {
                                        throw e4.getTargetException();
                                    }
                                    byte low = (byte) keyLow;
                                    Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(tracker);
                                    Method checkMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                            -8187400141854483599L, key);
                                    try {
                                        checkMethod.invoke(null, checkArgs);
                                    } catch (InvocationTargetException e4) {
                                        throw e4.getTargetException();
                                    }
                                    Object[] stepArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(keyHigh, keyMid, low,
                                            message, (Supplier<CompletionStage>) () -> tracker.activate());
                                    Method createMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                            -8182364071559560848L, key);
                                    Object step;
                                    try {
                                        step = createMethod.invoke(null, stepArgs);
                                    } catch (InvocationTargetException e4) {
                                        throw e4.getTargetException();
                                    }
                                    Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(step);
                                    Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(
                                            -8264259746518466632L, key);
                                    try {
                                        ((Boolean) addMethod.invoke(steps, addArgs)).booleanValue();
                                    } catch (InvocationTargetException e4) {
                                        throw e4.getTargetException();
                                    }
                                } catch (IllegalArgumentException e4) {
                                    e3 = e4;
                                    throw passThrough(e3);
                                }
                            }
                            if (flags == null) {
                                done = 1;
                                continue;
                            }
                            break;
                        }
                        try {
                            throw passThrough(e2);
                        } catch (IllegalArgumentException e4) {
                            e3 = e4;
                        }
                        throw passThrough(e3);
                    }
                    try {
                        throw passThrough(e);
                    } catch (IllegalArgumentException e2) {
                        e1 = e2;
                    }
                    throw passThrough(e1);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public CompletionStage<Void> activate() {
        try {
            long key = 91042599714163L;
            long removeKey = key ^ 0x12d2afeaa4baL;
            long splitKey = key ^ 0x65078941ba44L;
            int keyHigh = (int) (splitKey >>> 32);
            int keyMid = (int) (splitKey << 32 >>> 40);
            int keyLow = (int) (splitKey << 56 >>> 56);
            long statusKey = key ^ 0x1effe80b31b7L;
            long startKey = key ^ 0x43e94e4df209L;
            int[] flags = FlowState.current();
            ClientSessionHandler client = (ClientSessionHandler) ContainerUtil.find((List) com.jetbrains.codeWithMe.model.ReflectionBridge
                    .field(-4619892088028885362L, key).get(this), handler -> isClientSessionHandler((RemoteObject) handler));
            int[] guard = flags;
            started: {
                ClientSessionHandler target;
                start: {
                    IllegalArgumentException e;
                    try {
                        Object[] removeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                                com.jetbrains.codeWithMe.model.ReflectionBridge.field(-4615800349929370876L, key).get(null), client,
                                removeKey);
                        Method removeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4664857384761662801L, key);
                        try {
                            removeMethod.invoke(this, removeArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        target = client;
                        if (guard == null) {
                            break start;
                        }
                        Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(keyHigh, keyMid,
                                com.jetbrains.codeWithMe.model.ReflectionBridge.field(-4679630566659829571L, key).get(null),
                                (byte) keyLow);
                        Method statusMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4676993800170699582L, key);
                        ClientSessionHandler current = target;
                        Object status;
                        try {
                            status = statusMethod.invoke(current, statusArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        StatusHolder holder = (StatusHolder) status;
                        Object[] stateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(statusKey);
                        Method stateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4675714424202616173L, key);
                        Object state;
                        try {
                            state = (Object) stateMethod.invoke(holder, stateArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        if (state != (com.intellij.ide.consent.ui.SessionStatus) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                                -4668113813250136111L, key).get(null)) {
                            break started;
                        }
                    } catch (IllegalArgumentException e1) {
                        try {
                            throw passThrough(e1);
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw passThrough(e);
                        }
                    }
                    try {
                        target = client;
                        break start;
                    } catch (IllegalArgumentException e1) {
                        e = e1;
                    }
                    throw passThrough(e);
                }
                Object[] startArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(startKey);
                Method startMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4613987240393424638L, key);
                ClientSessionHandler current = target;
                try {
                    startMethod.invoke(current, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] resultArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(null);
            Method resultMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4656500882876795417L, key);
            try {
                return (CompletableFuture) resultMethod.invoke(null, resultArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public CompletionStage<Void> deactivate() {
        try {
            long key = 15248109416995L;
            long messageKey = key ^ 0x122c2f2c776bL;
            long splitKey = key ^ 0x318d5f6141b9L;
            int keyHigh = (int) (splitKey >>> 32);
            int keyMid = (int) (splitKey << 32 >>> 40);
            int keyLow = (int) (splitKey << 56 >>> 56);
            long removeKey = key ^ 0x4dc1141f2beaL;
            int[] flags = FlowState.current();
            RemoteObject active = (RemoteObject) ContainerUtil.find((List) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                    3509016095905481182L, key).get(this), handler -> isActiveSessionHandler((RemoteObject) handler));
            int[] guard = flags;
            handled: {
                found: {
                    try {
                        if (guard == null) {
                            break handled;
                        }
                        if (active != null) {
                            break found;
                        }
                    } catch (IllegalArgumentException e) {
                        throw passThrough(e);
                    }
                    Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(messageKey,
                            decrypt(975554010 - (char) -15289, 975554010 - (char) -19342, (int) key), new Object[0]);
                    Method messageMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3694981349813530951L, key);
                    String message;
                    try {
                        message = (String) messageMethod.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    String error = message;
                    Object[] notifyArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(keyHigh,
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(3482946615564053927L, key).get(null), keyMid,
                            error, (byte) keyLow, new NotificationAction[0]);
                    Method notifyMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3482566073191993481L, key);
                    try {
                        notifyMethod.invoke(this, notifyArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] failArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(new IllegalArgumentException(error));
                    Method failMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3508835923777527834L, key);
                    try {
                        return (CompletableFuture) failMethod.invoke(null, failArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] removeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                        com.jetbrains.codeWithMe.model.ReflectionBridge.field(3504149167882863700L, key).get(null), active,
                        removeKey);
                Method removeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3464191699836333567L, key);
                try {
                    removeMethod.invoke(this, removeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] resultArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(null);
            Method resultMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3472440299444271799L, key);
            try {
                return (CompletableFuture) resultMethod.invoke(null, resultArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public CompletionStage<Void> showTrialSurvey() {
        try {
            long key = 3584108509099L;
            long placeKey = key ^ 0x16a1e8b5519fL;
            long addKey = key ^ 0x435d53b9ae62L;
            long splitKey = key ^ 0x34887512b09cL;
            int keyHigh = (int) (splitKey >>> 32);
            int keyMid = (int) (splitKey << 32 >>> 40);
            int keyLow = (int) (splitKey << 56 >>> 56);
            long stateKey = key ^ 0x4f7014583b6fL;
            long runKey = key ^ 0x52fcb3fc0dafL;
            long startKey = key ^ 0x3bb3b862112cL;
            int[] flags = FlowState.current();
            Object place;
            resolved: {
                fallback: {
                    IllegalArgumentException e;
                    try {
                        if (!ShowTrialSurveyOption.isTrialSurveyEnabled()) {
                            break fallback;
                        }
                        Object[] placeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(placeKey);
                        Method placeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5392705506141477923L, key);
                        try {
                            place = (com.intellij.ide.notification.bridge.BannerSize) placeMethod.invoke(this, placeArgs);
                        } catch (InvocationTargetException e1) {
                            throw e1.getTargetException();
                        }
                        if (flags == null) {
                            break resolved;
                        }
                    } catch (IllegalArgumentException e1) {
                        try {
                            throw passThrough(e1);
                        } catch (IllegalArgumentException e2) {
                            e = e2;
                            throw passThrough(e);
                        }
                    }
                    try {
                        if (place != (com.intellij.ide.notification.bridge.BannerSize) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                                -5344636335108722374L, key).get(null)) {
                            break fallback;
                        }
                    } catch (IllegalArgumentException e1) {
                        e = e1;
                        throw passThrough(e);
                    }
                    SurveySessionHandler surveyHandler = (SurveySessionHandler) ContainerUtil.find((List) com.jetbrains.codeWithMe.model.ReflectionBridge
                            .field(-5387843300433230762L, key).get(this), handler -> isSurveySessionHandler((RemoteObject) handler));
                    Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5392722426301447716L, key).get(null),
                            surveyHandler, addKey);
                    Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5360610240003872649L, key);
                    try {
                        addMethod.invoke(this, addArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                    Object[] doneArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(null);
                    Method doneMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5352360405378859201L, key);
                    try {
                        return (CompletableFuture) doneMethod.invoke(null, doneArgs);
                    } catch (InvocationTargetException e1) {
                        throw e1.getTargetException();
                    }
                }
                Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(keyHigh, keyMid,
                        com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5343858212020069787L, key).get(null), (byte) keyLow);
                Method statusMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5340138822420632838L, key);
                Object status;
                try {
                    status = statusMethod.invoke(this, statusArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                StatusHolder holder = (StatusHolder) status;
                Object[] stateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(stateKey);
                Method stateMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5348913998279956405L, key);
                try {
                    place = (Object) stateMethod.invoke(holder, stateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            boolean completed;
            try {
                completed = place == (com.intellij.ide.consent.ui.SessionStatus) com.jetbrains.codeWithMe.model.ReflectionBridge.field(
                        -5336810948546876151L, key).get(null);
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            CompletableFuture future;
            chosen: {
                TrialSurveyFlow flow;
                plain: {
                    skip: {
                        IllegalArgumentException e;
                        try {
                            flow = this;
                            if (flags == null) {
                                break plain;
                            }
                            Object eventType = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5348999335379818720L, key)
                                    .get(null);
                            Object[] nowArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                            Method nowMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5344839032946053425L, key);
                            Object now;
                            try {
                                now = nowMethod.invoke(null, nowArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(eventType, now, addKey);
                            Method addMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5360610240003872649L, key);
                            TrialSurveyFlow target = flow;
                            try {
                                addMethod.invoke(target, addArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            if (!completed) {
                                break skip;
                            }
                        } catch (IllegalArgumentException e1) {
                            try {
                                throw passThrough(e1);
                            } catch (IllegalArgumentException e2) {
                                e = e2;
                                throw passThrough(e);
                            }
                        }
                        try {
                            Object browser = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5388510330447245196L, key)
                                    .get(this);
                            Object[] nowArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                            Method nowMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5329881879250385954L, key);
                            Object now;
                            try {
                                now = nowMethod.invoke(null, nowArgs);
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                            Object[] runArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(runKey, now);
                            Method runMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5392561748323384547L, key);
                            try {
                                future = (CompletableFuture) runMethod.invoke(browser, runArgs);
                                break chosen;
                            } catch (InvocationTargetException e1) {
                                throw e1.getTargetException();
                            }
                        } catch (IllegalArgumentException e1) {
                            e = e1;
                        }
                        throw passThrough(e);
                    }
                    flow = this;
                }
                Object browser = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5388510330447245196L, key).get(flow);
                Object[] startArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(startKey);
                Method startMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5393050368927067740L, key);
                try {
                    future = (CompletableFuture) startMethod.invoke(browser, startArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            CompletableFuture pending = future;
            Object[] handleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(
                    (BiFunction<com.intellij.service.response.SurveyResponse, Throwable, Void>) (response, error) -> {
                try {
                    long lambdaKey = 42993488097583L;
                    long outcomeKey = lambdaKey ^ 0x7d4c83da633L;
                    long logKey = lambdaKey ^ 0x67051dafe8e6L;
                    long lambdaSplitKey = lambdaKey ^ 0x4f61c8526dfbL;
                    int partHigh = (int) (lambdaSplitKey >>> 32);
                    int partMid = (int) (lambdaSplitKey << 32 >>> 40);
                    int partLow = (int) (lambdaSplitKey << 56 >>> 56);
                    long errorKey = lambdaKey ^ 0x5debe186dfb2L;
                    int[] lambdaFlags = FlowState.current();
                    logFailure: {
                        IllegalArgumentException e4;
                        logEmpty: {
                            IllegalArgumentException e5;
                            IllegalArgumentException e6;
                            reportProblem: {
                                try {
                                    if (lambdaFlags == null) {
                                        break logFailure;
                                    }
                                    if (error != null) {
                                        break logEmpty;
                                    }
                                } catch (IllegalArgumentException e7) {
                                    try {
                                        throw passThrough(e7);
                                    } catch (IllegalArgumentException e8) {
                                        e5 = e8;
                                        break reportProblem;
                                    }
                                }
                                com.intellij.ide.base.common.SurveyOutcome outcome;
                                outcomeChosen: {
                                    otherOutcome: {
                                        try {
                                            try {
                                                if (!completed) {
                                                    break otherOutcome;
                                                }
                                            } catch (IllegalArgumentException e7) {
                                                e5 = e7;
                                                break reportProblem;
                                            }
                                            outcome = (com.intellij.ide.base.common.SurveyOutcome) com.jetbrains.codeWithMe.model.ReflectionBridge
                                                    .field(-913342378049741740L, lambdaKey).get(null);
                                            break outcomeChosen;
                                        } catch (IllegalArgumentException e7) {
                                            e6 = e7;
                                            throw passThrough(e6);
                                        }
                                    }
                                    outcome = (com.intellij.ide.base.common.SurveyOutcome) com.jetbrains.codeWithMe.model.ReflectionBridge
                                            .field(-888402509160008446L, lambdaKey).get(null);
                                }
                                try {
                                    Object[] outcomeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(outcome, outcomeKey);
                                    Method outcomeMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-912700015239708774L,
                                            lambdaKey);
                                    try {
                                        outcomeMethod.invoke(this, outcomeArgs);
                                    } catch (InvocationTargetException e7) {
                                        throw e7.getTargetException();
                                    }
                                    Object logType = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-918543929812131420L,
                                            lambdaKey).get(null);
                                    Object[] convertArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(response);
                                    Method convertMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-909746967624313057L,
                                            lambdaKey);
                                    Object logValue;
                                    try {
                                        logValue = convertMethod.invoke(null, convertArgs);
                                    } catch (InvocationTargetException e7) {
                                        throw e7.getTargetException();
                                    }
                                    Object[] logArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(logType, logValue, logKey);
                                    Method logMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-927902896984871181L,
                                            lambdaKey);
                                    try {
                                        logMethod.invoke(this, logArgs);
                                    } catch (InvocationTargetException e7) {
                                        throw e7.getTargetException();
                                    }
                                    Object[] resetArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(partHigh, partMid,
                                            (byte) partLow,
                                            com.jetbrains.codeWithMe.model.ReflectionBridge.field(-911482244426043733L, lambdaKey)
                                                    .get(null),
                                            null);
                                    Method resetMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-912585566507470969L,
                                            lambdaKey);
                                    try {
                                        resetMethod.invoke(this, resetArgs);
                                    } catch (InvocationTargetException e7) {
                                        throw e7.getTargetException();
                                    }
                                    if (lambdaFlags == null) {
                                        break logEmpty;
                                    }
                                    return null;
                                } catch (IllegalArgumentException e7) {
                                    e4 = e7;
                                    throw passThrough(e4);
                                }
                            }
                            try {
                                throw passThrough(e5);
                            } catch (IllegalArgumentException e7) {
                                e6 = e7;
                            }
                            throw passThrough(e6);
                        }
                        try {
                            Object logType = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-918543929812131420L, lambdaKey)
                                    .get(null);
                            Object[] convertArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(null);
                            Method convertMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-909746967624313057L,
                                    lambdaKey);
                            Object logValue;
                            try {
                                logValue = convertMethod.invoke(null, convertArgs);
                            } catch (InvocationTargetException e5) {
                                throw e5.getTargetException();
                            }
                            Object[] logArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(logType, logValue, logKey);
                            Method logMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-927902896984871181L,
                                    lambdaKey);
                            try {
                                logMethod.invoke(this, logArgs);
                                break logFailure;
                            } catch (InvocationTargetException e5) {
                                throw e5.getTargetException();
                            }
                        } catch (IllegalArgumentException e5) {
                            e4 = e5;
                        }
                        throw passThrough(e4);
                    }
                    Object logType = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-911482244426043733L, lambdaKey)
                            .get(null);
                    Object[] convertArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(error, errorKey);
                    Method convertMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-912624646636687884L, lambdaKey);
                    Object logValue;
                    try {
                        logValue = convertMethod.invoke(null, convertArgs);
                    } catch (InvocationTargetException e4) {
                        throw e4.getTargetException();
                    }
                    Object[] logArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(logType, logValue, logKey);
                    Method logMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-927902896984871181L, lambdaKey);
                    try {
                        logMethod.invoke(this, logArgs);
                        return null;
                    } catch (InvocationTargetException e4) {
                        throw e4.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, com.jetbrains.codeWithMe.model.ReflectionBridge.field(-5388427844741953158L, key).get(this));
            Method handleMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5344871550893756107L, key);
            try {
                return (CompletableFuture) handleMethod.invoke(pending, handleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @NotNull
    private static ActionItem createStep(int keyHigh, int keyMid, byte keyLow, String label, Supplier supplier) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            try {
                Object[] createArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(label, label, supplier);
                Method createMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7056914981861208044L, key);
                ActionItem item;
                try {
                    item = (ActionItem) createMethod.invoke(null, createArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                if (keyHigh > 0 && item == null) {
                    Object[] reportArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(8);
                    Method reportMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7057037697551520150L, key);
                    try {
                        reportMethod.invoke(null, reportArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                return item;
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static ActionItem createAction(String label, String description, Supplier<CompletionStage<Void>> supplier) {
        return new SurveyAction(supplier, label, description);
    }

    @Override
    public void openBrowser(int keyHigh, int keyMid, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            long builderKey = key ^ 0x4cdd81f9c7b8L;
            long splitKey = key ^ 0x59354df00db9L;
            int partHigh = (int) (splitKey >>> 32);
            int partMid = (int) (splitKey << 32 >>> 40);
            int partLow = (int) (splitKey << 56 >>> 56);
            long urlKey = key ^ 0x32d7b39b443fL;
            Object component = com.jetbrains.codeWithMe.model.ReflectionBridge.field(648247268348884810L, key).get(this);
            Object[] builderArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(builderKey);
            Method builderMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(795553359427532213L, key);
            com.intellij.ide.base.UrlBuilder builder;
            try {
                builder = (com.intellij.ide.base.UrlBuilder) builderMethod.invoke(component, builderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            com.intellij.ide.base.UrlBuilder urlBuilder = builder;
            Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(partHigh, partMid,
                    com.jetbrains.codeWithMe.model.ReflectionBridge.field(646175014068977540L, key).get(null), (byte) partLow);
            Method ticketMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(630901653192234975L, key);
            Object ticket;
            try {
                ticket = ticketMethod.invoke(this, ticketArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] urlArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args((com.intellij.ide.base.Ticket) ticket, false, urlKey);
            Method urlMethod = com.jetbrains.codeWithMe.model.ReflectionBridge.method(795027774449301143L, key);
            String url;
            try {
                url = (String) urlMethod.invoke(urlBuilder, urlArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            BrowserUtil.browse(url);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static boolean isSurveySessionHandler(RemoteObject handler) {
        return handler instanceof SurveySessionHandler;
    }

    private static boolean isActiveSessionHandler(RemoteObject handler) {
        return handler instanceof ActiveSessionHandler;
    }

    private static boolean isClientSessionHandler(RemoteObject handler) {
        return handler instanceof ClientSessionHandler;
    }

    private static boolean isBrowserSessionHandler(RemoteObject handler) {
        return handler instanceof BrowserSessionHandler;
    }

    private static boolean matchesBrowserSessionHandler(RemoteObject handler) {
        return handler instanceof BrowserSessionHandler;
    }

    private static boolean matchesClientSessionHandler(RemoteObject handler) {
        return handler instanceof ClientSessionHandler;
    }

    // Builds and throws the failure for the given check index.
    private static void failWithMessage(int index) {
        long key = 45064950340926L;
        int[] flags = FlowState.current();
        String format;
        formatChosen: {
            try {
                switch (index) {
                    case 8:
                        break;
                    default:
                        format = decrypt(-2141552730 - -(char) -4375, -2141552730 - -(char) -24202, (int) key);
                        break formatChosen;
                }
            } catch (IllegalArgumentException e) {
                throw passThrough(e);
            }
            format = decrypt(-2141552730 - -(char) -4390, 2141552730 - (char) -20600, (int) key);
        }
        int size;
        sizeChosen: {
            IllegalArgumentException e;
            try {
                size = index;
                if (flags == null) {
                    break sizeChosen;
                }
                switch (size) {
                    case 8:
                        size = 2;
                        break sizeChosen;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e1) {
                try {
                    throw passThrough(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw passThrough(e);
                }
            }
            try {
                size = 3;
                break sizeChosen;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw passThrough(e);
        }
        Object[] formatArgs;
        firstSet: {
            IllegalArgumentException e;
            case8: {
                IllegalArgumentException e1;
                case7Failed: {
                    case7: {
                        IllegalArgumentException e2;
                        case6Failed: {
                            case6: {
                                IllegalArgumentException e3;
                                case5Failed: {
                                    case5: {
                                        IllegalArgumentException e4;
                                        case4Failed: {
                                            case4: {
                                                IllegalArgumentException e5;
                                                case3Failed: {
                                                    case3: {
                                                        IllegalArgumentException e6;
                                                        case2Failed: {
                                                            case2: {
                                                                IllegalArgumentException e7;
                                                                case1Failed: {
                                                                    case1: {
                                                                        IllegalArgumentException e8;
                                                                        defaultFailed: {
                                                                            try {
                                                                                formatArgs = new Object[size];
                                                                                if (flags == null) {
                                                                                    break firstSet;
                                                                                }
                                                                                switch (index) {
                                                                                    case 1:
                                                                                        break case1;
                                                                                    case 2:
                                                                                        break case2;
                                                                                    case 3:
                                                                                        break case3;
                                                                                    case 4:
                                                                                        break case4;
                                                                                    case 5:
                                                                                        break case5;
                                                                                    case 6:
                                                                                        break case6;
                                                                                    case 7:
                                                                                        break case7;
                                                                                    case 8:
                                                                                        break case8;
                                                                                    default:
                                                                                        break;
                                                                                }
                                                                            } catch (IllegalArgumentException e9) {
                                                                                try {
                                                                                    throw passThrough(e9);
                                                                                } catch (IllegalArgumentException e10) {
                                                                                    e8 = e10;
                                                                                    break defaultFailed;
                                                                                }
                                                                            }
                                                                            try {
                                                                                try {
                                                                                    formatArgs[0] = decrypt(-2141552730 - -(char) -4389,
                                                                                            2141552730 - (char) -13290, (int) key);
                                                                                    if (flags == null) {
                                                                                        break case1;
                                                                                    }
                                                                                    break firstSet;
                                                                                } catch (IllegalArgumentException e9) {
                                                                                    e8 = e9;
                                                                                }
                                                                            } catch (IllegalArgumentException e9) {
                                                                                e7 = e9;
                                                                                break case1Failed;
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw passThrough(e8);
                                                                        } catch (IllegalArgumentException e9) {
                                                                            e7 = e9;
                                                                            break case1Failed;
                                                                        }
                                                                    }
                                                                    try {
                                                                        try {
                                                                            formatArgs[0] = decrypt(-2141552730 - -(char) -4388,
                                                                                    2141552730 - (char) -28655, (int) key);
                                                                            if (flags == null) {
                                                                                break case2;
                                                                            }
                                                                            break firstSet;
                                                                        } catch (IllegalArgumentException e8) {
                                                                            e7 = e8;
                                                                        }
                                                                    } catch (IllegalArgumentException e8) {
                                                                        e6 = e8;
                                                                        break case2Failed;
                                                                    }
                                                                }
                                                                try {
                                                                    throw passThrough(e7);
                                                                } catch (IllegalArgumentException e8) {
                                                                    e6 = e8;
                                                                    break case2Failed;
                                                                }
                                                            }
                                                            try {
                                                                try {
                                                                    formatArgs[0] = decrypt(-2141552730 - -(char) -4387,
                                                                            2141552730 - (char) -7640, (int) key);
                                                                    if (flags == null) {
                                                                        break case3;
                                                                    }
                                                                    break firstSet;
                                                                } catch (IllegalArgumentException e7) {
                                                                    e6 = e7;
                                                                }
                                                            } catch (IllegalArgumentException e7) {
                                                                e5 = e7;
                                                                break case3Failed;
                                                            }
                                                        }
                                                        try {
                                                            throw passThrough(e6);
                                                        } catch (IllegalArgumentException e7) {
                                                            e5 = e7;
                                                            break case3Failed;
                                                        }
                                                    }
                                                    try {
                                                        try {
                                                            formatArgs[0] = decrypt(-2141552730 - -(char) -4386,
                                                                    2141552730 - (char) -13487, (int) key);
                                                            if (flags == null) {
                                                                break case4;
                                                            }
                                                            break firstSet;
                                                        } catch (IllegalArgumentException e6) {
                                                            e5 = e6;
                                                        }
                                                    } catch (IllegalArgumentException e6) {
                                                        e4 = e6;
                                                        break case4Failed;
                                                    }
                                                }
                                                try {
                                                    throw passThrough(e5);
                                                } catch (IllegalArgumentException e6) {
                                                    e4 = e6;
                                                    break case4Failed;
                                                }
                                            }
                                            try {
                                                try {
                                                    formatArgs[0] = decrypt(-2141552730 - -(char) -4385, -2141552730 - -(char) -2279,
                                                            (int) key);
                                                    if (flags == null) {
                                                        break case5;
                                                    }
                                                    break firstSet;
                                                } catch (IllegalArgumentException e5) {
                                                    e4 = e5;
                                                }
                                            } catch (IllegalArgumentException e5) {
                                                e3 = e5;
                                                break case5Failed;
                                            }
                                        }
                                        try {
                                            throw passThrough(e4);
                                        } catch (IllegalArgumentException e5) {
                                            e3 = e5;
                                            break case5Failed;
                                        }
                                    }
                                    try {
                                        try {
                                            formatArgs[0] = decrypt(-2141552730 - -(char) -4384, 2141552730 - (char) -14063,
                                                    (int) key);
                                            if (flags == null) {
                                                break case6;
                                            }
                                            break firstSet;
                                        } catch (IllegalArgumentException e4) {
                                            e3 = e4;
                                        }
                                    } catch (IllegalArgumentException e4) {
                                        e2 = e4;
                                        break case6Failed;
                                    }
                                }
                                try {
                                    throw passThrough(e3);
                                } catch (IllegalArgumentException e4) {
                                    e2 = e4;
                                    break case6Failed;
                                }
                            }
                            try {
                                try {
                                    formatArgs[0] = decrypt(-2141552730 - -(char) -4383, 2141552730 - (char) -29165, (int) key);
                                    if (flags == null) {
                                        break case7;
                                    }
                                    break firstSet;
                                } catch (IllegalArgumentException e3) {
                                    e2 = e3;
                                }
                            } catch (IllegalArgumentException e3) {
                                e1 = e3;
                                break case7Failed;
                            }
                        }
                        try {
                            throw passThrough(e2);
                        } catch (IllegalArgumentException e3) {
                            e1 = e3;
                            break case7Failed;
                        }
                    }
                    try {
                        try {
                            formatArgs[0] = decrypt(-2141552730 - -(char) -4366, -2141552730 - -(char) -191, (int) key);
                            if (flags == null) {
                                break case8;
                            }
                            break firstSet;
                        } catch (IllegalArgumentException e2) {
                            e1 = e2;
                        }
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                        throw passThrough(e);
                    }
                }
                try {
                    throw passThrough(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw passThrough(e);
                }
            }
            try {
                formatArgs[0] = decrypt(-2141552730 - -(char) -4365, 2141552730 - (char) -22241, (int) key);
                break firstSet;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw passThrough(e);
        }
        secondSet: {
            IllegalArgumentException e;
            try {
                switch (index) {
                    case 8:
                        break;
                    default:
                        formatArgs[1] = decrypt(-2141552730 - -(char) -4364, -2141552730 - -(char) -24249, (int) key);
                        if (flags == null) {
                            break;
                        }
                        break secondSet;
                }
            } catch (IllegalArgumentException e1) {
                try {
                    throw passThrough(e1);
                } catch (IllegalArgumentException e2) {
                    e = e2;
                    throw passThrough(e);
                }
            }
            try {
                formatArgs[1] = decrypt(-2141552730 - -(char) -4363, -2141552730 - -(char) -9412, (int) key);
                break secondSet;
            } catch (IllegalArgumentException e1) {
                e = e1;
            }
            throw passThrough(e);
        }
        thirdSet: {
            IllegalArgumentException e;
            IllegalArgumentException e1;
            thirdFailed: {
                try {
                    switch (index) {
                        case 7:
                            break;
                        case 8:
                            break thirdSet;
                        default:
                            formatArgs[2] = decrypt(-2141552730 - -(char) -4362, -2141552730 - -(char) -18935, (int) key);
                            if (flags == null) {
                                break;
                            }
                            break thirdSet;
                    }
                } catch (IllegalArgumentException e2) {
                    try {
                        throw passThrough(e2);
                    } catch (IllegalArgumentException e3) {
                        e = e3;
                        break thirdFailed;
                    }
                }
                try {
                    try {
                        formatArgs[2] = decrypt(-2141552730 - -(char) -4361, -2141552730 - -(char) -8150, (int) key);
                        break thirdSet;
                    } catch (IllegalArgumentException e2) {
                        e = e2;
                    }
                } catch (IllegalArgumentException e2) {
                    e1 = e2;
                    throw passThrough(e1);
                }
            }
            try {
                throw passThrough(e);
            } catch (IllegalArgumentException e2) {
                e1 = e2;
            }
            throw passThrough(e1);
        }
        RuntimeException failure;
        created: {
            String message;
            try {
                message = String.format(format, formatArgs);
                switch (index) {
                    case 8:
                        break;
                    default:
                        failure = new IllegalArgumentException(message);
                        break created;
                }
            } catch (IllegalArgumentException e1) {
                throw passThrough(e1);
            }
            failure = new IllegalStateException(message);
        }
        throw failure;
    }

    // Returns the given exception unchanged.
    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Decrypts the string selected by the arguments and caches the result.
    private static String decrypt(int id, int salt, int key) {
        int slot = (id ^ key ^ 0x33b6) & 0xffff;
        if (decryptedStrings[slot] == null) {
            char[] chars = encryptedStrings[slot].toCharArray();
            int shift;
            switch (chars[0] & 0xff) {
                case 0:
                    shift = 111;
                    break;
                case 1:
                    shift = 25;
                    break;
                case 2:
                    shift = 156;
                    break;
                case 3:
                    shift = 88;
                    break;
                case 4:
                    shift = 114;
                    break;
                case 5:
                    shift = 55;
                    break;
                case 6:
                    shift = 54;
                    break;
                case 7:
                    shift = 119;
                    break;
                case 8:
                    shift = 64;
                    break;
                case 9:
                    shift = 132;
                    break;
                case 10:
                    shift = 107;
                    break;
                case 11:
                    shift = 33;
                    break;
                case 12:
                    shift = 73;
                    break;
                case 13:
                    shift = 100;
                    break;
                case 14:
                    shift = 182;
                    break;
                case 15:
                    shift = 103;
                    break;
                case 16:
                    shift = 174;
                    break;
                case 17:
                    shift = 199;
                    break;
                case 18:
                    shift = 116;
                    break;
                case 19:
                    shift = 190;
                    break;
                case 20:
                    shift = 115;
                    break;
                case 21:
                    shift = 10;
                    break;
                case 22:
                    shift = 17;
                    break;
                case 23:
                    shift = 72;
                    break;
                case 24:
                    shift = 146;
                    break;
                case 25:
                    shift = 220;
                    break;
                case 26:
                    shift = 5;
                    break;
                case 27:
                    shift = 112;
                    break;
                case 28:
                    shift = 231;
                    break;
                case 29:
                    shift = 29;
                    break;
                case 30:
                    shift = 12;
                    break;
                case 31:
                    shift = 56;
                    break;
                case 32:
                    shift = 16;
                    break;
                case 33:
                    shift = 139;
                    break;
                case 34:
                    shift = 203;
                    break;
                case 35:
                    shift = 197;
                    break;
                case 36:
                    shift = 27;
                    break;
                case 37:
                    shift = 87;
                    break;
                case 38:
                    shift = 241;
                    break;
                case 39:
                    shift = 147;
                    break;
                case 40:
                    shift = 59;
                    break;
                case 41:
                    shift = 160;
                    break;
                case 42:
                    shift = 245;
                    break;
                case 43:
                    shift = 184;
                    break;
                case 44:
                    shift = 235;
                    break;
                case 45:
                    shift = 51;
                    break;
                case 46:
                    shift = 127;
                    break;
                case 47:
                    shift = 141;
                    break;
                case 48:
                    shift = 34;
                    break;
                case 49:
                    shift = 254;
                    break;
                case 50:
                    shift = 24;
                    break;
                case 51:
                    shift = 50;
                    break;
                case 52:
                    shift = 49;
                    break;
                case 53:
                    shift = 152;
                    break;
                case 54:
                    shift = 109;
                    break;
                case 55:
                    shift = 66;
                    break;
                case 56:
                    shift = 2;
                    break;
                case 57:
                    shift = 118;
                    break;
                case 58:
                    shift = 191;
                    break;
                case 59:
                    shift = 173;
                    break;
                case 60:
                    shift = 153;
                    break;
                case 61:
                    shift = 201;
                    break;
                case 62:
                    shift = 150;
                    break;
                case 63:
                    shift = 120;
                    break;
                case 64:
                    shift = 243;
                    break;
                case 65:
                    shift = 30;
                    break;
                case 66:
                    shift = 36;
                    break;
                case 67:
                    shift = 144;
                    break;
                case 68:
                    shift = 172;
                    break;
                case 69:
                    shift = 189;
                    break;
                case 70:
                    shift = 98;
                    break;
                case 71:
                    shift = 186;
                    break;
                case 72:
                    shift = 210;
                    break;
                case 73:
                    shift = 218;
                    break;
                case 74:
                    shift = 46;
                    break;
                case 75:
                    shift = 249;
                    break;
                case 76:
                    shift = 161;
                    break;
                case 77:
                    shift = 143;
                    break;
                case 78:
                    shift = 129;
                    break;
                case 79:
                    shift = 135;
                    break;
                case 80:
                    shift = 196;
                    break;
                case 81:
                    shift = 86;
                    break;
                case 82:
                    shift = 82;
                    break;
                case 83:
                    shift = 96;
                    break;
                case 84:
                    shift = 92;
                    break;
                case 85:
                    shift = 202;
                    break;
                case 86:
                    shift = 247;
                    break;
                case 87:
                    shift = 228;
                    break;
                case 88:
                    shift = 217;
                    break;
                case 89:
                    shift = 133;
                    break;
                case 90:
                    shift = 58;
                    break;
                case 91:
                    shift = 229;
                    break;
                case 92:
                    shift = 113;
                    break;
                case 93:
                    shift = 207;
                    break;
                case 94:
                    shift = 4;
                    break;
                case 95:
                    shift = 42;
                    break;
                case 96:
                    shift = 20;
                    break;
                case 97:
                    shift = 255;
                    break;
                case 98:
                    shift = 145;
                    break;
                case 99:
                    shift = 95;
                    break;
                case 100:
                    shift = 70;
                    break;
                case 101:
                    shift = 246;
                    break;
                case 102:
                    shift = 71;
                    break;
                case 103:
                    shift = 84;
                    break;
                case 104:
                    shift = 230;
                    break;
                case 105:
                    shift = 94;
                    break;
                case 106:
                    shift = 205;
                    break;
                case 107:
                    shift = 138;
                    break;
                case 108:
                    shift = 14;
                    break;
                case 109:
                    shift = 155;
                    break;
                case 110:
                    shift = 192;
                    break;
                case 111:
                    shift = 179;
                    break;
                case 112:
                    shift = 126;
                    break;
                case 113:
                    shift = 40;
                    break;
                case 114:
                    shift = 209;
                    break;
                case 115:
                    shift = 0;
                    break;
                case 116:
                    shift = 252;
                    break;
                case 117:
                    shift = 239;
                    break;
                case 118:
                    shift = 183;
                    break;
                case 119:
                    shift = 104;
                    break;
                case 120:
                    shift = 48;
                    break;
                case 121:
                    shift = 80;
                    break;
                case 122:
                    shift = 110;
                    break;
                case 123:
                    shift = 232;
                    break;
                case 124:
                    shift = 195;
                    break;
                case 125:
                    shift = 125;
                    break;
                case 126:
                    shift = 226;
                    break;
                case 127:
                    shift = 3;
                    break;
                case 128:
                    shift = 244;
                    break;
                case 129:
                    shift = 22;
                    break;
                case 130:
                    shift = 85;
                    break;
                case 131:
                    shift = 8;
                    break;
                case 132:
                    shift = 163;
                    break;
                case 133:
                    shift = 39;
                    break;
                case 134:
                    shift = 97;
                    break;
                case 135:
                    shift = 180;
                    break;
                case 136:
                    shift = 227;
                    break;
                case 137:
                    shift = 122;
                    break;
                case 138:
                    shift = 93;
                    break;
                case 139:
                    shift = 108;
                    break;
                case 140:
                    shift = 79;
                    break;
                case 141:
                    shift = 142;
                    break;
                case 142:
                    shift = 137;
                    break;
                case 143:
                    shift = 69;
                    break;
                case 144:
                    shift = 38;
                    break;
                case 145:
                    shift = 248;
                    break;
                case 146:
                    shift = 7;
                    break;
                case 147:
                    shift = 81;
                    break;
                case 148:
                    shift = 170;
                    break;
                case 149:
                    shift = 43;
                    break;
                case 150:
                    shift = 128;
                    break;
                case 151:
                    shift = 166;
                    break;
                case 152:
                    shift = 194;
                    break;
                case 153:
                    shift = 165;
                    break;
                case 154:
                    shift = 251;
                    break;
                case 155:
                    shift = 6;
                    break;
                case 156:
                    shift = 193;
                    break;
                case 157:
                    shift = 37;
                    break;
                case 158:
                    shift = 136;
                    break;
                case 159:
                    shift = 32;
                    break;
                case 160:
                    shift = 101;
                    break;
                case 161:
                    shift = 67;
                    break;
                case 162:
                    shift = 31;
                    break;
                case 163:
                    shift = 223;
                    break;
                case 164:
                    shift = 61;
                    break;
                case 165:
                    shift = 171;
                    break;
                case 166:
                    shift = 117;
                    break;
                case 167:
                    shift = 130;
                    break;
                case 168:
                    shift = 26;
                    break;
                case 169:
                    shift = 148;
                    break;
                case 170:
                    shift = 76;
                    break;
                case 171:
                    shift = 83;
                    break;
                case 172:
                    shift = 214;
                    break;
                case 173:
                    shift = 154;
                    break;
                case 174:
                    shift = 15;
                    break;
                case 175:
                    shift = 99;
                    break;
                case 176:
                    shift = 204;
                    break;
                case 177:
                    shift = 206;
                    break;
                case 178:
                    shift = 159;
                    break;
                case 179:
                    shift = 149;
                    break;
                case 180:
                    shift = 168;
                    break;
                case 181:
                    shift = 13;
                    break;
                case 182:
                    shift = 236;
                    break;
                case 183:
                    shift = 35;
                    break;
                case 184:
                    shift = 233;
                    break;
                case 185:
                    shift = 162;
                    break;
                case 186:
                    shift = 215;
                    break;
                case 187:
                    shift = 68;
                    break;
                case 188:
                    shift = 9;
                    break;
                case 189:
                    shift = 167;
                    break;
                case 190:
                    shift = 47;
                    break;
                case 191:
                    shift = 77;
                    break;
                case 192:
                    shift = 169;
                    break;
                case 193:
                    shift = 18;
                    break;
                case 194:
                    shift = 52;
                    break;
                case 195:
                    shift = 11;
                    break;
                case 196:
                    shift = 28;
                    break;
                case 197:
                    shift = 181;
                    break;
                case 198:
                    shift = 250;
                    break;
                case 199:
                    shift = 225;
                    break;
                case 200:
                    shift = 188;
                    break;
                case 201:
                    shift = 238;
                    break;
                case 202:
                    shift = 124;
                    break;
                case 203:
                    shift = 234;
                    break;
                case 204:
                    shift = 89;
                    break;
                case 205:
                    shift = 123;
                    break;
                case 206:
                    shift = 45;
                    break;
                case 207:
                    shift = 208;
                    break;
                case 208:
                    shift = 1;
                    break;
                case 209:
                    shift = 175;
                    break;
                case 210:
                    shift = 21;
                    break;
                case 211:
                    shift = 219;
                    break;
                case 212:
                    shift = 60;
                    break;
                case 213:
                    shift = 75;
                    break;
                case 214:
                    shift = 140;
                    break;
                case 215:
                    shift = 211;
                    break;
                case 216:
                    shift = 131;
                    break;
                case 217:
                    shift = 23;
                    break;
                case 218:
                    shift = 62;
                    break;
                case 219:
                    shift = 212;
                    break;
                case 220:
                    shift = 63;
                    break;
                case 221:
                    shift = 200;
                    break;
                case 222:
                    shift = 90;
                    break;
                case 223:
                    shift = 242;
                    break;
                case 224:
                    shift = 44;
                    break;
                case 225:
                    shift = 176;
                    break;
                case 226:
                    shift = 91;
                    break;
                case 227:
                    shift = 105;
                    break;
                case 228:
                    shift = 134;
                    break;
                case 229:
                    shift = 178;
                    break;
                case 230:
                    shift = 19;
                    break;
                case 231:
                    shift = 151;
                    break;
                case 232:
                    shift = 187;
                    break;
                case 233:
                    shift = 158;
                    break;
                case 234:
                    shift = 224;
                    break;
                case 235:
                    shift = 121;
                    break;
                case 236:
                    shift = 57;
                    break;
                case 237:
                    shift = 106;
                    break;
                case 238:
                    shift = 253;
                    break;
                case 239:
                    shift = 237;
                    break;
                case 240:
                    shift = 185;
                    break;
                case 241:
                    shift = 177;
                    break;
                case 242:
                    shift = 65;
                    break;
                case 243:
                    shift = 216;
                    break;
                case 244:
                    shift = 222;
                    break;
                case 245:
                    shift = 102;
                    break;
                case 246:
                    shift = 198;
                    break;
                case 247:
                    shift = 164;
                    break;
                case 248:
                    shift = 240;
                    break;
                case 249:
                    shift = 41;
                    break;
                case 250:
                    shift = 74;
                    break;
                case 251:
                    shift = 221;
                    break;
                case 252:
                    shift = 213;
                    break;
                case 253:
                    shift = 157;
                    break;
                case 254:
                    shift = 53;
                    break;
                default:
                    shift = 78;
                    break;
            }
            int offset = shift;
            int mixed;
            int evenKey = ((mixed = salt ^ key) & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int index = 0; index < chars.length; index++) {
                int parity = index % 2;
                int at = index;
                char ch = chars[at];
                if (parity == 0) {
                    chars[at] = (char) (ch ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[at] = (char) (ch ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
                }
            }
            decryptedStrings[slot] = new String(chars).intern();
        }
        return decryptedStrings[slot];
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
