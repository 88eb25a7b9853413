/*
 * Runs a modal dialog flow for a SessionListener, with every step reached through reflection. Each
 * step resolves a Method from ReflectionBridge.method using a fixed long and pid, builds its
 * arguments with ReflectionBridge.args from pid-derived keys, and invokes it. show gets settings
 * and a window, then evaluates a condition. It may then show a Target dialog and route its result
 * to a receiver, or fetch a ticket and maybe show a message, and it ends most paths by invoking
 * the close method on the window. Every reflective invoke unwraps InvocationTargetException and
 * passes the cause through rethrow. The only shared state is the pair of static string tables,
 * filled by the static initializer and decoded lazily by decrypt.
 */
package com.intellij.ide.notification.bridge;

import com.intellij.ide.base.bridge.SettingsSnapshot;
import com.intellij.ide.base.DialogResult;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.notification.TicketDetails;
import com.intellij.ide.coroutine.statistics.ConsentOption;
import com.intellij.model.status.StatusInfo;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.jetbrains.codeWithMe.model.ReflectionBridge;

import java.awt.Component;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * The class keeps no instance state, so show depends only on its arguments, on
 * SettingsSnapshot.current() and on the static string tables.
 */
@Deprecated(forRemoval = true, since = "2024.3")
public class ProductDialogs implements SessionHandler {
  /**
   * Drives the whole flow. The boolean condition picks between the dialog branch and the
   * ticket-and-message branch, and the null-ness of the settings snapshot together with the sign
   * of pid picks the sub-paths inside each branch.
   */
  @Override
  public void show(SessionListener listener, long pid) {
    // Any Throwable, checked or not, leaves through rethrow unchanged, so callers see the target
    // method's own exception type rather than a wrapper.
    try {
      // Each key is pid XORed with a fixed constant and is passed as an argument to the resolved
      // method, so a different pid changes every argument sent.
      long settingsKey = pid ^ 0x13a18a2332bdL;
      long windowKey = pid ^ 0x1581ffb22445L;
      long conditionKey = pid ^ 0x1c1059480ec6L;
      long closeKey = pid ^ 0x3ecc9baee2aL;
      long fallbackKey = pid ^ 0x6be4fb46f22dL;
      long dialogKey = pid ^ 0x2f3c4e5a3afL;
      // Splits a 64-bit key into three parts: high is the top 32 bits, mid is bits 8 to 31 (the
      // left shift by 32 then unsigned right shift by 40 keeps 24 bits), and low is the bottom 8
      // bits. For 0x0000_0123_4567_89AB this gives high 0x123, mid 0x456789 and low 0xAB, which
      // the byte cast turns into -85.
      int dialogKeyHigh = (int) (dialogKey >>> 32);
      int dialogKeyMid = (int) (dialogKey << 32 >>> 40);
      int dialogKeyLow = (int) (dialogKey << 56 >>> 56);
      long showKey = pid ^ 0x300d22be8807L;
      int showKeyHigh = (int) (showKey >>> 32);
      int showKeyMid = (int) (showKey << 32 >>> 40);
      int showKeyLow = (int) (showKey << 56 >>> 56);
      long enabledKey = pid ^ 0x22f06708b725L;
      int enabledKeyHigh = (int) (enabledKey >>> 32);
      int enabledKeyMid = (int) (enabledKey << 32 >>> 40);
      int enabledKeyLow = (int) (enabledKey << 56 >>> 56);
      long resultKey = pid ^ 0x68e07dcc07caL;
      long ticketKey = pid ^ 0x52025128ae28L;
      int ticketKeyHigh = (int) (ticketKey >>> 32);
      int ticketKeyMid = (int) (ticketKey << 32 >>> 40);
      int ticketKeyLow = (int) (ticketKey << 56 >>> 56);
      long checkKey = pid ^ 0x2182ae23210cL;
      long messageKey = pid ^ 0x37aa7ea42b77L;

      // The null receiver below makes this a static call; a result of any type other than
      // AccountSettings fails the cast with ClassCastException.
      Object[] settingsArgs = ReflectionBridge.args(settingsKey);
      Method settingsMethod = ReflectionBridge.method(-6821333244797452413L, pid);
      AccountSettings settings;
      try {
        settings = (AccountSettings) settingsMethod.invoke(null, settingsArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping hands the caller the exception the target threw instead of the reflection
        // wrapper; every reflective call in the class repeats this pattern.
        throw e.getTargetException();
      }
      // Whether this snapshot is null decides several branches below; when it is null, extra
      // checks run and some results are inverted or replaced.
      AccountSettings[] flags = SettingsSnapshot.current();
      // The window built here is the receiver of each close call, and the map step later captures
      // it to produce the ResultReceiver.
      Object[] windowArgs = ReflectionBridge.args(listener, windowKey);
      Method windowMethod = ReflectionBridge.method(-6630728969027575795L, pid);
      ProxySettingsDialog window;
      try {
        window = (ProxySettingsDialog) windowMethod.invoke(null, windowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] conditionArgs = ReflectionBridge.args(conditionKey);
      Method conditionMethod = ReflectionBridge.method(-6798085110405387488L, pid);
      boolean condition;
      try {
        // Called on the settings instance, so settings must be non-null here or invoke throws
        // NullPointerException.
        condition = (Boolean) conditionMethod.invoke(settings, conditionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With no snapshot, a true condition closes the window and ends show before any dialog is
      // shown. A false condition is instead overwritten by the static fallback call, so the dialog
      // branch can still run.
      if (flags == null) {
        if (condition) {
          Object[] closeArgs = ReflectionBridge.args(closeKey);
          Method closeMethod = ReflectionBridge.method(-6630090321390112890L, pid);
          try {
            closeMethod.invoke(window, closeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        Object[] fallbackArgs = ReflectionBridge.args(fallbackKey);
        Method fallbackMethod = ReflectionBridge.method(-6657276567461336160L, pid);
        try {
          condition = (Boolean) fallbackMethod.invoke(null, fallbackArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      // ticketValue holds flags until the fetch at the end of the dialog branch replaces it; it is
      // cast to Ticket only after that point.
      Object ticketValue = flags;
      boolean fetchTicket = true;
      if (condition) {
        // The arguments follow createDialog's parameter order: the two ints, the low byte, then
        // the listener.
        Object[] dialogArgs = ReflectionBridge.args(dialogKeyHigh, dialogKeyMid, (byte) dialogKeyLow, listener);
        Method dialogMethod = ReflectionBridge.method(-6630056065622301422L, pid);
        Target dialog;
        try {
          dialog = (Target) dialogMethod.invoke(null, dialogArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] showArgs = ReflectionBridge.args(showKeyHigh, showKeyMid, (byte) showKeyLow);
        Method showMethod = ReflectionBridge.method(-6629967789097235465L, pid);
        try {
          showMethod.invoke(dialog, showArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // The arguments follow isEnabled's parameter order: int, listener, int, byte. The Boolean
        // result becomes state 1 for true and 0 for false.
        Object[] enabledArgs = ReflectionBridge.args(enabledKeyHigh, listener, enabledKeyMid, (byte) enabledKeyLow);
        Method enabledMethod = ReflectionBridge.method(-6629871142646686598L, pid);
        int state;
        try {
          state = ((Boolean) enabledMethod.invoke(null, enabledArgs)).booleanValue() ? 1 : 0;
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] resultArgs = null;
        // With no snapshot, an enabled state ends show here without closing the window; otherwise
        // a positive pid replaces state with the dialog's exit code.
        if (flags == null) {
          if (state != 0) {
            return;
          }
          if (pid > 0L) {
            state = dialog.getExitCode();
          }
        }
        // state can equal 3 only after the exit-code replacement, because the boolean path yields
        // only 0 or 1. When neither test holds, resultArgs stays null, which Method.invoke accepts
        // as an empty argument list.
        if (flags != null || pid > 0L) {
          if (state == 3) {
            return;
          }
          resultArgs = ReflectionBridge.args(resultKey);
        }
        Method resultMethod = ReflectionBridge.method(-6630413902119128940L, pid);
        DialogResult result;
        try {
          result = (DialogResult) resultMethod.invoke(dialog, resultArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        // A non-positive pid skips the later ticket fetch. A positive pid with no snapshot routes
        // the result and returns. A positive pid with a snapshot falls through to the fetch at the
        // end.
        if (pid <= 0L) {
          fetchTicket = false;
        }
        else if (flags == null) {
          if (result != null) {
            // This is the same call as the ticket fetch further down, made early here so the
            // result can be routed before the window closes.
            Object[] sourceArgs = ReflectionBridge.args(ticketKeyHigh, ticketKeyMid, (byte) ticketKeyLow);
            Method sourceMethod = ReflectionBridge.method(-6757105737843153339L, pid);
            Object source;
            try {
              source = sourceMethod.invoke(listener, sourceArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The source is wrapped by a static call, mapped to a ResultReceiver through the
            // window, and that receiver is then handed the dialog result. Each stage passes its
            // return value on to the next.
            Object[] optionalArgs = ReflectionBridge.args(source);
            Method optionalMethod = ReflectionBridge.method(-6740189029992720581L, pid);
            Object optional;
            try {
              optional = optionalMethod.invoke(null, optionalArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // Function.apply cannot throw checked exceptions, so the lambda catches every
            // Throwable and rethrows it unchecked. It uses a fixed key of its own instead of pid.
            Object[] mapArgs = ReflectionBridge.args((Function<Ticket, ResultReceiver>) entry -> {
              try {
                long mapKey = 106648119057280L;
                Object[] receiverArgs = ReflectionBridge.args(entry, mapKey ^ 0x1ae24ca29337L);
                Method receiverMethod = ReflectionBridge.method(-7467561420899527492L, mapKey);
                try {
                  return (ResultReceiver) receiverMethod.invoke(window, receiverArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable thrown) {
                throw rethrow(thrown);
              }
            });
            Method mapMethod = ReflectionBridge.method(-6740126515278323415L, pid);
            Object mapped;
            try {
              mapped = mapMethod.invoke(optional, mapArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The lambda captures result, which is assigned exactly once above and so counts as
            // effectively final.
            Object[] consumerArgs = ReflectionBridge.args((Consumer<ResultReceiver>) receiver -> {
              try {
                long acceptKey = 128442352489366L;
                Object[] acceptArgs = ReflectionBridge.args(result, acceptKey ^ 0x4abe6a0b9c62L);
                Method acceptMethod = ReflectionBridge.method(5785768980510976273L, acceptKey);
                try {
                  acceptMethod.invoke(receiver, acceptArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Throwable thrown) {
                throw rethrow(thrown);
              }
            });
            Method consumerMethod = ReflectionBridge.method(-6739995807448297830L, pid);
            try {
              consumerMethod.invoke(mapped, consumerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          // After the result is routed, the window is closed and show returns, so the message step
          // below never runs on this path.
          Object[] closeArgs = ReflectionBridge.args(closeKey);
          Method closeMethod = ReflectionBridge.method(-6630090321390112890L, pid);
          try {
            closeMethod.invoke(window, closeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
      }
      // The fetch runs when the condition was false, or when it was true with a positive pid and a
      // non-null snapshot; a non-positive pid after the dialog skips it.
      if (fetchTicket) {
        Object[] ticketArgs = ReflectionBridge.args(ticketKeyHigh, ticketKeyMid, (byte) ticketKeyLow);
        Method ticketMethod = ReflectionBridge.method(-6757105737843153339L, pid);
        try {
          ticketValue = ticketMethod.invoke(listener, ticketArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Ticket ticket = (Ticket) ticketValue;

      // Repeats the enabled call rather than reusing state. state may hold an exit code by now,
      // and this point is also reached when no dialog was shown.
      Object[] enabledCheckArgs = ReflectionBridge.args(enabledKeyHigh, listener, enabledKeyMid, (byte) enabledKeyLow);
      Method enabledCheckMethod = ReflectionBridge.method(-6629871142646686598L, pid);
      boolean showMessage;
      try {
        showMessage = (Boolean) enabledCheckMethod.invoke(null, enabledCheckArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // With no snapshot, an enabled result is flipped to false, and a disabled one is replaced by
      // the static check on the ticket. With a snapshot, the enabled result is used as it stands.
      if (flags == null) {
        if (showMessage) {
          showMessage = false;
        }
        else {
          Object[] checkArgs = ReflectionBridge.args(checkKey, ticket);
          Method checkMethod = ReflectionBridge.method(-6657186169800061382L, pid);
          try {
            showMessage = (Boolean) checkMethod.invoke(null, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (showMessage) {
        // The listener builds the message text from the ticket; the modal MessageDialog is shown
        // before the final close below.
        Object[] messageArgs = ReflectionBridge.args(ticket);
        Method messageMethod = ReflectionBridge.method(-6768058095357595746L, pid);
        String message;
        try {
          message = (String) messageMethod.invoke(listener, messageArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        new MessageDialog(message, messageKey).show();
      }
      Object[] closeArgs = ReflectionBridge.args(closeKey);
      Method closeMethod = ReflectionBridge.method(-6630090321390112890L, pid);
      try {
        closeMethod.invoke(window, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nls
  @NotNull
  static String getMessage(SessionListener listener, long pid) {
    try {
      Object[] descriptionArgs = ReflectionBridge.args(listener, pid ^ 0x3516b5504fefL);
      Method descriptionMethod = ReflectionBridge.method(-7566734855108240842L, pid);
      String description;
      try {
        description = (String) descriptionMethod.invoke(null, descriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return description;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Fetches four texts through the same resolved method, each selected by a different decrypt
   * result. It then shows a two-button dialog whose button order is other, then confirm.
   */
  private static boolean confirmExit(Component owner, long pid) {
    try {
      long textKey = pid ^ 0x4ab33992d720L;
      String productName = ApplicationNamesInfo.getInstance().getFullProductName();
      // decrypt receives pid truncated to int as its id, so which table slot is used depends on
      // pid as well as on the two computed constants.
      Object[] messageArgs = ReflectionBridge.args(textKey, decrypt(748409700 - 6689, 748409700 + 1837, (int) pid),
        new Object[0]);
      Method messageMethod = ReflectionBridge.method(-7850779744589410036L, pid);
      String message;
      try {
        message = (String) messageMethod.invoke(null, messageArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] titleArgs = ReflectionBridge.args(textKey, decrypt(748409700 - 6692, -748409700 - 6761, (int) pid),
        new Object[]{});
      Method titleMethod = ReflectionBridge.method(-7850779744589410036L, pid);
      String title;
      try {
        title = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] confirmArgs = ReflectionBridge.args(textKey, decrypt(748409700 - 6691, -748409700 - -14679, (int) pid),
        new Object[0]);
      Method confirmMethod = ReflectionBridge.method(-7850779744589410036L, pid);
      String confirm;
      try {
        confirm = (String) confirmMethod.invoke(null, confirmArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] otherArgs = ReflectionBridge.args(textKey, decrypt(748409700 - 6686, 748409700 - 5014, (int) pid),
        new Object[0]);
      Method otherMethod = ReflectionBridge.method(-7850779744589410036L, pid);
      String other;
      try {
        other = (String) otherMethod.invoke(null, otherArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Returns true only when the button text returned by show equals confirm; any other choice,
      // including closing the dialog, yields false.
      return confirm.equals(
        new MessageDialogBuilder.Message(title, message).buttons(new String[]{other, confirm}).show(null, owner));
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds a modal window titled from a reflective text lookup, then sizes it to at least 800 by
   * 540 scaled pixels.
   */
  @NotNull
  private static ProxySettingsDialog createWindow(SessionListener listener, long pid) {
    try {
      long windowKey = pid ^ 0x2b5f99d54c2fL;
      long titleKey = pid ^ 0x312f9750c12cL;
      ProxySettingsDialog window2 = new ProxySettingsDialog(windowKey, listener);
      window2.setModal(true);
      AccountSettings[] flags = SettingsSnapshot.current();
      Object[] titleArgs = ReflectionBridge.args(titleKey,
        decrypt(-2107998810 + -(char) -12712, 2107998810 + (char) -10496, (int) pid), new Object[0]);
      Method titleMethod = ReflectionBridge.method(-8863058819519314176L, pid);
      String name_message;
      try {
        name_message = (String) titleMethod.invoke(null, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      window2.setTitle(name_message);
      window2.pack();
      Dimension desktopIcon = window2.getPreferredSize();
      // JBUI.scale adjusts the lower bounds for the current UI scale. For example, a preferred 700
      // by 600 at scale 1 becomes 800 by 600.
      desktopIcon.width = Math.max(JBUI.scale(800), desktopIcon.width);
      desktopIcon.height = Math.max(JBUI.scale(540), desktopIcon.height);
      // A non-positive pid returns the packed window without applying the clamped size.
      if (pid <= 0L) {
        return window2;
      }
      int width = desktopIcon.width;
      // With a snapshot, the width is passed to a static call and the window keeps its packed
      // size; only the no-snapshot path calls setSize and sets the minimum size.
      if (flags != null) {
        Object[] widthArgs = ReflectionBridge.args(width);
        Method widthMethod = ReflectionBridge.method(-8665022825896200603L, pid);
        try {
          widthMethod.invoke(null, widthArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return window2;
      }
      window2.setSize(width, desktopIcon.height);
      // JBDimension scales 800 by 540 itself, so this minimum matches the scaled bounds used in
      // the clamp.
      window2.getWindow().setMinimumSize(new JBDimension(800, 540));
      return window2;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Rebuilds a 64-bit key from three parts and makes one static call with the listener and that
   * key XORed with a constant.
   */
  static ConsentOption getPanel(int flags, SessionListener listener, int number, byte startTime) {
    try {
      // Packing reverses the split in show. flags takes the top 32 bits, the low 24 bits of number
      // fill bits 8 to 31, and the byte supplies the unsigned low 8 bits. For example, 0x123,
      // 0x456789 and (byte) 0xAB pack to 0x123456789AB. Bits of number above 24 are lost.
      long key = (long) flags << 32 | (long) number << 40 >>> 32 | (long) startTime << 56 >>> 56;
      Object[] panelArgs = ReflectionBridge.args(listener, key ^ 0x5ea6f2f0aa04L);
      Method panelMethod = ReflectionBridge.method(2238875978637449450L, key);
      try {
        return (ConsentOption) panelMethod.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Makes one static reflective call with a pid-derived key and the listener; invokeAction below
   * has the same shape and differs only in its constants.
   */
  static void runAction(long pid, SessionListener listener) {
    try {
      Object[] actionArgs = ReflectionBridge.args(pid ^ 0xd1a81c01ee4L, listener);
      Method actionMethod = ReflectionBridge.method(-7898276673580196687L, pid);
      try {
        actionMethod.invoke(null, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  static void invokeAction(long pid, SessionListener listener) {
    try {
      Object[] actionArgs = ReflectionBridge.args(pid ^ 0x549bd63f305eL, listener);
      Method actionMethod = ReflectionBridge.method(1399947180333897331L, pid);
      try {
        actionMethod.invoke(null, actionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Unpacks its parameters into a key, then chains calls: fetch a ticket from the listener, wrap
   * it, map it to TicketDetails, then to StatusInfo, then to a Boolean. The last call receives
   * false as its only argument, and its result is cast and returned.
   */
  private static boolean isEnabled(int in_flags, SessionListener listener, int out_flags, byte startTime) {
    try {
      long key = (long) in_flags << 32 | (long) out_flags << 40 >>> 32 | (long) startTime << 56 >>> 56;
      long ticketKey = key ^ 0x70f23620190dL;
      // The ticket arguments come from splitting ticketKey, the same split used in show, so the
      // callee gets the int, int, byte form.
      Object[] ticketArgs = ReflectionBridge.args((int) (ticketKey >>> 32), (int) (ticketKey << 32 >>> 40),
        (byte) (int) (ticketKey << 56 >>> 56));
      Method ticketMethod = ReflectionBridge.method(1521322572272259424L, key);
      Object ticket;
      try {
        ticket = ticketMethod.invoke(listener, ticketArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] optionalArgs = ReflectionBridge.args(ticket);
      Method optionalMethod = ReflectionBridge.method(1536619424549969950L, key);
      Object optional;
      try {
        optional = optionalMethod.invoke(null, optionalArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] detailsArgs = ReflectionBridge.args((Function<Ticket, TicketDetails>) entry -> {
        try {
          long detailsKey = 1884658216372L;
          Object[] lookupArgs = ReflectionBridge.args(entry, detailsKey ^ 0x4141231a74a0L);
          Method lookupMethod = ReflectionBridge.method(3435746439084609415L, detailsKey);
          try {
            return (TicketDetails) lookupMethod.invoke(listener, lookupArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      // The same resolved method is used for all three mapping steps, each invoked on the previous
      // step's result.
      Method detailsMethod = ReflectionBridge.method(1536677817204102668L, key);
      Object details;
      try {
        details = detailsMethod.invoke(optional, detailsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] statusArgs = ReflectionBridge.args((Function<TicketDetails, StatusInfo>) entry -> {
        try {
          long statusKey = 4504720553828L;
          long callKey = statusKey ^ 0xf514959a003L;
          Object[] callArgs = ReflectionBridge.args((int) (callKey >>> 32), (int) (callKey << 32 >>> 40),
            (byte) (int) (callKey << 56 >>> 56));
          Method callMethod = ReflectionBridge.method(-5323848695976330995L, statusKey);
          try {
            return (StatusInfo) callMethod.invoke(entry, callArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method statusMethod = ReflectionBridge.method(1536677817204102668L, key);
      Object status;
      try {
        status = statusMethod.invoke(details, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reads a fresh snapshot each time the lambda runs, and inverts the status value when that
      // snapshot is null.
      Object[] checkArgs = ReflectionBridge.args((Function<StatusInfo, Boolean>) entry -> {
        try {
          long checkKey = 23693620939179L;
          long flagKey = checkKey ^ 0x41876775352fL;
          AccountSettings[] flags = SettingsSnapshot.current();
          boolean value;
          Object[] valueArgs = ReflectionBridge.args(flagKey);
          Method valueMethod = ReflectionBridge.method(635501894534902436L, checkKey);
          try {
            value = (Boolean) valueMethod.invoke(entry, valueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (flags == null) {
            value = !value;
          }
          return value;
        } catch (Throwable thrown) {
          throw rethrow(thrown);
        }
      });
      Method checkMethod = ReflectionBridge.method(1536677817204102668L, key);
      Object checked;
      try {
        checked = checkMethod.invoke(status, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fallbackArgs = ReflectionBridge.args(Boolean.valueOf(false));
      Method fallbackMethod = ReflectionBridge.method(1447860756885102124L, key);
      Object enabled;
      try {
        enabled = fallbackMethod.invoke(checked, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (Boolean) enabled;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Builds the Target dialog directly, without reflection. The packed key is XORed with a constant
   * and split again, so the constructor receives the parts in int, listener, int, byte order.
   */
  private static Target createDialog(int in_flags, int out_flags, byte startTime, SessionListener listener) {
    long key = ((long) in_flags << 32 | (long) out_flags << 40 >>> 32 | (long) startTime << 56 >>> 56) ^ 0x5914b5078f27L;
    Target target = new Target((int) (key >>> 32), listener, (int) (key << 32 >>> 40), (byte) (int) (key << 56 >>> 56));
    target.pack();
    Dimension packed = target.getSize();
    // Unlike createWindow, the 670 width floor is not passed through JBUI.scale; the height stays
    // as packed.
    target.setSize(Math.max(packed.width, 670), packed.height);
    target.setModal(true);
    target.setResizable(false);
    return target;
  }

  /**
   * Always ends by throwing IllegalStateException; the format string and the first argument come
   * from decrypt with a fixed id.
   */
  private static void throwInvalidState(int code) {
    long pid = 64474795957637L;
    AccountSettings[] flags = SettingsSnapshot.current();
    String title = decrypt(-1253029200 + -(char) -11258, 1253160270 - (char) -3792, (int) pid);
    Object[] formatArgs = new Object[2];
    formatArgs[0] = decrypt(-1253029200 + -(char) -11257, -1253160270 - -(char) -1350, (int) pid);
    // The second format argument is set only when the snapshot is null, with code 1 selecting one
    // text and any other code another; with a snapshot it stays null.
    if (flags == null) {
      switch (code) {
        case 1:
          formatArgs[1] = decrypt(-1253029200 + -(char) -11255, -1253160270 - -(char) -10322, (int) pid);
          break;
        default:
          formatArgs[1] = decrypt(-1253029200 + -(char) -11256, 1253029200 + (char) -12146, (int) pid);
          break;
      }
    }
    // String.format fills the decoded template with both arguments before the exception is built.
    throw new IllegalStateException(String.format(title, formatArgs));
  }

  // Decodes the table entry selected by the arguments once and caches it.
  private static String decrypt(int keySeed, int saltParam, int id) {
    // The slot index is keySeed XOR id XOR a constant, kept to 16 bits. For example, keySeed
    // 0x2b2a with id 3 gives slot 3. The cache is keyed only by this index, so saltParam affects a
    // slot only the first time it is decoded.
    int hash = (keySeed ^ id ^ 0x2b2a) & 0xFFFF;
    if (decodedStrings[hash] == null) {
      char[] arr = encryptedStrings[hash].toCharArray();
      int seed;
      // The low byte of the stored string's first char picks the seed from a fixed table with 256
      // outcomes, where the default covers 255.
      switch (arr[0] & 0xFF) {
        case 0: seed = 0x6F; break;
        case 1: seed = 0x1C; break;
        case 2: seed = 0x74; break;
        case 3: seed = 0x95; break;
        case 4: seed = 0xB0; break;
        case 5: seed = 0xCD; break;
        case 6: seed = 0xF4; break; 
        case 7: seed = 0x36; break;
        case 8: seed = 0x78; break;
        case 9: seed = 0x8F; break;
        case 10: seed = 0x10; break;
        case 11: seed = 0x3F; break;
        case 12: seed = 0xCF; break;
        case 13: seed = 0x97; break;
        case 14: seed = 0xB8; break;
        case 15: seed = 0xE3; break;
        case 16: seed = 0x89; break;
        case 17: seed = 0x0A; break;
        case 18: seed = 0xF0; break;
        case 19: seed = 0x70; break;
        case 20: seed = 0x15; break;
        case 21: seed = 0x01; break;
        case 22: seed = 0x8D; break;
        case 23: seed = 0x04; break;
        case 24: seed = 0xA6; break;
        case 25: seed = 0xBC; break;
        case 26: seed = 0x99; break;
        case 27: seed = 0x4C; break;
        case 28: seed = 0xDE; break;
        case 29: seed = 0xD1; break;
        case 30: seed = 0xD6; break;
        case 31: seed = 0x45; break;
        case 32: seed = 0x38; break;
        case 33: seed = 0x9F; break;
        case 34: seed = 0x1E; break;
        case 35: seed = 0xBF; break;
        case 36: seed = 0xA2; break;
        case 37: seed = 0xF2; break;
        case 38: seed = 0xF9; break;
        case 39: seed = 0x02; break;
        case 40: seed = 0x77; break;
        case 41: seed = 0x13; break;
        case 42: seed = 0xA3; break;
        case 43: seed = 0xE7; break;
        case 44: seed = 0x76; break;
        case 45: seed = 0x4F; break;
        case 46: seed = 0x32; break;
        case 47: seed = 0x7B; break;
        case 48: seed = 0xBB; break;
        case 49: seed = 0x61; break;
        case 50: seed = 0x67; break;
        case 51: seed = 0x40; break;
        case 52: seed = 0x31; break;
        case 53: seed = 0x37; break;
        case 54: seed = 0x63; break;
        case 55: seed = 0xCA; break;
        case 56: seed = 0x06; break;
        case 57: seed = 0x9E; break;
        case 58: seed = 0xFE; break;
        case 59: seed = 0xB2; break;
        case 60: seed = 0x25; break;
        case 61: seed = 0xD2; break;
        case 62: seed = 0x05; break;
        case 63: seed = 0xEE; break;
        case 64: seed = 0xA1; break;
        case 65: seed = 0x3C; break;
        case 66: seed = 0x23; break;
        case 67: seed = 0x3A; break;
        case 68: seed = 0xD0; break;
        case 69: seed = 0xAC; break;
        case 70: seed = 0x6D; break;
        case 71: seed = 0x8A; break;
        case 72: seed = 0x93; break;
        case 73: seed = 0xB3; break;
        case 74: seed = 0x2F; break;
        case 75: seed = 0xC4; break;
        case 76: seed = 0x35; break;
        case 77: seed = 0x51; break;
        case 78: seed = 0x14; break;
        case 79: seed = 0x3B; break;
        case 80: seed = 0x29; break;
        case 81: seed = 0xE1; break;
        case 82: seed = 0x72; break;
        case 83: seed = 0x46; break;
        case 84: seed = 0xDC; break;
        case 85: seed = 0x59; break;
        case 86: seed = 0x86; break;
        case 87: seed = 0x54; break;
        case 88: seed = 0xB9; break;
        case 89: seed = 0x49; break;
        case 90: seed = 0xA4; break;
        case 91: seed = 0xE4; break;
        case 92: seed = 0x5C; break;
        case 93: seed = 0x47; break;
        case 94: seed = 0x34; break;
        case 95: seed = 0x1F; break;
        case 96: seed = 0x2D; break;
        case 97: seed = 0x3D; break;
        case 98: seed = 0x55; break;
        case 99: seed = 0x79; break;
        case 100: seed = 0x4D; break;
        case 101: seed = 0xFC; break;
        case 102: seed = 0x85; break;
        case 103: seed = 0x96; break;
        case 104: seed = 0x12; break;
        case 105: seed = 0xA5; break;
        case 106: seed = 0x6C; break;
        case 107: seed = 0xC1; break;
        case 108: seed = 0x1D; break;
        case 109: seed = 0x18; break;
        case 110: seed = 0xCE; break;
        case 111: seed = 0x33; break;
        case 112: seed = 0x5B; break;
        case 113: seed = 0x94; break;
        case 114: seed = 0x9B; break;
        case 115: seed = 0xB7; break;
        case 116: seed = 0x21; break;
        case 117: seed = 0x00; break;
        case 118: seed = 0x80; break;
        case 119: seed = 0xC6; break;
        case 120: seed = 0x83; break;
        case 121: seed = 0x91; break;
        case 122: seed = 0xDB; break;
        case 123: seed = 0xFB; break;
        case 124: seed = 0xBD; break;
        case 125: seed = 0xAA; break;
        case 126: seed = 0x30; break;
        case 127: seed = 0xF1; break;
        case 128: seed = 0xE5; break;
        case 129: seed = 0x43; break;
        case 130: seed = 0x87; break;
        case 131: seed = 0x56; break;
        case 132: seed = 0x16; break;
        case 133: seed = 0x6B; break;
        case 134: seed = 0x65; break;
        case 135: seed = 0xED; break;
        case 136: seed = 0x7E; break;
        case 137: seed = 0xC7; break;
        case 138: seed = 0x5F; break;
        case 139: seed = 0x39; break;
        case 140: seed = 0xEB; break;
        case 141: seed = 0xEC; break;
        case 142: seed = 0x5D; break;
        case 143: seed = 0x4A; break;
        case 144: seed = 0x27; break;
        case 145: seed = 0x7F; break;
        case 146: seed = 0xA7; break;
        case 147: seed = 0x98; break;
        case 148: seed = 0xB6; break;
        case 149: seed = 0x24; break;
        case 150: seed = 0x69; break;
        case 151: seed = 0xF5; break;
        case 152: seed = 0xF6; break;
        case 153: seed = 0xEA; break;
        case 154: seed = 0xFF; break;
        case 155: seed = 0xD4; break;
        case 156: seed = 0x50; break;
        case 157: seed = 0xA0; break;
        case 158: seed = 0xBE; break;
        case 159: seed = 0x03; break;
        case 160: seed = 0x60; break;
        case 161: seed = 0xF8; break;
        case 162: seed = 0x22; break;
        case 163: seed = 0x92; break;
        case 164: seed = 0xD5; break;
        case 165: seed = 0x7A; break;
        case 166: seed = 0x73; break;
        case 167: seed = 0x6E; break;
        case 168: seed = 0x0B; break;
        case 169: seed = 0xFA; break;
        case 170: seed = 0x1A; break;
        case 171: seed = 0x44; break;
        case 172: seed = 0x48; break;
        case 173: seed = 0xAD; break;
        case 174: seed = 0x82; break;
        case 175: seed = 0xF7; break;
        case 176: seed = 0xD8; break;
        case 177: seed = 0xE2; break;
        case 178: seed = 0x17; break;
        case 179: seed = 0x75; break;
        case 180: seed = 0x11; break;
        case 181: seed = 0x81; break;
        case 182: seed = 0xD7; break;
        case 183: seed = 0xC2; break;
        case 184: seed = 0xC3; break;
        case 185: seed = 0xD9; break;
        case 186: seed = 0xDA; break;
        case 187: seed = 0x4B; break;
        case 188: seed = 0x42; break;
        case 189: seed = 0x8E; break;
        case 190: seed = 0x64; break;
        case 191: seed = 0x2C; break;
        case 192: seed = 0x0D; break;
        case 193: seed = 0xAB; break;
        case 194: seed = 0xE0; break;
        case 195: seed = 0xE8; break;
        case 196: seed = 0xF3; break;
        case 197: seed = 0x58; break;
        case 198: seed = 0x53; break;
        case 199: seed = 0xAF; break;
        case 200: seed = 0xEF; break;
        case 201: seed = 0xAE; break;
        case 202: seed = 0x9D; break;
        case 203: seed = 0x7D; break;
        case 204: seed = 0x20; break;
        case 205: seed = 0x0E; break;
        case 206: seed = 0x1B; break;
        case 207: seed = 0x41; break;
        case 208: seed = 0x28; break;
        case 209: seed = 0xA9; break;
        case 210: seed = 0x0C; break;
        case 211: seed = 0x52; break;
        case 212: seed = 0x7C; break;
        case 213: seed = 0xDD; break;
        case 214: seed = 0xD3; break;
        case 215: seed = 0x90; break;
        case 216: seed = 0xC8; break;
        case 217: seed = 0xCC; break;
        case 218: seed = 0xC9; break;
        case 219: seed = 0x26; break;
        case 220: seed = 0xC5; break;
        case 221: seed = 0xFD; break;
        case 222: seed = 0x5E; break;
        case 223: seed = 0x68; break;
        case 224: seed = 0xB5; break;
        case 225: seed = 0x88; break;
        case 226: seed = 0xBA; break;
        case 227: seed = 0x84; break;
        case 228: seed = 0x66; break;
        case 229: seed = 0x9A; break;
        case 230: seed = 0x09; break;
        case 231: seed = 0x8B; break;
        case 232: seed = 0xE6; break;
        case 233: seed = 0x9C; break;
        case 234: seed = 0x3E; break;
        case 235: seed = 0xB1; break;
        case 236: seed = 0x19; break;
        case 237: seed = 0xCB; break;
        case 238: seed = 0x07; break;
        case 239: seed = 0x6A; break;
        case 240: seed = 0xA8; break;
        case 241: seed = 0x2E; break;
        case 242: seed = 0xE9; break;
        case 243: seed = 0x71; break;
        case 244: seed = 0x57; break;
        case 245: seed = 0x08; break;
        case 246: seed = 0xB4; break;
        case 247: seed = 0x2B; break;
        case 248: seed = 0xDF; break;
        case 249: seed = 0x62; break;
        case 250: seed = 0x0F; break;
        case 251: seed = 0x5A; break;
        case 252: seed = 0x2A; break;
        case 253: seed = 0x4E; break;
        case 254: seed = 0x8C; break;
        default: seed = 0xC0; break;
      }
      // Each salt is one byte of saltParam XOR id minus the seed, wrapped into 0 to 255. For
      // example, a low byte of 0x10 with seed 0x20 gives -16, which becomes 240.
      int key = saltParam ^ id;
      int salt1 = (key & 0xFF) - seed;
      if (salt1 < 0) {
        salt1 += 256;
      }
      int salt2 = ((key & 0xFFFF) >>> 8) - seed;
      if (salt2 < 0) {
        salt2 += 256;
      }
      // Even positions are XORed with salt1 and odd positions with salt2. After each char, its
      // salt is rotated right by 3 within 8 bits and XORed with the decoded char; for example,
      // salt 0x01 rotates to 0x20 before that XOR.
      for (int i = 0; i < arr.length; i++) {
        int pos = i % 2;
        if (pos == 0) {
          arr[i] = (char)(arr[i] ^ salt1);
          salt1 = (((salt1 >>> 3) | (salt1 << 5)) ^ arr[i]) & 0xFF;
        } else {
          arr[i] = (char)(arr[i] ^ salt2);
          salt2 = (((salt2 >>> 3) | (salt2 << 5)) ^ arr[i]) & 0xFF;
        }
      }
      // The decoded text is interned and stored, so later calls with the same index return it
      // without decoding again.
      decodedStrings[hash] = new String(arr).intern();
    }
    return decodedStrings[hash];
  }

  /**
   * The unchecked cast to T lets a checked Throwable be thrown without a throws clause; callers
   * write throw rethrow(x) so the compiler treats the statement as ending, and the method never
   * returns normally.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Set only by the static initializer; each slot holds one masked string that decrypt reads by
   * index.
   */
  private static final String[] encryptedStrings;
  /**
   * Same length as the stored table; a slot stays null until decrypt first decodes it.
   */
  private static final String[] decodedStrings;

  // Splits the packed data into length-prefixed chunks and unmasks each one into the string table.
  static {
    // Fills nine slots from two packed strings, in two phases that use keys 77 and 108. In each
    // phase, every chunk is read with its length taken from the char just before it.
    String[] strings = new String[9];
    int index = 0;
    String str = "";
    int length = ""
      .length();
    char ch = '\u0015';
    int offset = -1;
    outer:
    while (true) {
      int key = 77;
      offset++;
      // The chunk starts one past offset because the char at offset is its length prefix.
      String substr = str.substring(offset, offset + ch);
      int mode = -1;
      while (true) {
        char[] chars = substr.toCharArray();
        int j = 0;
        do {
          int mask;
          // The mask cycles over seven values by position, and each char is XORed with key XOR
          // mask. For example, position 9 uses mask 104, which with key 77 gives 37.
          switch (j % 7) {
            case 0: mask = 13; break;
            case 1: mask = 26; break;
            case 2: mask = 104; break;
            case 3: mask = 19; break;
            case 4: mask = 47; break;
            case 5: mask = 100; break;
            default: mask = 34; break;
          }
          chars[j] = (char)(chars[j] ^ (key ^ mask));
          j++;
        } while (j < chars.length);
        String result = new String(chars).intern();
        strings[index++] = result;
        // mode 0 marks the second phase; once its data runs out, both tables are published and the
        // loop exits.
        if (mode == 0) {
          if ((offset += ch) < length) {
            ch = str.charAt(offset);
          }
          else {
            encryptedStrings = strings;
            decodedStrings = new String[9];
            break outer;
          }
        }
        else {
          // In the first phase, more data continues the outer loop with key 77; otherwise the
          // source, its length and the first chunk length switch to the second packed string.
          if ((offset += ch) < length) {
            ch = str.charAt(offset);
            continue outer;
          }
          str = "";
          length = ""
            .length();
          ch = '\u0013';
          offset = -1;
        }
        // The second phase uses key 108 and sets mode to 0, so the next time its data runs out the
        // tables are published.
        key = 108;
        offset++;
        substr = str.substring(offset, offset + ch);
        mode = 0;
      }
    }
  }

}
