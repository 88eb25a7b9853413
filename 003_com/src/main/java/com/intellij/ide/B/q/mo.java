/*
 * Implements CollabSession: it shows error dialogs about a ticket, builds lists of strings for an
 * element, and opens URLs with BrowserUtil. Almost every call goes through ReflectionBridge. A
 * method or field is looked up by a long id plus a key, and each key is derived from the caller's
 * key by XOR with a constant. Every text shown comes from the encoded table a, which the static
 * initializer fills first; a(int, int, int) decodes an entry on first use and caches it in b.
 * Dialog work either runs on the EDT through invokeAndWaitIfNeeded or calls Messages directly. An
 * owner object read through a reflectively found field supplies the URLs. Many branches also
 * depend on whether SettingsSnapshot.current() returned null.
 */
package com.intellij.ide.B.q;

import com.intellij.ide.notification.bridge.ReportPanel;
import com.intellij.ide.base.bridge.SettingsSnapshot;
import com.intellij.ide.B.E.BC;
import com.intellij.ide.B.E.BT;
import com.intellij.ide.B.E.Bs;
import com.intellij.ide.B.E.m;
import com.intellij.ide.BrowserUtil;
import com.intellij.internal.statistic.eventLog.events.EventId2;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ui.EdtInvocationManager;

import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;

public class mo implements com.intellij.ide.base.CollabSession {
    protected ReportPanel m;
    /**
     * Encoded string table, set once by the static initializer to 48 entries. a(int, int, int)
     * only reads it, so its order must match the slot ids that callers reach.
     */
    private static final String[] a;
    /**
     * Cache that runs parallel to a: slot i holds the interned decoding of a[i] once a(int, int,
     * int) has produced it, and stays null until then. The seed and key of later calls are ignored
     * once a slot is filled, so every later caller gets the first decoding of that slot.
     */
    private static final String[] b;

    static {
        // Unpacks the encoded string table; single entries are decoded on first use by a(int, int, int)
        String[] table = new String[48];
        // Next free index in table. Each decoded chunk is stored at count and count is then
        // incremented, so entries keep the order their chunks appear in across the two packed
        // strings.
        int count = 0;
        String packed = "";
        // packedLength bounds the walk through packed. The first chunk's length is the initial
        // value of chunkLength, and every later chunk is preceded by one character holding its
        // length.
        int packedLength = ""
                .length();
        // A char used as a number: '<' has code 60, so the first chunk of the first packed string
        // is 60 characters long.
        char chunkLength = '<';
        // Starts at -1 because each chunk step increments position before taking the substring, so
        // the first chunk begins at index 0.
        int position = -1;
        chunks: while (true) {
            // XOR seed for chunks of the first packed string. It is reset to 77 each time control
            // re-enters the chunks loop, and replaced by 58 once the second packed string takes
            // over.
            int seed = 77;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            // -1 while the first packed string is read and 0 for the second. The switch below uses
            // it to decide what happens when a chunk is finished and the input runs out.
            int stage = -1;
            while (true) {
                int currentStage = stage;
                int stageCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = seed;
                int checkDone;
                // A one-character chunk goes straight to the decoding step. A longer chunk enters
                // through the end check, which at charIndex 0 hands control to decoding, so both
                // reach the same per-character work.
                if (charCount <= 1) {
                    checkDone = 0;
                } else {
                    checkDone = 1;
                }
                // Alternates between two steps until the end check finds every character done: the
                // end check (checkDone set) and decoding one character at charIndex (checkDone
                // clear).
                while (true) {
                    if (checkDone != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int maskCopy = mask;
                        limit = limitCopy;
                        // All characters are decoded, so the buffer becomes a table entry.
                        // intern() makes equal entries share a single String instance.
                        if (limitCopy <= charIndex) {
                            String entry = new String(buffer).intern();
                            int finalLimit = limit;
                            // Chooses how to continue after storing the entry. Stage 0 belongs to
                            // the second packed string and ends the initializer when that string
                            // runs out. Any other stage belongs to the first packed string and
                            // switches over to the second when it runs out.
                            switch (currentStage) {
                                case 0:
                                    table[count++] = entry;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    // End of the second packed string: the table is published as
                                    // a, and the decode cache b gets the same 48 slots. Breaking
                                    // out of chunks ends the initializer, so a(int, int, int) can
                                    // only run after both arrays exist.
                                    a = table;
                                    b = new String[48];
                                    break chunks;
                                default:
                                    // First packed string: store the entry. If more input remains,
                                    // read the next length character and restart the chunks loop,
                                    // which resets the seed to 77 and the stage to -1.
                                    table[count++] = entry;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue chunks;
                                    }
                                    // First packed string exhausted: switch to the second one,
                                    // whose first chunk length is the character 0x1c (28).
                                    // Position goes back to -1 for the same reason as at the
                                    // start.
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u001c';
                                    position = -1;
                                    break;
                            }
                            // Both branches that fall out of the switch prepare the next chunk
                            // with seed 58 and stage 0. The break leaves the decode loop, so the
                            // outer loop restarts with fresh chars, charIndex 0 and the new seed.
                            seed = 58;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = 0;
                        continue;
                    }
                    // Decoding step: XOR one character in place and advance charIndex.
                    int currentMask = mask;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] slot = target;
                        int slotIndex = targetIndex;
                        int slotMask = currentMask;
                        char original = target[targetIndex];
                        int salt;
                        // The salt repeats every 7 characters, so the character at index i is
                        // XORed with seed ^ salt(i % 7). Example: at i = 8 (8 % 7 = 1) with seed
                        // 77, the mask is 77 ^ 67 = 14.
                        switch (charIndex % 7) {
                            case 0:
                                salt = 93;
                                break;
                            case 1:
                                salt = 67;
                                break;
                            case 2:
                                salt = 24;
                                break;
                            case 3:
                                salt = 95;
                                break;
                            case 4:
                                salt = 24;
                                break;
                            case 5:
                                salt = 2;
                                break;
                            default:
                                salt = 40;
                                break;
                        }
                        slot[slotIndex] = (char) (original ^ (slotMask ^ salt));
                        charIndex++;
                        // mask is the seed, and both seeds (77 and 58) are nonzero. So after each
                        // character, control always goes back to the end check.
                        if (mask != 0) {
                            checkDone = 1;
                            break;
                        }
                        currentMask = mask;
                        target = buffer;
                        targetIndex = mask;
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the one long key from its three parts and uses it with a fixed id to find a field
     * through ReflectionBridge. It then stores owner in that field on this instance. Any
     * Throwable, checked or not, leaves through rethrow unchanged.
     */
    public mo(int keyHigh, ReportPanel owner, int keyMiddle, byte keyLow) {
        try {
            // The three key parts are packed back into one long key
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            // Callers must split the key the way the rest of this class does (high 32 bits, bits 8
            // to 31, low byte), or the reassembled key passed to the lookup differs.
            com.jetbrains.codeWithMe.model.ReflectionBridge.field(515302059308774309L, key).set(this, owner);
        } catch (Throwable thrown) {
            // rethrow is declared to return RuntimeException, so "throw rethrow(x)" counts as a
            // throw for Java's flow analysis. What actually propagates is x itself, with its
            // original type.
            throw rethrow(thrown);
        }
    }

    /**
     * Shows a modal error message whose text and title both come from reflective static lookups;
     * each lookup takes a bundle key and a decoded string key. The work runs on the EDT and blocks
     * the caller until the dialog closes. The outer empty catch swallows every Throwable, so
     * dispose returns normally even when nothing was shown.
     */
    @Override
    public void dispose(com.intellij.ide.base.Ticket ticket, long key) {
        try {
            // invokeAndWaitIfNeeded runs the lambda at once when already on the EDT; otherwise it
            // queues the lambda there and waits for it to finish.
            EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                try {
                    // localKey is a fixed constant, not the caller's key. Every id, bundle key and
                    // decoded string inside this lambda derives from it.
                    long localKey = 5706361443367L;
                    long bundleKey = localKey ^ 0x1ac288acd16fL;
                    Frame rootFrame = JOptionPane.getRootFrame();
                    // The argument triple (bundle key, decoded string key, empty Object[]) is the
                    // shape used by every message lookup in this class. Here the trailing array
                    // carries no extra arguments.
                    Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                            a(-1650040230 - 28903, -1650040230 + -(char) -21704, (int) localKey), new Object[0]);
                    Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7691236551089154237L, localKey);
                    String message;
                    try {
                        // The receiver is null, so the looked-up method must be static. The
                        // InvocationTargetException is unwrapped so that the callee's own
                        // exception, not the reflection wrapper, reaches rethrow.
                        message = (String) messageGetter.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                            a(-1650040230 - 28904, -1650040230 + -(char) -21973, (int) localKey), new Object[0]);
                    Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7691236551089154237L, localKey);
                    String title;
                    try {
                        title = (String) titleGetter.invoke(null, titleArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // Root frame as parent and the error icon. The method blocks until the user
                    // closes the dialog.
                    Messages.showMessageDialog(rootFrame, message, title, Messages.getErrorIcon());
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            });
        } catch (Throwable e) {}
    }

    /**
     * Shows an error dialog on the EDT whose text and title come from two bundle lookups. Before
     * that it derives a message from error: the cause's message when a cause exists, otherwise the
     * error's own message. Unlike dispose, no catch surrounds invokeAndWaitIfNeeded, so a failure
     * rethrown inside the lambda can propagate out of attach.
     */
    @Override
    public void attach(com.intellij.ide.base.Ticket ticket, com.intellij.ide.account.ReflectionException error, long key) {
        EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
            try {
                // Fixed local key, as in dispose; the caller's key parameter plays no part in
                // these lookups.
                long localKey = 86378532222237L;
                long bundleKey = localKey ^ 0x517d84b3f055L;
                // The snapshot's nullness steers the labeled jumps below. Non-null jumps straight
                // to cause.getMessage(); null picks between the cause and the error.
                com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
                Throwable cause = error.getCause();
                com.intellij.ide.base.AccountSettings[] currentStates = states;
                String message;
                // The nested labeled blocks act as an if/else chain. Breaking useSource reads
                // source.getMessage(). Breaking hasCause first sets source to cause and then reads
                // its message. Falling through reads error.getMessage() and leaves resolveMessage.
                resolveMessage: {
                    Throwable source;
                    useSource: {
                        hasCause: {
                            com.intellij.account.core.errors.ReflectionFault failure;
                            try {
                                source = cause;
                                if (currentStates != null) {
                                    break useSource;
                                }
                                if (source != null) {
                                    break hasCause;
                                }
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                try {
                                    throw a(caught);
                                } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                    failure = rethrown;
                                    throw a(failure);
                                }
                            }
                            try {
                                message = error.getMessage();
                                break resolveMessage;
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                failure = caught;
                            }
                            throw a(failure);
                        }
                        source = cause;
                    }
                    message = source.getMessage();
                }
                String resolvedMessage = message;
                Frame rootFrame = JOptionPane.getRootFrame();
                // Message text for the dialog: a static bundle lookup with no extra arguments. The
                // string derived above is not part of this call.
                Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                        a(-1850053050 - -25093, 1850053050 - (char) -31104, (int) localKey), new Object[]{});
                Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5442188226396965255L, localKey);
                String dialogMessage;
                try {
                    dialogMessage = (String) messageGetter.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                        a(-1850053050 - -25092, -1850053050 - -6737, (int) localKey), new Object[0]);
                Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-5442188226396965255L, localKey);
                String title;
                try {
                    title = (String) titleGetter.invoke(null, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                // Same dialog shape as in dispose: root frame parent, error icon, and a modal wait
                // for the user.
                Messages.showMessageDialog(rootFrame, dialogMessage, title, Messages.getErrorIcon());
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        });
    }

    /**
     * Builds a List of strings for element. A BT element, or any element when the snapshot is
     * non-null, yields a list of up to three entries: a notice added when a lookup returns TRUE, a
     * status line chosen by comparing the current time with a stored date, and a String read from
     * the element. That list goes to a static factory. Any other element gets at most one detail
     * line, a separator and that String joined into one String, which goes to a different factory.
     * The comments trace the null-snapshot, positive-key case.
     */
    @Override
    public List listItems(com.intellij.ide.base.Ticket ticket, long key, com.intellij.account.model.Element2 element) {
        try {
            // Every sub-key is key XORed with its own constant, so all reflective arguments below
            // change together with the caller's key.
            long contextKey = key ^ 0x42fb37ea8f47L;
            long nameKey = key ^ 0x1958157b2748L;
            long productDateKey = key ^ 0x7bc76fd0797aL;
            // Split into the three-part form the constructor reassembles: high 32 bits, a 24-bit
            // middle from bits 8 to 31, and the low byte. Example: 0x0000_0001_0002_0304 gives
            // high 1, middle 0x000203 (515) and low 4.
            int productDateHigh = (int) (productDateKey >>> 32);
            int productDateMiddle = (int) (productDateKey << 32 >>> 40);
            int productDateLow = (int) (productDateKey << 56 >>> 56);
            long recordKey = key ^ 0x6af19db39787L;
            int recordHigh = (int) (recordKey >>> 32);
            int recordMiddle = (int) (recordKey << 32 >>> 40);
            int recordLow = (int) (recordKey << 56 >>> 56);
            long lookupKey = key ^ 0x3143449dab09L;
            long bundleKey = key ^ 0x6c49ca897e79L;
            long elementDateKey = key ^ 0x50e8dc5eb0baL;
            int elementDateHigh = (int) (elementDateKey >>> 32);
            int elementDateMiddle = (int) (elementDateKey << 32 >>> 40);
            int elementDateLow = (int) (elementDateKey << 56 >>> 56);
            long requestKey = key ^ 0x4381ba20c55L;
            long textKey = key ^ 0x50a27a5c3842L;
            long primaryCheckKey = key ^ 0x72a0319db339L;
            long fallbackCheckKey = key ^ 0x237699f8b862L;
            long extraCheckKey = key ^ 0x157745d3b4f1L;
            // Read once and reused as currentStates in every branch test below; a non-null value
            // reroutes nearly every labeled jump.
            com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
            // Collects the BT-path entries in order (notice, status, final String) before the
            // whole list is handed to a factory.
            ArrayList list = new ArrayList<>();
            com.intellij.ide.base.AccountSettings[] currentStates = states;
            com.intellij.account.model.Element2 target;
            // Dispatch. A non-null snapshot, or a BT element, leaves productCase and continues at
            // the cast to BT. Any other element with a null snapshot breaks otherCase into the
            // single-string path.
            productCase: {
                otherCase: {
                    com.intellij.account.core.errors.ReflectionFault failure;
                    try {
                        target = element;
                        if (currentStates != null) {
                            break productCase;
                        }
                        // Only a BT element goes on to the cast below. Every other element takes
                        // the joined-string path, so the cast after productCase never sees a
                        // non-BT here when the snapshot is null.
                        if (!(target instanceof BT)) {
                            break otherCase;
                        }
                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                        try {
                            throw a(caught);
                        } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                            failure = rethrown;
                            throw a(failure);
                        }
                    }
                    try {
                        target = element;
                        break productCase;
                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                        failure = caught;
                    }
                    throw a(failure);
                }
                // Single-string path: detail lines accumulate here, and the element's String is
                // appended after them.
                StringBuilder stringBuilder = new StringBuilder();
                Object[] dateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(elementDateHigh, elementDateMiddle, (byte) elementDateLow);
                // A Date getter on element, called with the split elementDate key parts. A null
                // result skips every date-based line below.
                Method dateGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4124624532064976828L, key);
                Date date;
                try {
                    date = (Date) dateGetter.invoke(element, dateArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                com.intellij.account.model.Element2 source;
                Object[] sourceArgs;
                argsReady: {
                    sourceReady: {
                        linesDone: {
                            com.intellij.account.core.errors.ReflectionFault failure;
                            com.intellij.account.core.errors.ReflectionFault fault;
                            rethrowFailure: {
                                com.intellij.account.core.errors.ReflectionFault problem;
                                rethrowProblem: {
                                    checkExtra: {
                                        boolean bcFlag;
                                        kindChecked: {
                                            com.intellij.account.core.errors.ReflectionFault issue;
                                            try {
                                                // A non-positive key or a missing date skips all
                                                // date-based lines and jumps to the end of
                                                // checkExtra. There the extra check may still add
                                                // its own line.
                                                if (key <= 0L || date == null) {
                                                    break checkExtra;
                                                }
                                                // With a null snapshot the next block inverts this
                                                // flag, so notBc ends up true exactly when element
                                                // is not a BC.
                                                bcFlag = element instanceof BC;
                                                if (currentStates != null) {
                                                    break kindChecked;
                                                }
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                try {
                                                    throw a(caught);
                                                } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                    issue = rethrown;
                                                    throw a(issue);
                                                }
                                            }
                                            try {
                                                bcFlag = !bcFlag;
                                                break kindChecked;
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                issue = caught;
                                            }
                                            throw a(issue);
                                        }
                                        boolean notBc = bcFlag;
                                        // Decoded key of the date message. The formatted date is
                                        // its single format argument, placed in patternArgs below.
                                        String datePattern = a(-545251200 - -15816, -545251200 - -14954, (int) key);
                                        Object[] patternArgs = new Object[1];
                                        Object[] formatArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(date);
                                        // A static method taking only the Date. m(Date) in this
                                        // class has that shape; which method actually runs is
                                        // decided by the id and key.
                                        Method dateFormatter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4088406673705169283L, key);
                                        String formattedDate;
                                        try {
                                            formattedDate = (String) dateFormatter.invoke(null, formatArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        patternArgs[0] = formattedDate;
                                        // Same lookup method as the other lines, but with the
                                        // formatted date as its one argument, so dateLine carries
                                        // the date text.
                                        Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, datePattern, patternArgs);
                                        Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L, key);
                                        String dateLine;
                                        try {
                                            dateLine = (String) messageGetter.invoke(null, messageArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        com.intellij.ide.base.AccountSettings[] checkStates;
                                        // From here inward at most one detail line is chosen. If
                                        // the primary check is true, one of two lines is added,
                                        // picked by notBc. If it is false and the fallback check
                                        // is true, one of two other lines is added. If both are
                                        // false, dateLine is added only when notBc is true.
                                        datesDone: {
                                            linesAppended: {
                                                boolean checked;
                                                appendDate: {
                                                    com.intellij.account.core.errors.ReflectionFault issue;
                                                    com.intellij.account.core.errors.ReflectionFault trouble;
                                                    rethrowIssue: {
                                                        com.intellij.account.core.errors.ReflectionFault defect;
                                                        rethrowDefect: {
                                                            com.intellij.ide.base.AccountSettings[] branchStates;
                                                            secondLine: {
                                                                fallbackChecked: {
                                                                    com.intellij.account.core.errors.ReflectionFault glitch;
                                                                    checkFallback: {
                                                                        com.intellij.account.core.errors.ReflectionFault mishap;
                                                                        com.intellij.account.core.errors.ReflectionFault breakage;
                                                                        rethrowMishap: {
                                                                            try {
                                                                                // Primary boolean check, invoked on element with
                                                                                // primaryCheckKey as its only argument.
                                                                                Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(primaryCheckKey);
                                                                                Method checker = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4117357409863329163L,
                                                                                        key);
                                                                                try {
                                                                                    checked = (Boolean) checker.invoke(element, checkArgs);
                                                                                } catch (InvocationTargetException e) {
                                                                                    throw e.getTargetException();
                                                                                }
                                                                                branchStates = currentStates;
                                                                                if (key < 0L) {
                                                                                    break secondLine;
                                                                                }
                                                                                if (branchStates != null) {
                                                                                    break fallbackChecked;
                                                                                }
                                                                                // A false primary check breaks to the end of
                                                                                // checkFallback, where the fallback check replaces
                                                                                // it.
                                                                                if (!checked) {
                                                                                    break checkFallback;
                                                                                }
                                                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                                try {
                                                                                    throw a(caught);
                                                                                } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                                                    mishap = rethrown;
                                                                                    break rethrowMishap;
                                                                                }
                                                                            }
                                                                            String line;
                                                                            lineChosen: {
                                                                                otherLine: {
                                                                                    try {
                                                                                        try {
                                                                                            // Primary check held: elements that are not BC get
                                                                                            // the first message, BC elements get the second.
                                                                                            if (!notBc) {
                                                                                                break otherLine;
                                                                                            }
                                                                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                                            mishap = caught;
                                                                                            break rethrowMishap;
                                                                                        }
                                                                                        Object[] lineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                                                                a(-545251200 - -15823,
                                                                                                -545251200 - -9612, (int) key),
                                                                                                new Object[]{});
                                                                                        Method lineGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L,
                                                                                                key);
                                                                                        try {
                                                                                            line = (String) lineGetter.invoke(null, lineArgs);
                                                                                            break lineChosen;
                                                                                        } catch (InvocationTargetException e) {
                                                                                            throw e.getTargetException();
                                                                                        }
                                                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                                        breakage = caught;
                                                                                        throw a(breakage);
                                                                                    }
                                                                                }
                                                                                Object[] lineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                                                        a(-545251200 - -15822,
                                                                                        545251200 - 10139, (int) key),
                                                                                        new Object[0]);
                                                                                Method lineGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L,
                                                                                        key);
                                                                                try {
                                                                                    line = (String) lineGetter.invoke(null, lineArgs);
                                                                                } catch (InvocationTargetException e) {
                                                                                    throw e.getTargetException();
                                                                                }
                                                                            }
                                                                            try {
                                                                                // After this line is appended, a null snapshot
                                                                                // leaves through linesAppended, so dateLine is not
                                                                                // added when the primary check held.
                                                                                stringBuilder.append(line);
                                                                                checkStates = currentStates;
                                                                                if (key > 0L) {
                                                                                    if (checkStates != null) {
                                                                                        break checkFallback;
                                                                                    }
                                                                                    break linesAppended;
                                                                                }
                                                                                break datesDone;
                                                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                                glitch = caught;
                                                                                throw a(glitch);
                                                                            }
                                                                        }
                                                                        try {
                                                                            throw a(mishap);
                                                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                            breakage = caught;
                                                                        }
                                                                        throw a(breakage);
                                                                    }
                                                                    try {
                                                                        // Fallback boolean check, consulted only when the
                                                                        // primary check returned false.
                                                                        Object[] checkArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(fallbackCheckKey);
                                                                        Method checker = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4117284400054912018L,
                                                                                key);
                                                                        try {
                                                                            checked = (Boolean) checker.invoke(element, checkArgs);
                                                                            break fallbackChecked;
                                                                        } catch (InvocationTargetException e) {
                                                                            throw e.getTargetException();
                                                                        }
                                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                        glitch = caught;
                                                                    }
                                                                    throw a(glitch);
                                                                }
                                                                // The fallback result stays in checked and is tested
                                                                // just after secondLine ends.
                                                                try {
                                                                    if (key < 0L) {
                                                                        break appendDate;
                                                                    }
                                                                    branchStates = currentStates;
                                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                    defect = caught;
                                                                    break rethrowDefect;
                                                                }
                                                            }
                                                            com.intellij.account.core.errors.ReflectionFault glitch;
                                                            noSecondLine: {
                                                                try {
                                                                    // A non-null snapshot jumps to the dateLine test,
                                                                    // which then uses the fallback result as is.
                                                                    if (branchStates != null) {
                                                                        break appendDate;
                                                                    }
                                                                    if (!checked) {
                                                                        break noSecondLine;
                                                                    }
                                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                    defect = caught;
                                                                    break rethrowDefect;
                                                                }
                                                                // Fallback held: again notBc picks between two
                                                                // messages, which differ from the primary pair.
                                                                String line;
                                                                secondLineChosen: {
                                                                    otherSecondLine: {
                                                                        try {
                                                                            try {
                                                                                if (!notBc) {
                                                                                    break otherSecondLine;
                                                                                }
                                                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                                issue = caught;
                                                                                break rethrowIssue;
                                                                            }
                                                                            Object[] lineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                                                    a(-545251200 - -15821,
                                                                                    -545251200 - 1427, (int) key),
                                                                                    new Object[]{});
                                                                            Method lineGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L,
                                                                                    key);
                                                                            try {
                                                                                line = (String) lineGetter.invoke(null, lineArgs);
                                                                                break secondLineChosen;
                                                                            } catch (InvocationTargetException e) {
                                                                                throw e.getTargetException();
                                                                            }
                                                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                            trouble = caught;
                                                                            throw a(trouble);
                                                                        }
                                                                    }
                                                                    Object[] lineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                                            a(-545251200 - -15820, 545251200 - 11488,
                                                                            (int) key), new Object[0]);
                                                                    Method lineGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L,
                                                                            key);
                                                                    try {
                                                                        line = (String) lineGetter.invoke(null, lineArgs);
                                                                    } catch (InvocationTargetException e) {
                                                                        throw e.getTargetException();
                                                                    }
                                                                }
                                                                try {
                                                                    // After the fallback line is appended, a null
                                                                    // snapshot leaves through linesAppended, so dateLine
                                                                    // is skipped here too.
                                                                    stringBuilder.append(line);
                                                                    checkStates = currentStates;
                                                                    if (key < 0L) {
                                                                        break datesDone;
                                                                    }
                                                                    if (checkStates == null) {
                                                                        break linesAppended;
                                                                    }
                                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                    glitch = caught;
                                                                    throw a(glitch);
                                                                }
                                                            }
                                                            try {
                                                                // Both checks false: checked takes notBc, so the
                                                                // date line below is added only for elements that
                                                                // are not BC.
                                                                checked = notBc;
                                                                break appendDate;
                                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                                glitch = caught;
                                                            }
                                                            throw a(glitch);
                                                        }
                                                        try {
                                                            throw a(defect);
                                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                            issue = caught;
                                                        }
                                                    }
                                                    try {
                                                        throw a(issue);
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        trouble = caught;
                                                    }
                                                    throw a(trouble);
                                                }
                                                try {
                                                    // dateLine is appended only when the chain above
                                                    // left checked true.
                                                    if (checked) {
                                                        stringBuilder.append(dateLine);
                                                    }
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    throw a(caught);
                                                }
                                            }
                                            try {
                                                if (key < 0L) {
                                                    break checkExtra;
                                                }
                                                checkStates = currentStates;
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                problem = caught;
                                                break rethrowProblem;
                                            }
                                        }
                                        try {
                                            // With a null snapshot the date path ends here and
                                            // skips the extra check. So the extra line can only
                                            // appear when the date path was never entered (date
                                            // null) or the snapshot is non-null.
                                            if (checkStates == null) {
                                                break linesDone;
                                            }
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            problem = caught;
                                            break rethrowProblem;
                                        }
                                    }
                                    // Reached when key is non-positive, the date is null, or the
                                    // snapshot is non-null; source is set to element for the
                                    // String read below.
                                    try {
                                        try {
                                            source = element;
                                            sourceArgs = currentStates;
                                            if (key <= 0L) {
                                                break argsReady;
                                            }
                                            if (sourceArgs != null) {
                                                break sourceReady;
                                            }
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            problem = caught;
                                            break rethrowProblem;
                                        }
                                        // Extra boolean check on element with extraCheckKey. True
                                        // appends one more bundle line; false adds nothing.
                                        Object[] extraArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(extraCheckKey);
                                        Method extraChecker = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4116724643831260260L, key);
                                        com.intellij.account.model.Element2 checkedElement = source;
                                        boolean extra;
                                        try {
                                            extra = (Boolean) extraChecker.invoke(checkedElement, extraArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        if (!extra) {
                                            break linesDone;
                                        }
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        failure = caught;
                                        break rethrowFailure;
                                    }
                                    try {
                                        // The extra line is a plain bundle message with no
                                        // arguments.
                                        Object[] extraLineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                a(-545251200 - -15811, 545251200 - 7900, (int) key), new Object[0]);
                                        Method extraLineGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L, key);
                                        String extraLine;
                                        try {
                                            extraLine = (String) extraLineGetter.invoke(null, extraLineArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                        stringBuilder.append(extraLine);
                                        break linesDone;
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        fault = caught;
                                        throw a(fault);
                                    }
                                }
                                try {
                                    throw a(problem);
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    failure = caught;
                                }
                            }
                            try {
                                throw a(failure);
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                fault = caught;
                            }
                            throw a(fault);
                        }
                        source = element;
                    }
                    sourceArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(textKey);
                }
                // source and sourceArgs come from whichever branch set them; on the usual path
                // these are element and the textKey args.
                Method textGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4108160618385326846L, key);
                com.intellij.account.model.Element2 textSource = source;
                Object[] textArgs = sourceArgs;
                String text;
                try {
                    text = (String) textGetter.invoke(textSource, textArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                Object result;
                InvocationTargetException invocationError;
                listBuilt: {
                    haveResult: {
                        StringBuilder finalBuilder;
                        builderReady: {
                            useBuilder: {
                                com.intellij.account.core.errors.ReflectionFault fault;
                                com.intellij.account.core.errors.ReflectionFault problem;
                                rethrowFault: {
                                    com.intellij.account.core.errors.ReflectionFault issue;
                                    rethrowIssue: {
                                        com.intellij.account.core.errors.ReflectionFault trouble;
                                        rethrowTrouble: {
                                            // Joining. A non-null snapshot skips all joining and
                                            // gives the factory the raw String. A null or empty
                                            // String gives the factory only the detail lines
                                            // collected so far.
                                            try {
                                                result = text;
                                                if (currentStates != null) {
                                                    break haveResult;
                                                }
                                                if (result == null) {
                                                    break useBuilder;
                                                }
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                try {
                                                    throw a(caught);
                                                } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                    trouble = rethrown;
                                                    break rethrowTrouble;
                                                }
                                            }
                                            try {
                                                try {
                                                    result = text;
                                                    if (currentStates != null) {
                                                        break haveResult;
                                                    }
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    trouble = caught;
                                                    break rethrowTrouble;
                                                }
                                                if (((String) result).isEmpty()) {
                                                    break useBuilder;
                                                }
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                issue = caught;
                                                break rethrowIssue;
                                            }
                                            boolean empty;
                                            try {
                                                try {
                                                    // Inverted under a null snapshot, so hasContent is
                                                    // true when at least one detail line was appended.
                                                    empty = stringBuilder.isEmpty();
                                                    if (currentStates == null) {
                                                        empty = !empty;
                                                    }
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    fault = caught;
                                                    break rethrowFault;
                                                }
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                problem = caught;
                                                throw a(problem);
                                            }
                                            boolean hasContent = empty;
                                            boolean separate;
                                            separated: {
                                                noSeparator: {
                                                    com.intellij.account.core.errors.ReflectionFault defect;
                                                    try {
                                                        separate = hasContent;
                                                        // A negative key or non-null snapshot skips the
                                                        // separator; otherwise hasContent alone decides.
                                                        if (key < 0L || currentStates != null) {
                                                            break separated;
                                                        }
                                                        if (!separate) {
                                                            break noSeparator;
                                                        }
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        try {
                                                            throw a(caught);
                                                        } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                            defect = rethrown;
                                                            throw a(defect);
                                                        }
                                                    }
                                                    // The separator goes between the detail lines and
                                                    // the String only when detail lines exist. Example:
                                                    // one detail line plus a non-empty String gives
                                                    // line, separator, String; with no detail line the
                                                    // String stands alone.
                                                    try {
                                                        stringBuilder.append(a(-545251200 - -15810, -545251200 - -9597,
                                                                (int) key));
                                                        break noSeparator;
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        defect = caught;
                                                    }
                                                    throw a(defect);
                                                }
                                                try {
                                                    // The String itself is appended after any separator.
                                                    // finalBuilder is the same StringBuilder, returned
                                                    // by append.
                                                    if (key >= 0L) {
                                                        finalBuilder = stringBuilder.append(text);
                                                        if (currentStates != null) {
                                                            break builderReady;
                                                        }
                                                    }
                                                    separate = hasContent;
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    throw a(caught);
                                                }
                                            }
                                            com.intellij.account.core.errors.ReflectionFault defect;
                                            com.intellij.account.core.errors.ReflectionFault glitch;
                                            rethrowDefect: {
                                                try {
                                                    if (!separate) {
                                                        break useBuilder;
                                                    }
                                                    result = text;
                                                    if (key < 0L) {
                                                        break listBuilt;
                                                    }
                                                    if (currentStates != null) {
                                                        break haveResult;
                                                    }
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    try {
                                                        throw a(caught);
                                                    } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                        defect = rethrown;
                                                        break rethrowDefect;
                                                    }
                                                }
                                                try {
                                                    try {
                                                        if (((String) result).endsWith("")) {
                                                            break useBuilder;
                                                        }
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        defect = caught;
                                                        break rethrowDefect;
                                                    }
                                                    stringBuilder.append("");
                                                    break useBuilder;
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    glitch = caught;
                                                    throw a(glitch);
                                                }
                                            }
                                            try {
                                                throw a(defect);
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                glitch = caught;
                                            }
                                            throw a(glitch);
                                        }
                                        try {
                                            throw a(trouble);
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            issue = caught;
                                        }
                                    }
                                    try {
                                        throw a(issue);
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        fault = caught;
                                    }
                                }
                                try {
                                    throw a(fault);
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    problem = caught;
                                }
                                throw a(problem);
                            }
                            // Every join outcome ends up here, and the builder's full contents
                            // become the single result String.
                            finalBuilder = stringBuilder;
                        }
                        result = finalBuilder.toString();
                    }
                    // The combined String is the factory's only argument, and the factory's result
                    // is returned as the List.
                    Object[] listArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(result);
                    Method listFactory = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4140163609074106712L, key);
                    try {
                        result = listFactory.invoke(null, listArgs);
                    } catch (InvocationTargetException e) {
                        invocationError = e;
                        throw invocationError.getTargetException();
                    }
                }
                try {
                    // The never-taken throw gives the try a checked InvocationTargetException, so
                    // the matching catch is legal Java.
                    if (false) {
                        throw (InvocationTargetException) null;
                    }
                    return (List) result;
                } catch (InvocationTargetException e) {
                    invocationError = e;
                }
                throw invocationError.getTargetException();
            }
            // BT path. Without the instanceof test above (when the snapshot is non-null), this
            // cast throws ClassCastException for a non-BT element, and rethrow passes that on.
            BT bt = (BT) target;
            Object[] contextArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(contextKey);
            // Object of type m obtained from bt. It serves as the receiver for both lookups below.
            Method contextGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4200571473912672134L, key);
            m context;
            try {
                context = (m) contextGetter.invoke(bt, contextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            noticeAdded: {
                com.intellij.account.core.errors.ReflectionFault failure;
                try {
                    // A lookup result counts as a match only when it equals Boolean.TRUE, so null
                    // or FALSE skip the notice.
                    Boolean expected = Boolean.TRUE;
                    Object[] nameArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(nameKey);
                    Method nameGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4198808686103555067L, key);
                    String name;
                    try {
                        // Name read from ticket. It is one of the values packed into the object
                        // the first lookup receives.
                        name = (String) nameGetter.invoke(ticket, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    byte recordLowByte = (byte) recordLow;
                    Object[] productDateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(productDateHigh, productDateMiddle, (byte) productDateLow);
                    Method productDateGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4201341032724313099L, key);
                    Date productDate;
                    try {
                        productDate = (Date) productDateGetter.invoke(bt, productDateArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    // The lookup receives an object built from the record key parts, the ticket
                    // name and the product date, plus lookupKey as the second argument.
                    Object[] lookupArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(new Bs(recordHigh, recordMiddle, recordLowByte, name, productDate), lookupKey);
                    Method lookup = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4200485215574132745L, key);
                    Object found;
                    try {
                        found = lookup.invoke(context, lookupArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    boolean matched = expected.equals(found);
                    // No notice under a non-null snapshot or without a match.
                    if (currentStates != null || !matched) {
                        break noticeAdded;
                    }
                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                    try {
                        throw a(caught);
                    } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                        failure = rethrown;
                        throw a(failure);
                    }
                }
                try {
                    // Notice text: a bundle message with no arguments.
                    Object[] noticeArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                            a(-545251200 - -15819, 545251200 - 1328, (int) key), new Object[0]);
                    Method noticeGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L, key);
                    Object notice;
                    try {
                        notice = noticeGetter.invoke(null, noticeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] addArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(notice);
                    // Invoked on list with the notice as its only argument; the Boolean it returns
                    // is discarded.
                    Method adder = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4223863594906830953L, key);
                    try {
                        ((Boolean) adder.invoke(list, addArgs)).booleanValue();
                        break noticeAdded;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                    failure = caught;
                }
                throw a(failure);
            }
            // Element date read again. It gates the status line below but is never compared.
            Object[] elementDateArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(elementDateHigh, elementDateMiddle, (byte) elementDateLow);
            Method elementDateGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4124624532064976828L, key);
            Date fetchedDate;
            try {
                fetchedDate = (Date) elementDateGetter.invoke(element, elementDateArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Date elementDate = fetchedDate;
            Object[] nameArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(nameKey);
            Method nameGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4198808686103555067L, key);
            String name;
            try {
                name = (String) nameGetter.invoke(ticket, nameArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // Second lookup on the same object, keyed by the ticket name and requestKey. Its
            // result is cast to Date, and a null result is handled by the checks below.
            Object[] lookupArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(new com.intellij.ide.B.E.b(name, requestKey), lookupKey);
            Method lookup = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4200485215574132745L, key);
            Object stored;
            try {
                stored = lookup.invoke(context, lookupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Date storedDate = (Date) stored;
            Object value;
            InvocationTargetException invocationError;
            textRead: {
                statusAdded: {
                    try {
                        // With a positive key and a null snapshot, a null stored date skips the
                        // status line. Otherwise value switches to elementDate, and a null there
                        // also skips it.
                        value = storedDate;
                        if (key > 0L && currentStates == null) {
                            if (value == null) {
                                break statusAdded;
                            }
                            value = elementDate;
                        }
                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                        throw a(caught);
                    }
                    String status;
                    statusChosen: {
                        notYet: {
                            com.intellij.account.core.errors.ReflectionFault failure;
                            try {
                                // A non-positive key leaves through textRead, skipping both the
                                // status line and the String read.
                                if (key <= 0L) {
                                    break textRead;
                                }
                                if (value == null) {
                                    break statusAdded;
                                }
                                // compare is invoked on the current time with storedDate as its
                                // argument. True selects one status message and false the other;
                                // the element date takes no part in the comparison.
                                Date now = new Date();
                                Object[] compareArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(storedDate);
                                Method compare = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4107430119806154199L, key);
                                boolean compared;
                                try {
                                    compared = (Boolean) compare.invoke(now, compareArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                if (!compared) {
                                    break notYet;
                                }
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                try {
                                    throw a(caught);
                                } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                    failure = rethrown;
                                    throw a(failure);
                                }
                            }
                            try {
                                Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                        a(-545251200 - -15818, 545251200 - 9163, (int) key),
                                        new Object[]{});
                                Method statusGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L, key);
                                try {
                                    status = (String) statusGetter.invoke(null, statusArgs);
                                    break statusChosen;
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                failure = caught;
                            }
                            throw a(failure);
                        }
                        Object[] statusArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                a(-545251200 - -15817, -545251200 - -3920, (int) key),
                                new Object[]{});
                        Method statusGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4203348909385398357L, key);
                        try {
                            status = (String) statusGetter.invoke(null, statusArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    // Exactly one status message is appended when both dates are present.
                    Object[] statusAddArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(status);
                    Method adder = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4223863594906830953L, key);
                    try {
                        adder.invoke(list, statusAddArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // The element's String, read with the textKey args, becomes the candidate for the
                // final list entry.
                Object[] textArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(textKey);
                Method textGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4108160618385326846L, key);
                try {
                    value = textGetter.invoke(element, textArgs);
                } catch (InvocationTargetException e) {
                    invocationError = e;
                    throw invocationError.getTargetException();
                }
            }
            String text;
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                text = (String) value;
            } catch (InvocationTargetException e) {
                invocationError = e;
                throw invocationError.getTargetException();
            }
            Object outcome;
            InvocationTargetException listError;
            listReady: {
                noText: {
                    String line;
                    lineReady: {
                        String candidate;
                        needsSuffix: {
                            com.intellij.account.core.errors.ReflectionFault fault;
                            com.intellij.account.core.errors.ReflectionFault problem;
                            rethrowFault: {
                                try {
                                    outcome = text;
                                    if (key < 0L) {
                                        break listReady;
                                    }
                                    // StringUtil.isEmpty is true for null or zero length, so a
                                    // missing String adds no final entry and the list goes to the
                                    // factory as is.
                                    if (StringUtil.isEmpty((String) outcome)) {
                                        break noText;
                                    }
                                    candidate = text;
                                    // Under a non-null snapshot the entry is always the
                                    // concatenated form built after needsSuffix.
                                    if (currentStates != null) {
                                        break needsSuffix;
                                    }
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    try {
                                        throw a(caught);
                                    } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                        fault = rethrown;
                                        break rethrowFault;
                                    }
                                }
                                try {
                                    try {
                                        if (candidate.endsWith("")) {
                                            line = text;
                                            break lineReady;
                                        }
                                        candidate = text;
                                        break needsSuffix;
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        fault = caught;
                                    }
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    problem = caught;
                                    throw a(problem);
                                }
                            }
                            try {
                                throw a(fault);
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                problem = caught;
                            }
                            throw a(problem);
                        }
                        line = candidate + "";
                    }
                    // Appended with the same adder as the notice and status lines, so entry order
                    // is notice, status, then this line.
                    Object[] lineArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(line);
                    Method adder = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4223863594906830953L, key);
                    try {
                        adder.invoke(list, lineArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                // The whole ArrayList, possibly empty, goes to a static factory whose id differs
                // from the single-string path's factory, and its result is returned.
                Object[] listArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(list);
                Method listFactory = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4146423440277262389L, key);
                try {
                    outcome = listFactory.invoke(null, listArgs);
                } catch (InvocationTargetException e) {
                    listError = e;
                    throw listError.getTargetException();
                }
            }
            try {
                if (false) {
                    throw (InvocationTargetException) null;
                }
                return (List) outcome;
            } catch (InvocationTargetException e) {
                listError = e;
            }
            throw listError.getTargetException();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Asks the user about the ticket in a two-button dialog and may open a URL. The URL is
     * resolved first, on the caller's thread: from the ticket when fromTicket is set, otherwise a
     * default from the owner object. Title and message are picked from fromTicket and variant, a
     * usage event is logged with both flags, and the exit code is recorded. Only exit code 1 with
     * a positive key opens the URL. The returned DialogResult is a static field read regardless of
     * the choice.
     */
    @Override
    public com.intellij.ide.base.DialogResult openSession(com.intellij.ide.base.Ticket ticket, long key, boolean fromTicket, boolean variant) {
        try {
            long ticketKey = key ^ 0x3cdbbd7d1f59L;
            long urlKey = key ^ 0x5a58277cc996L;
            long defaultUrlKey = key ^ 0x63f694946cf1L;
            int defaultUrlHigh = (int) (defaultUrlKey >>> 32);
            int defaultUrlMiddle = (int) (defaultUrlKey << 32 >>> 40);
            int defaultUrlLow = (int) (defaultUrlKey << 56 >>> 56);
            // One-element array, so the lambda can hand the exit code back. It keeps -1 if the EDT
            // work fails, and -1 never opens the URL.
            int[] choices = {-1};
            String url;
            resolveUrl: {
                // Any Throwable while resolving the ticket URL is rethrown unchanged through
                // a(Throwable).
                try {
                    if (fromTicket) {
                        // The owner object is read from a field of this that is found by id and
                        // key. It supplies both the ticket URL and the default URL.
                        Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(48882152976708654L, key).get(this);
                        Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketKey);
                        Method ticketGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(167776417906480106L, key);
                        Object ticketValue;
                        try {
                            ticketValue = ticketGetter.invoke(ticket, ticketArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        // Arguments are the value read from the ticket followed by urlKey.
                        Object[] urlArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketValue, urlKey);
                        Method urlGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(49109318167521554L, key);
                        try {
                            url = (String) urlGetter.invoke(owner, urlArgs);
                            break resolveUrl;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable e) {
                    throw a(e);
                }
                // Default URL: the owner method receives the split defaultUrl key parts instead of
                // anything from the ticket.
                Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(48882152976708654L, key).get(this);
                Object[] defaultArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(defaultUrlHigh, defaultUrlMiddle, (byte) defaultUrlLow);
                Method defaultGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(49005504860100639L, key);
                try {
                    url = (String) defaultGetter.invoke(owner, defaultArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String browseUrl = url;
            try {
                // Dialog work runs on the EDT; browseUrl is resolved before it and used only after
                // it.
                EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                    try {
                        long localKey = 39092868443679L;
                        long productKey = localKey ^ 0x582595734320L;
                        long bundleKey = localKey ^ 0x3c7c11802b57L;
                        long dialogKey = localKey ^ 0x1e5a6ae30eafL;
                        com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
                        // The (ticket, fromTicket, key) shape matches o(Ticket, boolean, long) in
                        // this class; the looked-up target is fixed by the id and localKey.
                        Object[] productArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticket, fromTicket, productKey);
                        Method productGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7895253433409958053L, localKey);
                        String productName;
                        com.intellij.ide.base.AccountSettings[] currentStates;
                        try {
                            productName = (String) productGetter.invoke(null, productArgs);
                            currentStates = states;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        String resolvedTitle;
                        titleResolved: {
                            // With a null snapshot the title key depends on both flags: fromTicket
                            // selects the first pair of keys, otherwise the second pair, and
                            // variant picks within the pair, giving four possible keys. A non-null
                            // snapshot jumps to the second pair and picks within it by fromTicket
                            // instead.
                            boolean useVariant;
                            pickSecond: {
                                pickByVariant: {
                                    com.intellij.account.core.errors.ReflectionFault failure;
                                    com.intellij.account.core.errors.ReflectionFault fault;
                                    rethrowFailure: {
                                        try {
                                            useVariant = fromTicket;
                                            if (currentStates != null) {
                                                break pickSecond;
                                            }
                                            if (!useVariant) {
                                                break pickByVariant;
                                            }
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            try {
                                                throw a(caught);
                                            } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                failure = rethrown;
                                                break rethrowFailure;
                                            }
                                        }
                                        String titleKey;
                                        keyChosen: {
                                            otherKey: {
                                                try {
                                                    try {
                                                        if (!variant) {
                                                            break otherKey;
                                                        }
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        failure = caught;
                                                        break rethrowFailure;
                                                    }
                                                    titleKey = a(76151670 - (char) -4101, 76151670 - (char) -31255, (int) localKey);
                                                    break keyChosen;
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    fault = caught;
                                                    throw a(fault);
                                                }
                                            }
                                            titleKey = a(76151670 - (char) -4100, -76151670 - -(char) -14854, (int) localKey);
                                        }
                                        Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                                        Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                                        try {
                                            resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                                            break titleResolved;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    try {
                                        throw a(failure);
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        fault = caught;
                                    }
                                    throw a(fault);
                                }
                                useVariant = variant;
                            }
                            String titleKey;
                            keyChosen: {
                                try {
                                    if (useVariant) {
                                        titleKey = a(76151670 - (char) -4047, -76151670 - -(char) -26273, (int) localKey);
                                        break keyChosen;
                                    }
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    throw a(caught);
                                }
                                titleKey = a(76151670 - (char) -4046, 76151670 - (char) -2117, (int) localKey);
                            }
                            Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                            Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                            try {
                                resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        String title = resolvedTitle;
                        String message;
                        messageChosen: {
                            // With variant set and a null snapshot the variant message is kept.
                            // Otherwise the other message key is fetched, overwriting any variant
                            // text.
                            if (variant) {
                                Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                        a(76151670 - (char) -4054, -76151670 - -(char) -8419, (int) localKey),
                                        new Object[]{});
                                Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                                String variantMessage;
                                try {
                                    variantMessage = (String) messageGetter.invoke(null, messageArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                                message = variantMessage;
                                if (currentStates == null) {
                                    break messageChosen;
                                }
                            }
                            Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                    a(76151670 - (char) -4057, -76151670 - -(char) -10183, (int) localKey), new Object[]{});
                            Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                            try {
                                message = (String) messageGetter.invoke(null, messageArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        // Two button labels, each a bundle message with no arguments. Their order
                        // decides which exit code opens the URL.
                        String[] options = new String[2];
                        Object[] firstOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                a(76151670 - (char) -4056, -76151670 - -(char) -29959, (int) localKey), new Object[0]);
                        Method firstOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                        String firstOption;
                        try {
                            firstOption = (String) firstOptionGetter.invoke(null, firstOptionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        options[0] = firstOption;
                        Object[] secondOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                a(76151670 - (char) -4042, 76151670 - (char) -26870, (int) localKey), new Object[0]);
                        Method secondOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8033044759217466747L, localKey);
                        String secondOption;
                        try {
                            secondOption = (String) secondOptionGetter.invoke(null, secondOptionArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        options[1] = secondOption;
                        // The usage event is logged with both flags before the dialog is shown, so
                        // it is recorded even when showing fails.
                        m7 dialog = new m7(JOptionPane.getRootFrame(), dialogKey, message, title, options, 0, Messages.getErrorIcon());
                        ((EventId2) com.jetbrains.codeWithMe.model.ReflectionBridge.field(7894849828233323836L, localKey).get(null)).log(fromTicket, variant);
                        Object[] showArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.noArgs();
                        Method show = com.jetbrains.codeWithMe.model.ReflectionBridge.method(7894880903541637972L, localKey);
                        try {
                            // Shown through a reflectively looked-up method with no arguments. The
                            // exit code is read only after this returns.
                            show.invoke(dialog, showArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        choices[0] = dialog.getExitCode();
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                });
            } catch (Throwable e) {}
            int choice = choices[0];
            try {
                // Exit code 1 only, and only with a positive key. Any other code, including -1
                // from a failed dialog, skips the browser.
                if (key > 0L && choice == 1) {
                    BrowserUtil.browse(browseUrl);
                }
            } catch (Throwable e) {
                throw a(e);
            }
            // Static field read, with no receiver, by id and key; the same value is returned
            // whatever the user chose.
            return (com.intellij.ide.base.DialogResult) com.jetbrains.codeWithMe.model.ReflectionBridge.field(49506150303424891L, key).get(null);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Shows a dialog on the EDT and reports whether the user chose the first option. With
     * fromTicket set it offers three options and, for answer 1, opens a URL read from the ticket
     * before returning; otherwise it offers two. The answer travels out through ref, and with a
     * null snapshot the result is true exactly for answer 0.
     */
    @Override
    public boolean isAccessible(com.intellij.ide.base.Ticket ticket, long key, boolean fromTicket, boolean variant) {
        try {
            com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
            // Holds the Integer answer from showDialog. If nothing is stored there, unboxing its
            // null below throws NullPointerException, which propagates through a(Throwable) and
            // rethrow.
            Ref ref = new Ref();
            com.intellij.ide.base.AccountSettings[] currentStates = states;
            try {
                // The failure handling is the same as in openSession: anything thrown on the EDT
                // is swallowed here and shows up only as an empty ref.
                EdtInvocationManager.invokeAndWaitIfNeeded(() -> {
                    try {
                        long localKey = 46597258384502L;
                        long productKey = localKey ^ 0x51cad4f2b949L;
                        long bundleKey = localKey ^ 0x35935001d13eL;
                        long ticketKey = localKey ^ 0x40828ff3880fL;
                        long urlKey = localKey ^ 0x78081d6f8c88L;
                        com.intellij.ide.base.AccountSettings[] dialogStates = SettingsSnapshot.current();
                        Object[] productArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticket, fromTicket, productKey);
                        Method productGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7496071404705248564L, localKey);
                        String productName;
                        com.intellij.ide.base.AccountSettings[] activeStates;
                        try {
                            productName = (String) productGetter.invoke(null, productArgs);
                            activeStates = dialogStates;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        String resolvedTitle;
                        titleResolved: {
                            int flag;
                            pickSecond: {
                                pickByVariant: {
                                    com.intellij.account.core.errors.ReflectionFault failure;
                                    com.intellij.account.core.errors.ReflectionFault fault;
                                    rethrowFailure: {
                                        try {
                                            // Same four-key title choice as in openSession:
                                            // fromTicket selects the pair and variant the key
                                            // within it; a non-null snapshot picks within the
                                            // second pair by fromTicket.
                                            flag = fromTicket ? 1 : 0;
                                            if (activeStates != null) {
                                                break pickSecond;
                                            }
                                            if (flag == 0) {
                                                break pickByVariant;
                                            }
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            try {
                                                throw a(caught);
                                            } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                failure = rethrown;
                                                break rethrowFailure;
                                            }
                                        }
                                        String titleKey;
                                        keyChosen: {
                                            otherKey: {
                                                try {
                                                    try {
                                                        if (!variant) {
                                                            break otherKey;
                                                        }
                                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                        failure = caught;
                                                        break rethrowFailure;
                                                    }
                                                    titleKey = a(1158265590 - (char) -13852, 1158134520 + (char) -11028,
                                                            (int) localKey);
                                                    break keyChosen;
                                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                    fault = caught;
                                                    throw a(fault);
                                                }
                                            }
                                            titleKey = a(1158265590 - (char) -13853, -1158265590 - -(char) -5149, (int) localKey);
                                        }
                                        Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                                        Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L, localKey);
                                        try {
                                            resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                                            break titleResolved;
                                        } catch (InvocationTargetException e) {
                                            throw e.getTargetException();
                                        }
                                    }
                                    try {
                                        throw a(failure);
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        fault = caught;
                                    }
                                    throw a(fault);
                                }
                                flag = variant ? 1 : 0;
                            }
                            String titleKey;
                            keyChosen: {
                                try {
                                    if (flag != 0) {
                                        titleKey = a(1158265590 - (char) -13878, -1158134520 + -(char) -8824, (int) localKey);
                                        break keyChosen;
                                    }
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    throw a(caught);
                                }
                                titleKey = a(1158265590 - (char) -13879, 1158265590 - (char) -16092, (int) localKey);
                            }
                            Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                            Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L, localKey);
                            try {
                                resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        String title = resolvedTitle;
                        String messageKey;
                        messageChosen: {
                            try {
                                // Unlike openSession, the message key here depends on variant
                                // alone.
                                if (variant) {
                                    messageKey = a(1158265590 - (char) -13880, -1158265590 - -(char) -1411, (int) localKey);
                                    break messageChosen;
                                }
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                throw a(caught);
                            }
                            messageKey = a(1158265590 - (char) -13881, 1158134520 + (char) -4441, (int) localKey);
                        }
                        Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, messageKey, new Object[]{});
                        Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L, localKey);
                        String message;
                        try {
                            message = (String) messageGetter.invoke(null, messageArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        com.intellij.account.core.errors.ReflectionFault failure;
                        askTwoOptions: {
                            afterAnswer: {
                                int answer;
                                checkAnswer: {
                                    com.intellij.account.core.errors.ReflectionFault fault;
                                    com.intellij.account.core.errors.ReflectionFault problem;
                                    rethrowFault: {
                                        try {
                                            // answer starts as the fromTicket flag. Under a
                                            // non-null snapshot no dialog is shown, ref stays
                                            // empty, and fromTicket alone decides whether the URL
                                            // is opened.
                                            answer = fromTicket ? 1 : 0;
                                            if (activeStates != null) {
                                                break checkAnswer;
                                            }
                                            if (answer == 0) {
                                                break askTwoOptions;
                                            }
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            try {
                                                throw a(caught);
                                            } catch (com.intellij.account.core.errors.ReflectionFault rethrown) {
                                                fault = rethrown;
                                                break rethrowFault;
                                            }
                                        }
                                        try {
                                            try {
                                                // Three-option dialog for fromTicket. The labels are
                                                // looked up in order, and their order fixes which
                                                // index means which choice.
                                                Frame rootFrame = JOptionPane.getRootFrame();
                                                String[] options = new String[3];
                                                Object[] firstOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                        a(1158265590 - (char) -13874, 1158134520 + (char) -9427,
                                                        (int) localKey), new Object[0]);
                                                Method firstOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L,
                                                        localKey);
                                                String firstOption;
                                                try {
                                                    firstOption = (String) firstOptionGetter.invoke(null, firstOptionArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                options[0] = firstOption;
                                                Object[] secondOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                        a(1158265590 - (char) -13875, 1158134520 + (char) -7411,
                                                        (int) localKey), new Object[0]);
                                                Method secondOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L,
                                                        localKey);
                                                String secondOption;
                                                try {
                                                    secondOption = (String) secondOptionGetter.invoke(null, secondOptionArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                options[1] = secondOption;
                                                Object[] thirdOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                                        a(1158265590 - (char) -13876, -1158134520 + -(char) -2181,
                                                        (int) localKey), new Object[0]);
                                                Method thirdOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L,
                                                        localKey);
                                                String thirdOption;
                                                try {
                                                    thirdOption = (String) thirdOptionGetter.invoke(null, thirdOptionArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getTargetException();
                                                }
                                                options[2] = thirdOption;
                                                // Default button index 0 and the error icon.
                                                // Whatever index showDialog returns is stored in ref
                                                // for the caller.
                                                ref.set(Messages.showDialog(rootFrame, message, title, options, 0,
                                                        Messages.getErrorIcon()));
                                                if (activeStates != null) {
                                                    break afterAnswer;
                                                }
                                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                                fault = caught;
                                                break rethrowFault;
                                            }
                                            // Only answer 1 goes on to the browser step; every
                                            // other value returns from the lambda.
                                            answer = (Integer) ref.get();
                                            break checkAnswer;
                                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                            problem = caught;
                                            throw a(problem);
                                        }
                                    }
                                    try {
                                        throw a(fault);
                                    } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                        problem = caught;
                                    }
                                    throw a(problem);
                                }
                                try {
                                    if (answer != 1) {
                                        return;
                                    }
                                    // Owner object from a field of this, found by id and localKey,
                                    // as in openSession.
                                    Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(-7495161489594588296L, localKey).get(this);
                                    Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketKey);
                                    Method ticketGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7709472505004669764L, localKey);
                                    Object ticketValue;
                                    try {
                                        ticketValue = ticketGetter.invoke(ticket, ticketArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    // The arguments are in the order (urlKey, ticketValue), the
                                    // reverse of openSession's lookup, and go to a method with its
                                    // own id.
                                    Object[] urlArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(urlKey, ticketValue);
                                    Method urlGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7496021345788329452L, localKey);
                                    String url;
                                    try {
                                        url = (String) urlGetter.invoke(owner, urlArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                    BrowserUtil.browse(url);
                                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                    throw a(caught);
                                }
                            }
                            try {
                                // With a null snapshot the lambda returns here after browsing, so
                                // the two-option dialog below is not shown as well.
                                if (activeStates == null) {
                                    return;
                                }
                            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                                failure = caught;
                                throw a(failure);
                            }
                        }
                        // Two-option dialog for the case where fromTicket is not set. The answer
                        // goes into ref, and no browsing happens on this branch.
                        try {
                            Frame rootFrame = JOptionPane.getRootFrame();
                            String[] options = new String[2];
                            Object[] firstOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                    a(1158265590 - (char) -13877, 1158265590 - (char) -643, (int) localKey), new Object[0]);
                            Method firstOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L, localKey);
                            String firstOption;
                            try {
                                firstOption = (String) firstOptionGetter.invoke(null, firstOptionArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            options[0] = firstOption;
                            Object[] secondOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                                    a(1158265590 - (char) -13870, 1158265590 - (char) -8065, (int) localKey), new Object[0]);
                            Method secondOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-7705075901150947566L, localKey);
                            String secondOption;
                            try {
                                secondOption = (String) secondOptionGetter.invoke(null, secondOptionArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            options[1] = secondOption;
                            ref.set(Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon()));
                            return;
                        } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                            failure = caught;
                        }
                        throw a(failure);
                    } catch (Throwable thrown) {
                        throw rethrow(thrown);
                    }
                });
            } catch (Throwable e) {}
            // Unboxing throws here when ref was never set, for example when the EDT work failed or
            // the non-null snapshot branch skipped every dialog.
            try {
                int result = (Integer) ref.get();
                if (currentStates == null) {
                    // Under a null snapshot the answer is mapped so that only 0 becomes 1.
                    // Example: answer 0 gives 1, which is true; answers 1 and 2 give 0, which is
                    // false.
                    result = result == 0 ? 1 : 0;
                }
                // Tests the low bit. With a non-null snapshot the raw answer is used, so odd
                // values mean true.
                return (result & 1) != 0;
            } catch (Throwable e) {
                throw a(e);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Shows a two-option error dialog directly, with no EDT hand-off, and may then open a URL.
     * Title and message keys come from fromTicket and variant, with extra branches on the signs of
     * keyMiddle, keyLow and keyHigh. With a positive keyMiddle and a null snapshot only the first
     * option (index 0) continues; the URL then comes from the ticket when fromTicket is set,
     * otherwise from the owner's default.
     */
    @Override
    public void dispatchVoid(int keyHigh, com.intellij.ide.base.Ticket ticket, boolean fromTicket, int keyMiddle, byte keyLow, boolean variant) {
        try {
            // Rebuilds the key from its parts. Example: keyHigh 1, keyMiddle 0x0203, keyLow 4 give
            // 0x0000_0001_0002_0304. The shifts keep only the low 24 bits of keyMiddle and the low
            // 8 bits of keyLow, so keyLow = (byte) -1 contributes 0xFF, not a sign-extended value.
            long key = (long) keyHigh << 32 | (long) keyMiddle << 40 >>> 32 | (long) keyLow << 56 >>> 56;
            // Sub-keys are derived from the rebuilt key just as listItems derives its own, each
            // with a distinct XOR constant.
            long productKey = key ^ 0x5ae753a716eeL;
            long bundleKey = key ^ 0x3ebed7547e99L;
            long ticketKey = key ^ 0x4baf08a627a8L;
            long urlKey = key ^ 0x2d2c92a7f167L;
            long defaultUrlKey = key ^ 0x1482214f5400L;
            int defaultUrlHigh = (int) (defaultUrlKey >>> 32);
            int defaultUrlMiddle = (int) (defaultUrlKey << 32 >>> 40);
            int defaultUrlLow = (int) (defaultUrlKey << 56 >>> 56);
            // The snapshot is read once on the caller's thread; every branch below tests this one
            // value.
            com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
            Object[] productArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticket, fromTicket, productKey);
            Method productGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4062125816421623147L, key);
            String productName;
            com.intellij.ide.base.AccountSettings[] currentStates;
            try {
                productName = (String) productGetter.invoke(null, productArgs);
                currentStates = states;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            String resolvedTitle;
            titleResolved: {
                int choice;
                pickSecond: {
                    pickByVariant: {
                        String titleKey;
                        keyChosen: {
                            int selector;
                            keyPartChosen: {
                                constantKey: {
                                    Throwable failure;
                                    rethrowFailure: {
                                        Throwable fault;
                                        try {
                                            choice = fromTicket ? 1 : 0;
                                            // A negative keyMiddle or a non-null snapshot goes
                                            // straight to the second block, which picks by
                                            // fromTicket. Otherwise fromTicket picks the block and
                                            // variant the key within it. When keyLow is positive,
                                            // the 0/1 flag itself becomes the id passed to a(int,
                                            // int, int) instead of a constant id.
                                            if (keyMiddle < 0 || currentStates != null) {
                                                break pickSecond;
                                            }
                                            try {
                                                if (choice != 0) {
                                                    try {
                                                        selector = variant ? 1 : 0;
                                                        if (keyLow <= 0) {
                                                            if (selector != 0) {
                                                                titleKey = a(-1034011230 + -(char) -8447,
                                                                        -1034142300 - -(char) -13402, (int) key);
                                                                break keyChosen;
                                                            }
                                                            break constantKey;
                                                        }
                                                        break keyPartChosen;
                                                    } catch (Throwable caught) {
                                                        failure = caught;
                                                        break rethrowFailure;
                                                    }
                                                }
                                                break pickByVariant;
                                            } catch (Throwable caught) {
                                                fault = caught;
                                            }
                                        } catch (Throwable caught) {
                                            try {
                                                throw a(caught);
                                            } catch (Throwable rethrown) {
                                                fault = rethrown;
                                            }
                                        }
                                        try {
                                            throw a(fault);
                                        } catch (Throwable caught) {
                                            failure = caught;
                                        }
                                    }
                                    throw a(failure);
                                }
                                // Fixed id used when keyLow is non-positive and variant is clear.
                                selector = -1034011230 + -(char) -8446;
                            }
                            // Decoded with selector as the id: either the constant just set or the
                            // 0/1 variant flag.
                            titleKey = a(selector, 1034142300 - (char) -3692, (int) key);
                        }
                        Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                        Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                        try {
                            resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                            break titleResolved;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    choice = variant ? 1 : 0;
                }
                String titleKey;
                keyChosen: {
                    try {
                        if (keyLow <= 0) {
                            if (choice != 0) {
                                titleKey = a(-1034011230 + -(char) -8453, -1034011230 + -(char) -14682, (int) key);
                                break keyChosen;
                            }
                            choice = -1034011230 + -(char) -8452;
                        }
                    } catch (Throwable caught) {
                        throw a(caught);
                    }
                    titleKey = a(choice, 1034011230 + (char) -10907, (int) key);
                }
                Object[] titleArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, titleKey, new Object[]{});
                Method titleGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                try {
                    resolvedTitle = (String) titleGetter.invoke(null, titleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String title = resolvedTitle;
            String resolvedMessage;
            messageResolved: {
                int choice;
                pickSecond: {
                    pickByVariant: {
                        String messageKey;
                        keyChosen: {
                            int selector;
                            keyPartChosen: {
                                constantKey: {
                                    Throwable failure;
                                    rethrowFailure: {
                                        Throwable fault;
                                        try {
                                            choice = fromTicket ? 1 : 0;
                                            // Unlike the title block, the early jump here tests
                                            // keyLow >= 0, so for the same flags the title and the
                                            // message can come from different branches.
                                            if (keyLow >= 0 || currentStates != null) {
                                                break pickSecond;
                                            }
                                            try {
                                                if (choice != 0) {
                                                    try {
                                                        selector = variant ? 1 : 0;
                                                        if (keyLow <= 0) {
                                                            if (selector != 0) {
                                                                messageKey = a(-1034011230 + -(char) -8451,
                                                                        -1034142300 - -(char) -11234, (int) key);
                                                                break keyChosen;
                                                            }
                                                            break constantKey;
                                                        }
                                                        break keyPartChosen;
                                                    } catch (Throwable caught) {
                                                        failure = caught;
                                                        break rethrowFailure;
                                                    }
                                                }
                                                break pickByVariant;
                                            } catch (Throwable caught) {
                                                fault = caught;
                                            }
                                        } catch (Throwable caught) {
                                            try {
                                                throw a(caught);
                                            } catch (Throwable rethrown) {
                                                fault = rethrown;
                                            }
                                        }
                                        try {
                                            throw a(fault);
                                        } catch (Throwable caught) {
                                            failure = caught;
                                        }
                                    }
                                    throw a(failure);
                                }
                                selector = -1034011230 + -(char) -8450;
                            }
                            messageKey = a(selector, 1034142300 - (char) -8907, (int) key);
                        }
                        Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, messageKey, new Object[]{});
                        Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                        try {
                            resolvedMessage = (String) messageGetter.invoke(null, messageArgs);
                            break messageResolved;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    choice = variant ? 1 : 0;
                }
                String messageKey;
                keyChosen: {
                    try {
                        // The second message block tests keyHigh's sign where the title's second
                        // block tested keyLow.
                        if (keyHigh >= 0) {
                            if (choice != 0) {
                                messageKey = a(-1034011230 + -(char) -8473, 1034011230 + (char) -4723, (int) key);
                                break keyChosen;
                            }
                            choice = -1034011230 + -(char) -8472;
                        }
                    } catch (Throwable caught) {
                        throw a(caught);
                    }
                    messageKey = a(choice, 1034011230 + (char) -6512, (int) key);
                }
                Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, messageKey, new Object[]{});
                Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                try {
                    resolvedMessage = (String) messageGetter.invoke(null, messageArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            String message = resolvedMessage;
            // Starts at 1, so when building or showing the dialog throws, the positive-keyMiddle,
            // null-snapshot case returns without browsing.
            int answer = 1;
            try {
                Frame rootFrame = JOptionPane.getRootFrame();
                String[] options = new String[2];
                Object[] firstOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                        a(-1034011230 + -(char) -8471, -1034142300 - -(char) -7433, (int) key), new Object[0]);
                Method firstOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                String firstOption;
                try {
                    firstOption = (String) firstOptionGetter.invoke(null, firstOptionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                options[0] = firstOption;
                Object[] secondOptionArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                        a(-1034011230 + -(char) -8470, -1034142300 - -(char) -14635, (int) key), new Object[0]);
                Method secondOptionGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4230315355411331253L, key);
                String secondOption;
                try {
                    secondOption = (String) secondOptionGetter.invoke(null, secondOptionArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                options[1] = secondOption;
                // Default button 0, error icon; the returned index replaces the preset 1.
                answer = Messages.showDialog(rootFrame, message, title, options, 0, Messages.getErrorIcon());
            } catch (Throwable e) {}
            int decision;
            try {
                decision = answer;
                // Only answer 0 survives this gate, and decision then becomes the fromTicket flag.
                // In other cases decision is the raw answer, so any nonzero answer selects the
                // ticket URL.
                if (keyMiddle > 0 && currentStates == null) {
                    if (decision != 0) {
                        return;
                    }
                    decision = fromTicket ? 1 : 0;
                }
            } catch (Throwable e) {
                throw a(e);
            }
            String url;
            resolveUrl: {
                try {
                    // Nonzero decision: URL from the ticket, using the same (ticketValue, urlKey)
                    // argument order as openSession.
                    if (decision != 0) {
                        Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(4061364486778604767L, key).get(this);
                        Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketKey);
                        Method ticketGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4225916556671707931L, key);
                        Object ticketValue;
                        try {
                            ticketValue = ticketGetter.invoke(ticket, ticketArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] urlArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketValue, urlKey);
                        Method urlGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4061982837708050915L, key);
                        try {
                            url = (String) urlGetter.invoke(owner, urlArgs);
                            break resolveUrl;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (Throwable e) {
                    throw a(e);
                }
                // Zero decision: the owner's default URL, fetched with the split defaultUrl key
                // parts.
                Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(4061364486778604767L, key).get(this);
                Object[] defaultArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(defaultUrlHigh, defaultUrlMiddle, (byte) defaultUrlLow);
                Method defaultGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(4062085560098005230L, key);
                try {
                    url = (String) defaultGetter.invoke(owner, defaultArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            // Reached on every path that did not return early, so one of the two URLs is always
            // opened here.
            BrowserUtil.browse(url);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a bundle message. With withProduct set, a pattern is filled with a product name
     * obtained through a static (ticket, false, key) call; otherwise a fixed message with no
     * arguments is returned. If that call reaches o(Ticket, boolean, long), passing false makes it
     * use ApplicationNamesInfo rather than the ticket.
     */
    @Override
    public String getName(long key, com.intellij.ide.base.Ticket ticket, boolean withProduct) {
        try {
            long productKey = key ^ 0x50f95bf4eaf0L;
            long bundleKey = key ^ 0x34a0df078287L;
            try {
                if (withProduct) {
                    // Decoded pattern key. The product name below becomes its single format
                    // argument.
                    String pattern = a(-905038350 - -27823, 905038350 - 32482, (int) key);
                    Object[] patternArgs = new Object[1];
                    Object[] productArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticket, false, productKey);
                    Method productGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4304988285902333579L, key);
                    String productName;
                    try {
                        productName = (String) productGetter.invoke(null, productArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    patternArgs[0] = productName;
                    Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey, pattern, patternArgs);
                    Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4131186822644513621L, key);
                    try {
                        return (String) messageGetter.invoke(null, messageArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                throw a(caught);
            }
            // Fixed message used without withProduct; it takes no format arguments.
            Object[] messageArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(bundleKey,
                    a(-905038350 - -27822, -905038350 - -(char) -29498, (int) key), new Object[0]);
            Method messageGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-4131186822644513621L, key);
            try {
                return (String) messageGetter.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Formats date in DateFormat.LONG style (1) with English month names, whatever the default
     * locale.
     */
    private static String m(Date date) {
        return DateFormat.getDateInstance(1, Locale.ENGLISH).format(date);
    }

    /**
     * Returns a String from the owner object, using the same two-way choice as the URL resolution
     * in openSession. With fromTicket set it passes a value read from the ticket and urlKey;
     * otherwise it passes the split default key parts. Each branch has its own method ids.
     */
    @Override
    public String getDescription(com.intellij.ide.base.Ticket ticket, boolean fromTicket, long key) {
        try {
            long ticketKey = key ^ 0x36cb3c0152c8L;
            long urlKey = key ^ 0x5048a6008407L;
            long defaultKey = key ^ 0x69e615e82160L;
            int defaultHigh = (int) (defaultKey >>> 32);
            int defaultMiddle = (int) (defaultKey << 32 >>> 40);
            int defaultLow = (int) (defaultKey << 56 >>> 56);
            try {
                // Any ReflectionFault while reading from the ticket is rethrown unchanged; other
                // Throwables reach the outer rethrow.
                if (fromTicket) {
                    Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5565499297303378367L, key).get(this);
                    Object[] ticketArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketKey);
                    Method ticketGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5748006906937253499L, key);
                    Object ticketValue;
                    try {
                        ticketValue = ticketGetter.invoke(ticket, ticketArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] urlArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(ticketValue, urlKey);
                    Method urlGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5566293810494121091L, key);
                    try {
                        return (String) urlGetter.invoke(owner, urlArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                throw a(caught);
            }
            // Default branch: owner method with the split default key parts, with no ticket
            // involved.
            Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(5565499297303378367L, key).get(this);
            Object[] defaultArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(defaultHigh, defaultMiddle, (byte) defaultLow);
            Method defaultGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(5566185461661422990L, key);
            try {
                return (String) defaultGetter.invoke(owner, defaultArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null when skip is set. Otherwise it reads a String through a method invoked on this
     * with the split text key parts, and passes that String with formatKey to a method of the
     * owner object, whose result is returned.
     */
    @Override
    public String getTitle(com.intellij.ide.base.Ticket ticket, long key, boolean skip) {
        try {
            long textKey = key ^ 0xf8545d3ed9dL;
            int textHigh = (int) (textKey >>> 32);
            int textMiddle = (int) (textKey << 32 >>> 40);
            int textLow = (int) (textKey << 56 >>> 56);
            long formatKey = key ^ 0x4f410f07f2a2L;
            try {
                if (skip) {
                    return null;
                }
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                throw a(caught);
            }
            // The owner object comes from a field of this, found by id and key.
            Object owner = com.jetbrains.codeWithMe.model.ReflectionBridge.field(3865160441992855840L, key).get(this);
            Object[] textArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(textHigh, textMiddle, (byte) textLow);
            Method textGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3864587146481701210L, key);
            Object text;
            try {
                // Instance method on this with (int, int, byte) arguments; m(int, int, byte) in
                // this class has that shape.
                text = textGetter.invoke(this, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            // The String read above and formatKey go to the owner's method, whose String result is
            // returned as the title.
            Object[] formatArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(text, formatKey);
            Method formatter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3872583081510015033L, key);
            try {
                return (String) formatter.invoke(owner, formatArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes one fixed table entry. The three parts are rebuilt like the constructor's key, but
     * only the low 32 bits reach a(int, int, int), so high never affects the result. Example: high
     * 5, middle 0x10, low 2 give 0x0000_0005_0000_1002, and the cast to int gives 0x1002 = 4098.
     */
    protected String m(int high, int middle, byte low) {
        return a(-1631690430 + -(char) -23965, 1631690430 + (char) -15506,
                (int) ((long) high << 32 | (long) middle << 40 >>> 32 | (long) low << 56 >>> 56));
    }

    /**
     * A single static bundle lookup with no extra arguments; the result is returned as is.
     */
    @Override
    public String getPath(long key, com.intellij.ide.base.Ticket ticket, boolean fromTicket) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x5b8104254dbcL,
                    a(288091860 + 32453, 288091860 + 32235, (int) key), new Object[0]);
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(689187464083737488L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The same single-lookup shape as getPath, with its own XOR constant, decoded key and method
     * id.
     */
    @Override
    public String getLabel(com.intellij.ide.base.Ticket ticket, long key, boolean fromTicket) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x3512a0846944L,
                    a(-1249097100 - -(char) -262, 1249097100 - (char) -8811, (int) key), new Object[0]);
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3271885794402119528L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the value of a field of this found by id and key, cast to ReportPanel; a wrong key
     * surfaces as whatever the lookup throws, passed on by rethrow.
     */
    @Override
    public ReportPanel getSettings(long key) {
        try {
            return (ReportPanel) com.jetbrains.codeWithMe.model.ReflectionBridge.field(-1896949195909263057L, key).get(this);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Product name for the dialogs. With fromTicket set it is the name read from the ticket;
     * otherwise it is the IDE's full product name from ApplicationNamesInfo. A non-null snapshot
     * returns that value even when it is null. With a null snapshot, a null name falls back to
     * asking the ticket once more.
     */
    private static String o(com.intellij.ide.base.Ticket ticket, boolean fromTicket, long key) {
        try {
            long nameKey = key ^ 0x67e2ce2dbd6bL;
            com.intellij.ide.base.AccountSettings[] states = SettingsSnapshot.current();
            String name;
            resolveName: {
                try {
                    // The ticket's name getter is used for fromTicket and again as the fallback
                    // below, with the same id and nameKey.
                    if (fromTicket) {
                        Object[] nameArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(nameKey);
                        Method nameGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3223597890264362633L, key);
                        try {
                            name = (String) nameGetter.invoke(ticket, nameArgs);
                            break resolveName;
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                    throw a(caught);
                }
                // Used when fromTicket is not set.
                name = ApplicationNamesInfo.getInstance().getFullProductName();
            }
            String resolved = name;
            String result;
            try {
                result = resolved;
                // A non-null snapshot returns the value as is, null included; otherwise only a
                // non-null name returns here.
                if (states != null) {
                    return result;
                }
                if (result != null) {
                    return resolved;
                }
            } catch (com.intellij.account.core.errors.ReflectionFault caught) {
                throw a(caught);
            }
            // Fallback when the name is null: read it from the ticket, even when fromTicket was
            // not set.
            Object[] nameArgs = com.jetbrains.codeWithMe.model.ReflectionBridge.args(nameKey);
            Method nameGetter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(3223597890264362633L, key);
            try {
                result = (String) nameGetter.invoke(ticket, nameArgs);
                return result;
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single static bundle lookup with no extra arguments, like getPath, but with its own XOR
     * constant, decoded key and method id.
     */
    @Override
    public String resolveName(long key, com.intellij.ide.base.Ticket ticket) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x6a941763bba0L,
                    a(40500630 + (char) -25099, -40500630 + -(char) -21433, (int) key), new Object[0]);
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-32566100715897460L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single static bundle lookup with its own constant, decoded key and method id; the String
     * it returns comes back unchanged.
     */
    @Override
    public String resolveTitle(com.intellij.ide.base.Ticket ticket, long key) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x49e15f503405L,
                    a(1247393190 - (char) -24199, -1247393190 - -(char) -24132, (int) key), new Object[0]);
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(8082112195357864489L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single static bundle lookup, like the methods above, with its own constant, decoded key
     * and method id.
     */
    @Override
    public String resolveKey(long key, com.intellij.ide.base.Ticket ticket) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x1574fdebaf70L,
                    a(-387836130 - -30779, 387836130 - (char) -18969, (int) key), new Object[0]);
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-1487258057697924772L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single static bundle lookup with its own constant, decoded key and method id; the text
     * argument is not passed to it.
     */
    @Override
    public String localize(com.intellij.ide.base.Ticket ticket, String text, long key) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0xdadb4d6c12dL,
                    a(-1579131360 - 32029, 1579131360 + (char) -19955, (int) key), new Object[]{});
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-8862755912160475391L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A single static bundle lookup with its own constant, decoded key and method id; the text
     * argument is not passed to it.
     */
    @Override
    public String translate(long key, String text) {
        try {
            Object[] args = com.jetbrains.codeWithMe.model.ReflectionBridge.args(key ^ 0x2f8318b999aeL,
                    a(229634640 + (char) -14543, 229634640 + (char) -25471, (int) key), new Object[]{});
            Method getter = com.jetbrains.codeWithMe.model.ReflectionBridge.method(-2485414858481082494L, key);
            try {
                return (String) getter.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged. Every "throw a(x)" in this class therefore throws x itself,
     * with its original type.
     */
    private static Throwable a(Throwable e) {
        return e;
    }

    // Decodes one entry of the string table on first use and caches it
    private static String a(int id, int seed, int key) {
        // Picks the slot from id, key and a fixed constant, keeping 16 bits. Callers must land in
        // 0 to 47, since a and b have 48 slots. Example: if id ^ key equals 0x657f, the slot is
        // 0x657f ^ 0x657a = 5.
        int slot = (id ^ key ^ 0x657a) & 0xffff;
        // Decodes only on the first request for a slot; later calls return the cached String
        // whatever seed and key they pass.
        if (b[slot] == null) {
            char[] chars = a[slot].toCharArray();
            int salt;
            // The salt comes from the low byte of the entry's first encoded character, through a
            // fixed table covering all 256 byte values (the default branch handles 255).
            switch (chars[0] & 0xff) {
                case 0:
                    salt = 186;
                    break;
                case 1:
                    salt = 217;
                    break;
                case 2:
                    salt = 237;
                    break;
                case 3:
                    salt = 33;
                    break;
                case 4:
                    salt = 125;
                    break;
                case 5:
                    salt = 18;
                    break;
                case 6:
                    salt = 239;
                    break;
                case 7:
                    salt = 86;
                    break;
                case 8:
                    salt = 203;
                    break;
                case 9:
                    salt = 166;
                    break;
                case 10:
                    salt = 26;
                    break;
                case 11:
                    salt = 48;
                    break;
                case 12:
                    salt = 199;
                    break;
                case 13:
                    salt = 175;
                    break;
                case 14:
                    salt = 104;
                    break;
                case 15:
                    salt = 31;
                    break;
                case 16:
                    salt = 201;
                    break;
                case 17:
                    salt = 54;
                    break;
                case 18:
                    salt = 93;
                    break;
                case 19:
                    salt = 188;
                    break;
                case 20:
                    salt = 168;
                    break;
                case 21:
                    salt = 11;
                    break;
                case 22:
                    salt = 167;
                    break;
                case 23:
                    salt = 208;
                    break;
                case 24:
                    salt = 182;
                    break;
                case 25:
                    salt = 77;
                    break;
                case 26:
                    salt = 89;
                    break;
                case 27:
                    salt = 132;
                    break;
                case 28:
                    salt = 67;
                    break;
                case 29:
                    salt = 207;
                    break;
                case 30:
                    salt = 46;
                    break;
                case 31:
                    salt = 22;
                    break;
                case 32:
                    salt = 252;
                    break;
                case 33:
                    salt = 108;
                    break;
                case 34:
                    salt = 165;
                    break;
                case 35:
                    salt = 215;
                    break;
                case 36:
                    salt = 181;
                    break;
                case 37:
                    salt = 230;
                    break;
                case 38:
                    salt = 136;
                    break;
                case 39:
                    salt = 212;
                    break;
                case 40:
                    salt = 177;
                    break;
                case 41:
                    salt = 190;
                    break;
                case 42:
                    salt = 118;
                    break;
                case 43:
                    salt = 55;
                    break;
                case 44:
                    salt = 119;
                    break;
                case 45:
                    salt = 124;
                    break;
                case 46:
                    salt = 17;
                    break;
                case 47:
                    salt = 60;
                    break;
                case 48:
                    salt = 127;
                    break;
                case 49:
                    salt = 51;
                    break;
                case 50:
                    salt = 56;
                    break;
                case 51:
                    salt = 12;
                    break;
                case 52:
                    salt = 24;
                    break;
                case 53:
                    salt = 69;
                    break;
                case 54:
                    salt = 82;
                    break;
                case 55:
                    salt = 144;
                    break;
                case 56:
                    salt = 64;
                    break;
                case 57:
                    salt = 171;
                    break;
                case 58:
                    salt = 174;
                    break;
                case 59:
                    salt = 111;
                    break;
                case 60:
                    salt = 137;
                    break;
                case 61:
                    salt = 13;
                    break;
                case 62:
                    salt = 141;
                    break;
                case 63:
                    salt = 158;
                    break;
                case 64:
                    salt = 28;
                    break;
                case 65:
                    salt = 92;
                    break;
                case 66:
                    salt = 150;
                    break;
                case 67:
                    salt = 250;
                    break;
                case 68:
                    salt = 185;
                    break;
                case 69:
                    salt = 242;
                    break;
                case 70:
                    salt = 139;
                    break;
                case 71:
                    salt = 147;
                    break;
                case 72:
                    salt = 189;
                    break;
                case 73:
                    salt = 176;
                    break;
                case 74:
                    salt = 213;
                    break;
                case 75:
                    salt = 107;
                    break;
                case 76:
                    salt = 39;
                    break;
                case 77:
                    salt = 123;
                    break;
                case 78:
                    salt = 251;
                    break;
                case 79:
                    salt = 99;
                    break;
                case 80:
                    salt = 195;
                    break;
                case 81:
                    salt = 116;
                    break;
                case 82:
                    salt = 236;
                    break;
                case 83:
                    salt = 85;
                    break;
                case 84:
                    salt = 163;
                    break;
                case 85:
                    salt = 135;
                    break;
                case 86:
                    salt = 196;
                    break;
                case 87:
                    salt = 62;
                    break;
                case 88:
                    salt = 162;
                    break;
                case 89:
                    salt = 110;
                    break;
                case 90:
                    salt = 146;
                    break;
                case 91:
                    salt = 34;
                    break;
                case 92:
                    salt = 2;
                    break;
                case 93:
                    salt = 88;
                    break;
                case 94:
                    salt = 112;
                    break;
                case 95:
                    salt = 101;
                    break;
                case 96:
                    salt = 187;
                    break;
                case 97:
                    salt = 36;
                    break;
                case 98:
                    salt = 1;
                    break;
                case 99:
                    salt = 151;
                    break;
                case 100:
                    salt = 84;
                    break;
                case 101:
                    salt = 229;
                    break;
                case 102:
                    salt = 16;
                    break;
                case 103:
                    salt = 120;
                    break;
                case 104:
                    salt = 35;
                    break;
                case 105:
                    salt = 95;
                    break;
                case 106:
                    salt = 106;
                    break;
                case 107:
                    salt = 29;
                    break;
                case 108:
                    salt = 57;
                    break;
                case 109:
                    salt = 59;
                    break;
                case 110:
                    salt = 160;
                    break;
                case 111:
                    salt = 173;
                    break;
                case 112:
                    salt = 133;
                    break;
                case 113:
                    salt = 52;
                    break;
                case 114:
                    salt = 164;
                    break;
                case 115:
                    salt = 43;
                    break;
                case 116:
                    salt = 224;
                    break;
                case 117:
                    salt = 72;
                    break;
                case 118:
                    salt = 223;
                    break;
                case 119:
                    salt = 15;
                    break;
                case 120:
                    salt = 3;
                    break;
                case 121:
                    salt = 4;
                    break;
                case 122:
                    salt = 145;
                    break;
                case 123:
                    salt = 45;
                    break;
                case 124:
                    salt = 109;
                    break;
                case 125:
                    salt = 211;
                    break;
                case 126:
                    salt = 129;
                    break;
                case 127:
                    salt = 228;
                    break;
                case 128:
                    salt = 21;
                    break;
                case 129:
                    salt = 121;
                    break;
                case 130:
                    salt = 78;
                    break;
                case 131:
                    salt = 105;
                    break;
                case 132:
                    salt = 50;
                    break;
                case 133:
                    salt = 71;
                    break;
                case 134:
                    salt = 6;
                    break;
                case 135:
                    salt = 79;
                    break;
                case 136:
                    salt = 23;
                    break;
                case 137:
                    salt = 81;
                    break;
                case 138:
                    salt = 44;
                    break;
                case 139:
                    salt = 193;
                    break;
                case 140:
                    salt = 73;
                    break;
                case 141:
                    salt = 131;
                    break;
                case 142:
                    salt = 249;
                    break;
                case 143:
                    salt = 184;
                    break;
                case 144:
                    salt = 53;
                    break;
                case 145:
                    salt = 152;
                    break;
                case 146:
                    salt = 0;
                    break;
                case 147:
                    salt = 200;
                    break;
                case 148:
                    salt = 30;
                    break;
                case 149:
                    salt = 227;
                    break;
                case 150:
                    salt = 156;
                    break;
                case 151:
                    salt = 61;
                    break;
                case 152:
                    salt = 114;
                    break;
                case 153:
                    salt = 32;
                    break;
                case 154:
                    salt = 70;
                    break;
                case 155:
                    salt = 172;
                    break;
                case 156:
                    salt = 178;
                    break;
                case 157:
                    salt = 221;
                    break;
                case 158:
                    salt = 66;
                    break;
                case 159:
                    salt = 179;
                    break;
                case 160:
                    salt = 209;
                    break;
                case 161:
                    salt = 83;
                    break;
                case 162:
                    salt = 248;
                    break;
                case 163:
                    salt = 254;
                    break;
                case 164:
                    salt = 157;
                    break;
                case 165:
                    salt = 140;
                    break;
                case 166:
                    salt = 122;
                    break;
                case 167:
                    salt = 38;
                    break;
                case 168:
                    salt = 41;
                    break;
                case 169:
                    salt = 91;
                    break;
                case 170:
                    salt = 68;
                    break;
                case 171:
                    salt = 161;
                    break;
                case 172:
                    salt = 40;
                    break;
                case 173:
                    salt = 76;
                    break;
                case 174:
                    salt = 138;
                    break;
                case 175:
                    salt = 246;
                    break;
                case 176:
                    salt = 180;
                    break;
                case 177:
                    salt = 94;
                    break;
                case 178:
                    salt = 205;
                    break;
                case 179:
                    salt = 103;
                    break;
                case 180:
                    salt = 204;
                    break;
                case 181:
                    salt = 130;
                    break;
                case 182:
                    salt = 117;
                    break;
                case 183:
                    salt = 100;
                    break;
                case 184:
                    salt = 80;
                    break;
                case 185:
                    salt = 98;
                    break;
                case 186:
                    salt = 20;
                    break;
                case 187:
                    salt = 7;
                    break;
                case 188:
                    salt = 25;
                    break;
                case 189:
                    salt = 8;
                    break;
                case 190:
                    salt = 225;
                    break;
                case 191:
                    salt = 245;
                    break;
                case 192:
                    salt = 226;
                    break;
                case 193:
                    salt = 231;
                    break;
                case 194:
                    salt = 75;
                    break;
                case 195:
                    salt = 253;
                    break;
                case 196:
                    salt = 244;
                    break;
                case 197:
                    salt = 63;
                    break;
                case 198:
                    salt = 128;
                    break;
                case 199:
                    salt = 27;
                    break;
                case 200:
                    salt = 37;
                    break;
                case 201:
                    salt = 42;
                    break;
                case 202:
                    salt = 183;
                    break;
                case 203:
                    salt = 255;
                    break;
                case 204:
                    salt = 97;
                    break;
                case 205:
                    salt = 233;
                    break;
                case 206:
                    salt = 49;
                    break;
                case 207:
                    salt = 153;
                    break;
                case 208:
                    salt = 9;
                    break;
                case 209:
                    salt = 14;
                    break;
                case 210:
                    salt = 222;
                    break;
                case 211:
                    salt = 220;
                    break;
                case 212:
                    salt = 235;
                    break;
                case 213:
                    salt = 74;
                    break;
                case 214:
                    salt = 214;
                    break;
                case 215:
                    salt = 47;
                    break;
                case 216:
                    salt = 210;
                    break;
                case 217:
                    salt = 170;
                    break;
                case 218:
                    salt = 202;
                    break;
                case 219:
                    salt = 142;
                    break;
                case 220:
                    salt = 159;
                    break;
                case 221:
                    salt = 154;
                    break;
                case 222:
                    salt = 96;
                    break;
                case 223:
                    salt = 148;
                    break;
                case 224:
                    salt = 234;
                    break;
                case 225:
                    salt = 218;
                    break;
                case 226:
                    salt = 65;
                    break;
                case 227:
                    salt = 149;
                    break;
                case 228:
                    salt = 90;
                    break;
                case 229:
                    salt = 87;
                    break;
                case 230:
                    salt = 169;
                    break;
                case 231:
                    salt = 219;
                    break;
                case 232:
                    salt = 192;
                    break;
                case 233:
                    salt = 194;
                    break;
                case 234:
                    salt = 241;
                    break;
                case 235:
                    salt = 143;
                    break;
                case 236:
                    salt = 238;
                    break;
                case 237:
                    salt = 247;
                    break;
                case 238:
                    salt = 240;
                    break;
                case 239:
                    salt = 198;
                    break;
                case 240:
                    salt = 5;
                    break;
                case 241:
                    salt = 113;
                    break;
                case 242:
                    salt = 155;
                    break;
                case 243:
                    salt = 243;
                    break;
                case 244:
                    salt = 134;
                    break;
                case 245:
                    salt = 216;
                    break;
                case 246:
                    salt = 102;
                    break;
                case 247:
                    salt = 58;
                    break;
                case 248:
                    salt = 19;
                    break;
                case 249:
                    salt = 126;
                    break;
                case 250:
                    salt = 206;
                    break;
                case 251:
                    salt = 197;
                    break;
                case 252:
                    salt = 10;
                    break;
                case 253:
                    salt = 232;
                    break;
                case 254:
                    salt = 115;
                    break;
                default:
                    salt = 191;
                    break;
            }
            int shift = salt;
            int mixed;
            // Both masks are the salt subtracted from one byte of seed ^ key, wrapped into 0 to
            // 255. Example: seed ^ key = 0x1234 and salt 186 give evenMask 0x34 - 186 = 52 - 186 =
            // -134, which becomes 122.
            int evenMask = ((mixed = seed ^ key) & 0xff) - shift;
            if (evenMask < 0) {
                evenMask += 256;
            }
            // Same for the second byte: with 0x1234 and salt 186, 0x12 - 186 = 18 - 186 = -168,
            // which becomes 88.
            int oddMask = ((mixed & 0xffff) >>> 8) - shift;
            if (oddMask < 0) {
                oddMask += 256;
            }
            // Even indexes use evenMask and odd indexes use oddMask. Each mask then evolves from
            // the characters already decoded, so an entry must be decoded in order from its first
            // character.
            for (int index = 0; index < chars.length; index++) {
                int parity = index % 2;
                int position = index;
                char current = chars[position];
                if (parity == 0) {
                    chars[position] = (char) (current ^ evenMask);
                    // Rotates the 8-bit mask right by 3 and XORs in the character just decoded.
                    // Example: 122 (0b01111010) rotates to 0b01001111 = 79 before the XOR.
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[index]) & 0xff;
                } else {
                    chars[position] = (char) (current ^ oddMask);
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[index]) & 0xff;
                }
            }
            // Interned and cached, so every later caller with this slot gets this same instance.
            b[slot] = new String(chars).intern();
        }
        return b[slot];
    }

    /**
     * The unchecked cast to T is not checked at run time, so this rethrows any Throwable, checked
     * or not, without wrapping it or declaring it. The RuntimeException return type exists only so
     * callers can write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
