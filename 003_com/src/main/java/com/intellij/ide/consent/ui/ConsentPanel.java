package com.intellij.ide.consent.ui;

import com.intellij.ide.coroutine.statistics.ConsentOption;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.base.AccountSettings;
import com.intellij.ide.notification.bridge.ActionPanel;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.services.model.ServiceEntry;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG;

  private final RemoteApi parent;
  private RemoteValueProxy model;
  private ConsentView page;

  private final String message;

  private final Runnable callback;
  @Nullable
  private final ConsentDetails consentDetails;

  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  // Decodes the string table.
  static {
    String[] strings = new String[39];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char partLength = '\r';
    int position = -1;
    outer:
    while (true) {
      int key = 91;
      position++;
      String part = data.substring(position, position + partLength);
      int pass = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int j = 0;
        do {
          int mask;
          switch (j % 7) {
            case 0:
              mask = 74;
              break;
            case 1:
              mask = 57;
              break;
            case 2:
              mask = 105;
              break;
            case 3:
              mask = 13;
              break;
            case 4:
              mask = 14;
              break;
            case 5:
              mask = 123;
              break;
            default:
              mask = 92;
              break;
          }
          chars[j] = (char)(chars[j] ^ (key ^ mask));
          j++;
        }
        while (j < chars.length);
        String decoded = new String(chars).intern();
        if (pass == 0) {
          strings[count++] = decoded;
          if ((position += partLength) >= dataLength) {
            break outer;
          }
          partLength = data.charAt(position);
        }
        else {
          strings[count++] = decoded;
          if ((position += partLength) < dataLength) {
            partLength = data.charAt(position);
            continue outer;
          }
          data = "";
          dataLength = "".length();
          partLength = '\u0006';
          position = -1;
        }
        key = 122;
        position++;
        part = data.substring(position, position + partLength);
        pass = 0;
      }
    }
    encodedStrings = strings;
    decodedStrings = new String[39];
    LOG = Logger.getInstance(ConsentPanel.class);
  }

  public ConsentPanel(@NotNull RemoteApi parent,
                      @NotNull int keyHigh,
                      @NotNull Runnable callback,
                      @NotNull @NlsSafe int keyMid,
                      LicenseUtil mode,
                      byte keyLow,
                      @NotNull @NlsSafe String message) {
    long key = (long)keyHigh << 32 | (long)keyMid << 40 >>> 32 | (long)keyLow << 56 >>> 56;
    long consentKey = key ^ 0x221d35b6ac39L;
    long detailsKey = key ^ 0x2df9625970deL;
    long listenerKey = key ^ 0x4fb3bd2bf8aL;
    long layoutKey = key ^ 0x37e44f305512L;
    ConsentSessionStatus.flowGuard();
    try {
      this.message = message;
      this.parent = parent;
      this.callback = callback;

      Consent consent;
      if (keyLow <= 0) {
        if (mode == (LicenseUtil)ReflectionBridge.field(-338332088988601140L, key).get(null)) {
          consent = null;
        }
        else {
          Object[] consentArgs = ReflectionBridge.args(consentKey);
          Method consentMethod = ReflectionBridge.method(-373887841850867559L, key);
          try {
            consent = (Consent)consentMethod.invoke(null, consentArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      else {
        consent = (Consent)(Object)mode;
      }
      consentDetails = consent != null ? new ConsentDetails(detailsKey, consent) : null;

      Object listenerTarget = ReflectionBridge.field(-339060815271354140L, key).get(this);
      Object[] listenerArgs = ReflectionBridge.args(listenerKey, new ConsentListener(this));
      Method addListener = ReflectionBridge.method(-374317772588561016L, key);
      try {
        addListener.invoke(listenerTarget, listenerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] layoutArgs = ReflectionBridge.args(mode, layoutKey);
      Method initLayout = ReflectionBridge.method(-338059825185352857L, key);
      try {
        initLayout.invoke(this, layoutArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      setBackground(JBColor.background());

      Object[] remoteArgs = ReflectionBridge.args(listenerKey, new RemoteListener(this));
      Method addRemoteListener = ReflectionBridge.method(-374317772588561016L, key);
      try {
        addRemoteListener.invoke(parent, remoteArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (keyLow < 0 && AccountSettings.current() != null) {
        ConsentSessionStatus.setFlowGuard(new String[3]);
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @Override
  public void dispose() {
    try {
      long key = 35303800093395L;
      long checkKey = key ^ 0x47fcbc7a5b03L;
      long disposeKey = key ^ 0x2176e47b6707L;
      long modelDisposeKey = key ^ 0x2176e47b6707L;
      String[] guard = ConsentSessionStatus.flowGuard();

      Object[] checkArgs = ReflectionBridge.args(checkKey,
                                                  ReflectionBridge.field(-5097514493844557791L, key).get(this));
      Method check = ReflectionBridge.method(-5096991366993135498L, key);
      boolean present;
      try {
        present = (Boolean)check.invoke(null, checkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      RemoteValueProxy target;
      if (guard != null) {
        if (!present) {
          return;
        }
        target = (RemoteValueProxy)ReflectionBridge.field(-5097474539760869731L, key).get(this);
      }
      else {
        if (present) {
          Object view = ReflectionBridge.field(-5097514493844557791L, key).get(this);
          Object[] disposeArgs = ReflectionBridge.args(disposeKey);
          Method disposeMethod = ReflectionBridge.method(-5098041423337399926L, key);
          try {
            disposeMethod.invoke(view, disposeArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        target = (RemoteValueProxy)ReflectionBridge.field(-5097474539760869731L, key).get(this);
        Object[] modelCheckArgs = ReflectionBridge.args(checkKey, target);
        Method modelCheck = ReflectionBridge.method(-5096991366993135498L, key);
        try {
          present = (Boolean)modelCheck.invoke(null, modelCheckArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!present) {
          return;
        }
        target = (RemoteValueProxy)ReflectionBridge.field(-5097474539760869731L, key).get(this);
      }

      Object[] resetArgs = ReflectionBridge.args(modelDisposeKey);
      Method reset = ReflectionBridge.method(-5094758388194081020L, key);
      try {
        reset.invoke(target, resetArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void initLayout(LicenseUtil mode, long key) {
    try {
      long titleKey = key ^ 0x230ee676a3e7L;
      long textKey = key ^ 0x48164cae294bL;
      long statusKey = key ^ 0x76619b8a02d3L;
      int statusKeyHigh = (int)(statusKey >>> 32);
      int statusKeyMid = (int)(statusKey << 32 >>> 40);
      int statusKeyLow = (int)(statusKey << 56 >>> 56);
      long mainKey = key ^ 0x49d39933c431L;
      long inputKey = key ^ 0x225ca2f4928aL;
      int inputKeyHigh = (int)(inputKey >>> 32);
      int inputKeyMid = (int)(inputKey << 32 >>> 40);
      int inputKeyLow = (int)(inputKey << 56 >>> 56);
      long loadingKey = key ^ 0x1cfe93721c84L;
      int loadingKeyHigh = (int)(loadingKey >>> 32);
      int loadingKeyMid = (int)(loadingKey << 32 >>> 40);
      int loadingKeyLow = (int)(loadingKey << 56 >>> 56);
      long cardKey = key ^ 0x17b20c8c3462L;
      int cardKeyHigh = (int)(cardKey >>> 32);
      int cardKeyMid = (int)(cardKey << 32 >>> 40);
      int cardKeyLow = (int)(cardKey << 56 >>> 56);
      long acceptKey = key ^ 0x331f74e2ea98L;

      setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      String[] guard = ConsentSessionStatus.flowGuard();
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 1;
      c.insets = JBInsets.emptyInsets();

      c.fill = GridBagConstraints.HORIZONTAL;
      Object[] titleArgs = ReflectionBridge.args(titleKey);
      Method createTitle = ReflectionBridge.method(-5881896052977549004L, key);
      JComponent title;
      try {
        title = (JComponent)createTitle.invoke(this, titleArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      add(title, c);
      c.fill = GridBagConstraints.NONE;

      Icon icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
      Icon successIcon = AllIcons.General.SuccessLogin;
      JLabel helpText = new JLabel();

      Object textSource = guard;
      if (key >= 0L) {
        if (textSource == null) {
          if (icon != null) {
            c.gridy++;
            c.insets = JBUI.insetsBottom(24);
            helpText.setIcon(icon);
            add(helpText, c);
          }
          c.gridy++;
          c.insets = JBInsets.emptyInsets();
        }
        Object[] textArgs = ReflectionBridge.args(textKey,
                                                   ReflectionBridge.field(-5881962865862623564L, key).get(this));
        Method textMethod = ReflectionBridge.method(-5883757561168585836L, key);
        try {
          textSource = textMethod.invoke(mode, textArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String text = (String)textSource;

      JLabel topText = new JLabel(text);
      topText.setFont(JBFont.h1());
      add(topText, c);

      Object statusTarget = ReflectionBridge.field(-5883567979210246666L, key).get(this);
      Object[] statusArgs = ReflectionBridge.args(statusKeyHigh, statusKeyMid, (StatusListener)status -> {
        try {
          long lambdaKey = 30953923818276L;
          Icon stateIcon = status == (ConsentSessionStatus)ReflectionBridge.field(3558065612394801542L, lambdaKey).get(null)
                           ? successIcon
                           : icon;
          helpText.setIcon(stateIcon);
          String stateText = status == (ConsentSessionStatus)ReflectionBridge.field(3558065612394801542L, lambdaKey).get(null)
                             ? IdeBundle.message(decodeString(-94501470 - 7309, 94501470 + 26910, (int)lambdaKey),
                                                 new Object[]{(String)ReflectionBridge.field(3508414948437762139L, lambdaKey)
                                                   .get(this)})
                             : text;
          topText.setText(stateText);
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, (byte)statusKeyLow);
      Method setResultCallback = ReflectionBridge.method(-5768569834223351806L, key);
      try {
        setResultCallback.invoke(statusTarget, statusArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] mainArgs = ReflectionBridge.args(mainKey);
      Method createMain = ReflectionBridge.method(-5881761071587241945L, key);
      JComponent main;
      try {
        main = (JComponent)createMain.invoke(this, mainArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] inputArgs = ReflectionBridge.args(inputKeyHigh, inputKeyMid, (byte)inputKeyLow);
      Method createInput = ReflectionBridge.method(-5881827712267983492L, key);
      JComponent inputPage;
      try {
        inputPage = (JComponent)createInput.invoke(this, inputArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] loadingArgs = ReflectionBridge.args(loadingKeyHigh, loadingKeyMid, (byte)loadingKeyLow);
      Method createLoading = ReflectionBridge.method(-5882158265959704792L, key);
      JComponent loadingPage;
      try {
        loadingPage = (JComponent)createLoading.invoke(this, loadingArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      CardLayout layout = new CardLayout();
      JPanel cards = new JPanel(layout);
      cards.setOpaque(false);
      cards.add(((ConsentSessionStatus)ReflectionBridge.field(-5796170134501353722L, key).get(null)).name(), main);
      cards.add(((ConsentSessionStatus)ReflectionBridge.field(-5796206439611058327L, key).get(null)).name(), inputPage);
      cards.add(decodeString(-1574412840 - -6666, 1574412840 + 245, (int)key), loadingPage);
      Object[] cardArgs = ReflectionBridge.args(cardKeyHigh, cardKeyMid, (byte)cardKeyLow,
                                                 ReflectionBridge.field(-5883567979210246666L, key).get(this));
      Method cardMethod = ReflectionBridge.method(-5882230716559523192L, key);
      String card;
      try {
        card = (String)cardMethod.invoke(mode, cardArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      layout.show(cards, card);

      boolean helperNeeded = guard != null;
      if (key > 0L && guard == null) {
        if (mode == (LicenseUtil)ReflectionBridge.field(-5774399344309328367L, key).get(null)) {
          Object acceptTarget = ReflectionBridge.field(-5883567979210246666L, key).get(this);
          Object[] acceptArgs = ReflectionBridge.args(acceptKey, new ConsentAcceptAction(this));
          Method setAcceptHandler = ReflectionBridge.method(-5774722908197873510L, key);
          try {
            setAcceptHandler.invoke(acceptTarget, acceptArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        else {
          helperNeeded = true;
        }
      }
      if (helperNeeded) {
        ConsentLayoutHelper cl = new ConsentLayoutHelper(this, layout, cards);
        Object helperTarget = ReflectionBridge.field(-5883567979210246666L, key).get(this);
        Object[] helperArgs = ReflectionBridge.args(acceptKey, cl);
        Method setLayoutHelper = ReflectionBridge.method(-5774722908197873510L, key);
        try {
          setLayoutHelper.invoke(helperTarget, helperArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object callbackTarget = ReflectionBridge.field(-5883567979210246666L, key).get(this);
        Object[] callbackArgs = ReflectionBridge.args(statusKeyHigh, statusKeyMid, cl, (byte)statusKeyLow);
        Method setHelperCallback = ReflectionBridge.method(-5768569834223351806L, key);
        try {
          setHelperCallback.invoke(callbackTarget, callbackArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      c.gridy++;
      c.fill = GridBagConstraints.BOTH;
      c.weighty = 1;
      add(cards, c);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private JComponent createActionBox(long key) {
    try {
      long listenerKey = key ^ 0x10119294497fL;
      Box box = JBBox.createHorizontalBox();
      box.setMinimumSize(new Dimension(0, 75));
      box.setPreferredSize(new Dimension(0, 75));
      box.setOpaque(false);
      ActionLink link = new ActionLink(IdeBundle.message(decodeString(1147124640 - (char)-6244, -1146993570 + -(char)-5308, (int)key),
                                                         new Object[0]), e -> {
        try {
          long lambdaKey = 136914380805028L;
          long checkKey = lambdaKey ^ 0x1b62af04b274L;
          long resetKey = lambdaKey ^ 0x7de8f7058e70L;
          String[] guard = ConsentSessionStatus.flowGuard();
          RemoteValueProxy target = (RemoteValueProxy)ReflectionBridge.field(5779663650990749674L, lambdaKey).get(this);
          if (guard == null) {
            Object[] checkArgs = ReflectionBridge.args(checkKey, target);
            Method check = ReflectionBridge.method(5779391304057934081L, lambdaKey);
            boolean present;
            try {
              present = (Boolean)check.invoke(null, checkArgs);
            }
            catch (InvocationTargetException ex) {
              throw ex.getTargetException();
            }
            if (!present) {
              return;
            }
            target = (RemoteValueProxy)ReflectionBridge.field(5779663650990749674L, lambdaKey).get(this);
          }
          Object[] resetArgs = ReflectionBridge.args(resetKey);
          Method reset = ReflectionBridge.method(5781659450045558387L, lambdaKey);
          try {
            reset.invoke(target, resetArgs);
          }
          catch (InvocationTargetException ex) {
            throw ex.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      link.setVisible(false);
      link.setBorder(JBUI.Borders.empty(12));
      link.setAlignmentX(JComponent.LEFT_ALIGNMENT);
      link.setAlignmentY(JComponent.TOP_ALIGNMENT);
      Object callbackTarget = ReflectionBridge.field(990366503880218129L, key).get(this);
      Object[] callbackArgs = ReflectionBridge.args(listenerKey, new ConsentLinkListener(this, link));
      Method setErrorCallback = ReflectionBridge.method(881354307620354941L, key);
      try {
        setErrorCallback.invoke(callbackTarget, callbackArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      box.add(link);
      return box;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private JComponent createButtonPanel(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long)keyHigh << 32 | (long)keyMid << 40 >>> 32 | (long)keyLow << 56 >>> 56;
      long exitKey = key ^ 0x746fe20a8a5aL;
      long actionKey = key ^ 0x7910c0a57dd1L;
      int actionKeyHigh = (int)(actionKey >>> 32);
      int actionKeyMid = (int)(actionKey << 32 >>> 40);
      int actionKeyLow = (int)(actionKey << 56 >>> 56);
      String[] guard = ConsentSessionStatus.flowGuard();
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.fill = GridBagConstraints.NONE;
      c.anchor = GridBagConstraints.CENTER;
      c.weightx = 1.0;
      c.insets = JBUI.insetsTop(22);

      Object buttonSource = guard;
      boolean createButton = true;
      if (guard != null) {
        add(Box.createVerticalStrut(40), c);
      }
      else if ((ConsentDetails)ReflectionBridge.field(4383278791675082284L, key).get(this) == null) {
        panel.add(Box.createVerticalStrut(40), c);
      }
      else {
        panel.add((ConsentDetails)ReflectionBridge.field(4383278791675082284L, key).get(this), c);
        createButton = keyHigh >= 0;
      }

      if (createButton) {
        c.gridy++;
        c.insets = JBUI.insetsTop(26);
        Object[] buttonArgs = ReflectionBridge.args(
          IdeBundle.message(decodeString(14417700 + (char)-6586, -14417700 + -(char)-623, (int)key), new Object[0]), exitKey,
          (ActionListener)event -> {
            try {
              long lambdaKey = 118080005979437L;
              Object[] exitArgs = ReflectionBridge.args(lambdaKey ^ 0x624e72f64f10L);
              Method exit = ReflectionBridge.method(-4704530781384129774L, lambdaKey);
              try {
                exit.invoke(this, exitArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
        Method createBigButton = ReflectionBridge.method(4383346597570855521L, key);
        try {
          buttonSource = createBigButton.invoke(null, buttonArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      JButton button = (JButton)buttonSource;
      button.setPreferredSize(new JBDimension(85 + 36, 38));
      button.setMinimumSize(new JBDimension(85 + 36, 38));
      panel.add(button, c);

      c.gridy++;
      c.weighty = 1.0;
      c.insets = JBInsets.emptyInsets();
      panel.add(Box.createGlue(), c);
      c.gridy++;
      c.weighty = 0.0;
      c.anchor = GridBagConstraints.WEST;
      c.insets = JBUI.insets(0, 20, 20, 0);
      ActionPanel actionPanel = new ActionPanel((RemoteApi)ReflectionBridge.field(4382983497245779836L, key).get(this),
                                                actionKeyHigh, actionKeyMid, (byte)actionKeyLow);
      actionPanel.setOpaque(false);
      panel.add(actionPanel, c);

      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  void runCallback(long key) {
    try {
      long detailsKey = key ^ 0x89d73733b04L;
      String[] guard = ConsentSessionStatus.flowGuard();
      if (guard == null && (ConsentDetails)ReflectionBridge.field(-1033353298954863792L, key).get(this) != null) {
        Object details = ReflectionBridge.field(-1033353298954863792L, key).get(this);
        Object[] detailsArgs = ReflectionBridge.args(detailsKey);
        Method commit = ReflectionBridge.method(-1032520157024653092L, key);
        try {
          commit.invoke(details, detailsArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ((Runnable)ReflectionBridge.field(-1032997081125023953L, key).get(this)).run();
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private JComponent createMainPanel(int keyHigh, int keyMid, byte keyLow) {
    try {
      long key = (long)keyHigh << 32 | (long)keyMid << 40 >>> 32 | (long)keyLow << 56 >>> 56;
      long submitKey = key ^ 0x4acdd38c0454L;
      long handlerKey = key ^ 0x2fe1e790f61cL;
      JPanel panel = new JPanel(new GridBagLayout());

      panel.setOpaque(false);
      GridBag gb = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.BOTH)
        .setDefaultWeightX(1).setDefaultInsets(JBInsets.emptyInsets());

      JEditorPane pane = new JEditorPane();
      pane.setEditable(false);
      pane.setContentType(decodeString(827969190 + (char)-25409, 827969190 + 17227, (int)key));
      pane.setOpaque(false);
      pane.addHyperlinkListener(new ConsentHyperlinkListener(this, pane));
      pane.setAlignmentX(JComponent.CENTER_ALIGNMENT);

      JBTextField codeField = new JBTextField();
      Object[] fieldArgs = ReflectionBridge.args(codeField);
      Method setupField = ReflectionBridge.method(-5559336865310705522L, key);
      try {
        setupField.invoke(null, fieldArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      codeField.setAlignmentX(JComponent.CENTER_ALIGNMENT);
      codeField.getEmptyText()
        .setText(IdeBundle.message(decodeString(827969190 + (char)-25412, -827969190 + -(char)-29625, (int)key), new Object[0]));
      codeField.setOpaque(false);
      codeField.addKeyListener(new TokenFieldKeyListener(this, codeField));
      codeField.getDocument().addDocumentListener(new ConsentDocumentListener(this, codeField));
      Object[] buttonArgs = ReflectionBridge.args(
        IdeBundle.message(decodeString(827969190 + (char)-25411, 827969190 + 13540, (int)key), new Object[0]), submitKey,
        (ActionListener)event -> {
          try {
            long lambdaKey = 70949816962350L;
            Object[] submitArgs = ReflectionBridge.args(codeField, lambdaKey ^ 0x4693b2461224L);
            Method submit = ReflectionBridge.method(1059832686035841886L, lambdaKey);
            try {
              submit.invoke(this, submitArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });
      Method createBigButton = ReflectionBridge.method(-5558857958241710993L, key);
      JButton submitButton;
      try {
        submitButton = (JButton)createBigButton.invoke(null, buttonArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      submitButton.setPreferredSize(new JBDimension(85 + 36, 38));
      submitButton.setMinimumSize(new JBDimension(85 + 36, 38));

      Object buttonHandlerTarget = ReflectionBridge.field(-5558212805330638478L, key).get(this);
      Object[] buttonHandlerArgs = ReflectionBridge.args(handlerKey, new ConsentButtonHandler(this, pane, codeField, submitButton));
      Method setButtonHandler = ReflectionBridge.method(-5523650774678371298L, key);
      try {
        setButtonHandler.invoke(buttonHandlerTarget, buttonHandlerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object textHandlerTarget = ReflectionBridge.field(-5558212805330638478L, key).get(this);
      Object[] textHandlerArgs = ReflectionBridge.args(handlerKey, new ConsentTextHandler(this, codeField));
      Method setTextHandler = ReflectionBridge.method(-5523650774678371298L, key);
      try {
        setTextHandler.invoke(textHandlerTarget, textHandlerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      panel.add(pane, gb.nextLine().next().insets(20, 120, 0, 120));
      panel.add(codeField, gb.nextLine().next().insets(22, 150, 0, 150));

      panel.add(submitButton, gb.nextLine().next().insetTop(25).fillCellNone().weightx(0));

      panel.add(Box.createVerticalGlue(), gb.nextLine().next().weighty(1));
      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void submitText(JTextComponent input, long key) {
    try {
      long checkKey = key ^ 0x61f38ae9fedaL;
      long errorKey = key ^ 0x7ff014795d3fL;
      long loginKey = key ^ 0x553be2f60d27L;
      long serviceKey = key ^ 0x5647f0af6466L;
      long refreshKey = key ^ 0x5431af6e57f9L;
      String[] guard = ConsentSessionStatus.flowGuard();
      RemoteValueProxy target = (RemoteValueProxy)ReflectionBridge.field(2061249942422764356L, key).get(this);
      if (guard == null) {
        Object[] checkArgs = ReflectionBridge.args(checkKey, target);
        Method check = ReflectionBridge.method(2061240517424291247L, key);
        boolean present;
        try {
          present = (Boolean)check.invoke(null, checkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!present) {
          Object[] errorArgs = ReflectionBridge.args(input,
                                                      IdeBundle.message(decodeString(119142630 + (char)-13249, 119142630 + (char)-2079, (int)key),
                                                                        new Object[0]), errorKey);
          Method showError = ReflectionBridge.method(2061344998096544938L, key);
          try {
            showError.invoke(null, errorArgs);
            return;
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        target = (RemoteValueProxy)ReflectionBridge.field(2061249942422764356L, key).get(this);
      }

      Object[] loginArgs = ReflectionBridge.args(input.getText().trim(), loginKey);
      Method login = ReflectionBridge.method(2061382120552630861L, key);
      try {
        login.invoke(target, loginArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] serviceArgs = ReflectionBridge.args(serviceKey);
      Method getService = ReflectionBridge.method(2210331081942975525L, key);
      Object service;
      try {
        service = getService.invoke(null, serviceArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] refreshArgs = ReflectionBridge.args(refreshKey);
      Method refresh = ReflectionBridge.method(2061478294617069318L, key);
      try {
        refresh.invoke(service, refreshArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static void setHelpText(JComponent component, @Nls @Nullable String s, long key) {
    try {
      String[] guard = ConsentSessionStatus.flowGuard();
      String propertyKey = decodeString(325315740 - 21633, -325315740 - -10158, (int)key);
      String value = s;
      if (guard == null) {
        value = value != null ? decodeString(325315740 - 21640, -325315740 - -14113, (int)key) : null;
      }
      component.putClientProperty(propertyKey, value);
      component.putClientProperty(decodeString(325315740 - 21639, -325315740 - -22299, (int)key), s);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private JComponent createLinksPanel(long key) {
    try {
      long questionsKey = key ^ 0x5e947477b44fL;
      long progressKey = key ^ 0x7accedd12ea9L;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBag gb = new GridBag().setDefaultAnchor(GridBagConstraints.CENTER).setDefaultFill(GridBagConstraints.NONE)
        .setDefaultWeightX(0, 1.0).setDefaultWeightX(1, 0.0).setDefaultWeightX(2, 1.0).setDefaultWeightY(0.0);

      Object[] questionsArgs = ReflectionBridge.args(questionsKey);
      Method createQuestions = ReflectionBridge.method(7667843431448406432L, key);
      JComponent questionsPanel;
      try {
        questionsPanel = (JComponent)createQuestions.invoke(this, questionsArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JLabel feedbackText = new JLabel(IdeBundle.message(decodeString(991675620 - 4363, -991675620 - -16300, (int)key), new Object[0]));
      feedbackText.setForeground((Color)ReflectionBridge.field(7667737496926298940L, key).get(null));
      ActionLink sendFeedback = new ActionLink(IdeBundle.message(decodeString(991675620 - 4364, 991675620 + 14618, (int)key),
                                                                 new Object[0]), it -> {
        try {
          long lambdaKey = 21208772327074L;
          ExecutorService executor = AppExecutorUtil.getAppExecutorService();
          Object[] taskArgs = ReflectionBridge.args((Runnable)() -> {
            try {
              long taskKey = 57043720224196L;
              long urlKey = taskKey ^ 0x7ab7b3ffa374L;
              try {
                Object[] urlArgs = ReflectionBridge.args(urlKey);
                Method getUrl = ReflectionBridge.method(4580995606137638146L, taskKey);
                String url;
                try {
                  url = (String)getUrl.invoke(null, urlArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                BrowserUtil.browse(url);
              }
              catch (IOException ex) {
                ((Logger)ReflectionBridge.field(4494085521664902938L, taskKey).get(null))
                  .error(decodeString(2035386030 + 24908, 2035386030 + 311, (int)taskKey), ex);
              }
            }
            catch (Throwable thrown) {
              throw sneakyThrow(thrown);
            }
          });
          Method submit = ReflectionBridge.method(3992205666585854796L, lambdaKey);
          try {
            submit.invoke(executor, taskArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });

      ActionLink resetLink = new ActionLink(IdeBundle.message(decodeString(991675620 - 4357, 991675620 + 14076, (int)key), new Object[0]),
                                            it -> BrowserUtil.browse(decodeString(-2119926180 - 7694, -2119926180 - 3282, (int)124092315056753L)));
      JLabel progress = new JLabel(IdeBundle.message(decodeString(991675620 - 4358, 991675620 + 133, (int)key), new Object[0]),
                                   AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      ActionLink reloadLink = new ActionLink(IdeBundle.message(decodeString(991675620 - 4359, 991675620 - 5406, (int)key),
                                                               new Object[0]), it -> {
        try {
          long lambdaKey = 128045477057695L;
          long checkKey = lambdaKey ^ 0x13939b20354fL;
          long resetKey = lambdaKey ^ 0x7519c321094bL;
          long serviceKey = lambdaKey ^ 0x2427e166aff3L;
          long refreshKey = lambdaKey ^ 0x5532a33e8cc5L;
          long reloadKey = lambdaKey ^ 0x58948037b5a3L;
          String[] guard = ConsentSessionStatus.flowGuard();
          if (guard == null) {
            Object[] checkArgs = ReflectionBridge.args(checkKey,
                                                        ReflectionBridge.field(-2950515278986404243L, lambdaKey).get(this));
            Method check = ReflectionBridge.method(-2949983974472133062L, lambdaKey);
            boolean present;
            try {
              present = (Boolean)check.invoke(null, checkArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (present) {
              Object target = ReflectionBridge.field(-2950515278986404243L, lambdaKey).get(this);
              Object[] resetArgs = ReflectionBridge.args(resetKey);
              Method reset = ReflectionBridge.method(-2950902046609033274L, lambdaKey);
              try {
                reset.invoke(target, resetArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object[] serviceArgs = ReflectionBridge.args(serviceKey);
            Method getService = ReflectionBridge.method(-3082188342155112528L, lambdaKey);
            Object service;
            try {
              service = getService.invoke(null, serviceArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] refreshArgs = ReflectionBridge.args(refreshKey);
            Method refresh = ReflectionBridge.method(-2969103719144894836L, lambdaKey);
            try {
              refresh.invoke(service, refreshArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object loader = ReflectionBridge.field(-2950628054559093598L, lambdaKey).get(this);
          Object[] reloadArgs = ReflectionBridge.args(true, reloadKey, null);
          Method reload = ReflectionBridge.method(-2987634010733476029L, lambdaKey);
          try {
            reload.invoke(loader, reloadArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });

      JBBox progressPane = JBBox.createHorizontalBox();
      progressPane.add(progress);
      progressPane.add(Box.createHorizontalStrut(5));
      progressPane.add(reloadLink);
      progressPane.setVisible(false);
      Object progressTarget = ReflectionBridge.field(7667404530312327623L, key).get(this);
      Object[] progressArgs = ReflectionBridge.args(progressKey, new ConsentBoxHandler(this, progressPane));
      Method setErrorCallback = ReflectionBridge.method(7776970880449371307L, key);
      try {
        setErrorCallback.invoke(progressTarget, progressArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      JBBox feedbackPanel = JBBox.createHorizontalBox();
      feedbackPanel.add(feedbackText);
      feedbackPanel.add(Box.createHorizontalStrut(5));
      feedbackPanel.add(sendFeedback);
      feedbackPanel.setBorder(JBUI.Borders.empty());

      panel.add(Box.createHorizontalGlue(), gb.nextLine().next());
      panel.add(questionsPanel, gb.next().insets(JBUI.insetsTop(32)));
      panel.add(Box.createHorizontalGlue(), gb.next());

      panel.add(feedbackPanel, gb.nextLine().next().coverLine(3).insetTop(22));

      panel.add(progressPane, gb.nextLine().next().coverLine(3).insetTop(25));
      panel.add(Box.createVerticalGlue(), gb.nextLine().next().coverLine(3).weighty(1.0));
      panel.add(resetLink, gb.nextLine().next().coverLine(3).insetBottom(16));

      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static boolean isConsentGiven(long key, ConsentOption option) {
    try {
      long checkKey = key ^ 0x5943cf84dccL;
      String[] guard = ConsentSessionStatus.flowGuard();
      if (guard == null && option == null) {
        return false;
      }
      Object[] checkArgs = ReflectionBridge.args(checkKey);
      Method check = ReflectionBridge.method(-2098878149221386985L, key);
      boolean value;
      try {
        value = (Boolean)check.invoke(option, checkArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (guard != null) {
        return value;
      }
      return !value;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private @NotNull JComponent createListPanel(long key) {
    try {
      long buttonKey = key ^ 0x4174adba68aeL;
      long loadKey = key ^ 0x4fa77d154133L;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      panel.setBorder(JBUI.Borders.empty());
      GridBag gb = new GridBag().setDefaultWeightX(1).setDefaultFill(GridBagConstraints.HORIZONTAL).setDefaultPaddingX(0)
        .setDefaultInsets(JBUI.emptyInsets());

      Object[] buttonArgs = ReflectionBridge.args(
        IdeBundle.message(decodeString(1332457620 + 22271, -1332457620 + -(char)-21763, (int)key), new Object[0]), buttonKey,
        (ActionListener)event -> {
          try {
            long lambdaKey = 27246641167110L;
            Object[] actionArgs = ReflectionBridge.args(null, lambdaKey ^ 0x2123b312b0daL, event);
            Method handleAction = ReflectionBridge.method(4079333570283709151L, lambdaKey);
            try {
              handleAction.invoke(this, actionArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          catch (Throwable thrown) {
            throw sneakyThrow(thrown);
          }
        });
      Method createBigButton = ReflectionBridge.method(-2440683151458033515L, key);
      JButton exitButton;
      try {
        exitButton = (JButton)createBigButton.invoke(null, buttonArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      exitButton.setPreferredSize(new JBDimension(209 + 21, 38));
      exitButton.setMinimumSize(new JBDimension(209 + 21, 38));
      panel.add(exitButton, gb.nextLine().next());

      Object[] loadArgs = ReflectionBridge.args((Consumer<List>)list -> {
        try {
          long lambdaKey = 52362730951555L;
          long separatorKey = lambdaKey ^ 0x60ad556249eaL;
          int separatorKeyHigh = (int)(separatorKey >>> 32);
          int separatorKeyMid = (int)(separatorKey << 32 >>> 40);
          int separatorKeyLow = (int)(separatorKey << 56 >>> 56);
          long boxKey = lambdaKey ^ 0x234bd72b34f0L;
          Method isEmpty = ReflectionBridge.method(5917619485573140503L, lambdaKey);
          boolean empty;
          try {
            empty = (Boolean)isEmpty.invoke(list, ReflectionBridge.noArgs());
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!empty) {
            Object[] separatorArgs = ReflectionBridge.args(separatorKeyHigh, separatorKeyMid, (byte)separatorKeyLow);
            Method createSeparator = ReflectionBridge.method(5770054677551551479L, lambdaKey);
            JComponent separator;
            try {
              separator = (JComponent)createSeparator.invoke(null, separatorArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            panel.add(separator, gb.nextLine().next().insets(5, 0, 5, 0));
            Object[] boxArgs = ReflectionBridge.args(boxKey);
            Method createBox = ReflectionBridge.method(5770097248975685664L, lambdaKey);
            JBBox box;
            try {
              box = (JBBox)createBox.invoke(null, boxArgs);
            }
            catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            list.forEach((Consumer<Pair>)entry -> {
              try {
                long entryKey = 60915742708840L;
                long iconKey = entryKey ^ 0x2e948aa9e288L;
                int iconKeyHigh = (int)(iconKey >>> 32);
                int iconKeyMid = (int)(iconKey << 32 >>> 40);
                int iconKeyLow = (int)(iconKey << 56 >>> 56);
                String[] guard = ConsentSessionStatus.flowGuard();
                if (guard != null) {
                  return;
                }
                if (box.getComponentCount() > 0) {
                  box.add(Box.createHorizontalGlue());
                }
                Object[] iconArgs = ReflectionBridge.args(iconKeyHigh, iconKeyMid, (ServiceEntry)entry.first,
                                                           (Image)entry.second, (byte)iconKeyLow);
                Method createIconButton = ReflectionBridge.method(-7497682234267188813L, entryKey);
                JComponent iconButton;
                try {
                  iconButton = (JComponent)createIconButton.invoke(this, iconArgs);
                }
                catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                box.add(iconButton);
              }
              catch (Throwable thrown) {
                throw sneakyThrow(thrown);
              }
            });
            panel.add(box, gb.nextLine().next());
            revalidate();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      }, loadKey);
      Method loadItems = ReflectionBridge.method(-2440058803439188867L, key);
      try {
        loadItems.invoke(this, loadArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      return panel;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JBBox createEmptyBox(long key) {
    JBBox box = new AccessibleBox(0);
    return box;
  }

  private JComponent createIconButton(int keyHigh, int keyMid, ServiceEntry entry, Image image, byte keyLow) {
    try {
      long key = (long)keyHigh << 32 | (long)keyMid << 40 >>> 32 | (long)keyLow << 56 >>> 56;
      long nameKey = key ^ 0x3b8f5cea0437L;
      JButton button = new ConsentButton(this);
      AccessibleContext context = button.getAccessibleContext();
      Object[] nameArgs = ReflectionBridge.args(nameKey);
      Method getName = ReflectionBridge.method(8464882129083874348L, key);
      String name;
      try {
        name = (String)getName.invoke(entry, nameArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      context.setAccessibleName(name);
      Icon icon = image != null ? new ImageIcon(image) : AllIcons.General.NotificationWarning;
      button.setIcon(icon);
      button.setOpaque(false);

      button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      button.setContentAreaFilled(false);

      button.addActionListener(event -> {
        try {
          long lambdaKey = 125752938998803L;
          Object[] actionArgs = ReflectionBridge.args(entry, lambdaKey ^ 0x4bbb4a0ea7cfL, event);
          Method handleAction = ReflectionBridge.method(3425514028603684298L, lambdaKey);
          try {
            handleAction.invoke(this, actionArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Dimension size = button.getPreferredSize();
      size.width = 20 + 10;
      button.setPreferredSize(size);

      return button;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void loadItems(Consumer consumer, long key) {
    try {
      long contentKey = key ^ 0x13f0971d423bL;
      int contentKeyHigh = (int)(contentKey >>> 32);
      int contentKeyMid = (int)(contentKey << 32 >>> 40);
      int contentKeyLow = (int)(contentKey << 56 >>> 56);
      Object source = ReflectionBridge.field(-6983949455710075717L, key).get(this);
      Object[] contentArgs = ReflectionBridge.args(contentKeyHigh, contentKeyMid, (byte)contentKeyLow);
      Method getContent = ReflectionBridge.method(-6984552253928023271L, key);
      Object promise;
      try {
        promise = getContent.invoke(source, contentArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] timeoutArgs = ReflectionBridge.args(5000L, TimeUnit.MILLISECONDS);
      Method withTimeout = ReflectionBridge.method(-6981112528017890301L, key);
      Object timed;
      try {
        timed = withTimeout.invoke(promise, timeoutArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fallbackArgs = ReflectionBridge.args((Function<Throwable, List>)error -> {
        try {
          long lambdaKey = 31814107202316L;
          Method emptyList = ReflectionBridge.method(193490983679293305L, lambdaKey);
          try {
            return (List)emptyList.invoke(null, ReflectionBridge.noArgs());
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method onError = ReflectionBridge.method(-6981043304034192830L, key);
      Object recovered;
      try {
        recovered = onError.invoke(timed, fallbackArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionBridge.args((Function<List, List>)list -> ContainerUtil.map(list, item -> toPair((ServiceEntry)item)),
                                                AppExecutorUtil.getAppExecutorService());
      Method map = ReflectionBridge.method(-6980945785938376715L, key);
      Object mapped;
      try {
        mapped = map.invoke(recovered, mapArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] acceptArgs = ReflectionBridge.args(consumer, EdtExecutorService.getInstance());
      Method accept = ReflectionBridge.method(-6995720000742086148L, key);
      try {
        accept.invoke(mapped, acceptArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Image loadIcon(ServiceEntry entry, long key) {
    try {
      long darkKey = key ^ 0x5cff09961a5eL;
      int darkKeyHigh = (int)(darkKey >>> 32);
      int darkKeyMid = (int)(darkKey << 32 >>> 40);
      int darkKeyLow = (int)(darkKey << 56 >>> 56);
      long lightKey = key ^ 0x5da943af206fL;
      String[] guard = ConsentSessionStatus.flowGuard();
      boolean dark = UIUtil.isUnderDarcula();
      String itemIconUrl;
      if (dark) {
        Object[] darkArgs = ReflectionBridge.args(darkKeyHigh, darkKeyMid, (byte)darkKeyLow);
        Method getDarkIcon = ReflectionBridge.method(-5486582242340677299L, key);
        try {
          itemIconUrl = (String)getDarkIcon.invoke(entry, darkArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        Object[] lightArgs = ReflectionBridge.args(lightKey);
        Method getLightIcon = ReflectionBridge.method(-5486520525397031574L, key);
        try {
          itemIconUrl = (String)getLightIcon.invoke(entry, lightArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        String iconData = itemIconUrl;
        if (guard == null) {
          if (!iconData.equals(decodeString(338815950 - (char)-32429, 338815950 - (char)-10084, (int)key))) {
            return SVGLoader.load(new URL(itemIconUrl), 1.0f);
          }
          iconData = decodeString(338815950 - (char)-32428, 338815950 - (char)-16116, (int)key);
        }
        return SVGLoader.load(new ByteArrayInputStream(iconData.getBytes(StandardCharsets.UTF_8)), 1.0f);
      }
      catch (IOException e) {
        ((Logger)ReflectionBridge.field(-5487587888630560100L, key).get(null))
          .warn(decodeString(338815950 - (char)-32427, -338815950 - -(char)-6130, (int)key) + itemIconUrl, e);
      }
      catch (Exception e) {
        ((Logger)ReflectionBridge.field(-5487587888630560100L, key).get(null))
          .error(decodeString(338815950 - (char)-32426, 338815950 - (char)-13685, (int)key), e);
      }
      return null;
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private void handleAction(ServiceEntry entry, long key, ActionEvent event) {
    try {
      long trackKey = key ^ 0x68b46bf87f70L;
      int trackKeyHigh = (int)(trackKey >>> 32);
      int trackKeyMid = (int)(trackKey << 32 >>> 40);
      int trackKeyLow = (int)(trackKey << 56 >>> 56);
      long entryKey = key ^ 0x77da22b9b9deL;
      int entryKeyHigh = (int)(entryKey >>> 32);
      int entryKeyMid = (int)(entryKey << 32 >>> 40);
      int entryKeyLow = (int)(entryKey << 56 >>> 56);
      long collectorKey = key ^ 0x69b76106f0b0L;
      long eventKey = key ^ 0x43c341d5c373L;
      int eventKeyHigh = (int)(eventKey >>> 32);
      int eventKeyMid = (int)(eventKey << 32 >>> 40);
      int eventKeyLow = (int)(eventKey << 56 >>> 56);
      String[] guard = ConsentSessionStatus.flowGuard();

      Object tracker = ReflectionBridge.field(-8624939767855557663L, key).get(this);
      Object[] trackArgs = ReflectionBridge.args(trackKeyHigh, entry, trackKeyMid, (byte)trackKeyLow);
      Method track = ReflectionBridge.method(-8534471971933391135L, key);
      try {
        track.invoke(tracker, trackArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      String entryText;
      Object[] entryArgs = guard;
      if (key > 0L && guard == null && entry == null) {
        entryText = decodeString(-1766692530 - -(char)-5997, 1766692530 - (char)-2515, (int)key);
      }
      else {
        if (key > 0L) {
          entryArgs = ReflectionBridge.args(entryKeyHigh, entryKeyMid, (byte)entryKeyLow);
        }
        Method getEntryText = ReflectionBridge.method(-8587826092795849214L, key);
        try {
          entryText = (String)getEntryText.invoke(entry, entryArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] collectorArgs = ReflectionBridge.args(collectorKey);
      Method getCollector = ReflectionBridge.method(-8468293864269098765L, key);
      Object collector;
      try {
        collector = getCollector.invoke(null, collectorArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] eventArgs = ReflectionBridge.args(ReflectionBridge.field(-8624849611667438128L, key).get(null), eventKeyHigh,
                                                  ReflectionBridge.field(-8624758094532949982L, key).get(null), eventKeyMid,
                                                  entryText, FusInputEvent.from(event), (byte)eventKeyLow);
      Method logEvent = ReflectionBridge.method(-8534455055509472332L, key);
      try {
        logEvent.invoke(collector, eventArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static @NotNull JComponent createSeparator(int keyHigh, int keyMid, byte keyLow) {
    long key = (long)keyHigh << 32 | (long)keyMid << 40 >>> 32 | (long)keyLow << 56 >>> 56;
    String[] guard = ConsentSessionStatus.flowGuard();
    SeparatorWithText separator = new SeparatorWithText();
    separator.setCaption(IdeBundle.message(decodeString(258470040 - 12355, -258470040 - -7015, (int)key), new Object[0]));
    if (guard == null) {
      separator.setCaptionCentered(true);
      separator.setFont(JBFont.regular());
    }
    return separator;
  }

  private void showTooltip(@NotNull @Nls String txt, @NotNull JComponent component, long key) {
    try {
      JPanel panel = new JPanel();
      JLabel text = new JLabel(txt);
      panel.add(text);
      panel.setBackground(JBColor.background());
      panel.setBorder(JBUI.Borders.customLine(JBColor.gray));

      Object[] popupArgs = ReflectionBridge.args(component, panel);
      Method createPopup = ReflectionBridge.method(8181449450553957515L, key);
      Popup popup;
      try {
        popup = (Popup)createPopup.invoke(null, popupArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      popup.show();

      new Alarm(this).addRequest(() -> popup.hide(), 3000);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static Popup createPopup(JComponent owner, JComponent tooltipComponent) {
    Dimension contentSize = tooltipComponent.getPreferredSize();
    int contentX = owner.getSize().width / 2 - contentSize.width / 2;
    int contentY = -contentSize.height - 5;
    Point location = new Point(contentX, contentY);
    SwingUtilities.convertPointToScreen(location, owner);

    return PopupFactory.getSharedInstance().getPopup(owner, tooltipComponent, location.x, location.y);
  }

  private static Pair toPair(ServiceEntry entry) {
    try {
      long key = 29986360835134L;
      Object[] iconArgs = ReflectionBridge.args(entry, key ^ 0x31bf55ac0c7cL);
      Method loadIcon = ReflectionBridge.method(-4637494306557502272L, key);
      Image image;
      try {
        image = (Image)loadIcon.invoke(null, iconArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new Pair(entry, image);
    }
    catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Returns the string of the table entry selected by id and seed, decoding it on first use.
  private static String decodeString(int id, int salt, int seed) {
    int index = (id ^ seed ^ 0xffffda29) & 0xffff;
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 227; break;
        case 1: shift = 144; break;
        case 2: shift = 218; break;
        case 3: shift = 152; break;
        case 4: shift = 165; break;
        case 5: shift = 156; break;
        case 6: shift = 192; break;
        case 7: shift = 236; break;
        case 8: shift = 115; break;
        case 9: shift = 166; break;
        case 10: shift = 110; break;
        case 11: shift = 94; break;
        case 12: shift = 225; break;
        case 13: shift = 29; break;
        case 14: shift = 147; break;
        case 15: shift = 161; break;
        case 16: shift = 170; break;
        case 17: shift = 174; break;
        case 18: shift = 42; break;
        case 19: shift = 178; break;
        case 20: shift = 189; break;
        case 21: shift = 37; break;
        case 22: shift = 194; break;
        case 23: shift = 64; break;
        case 24: shift = 155; break;
        case 25: shift = 3; break;
        case 26: shift = 73; break;
        case 27: shift = 1; break;
        case 28: shift = 253; break;
        case 29: shift = 50; break;
        case 30: shift = 104; break;
        case 31: shift = 93; break;
        case 32: shift = 78; break;
        case 33: shift = 198; break;
        case 34: shift = 112; break;
        case 35: shift = 107; break;
        case 36: shift = 18; break;
        case 37: shift = 90; break;
        case 38: shift = 63; break;
        case 39: shift = 222; break;
        case 40: shift = 203; break;
        case 41: shift = 167; break;
        case 42: shift = 83; break;
        case 43: shift = 91; break;
        case 44: shift = 53; break;
        case 45: shift = 117; break;
        case 46: shift = 119; break;
        case 47: shift = 66; break;
        case 48: shift = 157; break;
        case 49: shift = 84; break;
        case 50: shift = 87; break;
        case 51: shift = 190; break;
        case 52: shift = 10; break;
        case 53: shift = 245; break;
        case 54: shift = 16; break;
        case 55: shift = 239; break;
        case 56: shift = 8; break;
        case 57: shift = 67; break;
        case 58: shift = 132; break;
        case 59: shift = 106; break;
        case 60: shift = 65; break;
        case 61: shift = 173; break;
        case 62: shift = 86; break;
        case 63: shift = 217; break;
        case 64: shift = 211; break;
        case 65: shift = 134; break;
        case 66: shift = 26; break;
        case 67: shift = 240; break;
        case 68: shift = 249; break;
        case 69: shift = 28; break;
        case 70: shift = 25; break;
        case 71: shift = 172; break;
        case 72: shift = 9; break;
        case 73: shift = 158; break;
        case 74: shift = 233; break;
        case 75: shift = 76; break;
        case 76: shift = 159; break;
        case 77: shift = 146; break;
        case 78: shift = 62; break;
        case 79: shift = 179; break;
        case 80: shift = 123; break;
        case 81: shift = 143; break;
        case 82: shift = 127; break;
        case 83: shift = 153; break;
        case 84: shift = 250; break;
        case 85: shift = 252; break;
        case 86: shift = 60; break;
        case 87: shift = 216; break;
        case 88: shift = 102; break;
        case 89: shift = 12; break;
        case 90: shift = 241; break;
        case 91: shift = 99; break;
        case 92: shift = 193; break;
        case 93: shift = 149; break;
        case 94: shift = 95; break;
        case 95: shift = 77; break;
        case 96: shift = 55; break;
        case 97: shift = 79; break;
        case 98: shift = 133; break;
        case 99: shift = 17; break;
        case 100: shift = 137; break;
        case 101: shift = 51; break;
        case 102: shift = 56; break;
        case 103: shift = 238; break;
        case 104: shift = 246; break;
        case 105: shift = 138; break;
        case 106: shift = 210; break;
        case 107: shift = 58; break;
        case 108: shift = 148; break;
        case 109: shift = 0; break;
        case 110: shift = 248; break;
        case 111: shift = 185; break;
        case 112: shift = 124; break;
        case 113: shift = 96; break;
        case 114: shift = 45; break;
        case 115: shift = 169; break;
        case 116: shift = 229; break;
        case 117: shift = 14; break;
        case 118: shift = 235; break;
        case 119: shift = 220; break;
        case 120: shift = 111; break;
        case 121: shift = 13; break;
        case 122: shift = 88; break;
        case 123: shift = 71; break;
        case 124: shift = 92; break;
        case 125: shift = 72; break;
        case 126: shift = 154; break;
        case 127: shift = 164; break;
        case 128: shift = 129; break;
        case 129: shift = 226; break;
        case 130: shift = 141; break;
        case 131: shift = 142; break;
        case 132: shift = 121; break;
        case 133: shift = 33; break;
        case 134: shift = 209; break;
        case 135: shift = 39; break;
        case 136: shift = 175; break;
        case 137: shift = 223; break;
        case 138: shift = 214; break;
        case 139: shift = 230; break;
        case 140: shift = 126; break;
        case 141: shift = 44; break;
        case 142: shift = 131; break;
        case 143: shift = 242; break;
        case 144: shift = 30; break;
        case 145: shift = 21; break;
        case 146: shift = 59; break;
        case 147: shift = 89; break;
        case 148: shift = 191; break;
        case 149: shift = 254; break;
        case 150: shift = 182; break;
        case 151: shift = 118; break;
        case 152: shift = 36; break;
        case 153: shift = 202; break;
        case 154: shift = 221; break;
        case 155: shift = 162; break;
        case 156: shift = 7; break;
        case 157: shift = 31; break;
        case 158: shift = 40; break;
        case 159: shift = 116; break;
        case 160: shift = 61; break;
        case 161: shift = 247; break;
        case 162: shift = 43; break;
        case 163: shift = 195; break;
        case 164: shift = 234; break;
        case 165: shift = 135; break;
        case 166: shift = 200; break;
        case 167: shift = 139; break;
        case 168: shift = 140; break;
        case 169: shift = 150; break;
        case 170: shift = 108; break;
        case 171: shift = 219; break;
        case 172: shift = 201; break;
        case 173: shift = 160; break;
        case 174: shift = 6; break;
        case 175: shift = 128; break;
        case 176: shift = 231; break;
        case 177: shift = 243; break;
        case 178: shift = 204; break;
        case 179: shift = 38; break;
        case 180: shift = 49; break;
        case 181: shift = 35; break;
        case 182: shift = 125; break;
        case 183: shift = 70; break;
        case 184: shift = 228; break;
        case 185: shift = 232; break;
        case 186: shift = 183; break;
        case 187: shift = 213; break;
        case 188: shift = 197; break;
        case 189: shift = 46; break;
        case 190: shift = 212; break;
        case 191: shift = 52; break;
        case 192: shift = 114; break;
        case 193: shift = 85; break;
        case 194: shift = 136; break;
        case 195: shift = 47; break;
        case 196: shift = 32; break;
        case 197: shift = 48; break;
        case 198: shift = 199; break;
        case 199: shift = 105; break;
        case 200: shift = 113; break;
        case 201: shift = 81; break;
        case 202: shift = 98; break;
        case 203: shift = 120; break;
        case 204: shift = 80; break;
        case 205: shift = 205; break;
        case 206: shift = 100; break;
        case 207: shift = 41; break;
        case 208: shift = 196; break;
        case 209: shift = 15; break;
        case 210: shift = 4; break;
        case 211: shift = 177; break;
        case 212: shift = 20; break;
        case 213: shift = 207; break;
        case 214: shift = 75; break;
        case 215: shift = 101; break;
        case 216: shift = 24; break;
        case 217: shift = 82; break;
        case 218: shift = 57; break;
        case 219: shift = 109; break;
        case 220: shift = 27; break;
        case 221: shift = 168; break;
        case 222: shift = 103; break;
        case 223: shift = 184; break;
        case 224: shift = 163; break;
        case 225: shift = 171; break;
        case 226: shift = 180; break;
        case 227: shift = 224; break;
        case 228: shift = 208; break;
        case 229: shift = 74; break;
        case 230: shift = 251; break;
        case 231: shift = 255; break;
        case 232: shift = 11; break;
        case 233: shift = 23; break;
        case 234: shift = 181; break;
        case 235: shift = 151; break;
        case 236: shift = 215; break;
        case 237: shift = 68; break;
        case 238: shift = 187; break;
        case 239: shift = 186; break;
        case 240: shift = 19; break;
        case 241: shift = 22; break;
        case 242: shift = 244; break;
        case 243: shift = 2; break;
        case 244: shift = 145; break;
        case 245: shift = 176; break;
        case 246: shift = 122; break;
        case 247: shift = 97; break;
        case 248: shift = 5; break;
        case 249: shift = 237; break;
        case 250: shift = 188; break;
        case 251: shift = 54; break;
        case 252: shift = 206; break;
        case 253: shift = 34; break;
        case 254: shift = 130; break;
        default: shift = 69; break;
      }
      int mixed = salt ^ seed;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int j = 0; j < chars.length; j++) {
        if (j % 2 == 0) {
          chars[j] = (char)(chars[j] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[j]) & 0xff;
        }
        else {
          chars[j] = (char)(chars[j] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[j]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
