package com.intellij.ide.base.notification.cards;

import com.intellij.ide.cards.BaseBannerPanel;
import com.intellij.ide.cards.SlotRef;
import com.intellij.ide.base.Ticket;
import com.intellij.ide.account.LicensedAssetBase;
import com.intellij.ide.notification.bridge.AccountData;
import com.intellij.ide.notification.bridge.BannerSize;
import com.intellij.ide.base.bridge.LicenseModel;
import com.intellij.ide.remote.proxy.Channel;
import com.intellij.ide.remote.proxy.ClientSessionHandler;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBEmptyBorder;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseStatus extends BaseBannerPanel<ClientSessionHandler> {
    private final @NotNull LicenseModel licenseModel;
    private static final String[] ENCRYPTED_STRINGS;
    private static final String[] DECRYPTED_STRINGS;

    static {
        String[] decoded = new String[38];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0006';
        int position = -1;
        int xorKey = 66;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 21;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
            } else if (xorKey == 66) {
                // the second part of the table is decoded with its own key
                data = "";
                dataLength = ""
                        .length();
                chunkLength = '\n';
                position = -1;
                xorKey = 39;
            } else {
                break;
            }
        }
        ENCRYPTED_STRINGS = decoded;
        DECRYPTED_STRINGS = new String[38];
    }

    private static int getGap() {
        return 8;
    }

    LicenseStatus(@NotNull BannerSize bannerSize, @NotNull int keyHigh, @NotNull int keyMid,
                  @NotNull ClientSessionHandler clientSessionHandler,
                  @NotNull LicenseModel model, byte keyLow) {
        // the three key parts are packed back into one long key
        long key = (long) keyHigh << 32 | (long) keyMid << 40 >>> 32 | (long) keyLow << 56 >>> 56;
        long superKey = key ^ 0x576a0d82facL;
        int superKeyHigh = (int) (superKey >>> 32);
        int superKeyMid = (int) (superKey << 32 >>> 40);
        int superKeyLow = (int) (superKey << 56 >>> 56);
        long borderKey = key ^ 0x5dc61632b75bL;
        long listenerKey = key ^ 0x6a650d90fc00L;
        if (bannerSize == null) {
            throwArgumentError(0);
        }
        if (clientSessionHandler == null) {
            throwArgumentError(1);
        }
        if (model == null) {
            throwArgumentError(2);
        }
        super(superKeyHigh, clientSessionHandler, superKeyMid, (byte) superKeyLow);
        try {
            setLayout(new BorderLayout());

            licenseModel = model;

            Object[] borderArgs = ReflectionBridge.args(borderKey);
            Method borderMethod = ReflectionBridge.method(-5806087841144470255L, key);
            Border border;
            try {
                border = (Border) borderMethod.invoke(this, borderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            setBorder(border);
            Object[] listenerArgs = ReflectionBridge.args(ReflectionBridge.field(-5772429402505114234L, key).get(null),
                    ReflectionBridge.field(-5771175726982571877L, key).get(null), listenerKey,
                    (Consumer<Pair>) pair -> {
                try {
                    long stateKey = 90713672160827L;
                    long refreshBorderKey = stateKey ^ 0x673917ef8cf1L;
                    long channelStateKey = stateKey ^ 0x2c2159f1bf6L;
                    long titlePanelKey = stateKey ^ 0x29cc9577c06fL;
                    long contentKey = stateKey ^ 0x17aac5c141eeL;
                    long assetsKey = stateKey ^ 0x1eb285ef1affL;
                    long acceptPanelKey = stateKey ^ 0x78d4a629fb6L;
                    long licenseRowKey = stateKey ^ 0xef32b8789cdL;
                    long radioPanelKey = stateKey ^ 0x3e910a12e259L;
                    Object[] refreshArgs = ReflectionBridge.args(refreshBorderKey);
                    Method refreshMethod = ReflectionBridge.method(-7726317541114265925L, stateKey);
                    Border refreshedBorder;
                    try {
                        refreshedBorder = (Border) refreshMethod.invoke(this, refreshArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    setBorder(refreshedBorder);
                    Channel channel = (Channel) pair.getFirst();
                    boolean active = SlotRef.isActive();
                    Ticket ticket = (Ticket) pair.getSecond();
                    if (active) {
                        boolean showTitle = channel == null;
                        if (!showTitle) {
                            Object[] stateArgs = ReflectionBridge.args(channelStateKey);
                            Method stateMethod = ReflectionBridge.method(-7761174548123518192L, stateKey);
                            try {
                                showTitle = (Boolean) stateMethod.invoke(channel, stateArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                        }
                        if (showTitle) {
                            Object[] titleArgs = ReflectionBridge.args(channel, titlePanelKey);
                            Method titleMethod = ReflectionBridge.method(-7726641937069103773L, stateKey);
                            Object titlePanel;
                            try {
                                titlePanel = titleMethod.invoke(null, titleArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] contentArgs = ReflectionBridge.args(titlePanel, contentKey);
                            Method contentMethod = ReflectionBridge.method(-7726727364956056573L, stateKey);
                            try {
                                contentMethod.invoke(this, contentArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            return;
                        }
                    }
                    Object[] assetsArgs = ReflectionBridge.args(assetsKey);
                    Method assetsMethod = ReflectionBridge.method(-7758428045175715365L, stateKey);
                    List assets;
                    try {
                        assets = (List) assetsMethod.invoke(channel, assetsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (active && assets == null) {
                        return;
                    }
                    // holds the empty flag first and, for an active slot, the size afterwards
                    int sizeOrEmpty;
                    Object[] emptyArgs = ReflectionBridge.noArgs();
                    Method emptyMethod = ReflectionBridge.method(-7518787551280589393L, stateKey);
                    try {
                        sizeOrEmpty = ((Boolean) emptyMethod.invoke(assets, emptyArgs)).booleanValue() ? 1 : 0;
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    if (active) {
                        if (sizeOrEmpty != 0) {
                            Object[] acceptArgs = ReflectionBridge.args(acceptPanelKey);
                            Method acceptMethod = ReflectionBridge.method(-7726524727666961542L, stateKey);
                            Object acceptPanel;
                            try {
                                acceptPanel = acceptMethod.invoke(this, acceptArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            Object[] contentArgs = ReflectionBridge.args(acceptPanel, contentKey);
                            Method contentMethod = ReflectionBridge.method(-7726727364956056573L, stateKey);
                            try {
                                contentMethod.invoke(this, contentArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            return;
                        }
                        Object[] sizeArgs = ReflectionBridge.noArgs();
                        Method sizeMethod = ReflectionBridge.method(-7773978741871916937L, stateKey);
                        try {
                            sizeOrEmpty = (Integer) sizeMethod.invoke(assets, sizeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                    }
                    if (sizeOrEmpty == 1) {
                        Object[] firstArgs = ReflectionBridge.args(0);
                        Method firstMethod = ReflectionBridge.method(-7773620975659636449L, stateKey);
                        Object firstAsset;
                        try {
                            firstAsset = firstMethod.invoke(assets, firstArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] rowArgs = ReflectionBridge.args((LicensedAssetBase) firstAsset, licenseRowKey, ticket);
                        Method rowMethod = ReflectionBridge.method(-7726606047178711126L, stateKey);
                        Object licenseRow;
                        try {
                            licenseRow = rowMethod.invoke(this, rowArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] contentArgs = ReflectionBridge.args(licenseRow, contentKey);
                        Method contentMethod = ReflectionBridge.method(-7726727364956056573L, stateKey);
                        try {
                            contentMethod.invoke(this, contentArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        if (active) {
                            return;
                        }
                    }
                    Object[] radioArgs = ReflectionBridge.args(radioPanelKey, assets, ticket);
                    Method radioMethod = ReflectionBridge.method(-7726946188466413596L, stateKey);
                    Object radioPanel;
                    try {
                        radioPanel = radioMethod.invoke(this, radioArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] contentArgs = ReflectionBridge.args(radioPanel, contentKey);
                    Method contentMethod = ReflectionBridge.method(-7726727364956056573L, stateKey);
                    try {
                        contentMethod.invoke(this, contentArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            Method listenerMethod = ReflectionBridge.method(-5834214469816875721L, key);
            try {
                listenerMethod.invoke(clientSessionHandler, listenerArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull Border createInsetsBorder(long key) {
        try {
            long insetsKey = key ^ 0x7e0a748f6afL;
            Object[] insetsArgs = ReflectionBridge.args(insetsKey);
            Method insetsMethod = ReflectionBridge.method(1857993514053776577L, key);
            JBInsets insets;
            try {
                insets = (JBInsets) insetsMethod.invoke(this, insetsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Border border = JBUI.Borders.empty(insets);
            if (key >= 0L && border == null) {
                Object[] errorArgs = ReflectionBridge.args(3);
                Method errorMethod = ReflectionBridge.method(1743427342659052391L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return border;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JBInsets createInsets(long key) {
        try {
            long partsKey = key ^ 0xb1a6b5b44e1L;
            int partsKeyHigh = (int) (partsKey >>> 32);
            int partsKeyMid = (int) (partsKey << 32 >>> 40);
            int partsKeyLow = (int) (partsKey << 56 >>> 56);
            Object[] topArgs = ReflectionBridge.noArgs();
            Method topMethod = ReflectionBridge.method(-1226381232249865846L, key);
            int top;
            try {
                top = (Integer) topMethod.invoke(null, topArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int scaledTop = JBUI.scale(top);
            Object[] leftArgs = ReflectionBridge.args(partsKeyHigh, partsKeyMid, (byte) partsKeyLow);
            Method leftMethod = ReflectionBridge.method(-1225583969419191108L, key);
            int left;
            try {
                left = (Integer) leftMethod.invoke(this, leftArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] rightArgs = ReflectionBridge.args(partsKeyHigh, partsKeyMid, (byte) partsKeyLow);
            Method rightMethod = ReflectionBridge.method(-1225583969419191108L, key);
            int right;
            try {
                right = (Integer) rightMethod.invoke(this, rightArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return new JBInsets(scaledTop, left, 0, right);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull Border createPaddedBorder(long key) {
        try {
            long partsKey = key ^ 0x54a2ca1a3806L;
            Object[] widthArgs = ReflectionBridge.args((int) (partsKey >>> 32), (int) (partsKey << 32 >>> 40),
                    (byte) (int) (partsKey << 56 >>> 56));
            Method widthMethod = ReflectionBridge.method(-7918869217081139109L, key);
            int width;
            try {
                width = (Integer) widthMethod.invoke(this, widthArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] offsetArgs = ReflectionBridge.noArgs();
            Method offsetMethod = ReflectionBridge.method(-7817488676647181396L, key);
            int horizontalInset;
            try {
                horizontalInset = width - ((Integer) offsetMethod.invoke(null, offsetArgs)).intValue();
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBEmptyBorder border = JBUI.Borders.empty(4, horizontalInset, 8, horizontalInset);
            if (key >= 0L && border == null) {
                Object[] errorArgs = ReflectionBridge.args(4);
                Method errorMethod = ReflectionBridge.method(-7892068281049355985L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return border;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static int getPadding() {
        return 16;
    }

    @Override
    protected void buildLayout(int bannerSize, int larger, byte syntheticFlag) {
    }

    private void setContentComponent(@NotNull JComponent component, long key) {
        try {
            if (key < 0L) {
                return;
            }
            if (component == null) {
                Object[] errorArgs = ReflectionBridge.args(5);
                Method errorMethod = ReflectionBridge.method(-3085364328303710600L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            removeAll();
            add(component, decrypt(703976970 + 5886, 703976970 + 1709, (int) key));
            revalidate();
            repaint();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static @NotNull JComponent createTitlePanel(Channel channel, long key) {
        try {
            long panelKey = key ^ 0x24206d08105fL;
            long borderKey = key ^ 0x5ca5c1037924L;
            long messageKey = key ^ 0x64be6c4a131cL;
            long linkKey = key ^ 0x1f08944f7554L;
            Object[] panelArgs = ReflectionBridge.args(panelKey);
            Method panelMethod = ReflectionBridge.method(6110924107186110138L, key);
            JBPanel titlePanel;
            try {
                titlePanel = (JBPanel) panelMethod.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] borderArgs = ReflectionBridge.args(borderKey);
            Method borderMethod = ReflectionBridge.method(6101029876355118481L, key);
            JBEmptyBorder border;
            try {
                border = (JBEmptyBorder) borderMethod.invoke(null, borderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            titlePanel.setBorder(border);
            GroupLayout layout = new GroupLayout(titlePanel);
            titlePanel.setLayout(layout);
            GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
            GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(horizontalGroup);
            layout.setVerticalGroup(verticalGroup);
            Object[] labelArgs = ReflectionBridge.args(messageKey, decrypt(2034468540 - 6708, 2034468540 - 3618, (int) key),
                    new Object[0]);
            Method labelMethod = ReflectionBridge.method(6282595592865731888L, key);
            String labelText;
            try {
                labelText = (String) labelMethod.invoke(null, labelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JLabel label = new JLabel(labelText);
            label.setIcon(AnimatedIcon.Default.INSTANCE);
            Object[] linkTextArgs = ReflectionBridge.args(messageKey, decrypt(2034468540 - 6705, 2034468540 - 9559, (int) key),
                    new Object[0]);
            Method linkTextMethod = ReflectionBridge.method(6282595592865731888L, key);
            Object linkText;
            try {
                linkText = linkTextMethod.invoke(null, linkTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] linkArgs = ReflectionBridge.args(linkText, (ActionListener) event -> {
                try {
                    long actionKey = 116804548092724L;
                    Object[] actionArgs = ReflectionBridge.args(actionKey ^ 0x65eefd98d04fL);
                    Method actionMethod = ReflectionBridge.method(-2290263811656573551L, actionKey);
                    try {
                        actionMethod.invoke(channel, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, linkKey);
            Method linkMethod = ReflectionBridge.method(6121760953590607492L, key);
            ActionLink link;
            try {
                link = (ActionLink) linkMethod.invoke(null, linkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            horizontalGroup.addComponent(label).addGap(JBUI.scale(16)).addComponent(link).addGap(0, 0, Short.MAX_VALUE);
            verticalGroup.addGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(label)
                            .addComponent(link)
            ).addGap(0, 0, Short.MAX_VALUE);
            if (key > 0L && titlePanel == null) {
                Object[] errorArgs = ReflectionBridge.args(6);
                Method errorMethod = ReflectionBridge.method(6102284156194861049L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return titlePanel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static @NotNull JBEmptyBorder createPanelBorder(long key) {
        try {
            JBEmptyBorder border = JBUI.Borders.empty(15, 0, 18, 0);
            if (key > 0L && border == null) {
                Object[] errorArgs = ReflectionBridge.args(7);
                Method errorMethod = ReflectionBridge.method(3281989149313095389L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return border;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JComponent createAcceptPanel(long key) {
        try {
            long channelKey = key ^ 0x62c7aec70ebaL;
            int channelKeyHigh = (int) (channelKey >>> 32);
            int channelKeyMid = (int) (channelKey << 32 >>> 40);
            int channelKeyLow = (int) (channelKey << 56 >>> 56);
            long accountKey = key ^ 0x193fcf8d8549L;
            long accountTextKey = key ^ 0x249d4991578eL;
            long messageKey = key ^ 0x4affb35f4cc5L;
            long buttonKey = key ^ 0x2ca83a31d977L;
            int buttonKeyHigh = (int) (buttonKey >>> 32);
            int buttonKeyMid = (int) (buttonKey << 32 >>> 40);
            int buttonKeyLow = (int) (buttonKey << 56 >>> 56);
            long placementKey = key ^ 0x41f942983c19L;
            int placementKeyHigh = (int) (placementKey >>> 32);
            int placementKeyMid = (int) (placementKey << 32 >>> 40);
            int placementKeyLow = (int) (placementKey << 56 >>> 56);
            long styleKey = key ^ 0x4df8bc038275L;
            long secondButtonKey = key ^ 0x76502023514dL;
            long linkKey = key ^ 0x58410e4a4e1eL;
            long buttonsKey = key ^ 0x7d40728ca50eL;
            long layoutKey = key ^ 0x7bc3cad63ceeL;
            boolean active = SlotRef.isActive();
            ClientSessionHandler handler = (ClientSessionHandler) ReflectionBridge.field(798614650654350130L, key).get(this);
            Object[] channelArgs = ReflectionBridge.args(channelKeyHigh, channelKeyMid,
                    ReflectionBridge.field(863957276045678941L, key).get(null), (byte) channelKeyLow);
            Method channelMethod = ReflectionBridge.method(858495565176614972L, key);
            Object channelResult;
            try {
                channelResult = channelMethod.invoke(handler, channelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Channel channel = (Channel) channelResult;
            AccountData accountData;
            if (active && channel == null) {
                accountData = null;
            } else {
                Object accountResult = channel;
                if (active) {
                    Object[] accountArgs = ReflectionBridge.args(accountKey);
                    Method accountMethod = ReflectionBridge.method(856388996228257389L, key);
                    try {
                        accountResult = accountMethod.invoke(channel, accountArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                accountData = (AccountData) accountResult;
            }
            String accountText;
            if (key >= 0L && active && accountData == null) {
                accountText = null;
            } else {
                Object accountTextResult = accountData;
                if (key >= 0L) {
                    Object[] accountTextArgs = ReflectionBridge.args(accountTextKey);
                    Method accountTextMethod = ReflectionBridge.method(828834560467480854L, key);
                    try {
                        accountTextResult = accountTextMethod.invoke(accountData, accountTextArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                accountText = (String) accountTextResult;
            }
            Object[] labelArgs = ReflectionBridge.args(messageKey, decrypt(-1504290390 - 9815, 1504290390 + 2259, (int) key),
                    new Object[]{});
            Method labelMethod = ReflectionBridge.method(642164433650911977L, key);
            String labelText;
            try {
                labelText = (String) labelMethod.invoke(null, labelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JLabel label = new JLabel(labelText);
            Object[] buttonTextArgs = ReflectionBridge.args(messageKey, decrypt(-1504290390 - 9814, 1504290390 - 6912, (int) key),
                    new Object[0]);
            Method buttonTextMethod = ReflectionBridge.method(642164433650911977L, key);
            Object buttonText;
            try {
                buttonText = buttonTextMethod.invoke(null, buttonTextArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] buttonArgs = ReflectionBridge.args(buttonKeyHigh, buttonKeyMid, buttonText,
                    ReflectionBridge.field(799326483852753922L, key).get(this), (byte) buttonKeyLow);
            Method buttonMethod = ReflectionBridge.method(805450402995847648L, key);
            JButton button;
            try {
                button = (JButton) buttonMethod.invoke(null, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            button.addActionListener(event -> {
                try {
                    long actionKey = 65448313103335L;
                    long handlerActionKey = actionKey ^ 0x366df60a883fL;
                    ClientSessionHandler actionHandler = (ClientSessionHandler) ReflectionBridge
                            .field(2413737264330764632L, actionKey).get(this);
                    Object[] actionArgs = ReflectionBridge.args(handlerActionKey);
                    Method actionMethod = ReflectionBridge.method(2370972882930646485L, actionKey);
                    try {
                        actionMethod.invoke(actionHandler, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            });
            Object[] placementArgs = ReflectionBridge.args(placementKeyHigh, placementKeyMid, (byte) placementKeyLow, button);
            Method placementMethod = ReflectionBridge.method(804487240696805149L, key);
            try {
                placementMethod.invoke(this, placementArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] styleArgs = ReflectionBridge.args(button, styleKey);
            Method styleMethod = ReflectionBridge.method(824991459012851210L, key);
            try {
                styleMethod.invoke(this, styleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JComponent[] components = new JComponent[3];
            components[0] = button;
            Object[] secondButtonArgs = ReflectionBridge.args(secondButtonKey);
            Method secondButtonMethod = ReflectionBridge.method(825892638034648955L, key);
            JButton secondButton;
            try {
                secondButton = (JButton) secondButtonMethod.invoke(this, secondButtonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            components[1] = secondButton;
            Object[] linkArgs = ReflectionBridge.args(linkKey);
            Method linkMethod = ReflectionBridge.method(824535925270726916L, key);
            JComponent learnMoreLink;
            try {
                learnMoreLink = (JComponent) linkMethod.invoke(this, linkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            components[2] = learnMoreLink;
            Object[] buttonsArgs = ReflectionBridge.args(buttonsKey, components);
            Method buttonsMethod = ReflectionBridge.method(804675582116760605L, key);
            Object buttonsPanel;
            try {
                buttonsPanel = buttonsMethod.invoke(null, buttonsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] layoutArgs = ReflectionBridge.args(label, layoutKey, buttonsPanel);
            Method layoutMethod = ReflectionBridge.method(824485431646470422L, key);
            try {
                return (JComponent) layoutMethod.invoke(null, layoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JComponent createLicenseRow(@NotNull LicensedAssetBase licensedAsset, @Nullable long key, @Nullable Ticket ticket) {
        try {
            long rowModelKey = key ^ 0x39dd4c03f1bdL;
            long componentKey = key ^ 0x6175a2da85e0L;
            int componentKeyHigh = (int) (componentKey >>> 32);
            int componentKeyMid = (int) (componentKey << 32 >>> 40);
            int componentKeyLow = (int) (componentKey << 56 >>> 56);
            long actionButtonKey = key ^ 0x1dca27683f76L;
            long secondButtonKey = key ^ 0x7f2e41c64736L;
            long linkKey = key ^ 0x513f6faf5865L;
            long buttonsKey = key ^ 0x743e1369b375L;
            long layoutKey = key ^ 0x72bdab332a95L;
            if (licensedAsset == null) {
                Object[] errorArgs = ReflectionBridge.args(8);
                Method errorMethod = ReflectionBridge.method(2093483489764402779L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] modelArgs = ReflectionBridge.args(rowModelKey, ticket);
            Method modelMethod = ReflectionBridge.method(2092753627707748643L, key);
            LicenseRow model;
            try {
                model = (LicenseRow) modelMethod.invoke(this, modelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBBox box = JBBox.createHorizontalBox();
            Object[] rowArgs = ReflectionBridge.args(componentKeyHigh, licensedAsset, false, componentKeyMid, (byte) componentKeyLow);
            Method rowMethod = ReflectionBridge.method(2087365190775806229L, key);
            JComponent rowComponent;
            try {
                rowComponent = (JComponent) rowMethod.invoke(model, rowArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            box.add(rowComponent);
            box.add(Box.createHorizontalGlue());
            JComponent[] buttons = new JComponent[3];
            Object[] actionButtonArgs = ReflectionBridge.args(actionButtonKey, (Supplier<LicensedAssetBase>) () -> licensedAsset);
            Method actionButtonMethod = ReflectionBridge.method(2092674304644623740L, key);
            JButton actionButton;
            try {
                actionButton = (JButton) actionButtonMethod.invoke(this, actionButtonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            buttons[0] = actionButton;
            Object[] secondButtonArgs = ReflectionBridge.args(secondButtonKey);
            Method secondButtonMethod = ReflectionBridge.method(2093366256396617984L, key);
            JButton setLicenseKeyButton;
            try {
                setLicenseKeyButton = (JButton) secondButtonMethod.invoke(this, secondButtonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            buttons[1] = setLicenseKeyButton;
            Object[] linkArgs = ReflectionBridge.args(linkKey);
            Method linkMethod = ReflectionBridge.method(2092588813400039295L, key);
            JComponent learnMoreLink;
            try {
                learnMoreLink = (JComponent) linkMethod.invoke(this, linkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            buttons[2] = learnMoreLink;
            Object[] buttonsArgs = ReflectionBridge.args(buttonsKey, buttons);
            Method buttonsMethod = ReflectionBridge.method(2112682266036869734L, key);
            Object buttonsPanel;
            try {
                buttonsPanel = buttonsMethod.invoke(null, buttonsArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] layoutArgs = ReflectionBridge.args(box, layoutKey, buttonsPanel);
            Method layoutMethod = ReflectionBridge.method(2092520572920584045L, key);
            try {
                return (JComponent) layoutMethod.invoke(null, layoutArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private LicenseRow createRowModel(@Nullable long key, @Nullable Ticket ticket) {
        try {
            long rowKey = key ^ 0xdb3948fe45L;
            int rowKeyHigh = (int) (rowKey >>> 32);
            int rowKeyMid = (int) (rowKey << 32 >>> 40);
            int rowKeyLow = (int) (rowKey << 56 >>> 56);
            long ticketKey = key ^ 0x3ddee0dfd96cL;
            int ticketKeyHigh = (int) (ticketKey >>> 32);
            int ticketKeyMid = (int) (ticketKey << 32 >>> 40);
            int ticketKeyLow = (int) (ticketKey << 56 >>> 56);
            long setupKey = key ^ 0x2ac641ad530aL;
            int setupKeyHigh = (int) (setupKey >>> 32);
            int setupKeyMid = (int) (setupKey << 32 >>> 40);
            int setupKeyLow = (int) (setupKey << 56 >>> 56);
            long finishKey = key ^ 0x31f38b7b315bL;
            LicenseRow row = new LicenseRow((LicenseModel) ReflectionBridge.field(-1348406575291795289L, key)
                    .get(this), rowKeyHigh, rowKeyMid, (byte) rowKeyLow);
            Object[] ticketArgs = ReflectionBridge.args(ticketKeyHigh, ticket, ticketKeyMid, (byte) ticketKeyLow);
            Method ticketMethod = ReflectionBridge.method(-1348070202506864730L, key);
            Object withTicket;
            try {
                withTicket = ticketMethod.invoke(row, ticketArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] setupArgs = ReflectionBridge.args(setupKeyHigh, setupKeyMid, (byte) setupKeyLow);
            Method setupMethod = ReflectionBridge.method(-1348513151197512268L, key);
            Object configured;
            try {
                configured = setupMethod.invoke(withTicket, setupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] finishArgs = ReflectionBridge.args(finishKey);
            Method finishMethod = ReflectionBridge.method(-1348309084670457112L, key);
            try {
                return (LicenseRow) finishMethod.invoke(configured, finishArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JComponent createRadioGroupPanel(@NotNull long key, @NotNull @Nullable List assets, @Nullable Ticket ticket) {
        try {
            long rowModelKey = key ^ 0x9bf6d969a29L;
            long rowSetupKey = key ^ 0x7efe8daa784fL;
            long panelKey = key ^ 0x337df26d3269L;
            long rowKey = key ^ 0x39c02fe7c0a1L;
            long actionButtonKey = key ^ 0x2da806fd54e2L;
            long secondButtonKey = key ^ 0x4f4c60532ca2L;
            long linkKey = key ^ 0x615d4e3a33f1L;
            long buttonsKey = key ^ 0x445c32fcd8e1L;
            long scrollKey = key ^ 0x313412967969L;
            long scrollPanelKey = key ^ 0x3a0357316ffbL;
            long layoutKey = key ^ 0x42df8aa64101L;
            boolean active = SlotRef.isActive();
            if (assets == null) {
                Object[] errorArgs = ReflectionBridge.args(9);
                Method errorMethod = ReflectionBridge.method(8546068777938718159L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] modelArgs = ReflectionBridge.args(rowModelKey, ticket);
            Method modelMethod = ReflectionBridge.method(8547484870488316599L, key);
            Object rowModel;
            try {
                rowModel = modelMethod.invoke(this, modelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] setupArgs = ReflectionBridge.args(rowSetupKey);
            Method setupMethod = ReflectionBridge.method(8547665667786982640L, key);
            LicenseRow selectedRadio;
            try {
                selectedRadio = (LicenseRow) setupMethod.invoke(rowModel, setupArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] panelArgs = ReflectionBridge.args(panelKey);
            Method panelMethod = ReflectionBridge.method(8572683549526187148L, key);
            JBPanel panel;
            try {
                panel = (JBPanel) panelMethod.invoke(null, panelArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup sequentialGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(parallelGroup);
            layout.setVerticalGroup(sequentialGroup);
            ButtonGroup radioGroup = new ButtonGroup();
            AtomicReference<LicensedAssetBase> selectedAsset = new AtomicReference<>();
            int i = 0;
            while (true) {
                Object[] sizeArgs = ReflectionBridge.noArgs();
                Method sizeMethod = ReflectionBridge.method(8522069525143464494L, key);
                int size;
                try {
                    size = (Integer) sizeMethod.invoke(assets, sizeArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
                boolean done = i >= size;
                while (true) {
                    if (!done) {
                        Object[] assetArgs = ReflectionBridge.args(i);
                        Method assetMethod = ReflectionBridge.method(8522977055759584070L, key);
                        Object assetResult;
                        try {
                            assetResult = assetMethod.invoke(assets, assetArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        LicensedAssetBase asset = (LicensedAssetBase) assetResult;
                        Object[] gapArgs = ReflectionBridge.noArgs();
                        Method gapMethod = ReflectionBridge.method(8547588431261138397L, key);
                        int rowGap;
                        try {
                            rowGap = (Integer) gapMethod.invoke(null, gapArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        sequentialGroup.addGap(JBUI.scale(rowGap));
                        Object[] rowArgs = ReflectionBridge.args(asset, layout, parallelGroup, sequentialGroup, rowKey, false);
                        Method rowMethod = ReflectionBridge.method(8546114176844074865L, key);
                        Object row;
                        try {
                            row = rowMethod.invoke(selectedRadio, rowArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        Object[] radioArgs = ReflectionBridge.args(row);
                        Method radioMethod = ReflectionBridge.method(8566624246492898291L, key);
                        Object radioResult;
                        try {
                            radioResult = radioMethod.invoke(null, radioArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                        }
                        JRadioButton radioButton = (JRadioButton) radioResult;
                        radioGroup.add(radioButton);
                        if (key > 0L && active) {
                            if (i == 0) {
                                radioButton.setSelected(true);
                                Object[] selectArgs = ReflectionBridge.args(asset);
                                Method selectMethod = ReflectionBridge.method(8478283916662284593L, key);
                                try {
                                    selectMethod.invoke(selectedAsset, selectArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getTargetException();
                                }
                            }
                            radioButton.addActionListener(event -> {
                                try {
                                    long actionKey = 114663201265833L;
                                    Object[] actionArgs = ReflectionBridge.args(asset);
                                    Method actionMethod = ReflectionBridge.method(6441253668595895802L, actionKey);
                                    try {
                                        actionMethod.invoke(selectedAsset, actionArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getTargetException();
                                    }
                                } catch (Throwable t) {
                                    throw sneakyThrow(t);
                                }
                            });
                            Object[] afterGapArgs = ReflectionBridge.noArgs();
                            Method afterGapMethod = ReflectionBridge.method(8547588431261138397L, key);
                            int sequentialGapAfterRadio;
                            try {
                                sequentialGapAfterRadio = (Integer) afterGapMethod.invoke(null, afterGapArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getTargetException();
                            }
                            sequentialGroup.addGap(JBUI.scale(sequentialGapAfterRadio));
                            i++;
                        }
                        if (!active) {
                            done = true;
                            continue;
                        }
                        break;
                    }
                    if (key < 0L) {
                        done = false;
                        continue;
                    }
                    JComponent[] c = new JComponent[3];
                    Object[] checkArgs = ReflectionBridge.args(selectedAsset);
                    Method checkMethod = ReflectionBridge.method(8566624246492898291L, key);
                    try {
                        checkMethod.invoke(null, checkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] actionButtonArgs = ReflectionBridge.args(actionButtonKey,
                            (Supplier<LicensedAssetBase>) () -> selectedAsset.get());
                    Method actionButtonMethod = ReflectionBridge.method(8547441024962348776L, key);
                    JButton authorizeButton;
                    try {
                        authorizeButton = (JButton) actionButtonMethod.invoke(this, actionButtonArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    c[0] = authorizeButton;
                    Object[] secondButtonArgs = ReflectionBridge.args(secondButtonKey);
                    Method secondButtonMethod = ReflectionBridge.method(8545881450687898260L, key);
                    JButton secondButton;
                    try {
                        secondButton = (JButton) secondButtonMethod.invoke(this, secondButtonArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    c[1] = secondButton;
                    Object[] linkArgs = ReflectionBridge.args(linkKey);
                    Method linkMethod = ReflectionBridge.method(8547390168300991723L, key);
                    JComponent learnMoreLink;
                    try {
                        learnMoreLink = (JComponent) linkMethod.invoke(this, linkArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    c[2] = learnMoreLink;
                    Object[] buttonsArgs = ReflectionBridge.args(buttonsKey, c);
                    Method buttonsMethod = ReflectionBridge.method(8558511863802917362L, key);
                    JComponent buttonsPanel;
                    try {
                        buttonsPanel = (JComponent) buttonsMethod.invoke(null, buttonsArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] scrollArgs = ReflectionBridge.args(panel, scrollKey);
                    Method scrollMethod = ReflectionBridge.method(8545970991508995144L, key);
                    Object scrollPane;
                    try {
                        scrollPane = scrollMethod.invoke(null, scrollArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] scrollPanelArgs = ReflectionBridge.args(scrollPane, buttonsPanel, scrollPanelKey);
                    Method scrollPanelMethod = ReflectionBridge.method(8547764976481534988L, key);
                    Object mainContent;
                    try {
                        mainContent = scrollPanelMethod.invoke(this, scrollPanelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] layoutArgs = ReflectionBridge.args(mainContent, layoutKey, buttonsPanel);
                    Method layoutMethod = ReflectionBridge.method(8547287001197821177L, key);
                    try {
                        return (JComponent) layoutMethod.invoke(null, layoutArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JComponent createScrollPanel(@NotNull JScrollPane scrollPane, @NotNull JComponent mainContent, long key) {
        try {
            long panelKey = key ^ 0x97ea55c5d92L;
            long separatorKey = key ^ 0x1462a9b47bc6L;
            long visibleBorderKey = key ^ 0x3bf34cc58b1bL;
            long hiddenBorderKey = key ^ 0x63ab4acc0153L;
            long viewBorderKey = key ^ 0x12c705be31a6L;
            int active = SlotRef.isActive() ? 1 : 0;
            Object current = scrollPane;
            if (active != 0) {
                if (scrollPane == null) {
                    Object[] errorArgs = ReflectionBridge.args(10);
                    Method errorMethod = ReflectionBridge.method(1829172029847855668L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                current = mainContent;
            }
            if (key > 0L) {
                if (current == null) {
                    Object[] errorArgs = ReflectionBridge.args(11);
                    Method errorMethod = ReflectionBridge.method(1829172029847855668L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] panelArgs = ReflectionBridge.args(panelKey);
                Method panelMethod = ReflectionBridge.method(1802407730324353911L, key);
                try {
                    current = panelMethod.invoke(null, panelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            JBPanel mainPanel = (JBPanel) current;
            GroupLayout layout = new GroupLayout(mainPanel);
            mainPanel.setLayout(layout);
            GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
            GroupLayout.SequentialGroup sequentialGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(parallelGroup);
            layout.setVerticalGroup(sequentialGroup);
            JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
            Object[] topSeparatorArgs = ReflectionBridge.args(verticalScrollBar.isVisible(), separatorKey);
            Method topSeparatorMethod = ReflectionBridge.method(1772695608334748954L, key);
            JSeparator topSeparator;
            try {
                topSeparator = (JSeparator) topSeparatorMethod.invoke(null, topSeparatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] bottomSeparatorArgs = ReflectionBridge.args(verticalScrollBar.isVisible(), separatorKey);
            Method bottomSeparatorMethod = ReflectionBridge.method(1772695608334748954L, key);
            JSeparator bottomSeparator;
            try {
                bottomSeparator = (JSeparator) bottomSeparatorMethod.invoke(null, bottomSeparatorArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            int separatorHeight = JBUI.scale(1);
            Object[] outerGapArgs = ReflectionBridge.noArgs();
            Method outerGapMethod = ReflectionBridge.method(1803516346186501750L, key);
            int outerGap;
            try {
                outerGap = (Integer) outerGapMethod.invoke(null, outerGapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] innerGapArgs = ReflectionBridge.noArgs();
            Method innerGapMethod = ReflectionBridge.method(1829614181238673958L, key);
            int innerGap;
            try {
                innerGap = (Integer) innerGapMethod.invoke(null, innerGapArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBEmptyBorder initialBorder = JBUI.Borders.emptyTop(outerGap - innerGap);
            Border panelBorder;
            if (key >= 0L && verticalScrollBar.isVisible()) {
                Object[] visibleArgs = ReflectionBridge.args(visibleBorderKey);
                Method visibleMethod = ReflectionBridge.method(1772246348025111158L, key);
                try {
                    panelBorder = (Border) visibleMethod.invoke(this, visibleArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            } else {
                Object borderResult = verticalScrollBar;
                if (key >= 0L) {
                    Object[] hiddenArgs = ReflectionBridge.args(hiddenBorderKey);
                    Method hiddenMethod = ReflectionBridge.method(1829762942067815193L, key);
                    try {
                        borderResult = hiddenMethod.invoke(this, hiddenArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                panelBorder = (Border) borderResult;
            }
            setBorder(panelBorder);
            JBEmptyBorder mainContentBorder = verticalScrollBar.isVisible() ? initialBorder : null;
            Object[] viewBorderArgs = ReflectionBridge.args(scrollPane, mainContentBorder, viewBorderKey);
            Method viewBorderMethod = ReflectionBridge.method(1772187006031005826L, key);
            try {
                viewBorderMethod.invoke(null, viewBorderArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            JBEmptyBorder scrollBorder;
            int paneVertical = verticalScrollBar.isVisible() ? 1 : 0;
            int paneHorizontal = active;
            if (key >= 0L && active != 0 && paneVertical == 0) {
                scrollBorder = null;
            } else {
                if (key >= 0L) {
                    if (active != 0) {
                        paneVertical = 0;
                    }
                    Object[] insetArgs = ReflectionBridge.noArgs();
                    Method insetMethod = ReflectionBridge.method(1772598032690047159L, key);
                    try {
                        paneHorizontal = (Integer) insetMethod.invoke(null, insetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                scrollBorder = JBUI.Borders.empty(paneVertical, paneHorizontal);
            }
            scrollPane.setBorder(scrollBorder);
            JBEmptyBorder separatorBorder;
            int contentVertical = verticalScrollBar.isVisible() ? 1 : 0;
            int contentHorizontal = active;
            if (key >= 0L && active != 0 && contentVertical == 0) {
                separatorBorder = null;
            } else {
                if (key >= 0L) {
                    if (active != 0) {
                        contentVertical = 0;
                    }
                    Object[] insetArgs = ReflectionBridge.noArgs();
                    Method insetMethod = ReflectionBridge.method(1772598032690047159L, key);
                    try {
                        contentHorizontal = (Integer) insetMethod.invoke(null, insetArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                separatorBorder = JBUI.Borders.empty(contentVertical, contentHorizontal);
            }
            mainContent.setBorder(separatorBorder);
            ScrollBarListener scrollBarListener = new ScrollBarListener(this, topSeparator, bottomSeparator, scrollPane, initialBorder, mainContent);
            verticalScrollBar.addComponentListener(scrollBarListener);
            parallelGroup.addComponent(topSeparator).addComponent(scrollPane, -1, -1, Short.MAX_VALUE).addComponent(bottomSeparator);
            sequentialGroup.addComponent(topSeparator, separatorHeight, separatorHeight, separatorHeight)
                    .addComponent(scrollPane)
                    .addComponent(bottomSeparator, separatorHeight, separatorHeight, separatorHeight);
            if (key >= 0L && mainPanel == null) {
                Object[] errorArgs = ReflectionBridge.args(12);
                Method errorMethod = ReflectionBridge.method(1829172029847855668L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return mainPanel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void setScrollContentBorder(@NotNull JScrollPane scrollPane, @Nullable Border border, long key) {
        try {
            boolean pending = SlotRef.isActive();
            Component view = scrollPane;
            if (!pending) {
                if (scrollPane == null) {
                    Object[] errorArgs = ReflectionBridge.args(13);
                    Method errorMethod = ReflectionBridge.method(2937636143381304210L, key);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                view = scrollPane.getViewport().getView();
                if (!(view instanceof JComponent)) {
                    return;
                }
            }
            JComponent content = (JComponent) view;
            content.setBorder(border);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static @NotNull JSeparator createSeparator(boolean isActiveSession, long key) {
        try {
            JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
            separator.setBackground(JBUI.CurrentTheme.LicenseDialog.LicenseList.getSeparatorColor());
            boolean active = SlotRef.isActive();
            separator.setVisible(isActiveSession);
            if (key < 0L) {
                return separator;
            }
            int code = 1;
            if (active) {
                separator.setOpaque(true);
                if (separator != null) {
                    return separator;
                }
                code = 14;
            }
            Object[] codeArgs = ReflectionBridge.args(code);
            Method codeMethod = ReflectionBridge.method(7107966811212945906L, key);
            try {
                codeMethod.invoke(null, codeArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            return separator;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static @NotNull JComponent createSplitPanel(@NotNull JComponent leftPanel, @NotNull long productCode, @NotNull JComponent rightPanel) {
        try {
            long panelKey = productCode ^ 0x71a278cb7368L;
            boolean active = SlotRef.isActive();
            Object current = leftPanel;
            if (active) {
                if (leftPanel == null) {
                    Object[] errorArgs = ReflectionBridge.args(15);
                    Method errorMethod = ReflectionBridge.method(4006231805081308366L, productCode);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                current = rightPanel;
            }
            if (productCode > 0L) {
                if (current == null) {
                    Object[] errorArgs = ReflectionBridge.args(16);
                    Method errorMethod = ReflectionBridge.method(4006231805081308366L, productCode);
                    try {
                        errorMethod.invoke(null, errorArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
                Object[] panelArgs = ReflectionBridge.args(panelKey);
                Method panelMethod = ReflectionBridge.method(4033264403770088845L, productCode);
                try {
                    current = panelMethod.invoke(null, panelArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            JBPanel panel = (JBPanel) current;
            GroupLayout layout = new GroupLayout(panel);
            panel.setLayout(layout);
            GroupLayout.ParallelGroup parallelGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
            GroupLayout.SequentialGroup sequentialGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup(parallelGroup);
            layout.setVerticalGroup(sequentialGroup);

            parallelGroup.addComponent(leftPanel).addComponent(rightPanel);

            if (productCode > 0L) {
                sequentialGroup.addComponent(leftPanel, -1, -1, -2).addGap(JBUI.scale(16)).addComponent(rightPanel, -1, -1, -2);
            }
            if ((productCode <= 0L || active) && productCode >= 0L && !(leftPanel instanceof JScrollPane)) {
                sequentialGroup.addGap(0, 0, Short.MAX_VALUE);
            }

            if (productCode > 0L && panel == null) {
                Object[] errorArgs = ReflectionBridge.args(17);
                Method errorMethod = ReflectionBridge.method(4006231805081308366L, productCode);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return panel;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JButton createActionButton(@NotNull long key, @NotNull Supplier<LicensedAssetBase> assetSupplier) {
        try {
            long textKey = key ^ 0x5e4bf5d265c8L;
            long buttonKey = key ^ 0x67a4c825b93dL;
            long styleKey = key ^ 0x594cfa8eab78L;
            if (assetSupplier == null) {
                Object[] errorArgs = ReflectionBridge.args(18);
                Method errorMethod = ReflectionBridge.method(2484740071918754093L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            Object[] textArgs = ReflectionBridge.args(textKey,
                    decrypt(-522576090 - -(char) -1230, -522576090 - -(char) -7665, (int) key), new Object[0]);
            Method textMethod = ReflectionBridge.method(2442210566679962596L, key);
            Object text;
            try {
                text = textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] buttonArgs = ReflectionBridge.args(text, (Runnable) () -> {
                try {
                    long actionKey = 116516844201629L;
                    long handlerActionKey = actionKey ^ 0x2fc21ae7c538L;
                    ClientSessionHandler handler = (ClientSessionHandler) ReflectionBridge
                            .field(-2016201692485176286L, actionKey).get(this);
                    Object[] supplierArgs = ReflectionBridge.noArgs();
                    Method supplierMethod = ReflectionBridge.method(-1737638295375057423L, actionKey);
                    Object asset;
                    try {
                        asset = supplierMethod.invoke(assetSupplier, supplierArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                    Object[] actionArgs = ReflectionBridge.args(handlerActionKey, (LicensedAssetBase) asset);
                    Method actionMethod = ReflectionBridge.method(-1901223367637670171L, actionKey);
                    try {
                        actionMethod.invoke(handler, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, buttonKey);
            Method buttonMethod = ReflectionBridge.method(2485890308041406538L, key);
            JButton actionButton;
            try {
                actionButton = (JButton) buttonMethod.invoke(this, buttonArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] styleArgs = ReflectionBridge.args(actionButton, styleKey);
            Method styleMethod = ReflectionBridge.method(2485953906681323271L, key);
            try {
                styleMethod.invoke(this, styleArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key >= 0L && actionButton == null) {
                Object[] errorArgs = ReflectionBridge.args(19);
                Method errorMethod = ReflectionBridge.method(2484740071918754093L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return actionButton;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private @NotNull JComponent createLearnMoreLink(long key) {
        try {
            long textKey = key ^ 0x12bebd1502dbL;
            long linkKey = key ^ 0x690845106493L;
            Object[] textArgs = ReflectionBridge.args(textKey, decrypt(-1474537500 - -9572, 1474537500 + 6545, (int) key),
                    new Object[0]);
            Method textMethod = ReflectionBridge.method(5113614620102051063L, key);
            Object text;
            try {
                text = textMethod.invoke(null, textArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            Object[] linkArgs = ReflectionBridge.args(text, (ActionListener) event -> {
                try {
                    long actionKey = 69944055452156L;
                    long handlerActionKey = actionKey ^ 0x2eb9d1091e86L;
                    ClientSessionHandler handler = (ClientSessionHandler) ReflectionBridge
                            .field(6009021654773957443L, actionKey).get(this);
                    Object[] actionArgs = ReflectionBridge.args(handlerActionKey);
                    Method actionMethod = ReflectionBridge.method(6014766611635809677L, actionKey);
                    try {
                        actionMethod.invoke(handler, actionArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }, linkKey);
            Method linkMethod = ReflectionBridge.method(4986517399906877251L, key);
            ActionLink learnMoreLink;
            try {
                learnMoreLink = (ActionLink) linkMethod.invoke(null, linkArgs);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
            if (key > 0L && learnMoreLink == null) {
                Object[] errorArgs = ReflectionBridge.args(20);
                Method errorMethod = ReflectionBridge.method(5001490494382030398L, key);
                try {
                    errorMethod.invoke(null, errorArgs);
                } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                }
            }
            return learnMoreLink;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void throwArgumentError(int i) {
        long key = 42058820181818L;
        boolean active = SlotRef.isActive();
        String message;
        switch (i) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 12:
            case 14:
            case 17:
            case 19:
            case 20:
                message = decrypt(-1794610440 - -(char) -1289, 1794610440 - (char) -14708, (int) key);
                break;
            default:
                message = decrypt(-1794610440 - -(char) -1304, -1794479370 + -(char) -907, (int) key);
                break;
        }

        int size;
        if (!active) {
            size = i;
        } else {
            switch (i) {
                case 3:
                case 4:
                case 6:
                case 7:
                case 12:
                case 14:
                case 17:
                case 19:
                case 20:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }

        Object[] params = new Object[size];
        if (active) {
            switch (i) {
                case 1:
                    params[0] = decrypt(-1794610440 - -(char) -1291, -1794479370 + -(char) -1156, (int) key);
                    break;
                case 2:
                    params[0] = decrypt(-1794610440 - -(char) -1292, -1794610440 - -(char) -7805, (int) key);
                    break;
                case 3:
                case 4:
                case 6:
                case 7:
                case 12:
                case 14:
                case 17:
                case 19:
                case 20:
                    params[0] = decrypt(-1794610440 - -(char) -1293, 1794479370 + (char) -1406, (int) key);
                    break;
                case 5:
                case 15:
                    params[0] = decrypt(-1794610440 - -(char) -1294, 1794479370 + (char) -3129, (int) key);
                    break;
                case 8:
                    params[0] = decrypt(-1794610440 - -(char) -1295, 1794610440 - (char) -20773, (int) key);
                    break;
                case 9:
                    params[0] = decrypt(-1794610440 - -(char) -1296, 1794610440 - (char) -10099, (int) key);
                    break;
                case 10:
                    params[0] = decrypt(-1794610440 - -(char) -1281, -1794610440 - -(char) -6246, (int) key);
                    break;
                case 11:
                case 16:
                    params[0] = decrypt(-1794610440 - -(char) -1282, -1794610440 - -(char) -27252, (int) key);
                    break;
                case 13:
                    params[0] = decrypt(-1794610440 - -(char) -1283, 1794479370 + (char) -4632, (int) key);
                    break;
                case 18:
                    params[0] = decrypt(-1794610440 - -(char) -1284, 1794610440 - (char) -15555, (int) key);
                    break;
                default:
                    params[0] = decrypt(-1794610440 - -(char) -1290, 1794479370 + (char) -3897, (int) key);
                    break;
            }
        }

        // without an active slot every following case is applied as well
        switch (i) {
            default:
                params[1] = decrypt(-1794610440 - -(char) -1285, -1794479370 + -(char) -3531, (int) key);
                if (active) break;
            case 3:
                params[1] = decrypt(-1794610440 - -(char) -1286, -1794610440 - -(char) -6991, (int) key);
                if (active) break;
            case 4:
                params[1] = decrypt(-1794610440 - -(char) -1287, -1794610440 - -(char) -6705, (int) key);
                if (active) break;
            case 6:
                params[1] = decrypt(-1794610440 - -(char) -1288, 1794610440 - (char) -15783, (int) key);
                if (active) break;
            case 7:
                params[1] = decrypt(-1794610440 - -(char) -1273, 1794610440 - (char) -17138, (int) key);
                if (active) break;
            case 12:
                params[1] = decrypt(-1794610440 - -(char) -1274, -1794610440 - -(char) -23303, (int) key);
                if (active) break;
            case 14:
                params[1] = decrypt(-1794610440 - -(char) -1275, 1794479370 + (char) -884, (int) key);
                if (active) break;
            case 17:
                params[1] = decrypt(-1794610440 - -(char) -1276, -1794610440 - -(char) -19417, (int) key);
                if (active) break;
            case 19:
                params[1] = decrypt(-1794610440 - -(char) -1277, 1794610440 - (char) -11771, (int) key);
                if (active) break;
            case 20:
                params[1] = decrypt(-1794610440 - -(char) -1278, 1794610440 - (char) -2000, (int) key);
        }

        switch (i) {
            default:
                params[2] = decrypt(-1794610440 - -(char) -1279, -1794610440 - -(char) -18763, (int) key);
                if (active) break;
            case 3:
            case 4:
            case 6:
            case 7:
            case 12:
            case 14:
            case 17:
            case 19:
            case 20:
                if (active) break;
            case 5:
                params[2] = decrypt(-1794610440 - -(char) -1280, 1794610440 - (char) -4995, (int) key);
                if (active) break;
            case 8:
                params[2] = decrypt(-1794610440 - -(char) -1329, 1794610440 - (char) -16650, (int) key);
                if (active) break;
            case 9:
                params[2] = decrypt(-1794610440 - -(char) -1330, 1794610440 - (char) -24210, (int) key);
                if (active) break;
            case 10:
            case 11:
                params[2] = decrypt(-1794610440 - -(char) -1331, -1794610440 - -(char) -27027, (int) key);
                if (active) break;
            case 13:
                params[2] = decrypt(-1794610440 - -(char) -1332, 1794610440 - (char) -18367, (int) key);
                if (active) break;
            case 15:
            case 16:
                params[2] = decrypt(-1794610440 - -(char) -1333, -1794610440 - -(char) -9731, (int) key);
                if (active) break;
            case 18:
                params[2] = decrypt(-1794610440 - -(char) -1334, -1794610440 - -(char) -14136, (int) key);
        }

        String formatted = String.format(message, params);
        switch (i) {
            case 3:
            case 4:
            case 6:
            case 7:
            case 12:
            case 14:
            case 17:
            case 19:
            case 20:
                throw new IllegalStateException(formatted);
            default:
                throw new IllegalArgumentException(formatted);
        }
    }

    private static String decrypt(int index, int seed, int key) {
        int slot = (index ^ key ^ 0x3add) & 0xffff;
        if (DECRYPTED_STRINGS[slot] == null) {
            char[] chars = ENCRYPTED_STRINGS[slot].toCharArray();
            int[] shifts = {
                    138, 63, 167, 224, 46, 219, 71, 0, 121, 49, 8, 25, 163, 100, 244, 67,
                    19, 101, 204, 85, 66, 110, 118, 233, 190, 192, 193, 212, 171, 160, 251, 120,
                    6, 128, 52, 217, 176, 57, 39, 95, 23, 227, 187, 81, 93, 249, 26, 255,
                    11, 16, 223, 47, 207, 179, 221, 12, 208, 32, 43, 105, 145, 234, 229, 68,
                    252, 48, 15, 152, 238, 106, 218, 40, 5, 254, 250, 115, 62, 134, 137, 28,
                    226, 239, 135, 172, 136, 202, 116, 87, 107, 50, 124, 102, 111, 74, 237, 27,
                    232, 236, 243, 58, 245, 139, 125, 159, 215, 170, 77, 104, 18, 98, 200, 38,
                    127, 169, 180, 155, 30, 214, 36, 194, 37, 196, 235, 103, 199, 92, 240, 144,
                    225, 60, 13, 24, 184, 210, 147, 75, 20, 168, 141, 185, 113, 158, 99, 55,
                    70, 122, 220, 228, 213, 56, 174, 246, 45, 91, 126, 231, 89, 76, 197, 211,
                    156, 222, 173, 7, 140, 209, 61, 188, 29, 59, 108, 186, 64, 44, 129, 123,
                    230, 82, 96, 21, 22, 3, 88, 65, 189, 248, 33, 154, 1, 253, 157, 9,
                    42, 84, 94, 114, 164, 90, 162, 241, 86, 166, 53, 203, 195, 133, 165, 191,
                    151, 73, 112, 109, 205, 51, 41, 182, 72, 132, 175, 247, 161, 97, 201, 131,
                    242, 4, 83, 178, 181, 142, 206, 146, 17, 198, 80, 153, 130, 148, 79, 14,
                    150, 216, 183, 117, 31, 35, 10, 69, 54, 149, 119, 177, 34, 143, 2, 78
            };
            int shift = shifts[chars[0] & 0xff];
            int mixed = seed ^ key;
            int evenKey = (mixed & 0xff) - shift;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((mixed & 0xffff) >>> 8) - shift;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int position = 0; position < chars.length; position++) {
                if (position % 2 == 0) {
                    chars[position] = (char) (chars[position] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
                } else {
                    chars[position] = (char) (chars[position] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
                }
            }
            DECRYPTED_STRINGS[slot] = new String(chars).intern();
        }
        return DECRYPTED_STRINGS[slot];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
