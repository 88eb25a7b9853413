package com.intellij.ide.notification.bridge;

import com.intellij.diagnostic.LoadingState;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.notification.account.ActionDescriptor;
import com.intellij.ide.notification.account.NotificationDescriptor;
import com.intellij.ide.notification.account.NotificationKind;
import com.intellij.ide.ui.InProductNotificationDialog;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationAction;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.settings.state.SettingsState;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.ui.EdtInvocationManager;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.util.ref.ValueRef;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NotNull;

// Calls go through ReflectionBridge, which packs arguments and resolves methods and fields by key.
public final class NotificationBridge {
    // Guard flags checked throughout; null unless set through setStates
    private static AccountSettings[] states;
    private static final String encodedStrings[];
    private static final String decodedStrings[];

    // Decrypts the string table: chunks of two blobs, each prefixed by its length
    static {
        String[] decrypted = new String[21];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u000b';
        int position = -1;
        setStates(null);
        int[] masks = {107, 5, 113, 21, 5, 9, 55};
        int chunkKey = 120;
        boolean secondBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (chunkKey ^ masks[j % 7]));
                j++;
            } while (j < chars.length);
            decrypted[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0018';
            position = -1;
            chunkKey = 93;
            secondBlob = true;
        }
        encodedStrings = decrypted;
        decodedStrings = new String[21];
    }

    public static void applyFocusTraversalKeys(JTextArea notificationArea, long capNumber) {
        try {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(decodeString(-510396557, 510397075, (int) capNumber));
            Object[] args = ReflectionBridge.args(keyStroke);
            Method invokeMethod = ReflectionBridge.method(-4955644798054594930L, capNumber);
            Set keyStrokes;
            try {
                keyStrokes = (Set) invokeMethod.invoke(null, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            notificationArea.setFocusTraversalKeys(0, keyStrokes);
            keyStroke = KeyStroke.getKeyStroke(decodeString(-510396558, 510407875, (int) capNumber));
            args = ReflectionBridge.args(keyStroke);
            invokeMethod = ReflectionBridge.method(-4955644798054594930L, capNumber);
            try {
                keyStrokes = (Set) invokeMethod.invoke(null, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            notificationArea.setFocusTraversalKeys(1, keyStrokes);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void notify(@NlsContexts.NotificationTitle String rawType, @NlsContexts.NotificationContent long capNumber,
            @NlsContexts.NotificationContent String name, NotificationType type) {
        try {
            long parseKey = capNumber ^ 0x42ff1481ff6bL;
            long notifyKey = capNumber ^ 0x793bd84e4145L;
            int notifyKeyHigh = (int) (notifyKey >>> 32);
            int notifyKeyMid = (int) (notifyKey << 32 >>> 40);
            int notifyKeyLow = (int) (notifyKey << 56 >>> 56);
            long kindKey = capNumber ^ 0x17521efca217L;
            long titleKey = capNumber ^ 0x5912d70390fdL;
            long contentKey = capNumber ^ 0x45b2553a781aL;
            int contentKeyHigh = (int) (contentKey >>> 32);
            int contentKeyMid = (int) (contentKey << 32 >>> 40);
            int contentKeyLow = (int) (contentKey << 56 >>> 56);
            long typeKey = capNumber ^ 0x47f09916ece3L;
            AccountSettings[] currentStates = getStates();
            Object[] parseArgs = ReflectionBridge.args(rawType, parseKey, name);
            Method method0 = ReflectionBridge.method(2284627617477926494L, capNumber);
            NotificationDescriptor descriptor;
            try {
                descriptor = (NotificationDescriptor) method0.invoke(null, parseArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            Object[] kindArgs = currentStates;
            if (capNumber > 0L) {
                if (currentStates == null && descriptor == null) {
                    // Not a structured message: show the content as it is
                    Object[] rawArgs = ReflectionBridge.args(rawType, notifyKeyHigh, name, type,
                            (Function<Notification, Notification>) notification -> notification, notifyKeyMid,
                            (byte) notifyKeyLow);
                    Method method7 = ReflectionBridge.method(2023660921944084073L, capNumber);
                    try {
                        method7.invoke(null, rawArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    return;
                }
                kindArgs = ReflectionBridge.args(kindKey);
            }

            Method method2 = ReflectionBridge.method(2284391056995938957L, capNumber);
            NotificationKind kind;
            try {
                kind = (NotificationKind) method2.invoke(descriptor, kindArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] titleArgs = ReflectionBridge.args(titleKey);
            Method method3 = ReflectionBridge.method(2284343915899077890L, capNumber);
            String messageTitle;
            try {
                messageTitle = (String) method3.invoke(descriptor, titleArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] contentArgs = ReflectionBridge.args(contentKeyHigh, contentKeyMid, (byte) contentKeyLow);
            Method method5 = ReflectionBridge.method(2284556048099258392L, capNumber);
            String messageContent;
            try {
                messageContent = (String) method5.invoke(descriptor, contentArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            NotificationType mappedNotificationType;
            if (capNumber < 0L || currentStates != null || kind != null) {
                Object[] typeArgs = capNumber < 0L ? currentStates : ReflectionBridge.args(typeKey);
                Method method4 = ReflectionBridge.method(2284497824401260706L, capNumber);
                try {
                    mappedNotificationType = (NotificationType) method4.invoke(kind, typeArgs);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
            } else {
                mappedNotificationType = type;
            }

            Function<Notification, Notification> notificationMapper = notification -> {
                try {
                    long mapperKey = 123042434558904L;
                    long actionsKey = mapperKey ^ 0x2faad4ace5b3L;
                    long actionKey = mapperKey ^ 0xb9023e130e6L;
                    AccountSettings[] mapperStates = getStates();
                    Object[] actionsArgs = ReflectionBridge.args(actionsKey);
                    Method actionsMethod = ReflectionBridge.method(-6225445484961020842L, mapperKey);
                    Object actions;
                    try {
                        actions = actionsMethod.invoke(descriptor, actionsArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }

                    Object[] iteratorArgs = ReflectionBridge.noArgs();
                    Method iteratorMethod = ReflectionBridge.method(-6131914703977222386L, mapperKey);
                    Iterator iterator;
                    try {
                        iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }

                    while (true) {
                        Object[] hasNextArgs = ReflectionBridge.noArgs();
                        Method hasNextMethod = ReflectionBridge.method(-6129999397043204513L, mapperKey);
                        boolean hasNext;
                        try {
                            hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                        if (!hasNext) {
                            break;
                        }

                        Object[] nextArgs = ReflectionBridge.noArgs();
                        Method nextMethod = ReflectionBridge.method(-6130099777217578640L, mapperKey);
                        Object next;
                        try {
                            next = nextMethod.invoke(iterator, nextArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }

                        ActionDescriptor actionDescriptor = (ActionDescriptor) next;
                        Object[] actionArgs = ReflectionBridge.args(actionKey);
                        Method actionMethod = ReflectionBridge.method(-6225474902766127233L, mapperKey);
                        NotificationAction action;
                        try {
                            action = (NotificationAction) actionMethod.invoke(actionDescriptor, actionArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }

                        Notification withAction = notification.addAction(action);
                        if (mapperStates != null) {
                            return withAction;
                        }
                    }
                    return notification;
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            };
            Object[] notifyArgs = ReflectionBridge.args(messageTitle, notifyKeyHigh, messageContent, mappedNotificationType,
                    notificationMapper, notifyKeyMid, (byte) notifyKeyLow);
            Method method6 = ReflectionBridge.method(2023660921944084073L, capNumber);
            try {
                method6.invoke(null, notifyArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static NotificationDescriptor parseNotificationDescriptor(@NlsContexts.NotificationTitle String text, long num, String data) {
        AccountSettings[] currentStates = getStates();
        try {
            @NlsSafe Element notification = JDOMUtil.load(data);
            if (decodeString(1588178098, -1588170244, (int) num).equals(notification.getName())) {
                Namespace namespace = notification.getNamespace();
                String headerText = notification.getChildText(decodeString(1588178099, -1588192398, (int) num), namespace);
                String bodyText = headerText;
                if (currentStates == null) {
                    if (bodyText == null) {
                        return null;
                    }
                    bodyText = notification.getChildText(decodeString(1588178100, 1588196769, (int) num), namespace);
                }
                String kindText = notification.getChildText(decodeString(1588178101, 1588174240, (int) num), namespace);

                NotificationKind kind = null;
                boolean matches = decodeString(1588178102, 1588198896, (int) num).equals(kindText);
                if (num >= 0L && currentStates == null && matches) {
                    kind = (NotificationKind) ReflectionBridge.field(-2244639920996348977L, num).get(null);
                } else {
                    if (num >= 0L && currentStates == null) {
                        matches = decodeString(1588178103, -1588194222, (int) num).equals(kindText);
                    }
                    if (currentStates == null && matches) {
                        kind = (NotificationKind) ReflectionBridge.field(-2244717564443200572L, num).get(null);
                    } else {
                        if (currentStates == null) {
                            matches = decodeString(1588178104, 1588196745, (int) num).equals(kindText);
                        }
                        if (matches) {
                            kind = (NotificationKind) ReflectionBridge.field(-2244239985962766428L, num).get(null);
                        }
                        if (currentStates != null) {
                            kind = null;
                        }
                    }
                }

                Element providerElement = notification.getChild(decodeString(1588178105, 1588183182, (int) num), namespace);
                List providers;
                collect:
                {
                    Object providerSource = providerElement;
                    if (num > 0L) {
                        if (providerElement != null) {
                            providers = new ArrayList<>();
                            List children = providerElement.getChildren(decodeString(1588178106, 1588182987, (int) num),
                                    namespace);
                            Object[] iteratorArgs = ReflectionBridge.noArgs();
                            Method iteratorMethod = ReflectionBridge.method(-2040888791112020873L, num);
                            Iterator iterator;
                            try {
                                iterator = (Iterator) iteratorMethod.invoke(children, iteratorArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            while (true) {
                                Object[] hasNextArgs = ReflectionBridge.noArgs();
                                Method hasNextMethod = ReflectionBridge.method(-2040535012640372964L, num);
                                boolean hasNext;
                                try {
                                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                if (!hasNext) {
                                    break;
                                }

                                Object[] nextArgs = ReflectionBridge.noArgs();
                                Method nextMethod = ReflectionBridge.method(-2040468686345736141L, num);
                                Object next;
                                try {
                                    next = nextMethod.invoke(iterator, nextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }

                                Element providerConfig = (Element) next;
                                String itemTitle = providerConfig.getChildText(decodeString(1588178107, 1588188921, (int) num),
                                        namespace);
                                if (currentStates != null) {
                                    break collect;
                                }
                                if (itemTitle != null) {
                                    String itemValue = providerConfig.getChildText(
                                            decodeString(1588178108, -1588183876, (int) num), namespace);
                                    if (num > 0L && itemValue != null) {
                                        Object[] addArgs = ReflectionBridge.args(new ActionItem(itemTitle, itemValue));
                                        Method addMethod = ReflectionBridge.method(-2065885673121279581L, num);
                                        try {
                                            addMethod.invoke(providers, addArgs);
                                        } catch (InvocationTargetException ite) {
                                            throw ite.getTargetException();
                                        }
                                    }
                                }
                            }
                            if (currentStates == null) {
                                break collect;
                            }
                        }
                        Object[] emptyArgs = ReflectionBridge.noArgs();
                        Method emptyListMethod = ReflectionBridge.method(-2064805663525628274L, num);
                        try {
                            providerSource = emptyListMethod.invoke(null, emptyArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                    }
                    providers = (List) providerSource;
                }

                return new XmlNotificationDescriptor(kind, bodyText, text, headerText, providers);
            }
            return null;
        } catch (Throwable error) {
            return null;
        }
    }

    public static void showInProductNotificationDialog(SettingsState settings, long key, NotificationDescriptor descriptor) {
        try {
            long enabledKey = key ^ 0x2e5eb0d396caL;
            long dialogValueKey = key ^ 0x5edf4510bb7bL;
            long titleKey = key ^ 0x195a9711ec20L;
            long contentKey = key ^ 0x5fa152804c7L;
            int contentKeyHigh = (int) (contentKey >>> 32);
            int contentKeyMid = (int) (contentKey << 32 >>> 40);
            int contentKeyLow = (int) (contentKey << 56 >>> 56);
            long kindKey = key ^ 0x571a5eeedecaL;
            long typeKey = key ^ 0x7b8d904903eL;
            long notifyKey = key ^ 0x3973985c3d98L;
            int notifyKeyHigh = (int) (notifyKey >>> 32);
            int notifyKeyMid = (int) (notifyKey << 32 >>> 40);
            int notifyKeyLow = (int) (notifyKey << 56 >>> 56);
            AccountSettings[] currentStates = getStates();

            Object[] enabledArgs = ReflectionBridge.args(enabledKey);
            Method enabledMethod = ReflectionBridge.method(7160230578595410617L, key);
            int decision;
            try {
                decision = ((Boolean) enabledMethod.invoke(settings, enabledArgs)).booleanValue() ? 1 : 0;
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] titleArgs;
            prepareFallback:
            {
                tryDialog:
                {
                    if (currentStates == null) {
                        if (decision == 0) {
                            break tryDialog;
                        }
                        if (key < 0L) {
                            titleArgs = null;
                            break prepareFallback;
                        }
                        Object[] dialogValueArgs = ReflectionBridge.args(dialogValueKey);
                        Method dialogValueMethod = ReflectionBridge.method(7164777379395252405L, key);
                        try {
                            decision = (Integer) dialogValueMethod.invoke(descriptor, dialogValueArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                    }

                    if (key >= 0L) {
                        if (decision < 0) {
                            break tryDialog;
                        }
                        decision = InProductNotificationDialog.enabled() ? 1 : 0;
                    }
                    if (decision == 0) {
                        break tryDialog;
                    }

                    Application application = ApplicationManager.getApplication();
                    Object[] laterArgs = ReflectionBridge.args((Runnable) () -> {
                        try {
                            long dialogKey = 136232753502924L;
                            Object[] dialogIdArgs = ReflectionBridge.args(dialogKey ^ 0x65667cbc0faL);
                            Method dialogIdMethod = ReflectionBridge.method(1796724705982466868L, dialogKey);
                            int dialogId;
                            try {
                                dialogId = (Integer) dialogIdMethod.invoke(descriptor, dialogIdArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            Object[] timeArgs = ReflectionBridge.noArgs();
                            Method timeMethod = ReflectionBridge.method(1965731385647655973L, dialogKey);
                            long timestamp;
                            try {
                                timestamp = (Long) timeMethod.invoke(null, timeArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            InProductNotificationDialog inProductNotificationDialog = new InProductNotificationDialog(null,
                                    dialogId, timestamp);
                            inProductNotificationDialog.show();
                            inProductNotificationDialog.handleAction();
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, ModalityState.nonModal());
                    Method laterMethod = ReflectionBridge.method(6976445670594375301L, key);
                    try {
                        laterMethod.invoke(application, laterArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    if (currentStates == null) {
                        return;
                    }
                }
                titleArgs = ReflectionBridge.args(titleKey);
            }

            // The dialog was not shown: fall back to a notification balloon
            Method titleMethod = ReflectionBridge.method(7164909213992303071L, key);
            Object title;
            try {
                title = titleMethod.invoke(descriptor, titleArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] contentArgs = ReflectionBridge.args(contentKeyHigh, contentKeyMid, (byte) contentKeyLow);
            Method contentMethod = ReflectionBridge.method(7163291692273978565L, key);
            Object content;
            try {
                content = contentMethod.invoke(descriptor, contentArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] kindArgs = ReflectionBridge.args(kindKey);
            Method kindMethod = ReflectionBridge.method(7164815619748007504L, key);
            Object kind;
            try {
                kind = kindMethod.invoke(descriptor, kindArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] typeArgs = ReflectionBridge.args(typeKey);
            Method typeMethod = ReflectionBridge.method(7163374203914517631L, key);
            Object notificationType;
            try {
                notificationType = typeMethod.invoke(kind, typeArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            Object[] notifyArgs = ReflectionBridge.args(title, notifyKeyHigh, content, notificationType,
                    (Function<Notification, Notification>) notification -> {
                        try {
                            long mapperKey = 43292965346920L;
                            long actionsKey = mapperKey ^ 0x671d35e45063L;
                            long actionKey = mapperKey ^ 0x4327c2a98536L;
                            AccountSettings[] mapperStates = getStates();
                            Object[] actionsArgs = ReflectionBridge.args(actionsKey);
                            Method actionsMethod = ReflectionBridge.method(2038598905555218822L, mapperKey);
                            Object actions;
                            try {
                                actions = actionsMethod.invoke(descriptor, actionsArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            Object[] iteratorArgs = ReflectionBridge.noArgs();
                            Method iteratorMethod = ReflectionBridge.method(2249364014339054302L, mapperKey);
                            Iterator iterator;
                            try {
                                iterator = (Iterator) iteratorMethod.invoke(actions, iteratorArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            while (true) {
                                Object[] hasNextArgs = ReflectionBridge.noArgs();
                                Method hasNextMethod = ReflectionBridge.method(2251121076390673295L, mapperKey);
                                boolean hasNext;
                                try {
                                    hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                if (!hasNext) {
                                    break;
                                }

                                Object[] nextArgs = ReflectionBridge.noArgs();
                                Method nextMethod = ReflectionBridge.method(2251177545208040608L, mapperKey);
                                Object next;
                                try {
                                    next = nextMethod.invoke(iterator, nextArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }

                                ActionDescriptor actionDescriptor = (ActionDescriptor) next;
                                Object[] actionArgs = ReflectionBridge.args(actionKey);
                                Method actionMethod = ReflectionBridge.method(2038691614079795887L, mapperKey);
                                NotificationAction action;
                                try {
                                    action = (NotificationAction) actionMethod.invoke(actionDescriptor, actionArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }

                                Notification withAction = notification.addAction(action);
                                if (mapperStates != null) {
                                    return withAction;
                                }
                            }
                            return notification;
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, notifyKeyMid, (byte) notifyKeyLow);
            Method notifyMethod = ReflectionBridge.method(6973890727017411252L, key);
            try {
                notifyMethod.invoke(null, notifyArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void notifyWithActions(@NlsContexts.NotificationTitle String text, @NlsContexts.NotificationContent int keyHigh,
            @NlsContexts.NotificationContent String content, NotificationType type, Function actionsMapper, int keyMid,
            byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            Object[] objects1 = ReflectionBridge.args((ApplicationTask) application -> {
                try {
                    long taskKey = 1319652252343L;
                    long expireKey = taskKey ^ 0x132e7c8e85f8L;
                    int expireKeyHigh = (int) (expireKey >>> 32);
                    int expireKeyMid = (int) (expireKey << 32 >>> 40);
                    int expireKeyLow = (int) (expireKey << 56 >>> 56);
                    long notificationKey = taskKey ^ 0x300a9edfe8aaL;
                    // Expire earlier notifications with the same type, title and content
                    Object[] expireArgs = ReflectionBridge.args((Predicate<Notification>) notification -> {
                        try {
                            long matchKey = 122257683836627L;
                            AccountSettings[] currentStates = getStates();
                            Object[] objs = ReflectionBridge.args(type, notification.getType());
                            Method matchMethod = ReflectionBridge.method(-1195729425346415010L, matchKey);
                            boolean matches;
                            try {
                                matches = (Boolean) matchMethod.invoke(null, objs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }

                            if (currentStates == null) {
                                if (!matches) {
                                    return false;
                                }
                                objs = ReflectionBridge.args(text, notification.getTitle());
                                matchMethod = ReflectionBridge.method(-1195729425346415010L, matchKey);
                                try {
                                    matches = (Boolean) matchMethod.invoke(null, objs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                                if (!matches) {
                                    return false;
                                }
                                objs = ReflectionBridge.args(content, notification.getContent());
                                matchMethod = ReflectionBridge.method(-1195729425346415010L, matchKey);
                                try {
                                    matches = (Boolean) matchMethod.invoke(null, objs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getTargetException();
                                }
                            }
                            return matches;
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, expireKeyHigh, expireKeyMid, (byte) expireKeyLow);
                    Method expireMethod = ReflectionBridge.method(6382629684846153313L, taskKey);
                    try {
                        expireMethod.invoke(null, expireArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }

                    Object[] mapArgs = ReflectionBridge.args(new BridgeNotification(text, notificationKey, content, type));
                    Method applyMethod = ReflectionBridge.method(6558460500493261864L, taskKey);
                    Object mapped;
                    try {
                        mapped = applyMethod.invoke(actionsMapper, mapArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }

                    Notifications.Bus.notify((Notification) mapped);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, key ^ 0x707297dd36ffL);
            Method invokeLaterMethod = ReflectionBridge.method(6723759338656874770L, key);
            try {
                invokeLaterMethod.invoke(null, objects1);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void expireNotifications(Predicate predicate, int keyHigh, int keyMid, byte keyLow) {
        try {
            long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            AccountSettings[] currentStates = getStates();
            BridgeNotification[] notifications = NotificationsManager.getNotificationsManager()
                    .getNotificationsOfType(BridgeNotification.class, null);

            int length = notifications.length;
            int i = 0;
            while (i < length) {
                BridgeNotification notification = notifications[i];
                if (keyMid > 0 && currentStates == null) {
                    Object[] args = ReflectionBridge.args(notification);
                    Method testMethod = ReflectionBridge.method(-2385917093733223826L, key);
                    boolean matches;
                    try {
                        matches = (Boolean) testMethod.invoke(predicate, args);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    if (matches) {
                        notification.expire();
                    }
                    i++;
                }
                if (currentStates != null) {
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void invokeWithConsumer(Consumer consumer, int keyHigh, int keyMid, byte keyLow, Runnable runnable) {
        try {
            Object[] args = ReflectionBridge.args(new ConsumerRunnable(consumer, runnable),
                    ((long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56) ^ 0x1c1e5cb67ceeL);
            Method syncUiWaitSafeMethod = ReflectionBridge.method(1684059366966201091L,
                    (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56);

            try {
                syncUiWaitSafeMethod.invoke(null, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void invokeLaterUnlessDisposed(@NotNull ApplicationTask consumer, long capNumber) {
        if (capNumber <= 0L) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            try {
                long globalKey = 5669175889392L;
                long scheduleKey = globalKey ^ 0x5d38436e8327L;
                long disposedKey = globalKey ^ 0x293669e31896L;
                AccountSettings[] currentStates = getStates();
                Application app = ApplicationManager.getApplication();
                if (currentStates != null || app == null || !LoadingState.APP_READY.isOccurred()) {
                    // The application is not ready yet: try again later
                    Object[] scheduleArgs = ReflectionBridge.args(app == null ? 3000L : 100L, (Runnable) () -> {
                        try {
                            long retryKey = 68806445387169L;
                            Object[] retryArgs = ReflectionBridge.args(consumer, retryKey ^ 0x54fb3a07278bL);
                            Method retryMethod = ReflectionBridge.method(5493182044919943270L, retryKey);
                            try {
                                retryMethod.invoke(null, retryArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getTargetException();
                            }
                        } catch (Throwable thrown) {
                            throw sneakyThrow(thrown);
                        }
                    }, scheduleKey);
                    Method scheduleMethod = ReflectionBridge.method(1140858445357123101L, globalKey);
                    try {
                        scheduleMethod.invoke(null, scheduleArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    if (currentStates == null) {
                        return;
                    }
                }

                boolean disposed = app.isDisposed();
                if (disposed) {
                    Object[] disposedArgs = ReflectionBridge.args(disposedKey);
                    Method disposedMethod = ReflectionBridge.method(1140894332910215332L, globalKey);
                    try {
                        disposedMethod.invoke(consumer, disposedArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    if (currentStates == null) {
                        return;
                    }
                }

                Object[] runArgs = ReflectionBridge.args(app);
                Method runMethod = ReflectionBridge.method(874106476237815612L, globalKey);
                try {
                    runMethod.invoke(consumer, runArgs);
                } catch (InvocationTargetException ite) {
                    throw ite.getTargetException();
                }
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        });
    }

    public static void executeWhenAppReady(@NotNull Runnable runnable, long key) {
        try {
            LoadingState state = LoadingState.APP_READY;
            if (key <= 0L) {
                return;
            }
            if (state.isOccurred()) {
                Application application = ApplicationManager.getApplication();
                if (key <= 0L) {
                    return;
                }
                if (application != null) {
                    ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
                    Object[] objects = ReflectionBridge.args(runnable);
                    Method executeMethod = ReflectionBridge.method(2887689145961536568L, key);
                    try {
                        executeMethod.invoke(appExecutorService, objects);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                    return;
                }
            }

            // The application is not ready yet: try again later
            ScheduledExecutorService appScheduledExecutorService = AppExecutorUtil.getAppScheduledExecutorService();
            Object[] objects = ReflectionBridge.args((Runnable) () -> {
                try {
                    long retryKey = 25451332391893L;
                    Object[] retryArgs = ReflectionBridge.args(runnable, retryKey ^ 0xc73a1187a03L);
                    Method retryMethod = ReflectionBridge.method(5896609355917593762L, retryKey);
                    try {
                        retryMethod.invoke(null, retryArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, 3000L, TimeUnit.MILLISECONDS);
            Method scheduleMethod = ReflectionBridge.method(2934791184222662530L, key);
            try {
                scheduleMethod.invoke(appScheduledExecutorService, objects);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void runAfterAppLifecycle(@NotNull Runnable runnable, long key) {
        try {
            long scheduleKey = key ^ 0x1a6b309d7d7eL;
            LoadingState state = LoadingState.APP_READY;
            if (key < 0L) {
                return;
            }
            if (state.isOccurred()) {
                Application application = ApplicationManager.getApplication();
                if (key <= 0L || application != null) {
                    if (key > 0L) {
                        application = ApplicationManager.getApplication();
                    }
                    if (key > 0L && application.isDisposed()) {
                        runnable.run();
                        return;
                    }
                    application.getMessageBus().simpleConnect().subscribe(AppLifecycleListener.TOPIC,
                            new RunnableLifecycleListener(runnable));
                    return;
                }
            }

            // The application is not ready yet: try again later
            Object[] objects = ReflectionBridge.args(3000L, (Runnable) () -> {
                try {
                    long retryKey = 96441877349246L;
                    Object[] retryArgs = ReflectionBridge.args(runnable, retryKey ^ 0x15c21913b0d7L);
                    Method retryMethod = ReflectionBridge.method(4759096942003677241L, retryKey);
                    try {
                        retryMethod.invoke(null, retryArgs);
                    } catch (InvocationTargetException ite) {
                        throw ite.getTargetException();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }, scheduleKey);
            Method scheduleMethod = ReflectionBridge.method(-1041347577196840892L, key);
            try {
                scheduleMethod.invoke(null, objects);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean submitNonModal(Runnable runnable, long l) {
        try {
            Object[] args = ReflectionBridge.args(l ^ 0x4e29fc850927L, runnable, ModalityState.nonModal());

            Method method = ReflectionBridge.method(402090031862821847L, l);

            Boolean bool;
            try {
                bool = (Boolean) method.invoke(null, args);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }

            return bool.booleanValue();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static boolean runOnEdtWithModality(long key, @NotNull Runnable runnable, @NotNull ModalityState state) {
        try {
            long x = key ^ 0x7114ca2e57f6L;
            long y = key ^ 0x59e3777586b6L;
            int resultKeyHigh = (int) (y >>> 32);
            int resultKeyMid = (int) (y << 32 >>> 40);
            int resultKeyLow = (int) (y << 56 >>> 56);
            ValueRef<Boolean> result = new ValueRef<>(Boolean.TRUE, x);
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                try {
                    long edtKey = 105476699006864L;
                    long setKey = edtKey ^ 0x749dbc5fd32aL;
                    AccountSettings[] currentStates = getStates();
                    Application application = ApplicationManager.getApplication();
                    if (application != null && !ModalityState.current().accepts(state)) {
                        // The current modality does not allow running: report failure
                        Object[] args = ReflectionBridge.args(Boolean.FALSE, setKey);
                        Method executeMethod = ReflectionBridge.method(2708313008333975822L, edtKey);
                        try {
                            executeMethod.invoke(result, args);
                        } catch (InvocationTargetException ite) {
                            throw ite.getTargetException();
                        }
                        if (currentStates == null) {
                            return;
                        }
                    }
                    runnable.run();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            });

            Object[] getArgs = ReflectionBridge.args(resultKeyHigh, resultKeyMid, (byte) resultKeyLow);
            Method getMethod = ReflectionBridge.method(1115538640347335848L, key);
            Object value;
            try {
                value = getMethod.invoke(result, getArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getTargetException();
            }
            return (Boolean) value;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void setStates(AccountSettings[] states) {
        NotificationBridge.states = states;
    }

    public static AccountSettings[] getStates() {
        return states;
    }

    /**
     * Decrypts the string table entry selected by the given keys and caches it.
     */
    private static String decodeString(int hash1, int hash2, int counter) {
        int index = ((hash1 ^ counter ^ 0x4e4b) & 0xFFFF);
        if (decodedStrings[index] == null) {
            char chars[] = encodedStrings[index].toCharArray();
            int hashAdd;
            switch (((int) chars[0]) & 0xFF) {
                case 0:
                    hashAdd = 0xA9;
                    break;
                case 1:
                    hashAdd = 0x3A;
                    break;
                case 2:
                    hashAdd = 0x3F;
                    break;
                case 3:
                    hashAdd = 0x17;
                    break;
                case 4:
                    hashAdd = 0x13;
                    break;
                case 5:
                    hashAdd = 0xE3;
                    break;
                case 6:
                    hashAdd = 0x8B;
                    break;
                case 7:
                    hashAdd = 0xEC;
                    break;
                case 8:
                    hashAdd = 0x8C;
                    break;
                case 9:
                    hashAdd = 0xC3;
                    break;
                case 10:
                    hashAdd = 0x8F;
                    break;
                case 11:
                    hashAdd = 0xEB;
                    break;
                case 12:
                    hashAdd = 0xC2;
                    break;
                case 13:
                    hashAdd = 0x54;
                    break;
                case 14:
                    hashAdd = 0x29;
                    break;
                case 15:
                    hashAdd = 0xDB;
                    break;
                case 16:
                    hashAdd = 0xD9;
                    break;
                case 17:
                    hashAdd = 0x7A;
                    break;
                case 18:
                    hashAdd = 0xBB;
                    break;
                case 19:
                    hashAdd = 0xDD;
                    break;
                case 20:
                    hashAdd = 0x0B;
                    break;
                case 21:
                    hashAdd = 0x26;
                    break;
                case 22:
                    hashAdd = 0xA0;
                    break;
                case 23:
                    hashAdd = 0x5F;
                    break;
                case 24:
                    hashAdd = 0x8A;
                    break;
                case 25:
                    hashAdd = 0x15;
                    break;
                case 26:
                    hashAdd = 0x78;
                    break;
                case 27:
                    hashAdd = 0x71;
                    break;
                case 28:
                    hashAdd = 0x44;
                    break;
                case 29:
                    hashAdd = 0x1A;
                    break;
                case 30:
                    hashAdd = 0xFC;
                    break;
                case 31:
                    hashAdd = 0x6C;
                    break;
                case 32:
                    hashAdd = 0x91;
                    break;
                case 33:
                    hashAdd = 0x6D;
                    break;
                case 34:
                    hashAdd = 0x85;
                    break;
                case 35:
                    hashAdd = 0x5E;
                    break;
                case 36:
                    hashAdd = 0x0C;
                    break;
                case 37:
                    hashAdd = 0x09;
                    break;
                case 38:
                    hashAdd = 0xB6;
                    break;
                case 39:
                    hashAdd = 0x77;
                    break;
                case 40:
                    hashAdd = 0x10;
                    break;
                case 41:
                    hashAdd = 0xC4;
                    break;
                case 42:
                    hashAdd = 0x0E;
                    break;
                case 43:
                    hashAdd = 0x39;
                    break;
                case 44:
                    hashAdd = 0xF2;
                    break;
                case 45:
                    hashAdd = 0x67;
                    break;
                case 46:
                    hashAdd = 0x30;
                    break;
                case 47:
                    hashAdd = 0xE0;
                    break;
                case 48:
                    hashAdd = 0xF9;
                    break;
                case 49:
                    hashAdd = 0x48;
                    break;
                case 50:
                    hashAdd = 0x5D;
                    break;
                case 51:
                    hashAdd = 0x51;
                    break;
                case 52:
                    hashAdd = 0x88;
                    break;
                case 53:
                    hashAdd = 0x99;
                    break;
                case 54:
                    hashAdd = 0xDE;
                    break;
                case 55:
                    hashAdd = 0x43;
                    break;
                case 56:
                    hashAdd = 0x0F;
                    break;
                case 57:
                    hashAdd = 0xB4;
                    break;
                case 58:
                    hashAdd = 0xFF;
                    break;
                case 59:
                    hashAdd = 0x76;
                    break;
                case 60:
                    hashAdd = 0xD2;
                    break;
                case 61:
                    hashAdd = 0x66;
                    break;
                case 62:
                    hashAdd = 0xAA;
                    break;
                case 63:
                    hashAdd = 0x35;
                    break;
                case 64:
                    hashAdd = 0x9D;
                    break;
                case 65:
                    hashAdd = 0xE8;
                    break;
                case 66:
                    hashAdd = 0xAE;
                    break;
                case 67:
                    hashAdd = 0x7C;
                    break;
                case 68:
                    hashAdd = 0x4D;
                    break;
                case 69:
                    hashAdd = 0x97;
                    break;
                case 70:
                    hashAdd = 0xED;
                    break;
                case 71:
                    hashAdd = 0x58;
                    break;
                case 72:
                    hashAdd = 0x0A;
                    break;
                case 73:
                    hashAdd = 0x4C;
                    break;
                case 74:
                    hashAdd = 0x53;
                    break;
                case 75:
                    hashAdd = 0x56;
                    break;
                case 76:
                    hashAdd = 0xB1;
                    break;
                case 77:
                    hashAdd = 0x04;
                    break;
                case 78:
                    hashAdd = 0xD7;
                    break;
                case 79:
                    hashAdd = 0x1C;
                    break;
                case 80:
                    hashAdd = 0xF6;
                    break;
                case 81:
                    hashAdd = 0x42;
                    break;
                case 82:
                    hashAdd = 0xF7;
                    break;
                case 83:
                    hashAdd = 0xAB;
                    break;
                case 84:
                    hashAdd = 0xC5;
                    break;
                case 85:
                    hashAdd = 0xD6;
                    break;
                case 86:
                    hashAdd = 0x34;
                    break;
                case 87:
                    hashAdd = 0xE5;
                    break;
                case 88:
                    hashAdd = 0x45;
                    break;
                case 89:
                    hashAdd = 0x84;
                    break;
                case 90:
                    hashAdd = 0x7D;
                    break;
                case 91:
                    hashAdd = 0x93;
                    break;
                case 92:
                    hashAdd = 0xA2;
                    break;
                case 93:
                    hashAdd = 0x06;
                    break;
                case 94:
                    hashAdd = 0xB2;
                    break;
                case 95:
                    hashAdd = 0xD5;
                    break;
                case 96:
                    hashAdd = 0xFE;
                    break;
                case 97:
                    hashAdd = 0xC1;
                    break;
                case 98:
                    hashAdd = 0x02;
                    break;
                case 99:
                    hashAdd = 0x08;
                    break;
                case 100:
                    hashAdd = 0x4F;
                    break;
                case 101:
                    hashAdd = 0xD0;
                    break;
                case 102:
                    hashAdd = 0xBC;
                    break;
                case 103:
                    hashAdd = 0x01;
                    break;
                case 104:
                    hashAdd = 0x2F;
                    break;
                case 105:
                    hashAdd = 0xDC;
                    break;
                case 106:
                    hashAdd = 0xCB;
                    break;
                case 107:
                    hashAdd = 0xB0;
                    break;
                case 108:
                    hashAdd = 0x1F;
                    break;
                case 109:
                    hashAdd = 0x86;
                    break;
                case 110:
                    hashAdd = 0xF3;
                    break;
                case 111:
                    hashAdd = 0xBA;
                    break;
                case 112:
                    hashAdd = 0xEA;
                    break;
                case 113:
                    hashAdd = 0x37;
                    break;
                case 114:
                    hashAdd = 0xD1;
                    break;
                case 115:
                    hashAdd = 0xDA;
                    break;
                case 116:
                    hashAdd = 0xF4;
                    break;
                case 117:
                    hashAdd = 0x92;
                    break;
                case 118:
                    hashAdd = 0x4B;
                    break;
                case 119:
                    hashAdd = 0x2A;
                    break;
                case 120:
                    hashAdd = 0xD4;
                    break;
                case 121:
                    hashAdd = 0x81;
                    break;
                case 122:
                    hashAdd = 0xD8;
                    break;
                case 123:
                    hashAdd = 0xF1;
                    break;
                case 124:
                    hashAdd = 0x3E;
                    break;
                case 125:
                    hashAdd = 0x14;
                    break;
                case 126:
                    hashAdd = 0xD3;
                    break;
                case 127:
                    hashAdd = 0x03;
                    break;
                case 128:
                    hashAdd = 0x83;
                    break;
                case 129:
                    hashAdd = 0x1E;
                    break;
                case 130:
                    hashAdd = 0x1D;
                    break;
                case 131:
                    hashAdd = 0x7F;
                    break;
                case 132:
                    hashAdd = 0x2D;
                    break;
                case 133:
                    hashAdd = 0x5A;
                    break;
                case 134:
                    hashAdd = 0xA6;
                    break;
                case 135:
                    hashAdd = 0xEE;
                    break;
                case 136:
                    hashAdd = 0xE2;
                    break;
                case 137:
                    hashAdd = 0x57;
                    break;
                case 138:
                    hashAdd = 0x72;
                    break;
                case 139:
                    hashAdd = 0xA8;
                    break;
                case 140:
                    hashAdd = 0x68;
                    break;
                case 141:
                    hashAdd = 0x46;
                    break;
                case 142:
                    hashAdd = 0x75;
                    break;
                case 143:
                    hashAdd = 0xC0;
                    break;
                case 144:
                    hashAdd = 0x00;
                    break;
                case 145:
                    hashAdd = 0x40;
                    break;
                case 146:
                    hashAdd = 0x87;
                    break;
                case 147:
                    hashAdd = 0xB9;
                    break;
                case 148:
                    hashAdd = 0x80;
                    break;
                case 149:
                    hashAdd = 0x05;
                    break;
                case 150:
                    hashAdd = 0xFA;
                    break;
                case 151:
                    hashAdd = 0xFB;
                    break;
                case 152:
                    hashAdd = 0xEF;
                    break;
                case 153:
                    hashAdd = 0x36;
                    break;
                case 154:
                    hashAdd = 0x9B;
                    break;
                case 155:
                    hashAdd = 0x62;
                    break;
                case 156:
                    hashAdd = 0xC8;
                    break;
                case 157:
                    hashAdd = 0x63;
                    break;
                case 158:
                    hashAdd = 0xA1;
                    break;
                case 159:
                    hashAdd = 0x27;
                    break;
                case 160:
                    hashAdd = 0x74;
                    break;
                case 161:
                    hashAdd = 0x33;
                    break;
                case 162:
                    hashAdd = 0x2C;
                    break;
                case 163:
                    hashAdd = 0x2E;
                    break;
                case 164:
                    hashAdd = 0xF5;
                    break;
                case 165:
                    hashAdd = 0xCE;
                    break;
                case 166:
                    hashAdd = 0x19;
                    break;
                case 167:
                    hashAdd = 0x23;
                    break;
                case 168:
                    hashAdd = 0x5B;
                    break;
                case 169:
                    hashAdd = 0x6E;
                    break;
                case 170:
                    hashAdd = 0x69;
                    break;
                case 171:
                    hashAdd = 0xAD;
                    break;
                case 172:
                    hashAdd = 0x16;
                    break;
                case 173:
                    hashAdd = 0x2B;
                    break;
                case 174:
                    hashAdd = 0xB8;
                    break;
                case 175:
                    hashAdd = 0x0D;
                    break;
                case 176:
                    hashAdd = 0x82;
                    break;
                case 177:
                    hashAdd = 0xDF;
                    break;
                case 178:
                    hashAdd = 0x64;
                    break;
                case 179:
                    hashAdd = 0x9C;
                    break;
                case 180:
                    hashAdd = 0xA3;
                    break;
                case 181:
                    hashAdd = 0x07;
                    break;
                case 182:
                    hashAdd = 0x4A;
                    break;
                case 183:
                    hashAdd = 0x38;
                    break;
                case 184:
                    hashAdd = 0x3C;
                    break;
                case 185:
                    hashAdd = 0xB3;
                    break;
                case 186:
                    hashAdd = 0xBE;
                    break;
                case 187:
                    hashAdd = 0xCA;
                    break;
                case 188:
                    hashAdd = 0x31;
                    break;
                case 189:
                    hashAdd = 0x20;
                    break;
                case 190:
                    hashAdd = 0xB5;
                    break;
                case 191:
                    hashAdd = 0x98;
                    break;
                case 192:
                    hashAdd = 0x89;
                    break;
                case 193:
                    hashAdd = 0x3D;
                    break;
                case 194:
                    hashAdd = 0x8D;
                    break;
                case 195:
                    hashAdd = 0x4E;
                    break;
                case 196:
                    hashAdd = 0x6F;
                    break;
                case 197:
                    hashAdd = 0xAC;
                    break;
                case 198:
                    hashAdd = 0x5C;
                    break;
                case 199:
                    hashAdd = 0x12;
                    break;
                case 200:
                    hashAdd = 0xC9;
                    break;
                case 201:
                    hashAdd = 0xB7;
                    break;
                case 202:
                    hashAdd = 0x47;
                    break;
                case 203:
                    hashAdd = 0x94;
                    break;
                case 204:
                    hashAdd = 0xF8;
                    break;
                case 205:
                    hashAdd = 0xAF;
                    break;
                case 206:
                    hashAdd = 0x79;
                    break;
                case 207:
                    hashAdd = 0x61;
                    break;
                case 208:
                    hashAdd = 0x1B;
                    break;
                case 209:
                    hashAdd = 0xFD;
                    break;
                case 210:
                    hashAdd = 0xF0;
                    break;
                case 211:
                    hashAdd = 0x7E;
                    break;
                case 212:
                    hashAdd = 0x8E;
                    break;
                case 213:
                    hashAdd = 0xCD;
                    break;
                case 214:
                    hashAdd = 0x7B;
                    break;
                case 215:
                    hashAdd = 0x9E;
                    break;
                case 216:
                    hashAdd = 0x70;
                    break;
                case 217:
                    hashAdd = 0x18;
                    break;
                case 218:
                    hashAdd = 0xE7;
                    break;
                case 219:
                    hashAdd = 0x55;
                    break;
                case 220:
                    hashAdd = 0x25;
                    break;
                case 221:
                    hashAdd = 0x60;
                    break;
                case 222:
                    hashAdd = 0x49;
                    break;
                case 223:
                    hashAdd = 0x65;
                    break;
                case 224:
                    hashAdd = 0x59;
                    break;
                case 225:
                    hashAdd = 0x95;
                    break;
                case 226:
                    hashAdd = 0x32;
                    break;
                case 227:
                    hashAdd = 0x52;
                    break;
                case 228:
                    hashAdd = 0xA4;
                    break;
                case 229:
                    hashAdd = 0x3B;
                    break;
                case 230:
                    hashAdd = 0x6A;
                    break;
                case 231:
                    hashAdd = 0xE6;
                    break;
                case 232:
                    hashAdd = 0x90;
                    break;
                case 233:
                    hashAdd = 0x28;
                    break;
                case 234:
                    hashAdd = 0x24;
                    break;
                case 235:
                    hashAdd = 0x6B;
                    break;
                case 236:
                    hashAdd = 0xA7;
                    break;
                case 237:
                    hashAdd = 0x73;
                    break;
                case 238:
                    hashAdd = 0xC6;
                    break;
                case 239:
                    hashAdd = 0x50;
                    break;
                case 240:
                    hashAdd = 0x9F;
                    break;
                case 241:
                    hashAdd = 0x9A;
                    break;
                case 242:
                    hashAdd = 0x11;
                    break;
                case 243:
                    hashAdd = 0xC7;
                    break;
                case 244:
                    hashAdd = 0x22;
                    break;
                case 245:
                    hashAdd = 0xCC;
                    break;
                case 246:
                    hashAdd = 0xCF;
                    break;
                case 247:
                    hashAdd = 0x96;
                    break;
                case 248:
                    hashAdd = 0xA5;
                    break;
                case 249:
                    hashAdd = 0xBF;
                    break;
                case 250:
                    hashAdd = 0x21;
                    break;
                case 251:
                    hashAdd = 0xBD;
                    break;
                case 252:
                    hashAdd = 0x41;
                    break;
                case 253:
                    hashAdd = 0xE9;
                    break;
                case 254:
                    hashAdd = 0xE1;
                    break;
                default:
                    hashAdd = 0xE4;
                    break;
            }

            int seed = hash2 ^ counter;
            int eax = (seed & 0xFF) - hashAdd;
            if (eax < 0)
                eax += 256;
            int seed2 = (seed & 0xffff) >>> 8;
            int edx = seed2 - hashAdd;
            if (edx < 0)
                edx += 256;
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) { // chars at even index
                    chars[i] ^= eax;
                    eax = (((eax >>> 3) | (eax << 5)) ^ chars[i]) & 0xFF;
                } else { // chars at odd index
                    chars[i] ^= edx;
                    edx = (((edx >>> 3) | (edx << 5)) ^ chars[i]) & 0xFF;
                }
            }
            decodedStrings[index] = (new String(chars)).intern();
            return decodedStrings[index];
        }
        return decodedStrings[index];
    }

    public NotificationBridge() {
        // Nothing to do
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
