/*
 * Builds the Swing content of a banner card that is driven by an mL model. The constructor hands a
 * listener to BannerPanel, and createContentPanel then stacks four rows in a GridBag panel: an
 * HTML description, a row panel, a section holding option check boxes, and a details block with
 * two buttons above a progress label. Most widgets come from methods found through
 * ReflectionBridge from a numeric id and a long key. Each key is the caller's key XORed with a
 * fixed constant, and some are split into int/int/byte pieces that the receiving method puts back
 * together. The model pushes state into the widgets through registered consumers, and the check
 * boxes write user changes back to the model. Text comes from decodeString, which decrypts entries
 * of a static table on first use and caches them.
 */
package com.intellij.ide.B.q.m;

import com.intellij.ide.B.q.B.J;
import com.intellij.ide.B.q.B.mL;
import com.intellij.ide.B.q.B.mp;
import com.intellij.ide.B.q.mH;
import com.intellij.ide.cards.BannerPanel;
import com.intellij.ide.cards.SlotRef;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionBridge;

/**
 * Card panel whose model type is mL. Each reflective call follows the same pattern: resolve a
 * Method from an id and a key, invoke it, and unwrap InvocationTargetException so the callee's own
 * exception propagates instead of the reflection wrapper.
 */
class Y extends BannerPanel<mL>
{
    /**
     * The applicationContext value seeds every key this instance derives; the super call uses it
     * in two XOR forms, one as a plain key and one for the title lookup.
     */
    Y( @NotNull mL listener, long applicationContext )
    {
        // checkListener runs inside the argument list because Java allows no statement before
        // super, so a null listener fails before the base class sees it. The third argument is the
        // result of j.m, called with a derived key and a string from decodeString.
        super( checkListener( listener ), applicationContext ^ 0x2672fe51bb74L,
               com.intellij.ide.B.j.m( applicationContext ^ 0x4222a6ddb87L,
                                       decodeString( 1063501980 + (char)-16116, -1063633050 - -(char)-13610, (int)applicationContext ) ) );
    }

    /**
     * Called by the base class to build the body of the card. It returns a GridBag panel with four
     * rows: description, row panel, option section and the details block with the buttons.
     */
    @Override
    @NotNull
    protected JPanel createContentPanel( long applicationContext )
    {
        // Every checked or unchecked Throwable in the body reaches the catch below and is thrown
        // again unchanged through rethrow, so the method needs no throws clause.
        try
        {
            // Each derived key is applicationContext XOR a distinct constant, so each reflective
            // callee gets its own value from the one context.
            long panelKey = applicationContext ^ 0x12383a0ded65L;
            // The key is split into three pieces: bits 32 to 63, bits 8 to 31 as a non-negative
            // 24-bit int, and bits 0 to 7. For 0x123456789ABC the pieces are 0x1234, 0x56789A and
            // 0xBC; the last becomes the byte -68 when cast.
            int panelKeyHigh = (int)( panelKey >>> 32 );
            int panelKeyMiddle = (int)( panelKey << 32 >>> 40 );
            int panelKeyLow = (int)( panelKey << 56 >>> 56 );
            long messageKey = applicationContext ^ 0x3c53aa5a9facL;
            long stopSharingKey = applicationContext ^ 0x5bc97ad4359L;
            // Split the same way as panelKey. The three pieces match the (int, int, byte)
            // parameter shape of B below.
            long rowPanelKey = applicationContext ^ 0x669889157d68L;
            int rowPanelKeyHigh = (int)( rowPanelKey >>> 32 );
            int rowPanelKeyMiddle = (int)( rowPanelKey << 32 >>> 40 );
            int rowPanelKeyLow = (int)( rowPanelKey << 56 >>> 56 );
            long listenerKey = applicationContext ^ 0x54ceeb2c7750L;
            long secondButtonKey = applicationContext ^ 0xfc39268224L;
            long buttonRowKey = applicationContext ^ 0xbec6b897667L;
            long stackedPanelKey = applicationContext ^ 0x2b21e325bd2eL;
            long optionsKey = applicationContext ^ 0x51600dd4ecbaL;
            long sectionKey = applicationContext ^ 0x734be2d71abeL;
            long detailsSectionKey = applicationContext ^ 0xff743218ab9L;
            // The GridBagLayout travels in the argument list between the key pieces. The static
            // callee's result, cast to JBPanel, is the panel this method returns.
            Object[] panelArgs = ReflectionBridge.args( panelKeyHigh, panelKeyMiddle, new GridBagLayout(), (byte)panelKeyLow );
            Method createPanel = ReflectionBridge.method( -2847233402838008074L, applicationContext );
            JBPanel result;
            try
            {
                // A null target means the resolved method is static; calls below that pass this
                // resolve to instance methods of this panel.
                result = (JBPanel)createPanel.invoke( null, panelArgs );
            }
            catch ( InvocationTargetException e )
            {
                // getTargetException yields the exception the callee threw, so callers see the
                // real failure rather than the reflection wrapper.
                throw e.getTargetException();
            }
            // Fill 1 is GridBagConstraints.BOTH and anchor 18 is NORTHWEST. With weightx 1 each
            // cell spans the full width and sticks to the top-left when it is smaller than its
            // cell.
            final GridBag bag = new GridBag().setDefaultFill( 1 ).setDefaultAnchor( 18 ).setDefaultWeightX( 1d );
            // Message lookups take the shared messageKey, a decoded key string and an empty
            // varargs array. The same method id is used for all five text lookups in this method.
            Object[] buttonTextArgs = ReflectionBridge.args( messageKey,
                                           decodeString( -1084997460 - 31530, 1084997460 + (char)-31547, (int)applicationContext ),
                                           new Object[ 0 ] );
            Method buttonMessage = ReflectionBridge.method( -2630071900950046336L, applicationContext );
            Object buttonText;
            try
            {
                buttonText = buttonMessage.invoke( null, buttonTextArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // Reads a field of this through a reflective handle. The same field id is read again
            // for the listener, the section owner, the options and the details owner, so all of
            // them see the one model instance.
            final mL model = (mL)ReflectionBridge.field( -2847320156640049061L, applicationContext ).get( this );
            Object[] modelArgs = ReflectionBridge.args( model );
            // The model is passed to a static call before the first button is built, so whatever
            // that call needs must be done before the button's action can run.
            Method prepareModel = ReflectionBridge.method( -2854001313891447435L, applicationContext );
            try
            {
                prepareModel.invoke( null, modelArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The Runnable captures the model read above and calls S on it each time the button
            // fires. The button text is the first message looked up.
            Object[] stopSharingArgs = ReflectionBridge.args( buttonText, (Runnable)() -> model.S(), stopSharingKey );
            Method createButton = ReflectionBridge.method( -2874481800784379346L, applicationContext );
            JButton stopSharingButton;
            try
            {
                stopSharingButton = (JButton)createButton.invoke( this, stopSharingArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The description is shown read-only in an HTML viewer pane from SwingHelper.
            JEditorPane descriptionPane = new SwingHelper.HtmlViewerBuilder().create();
            StyleSheet styleSheet = StyleSheetUtil.getDefaultStyleSheet();
            // Two style sheets, named by decoded paths, are layered on top of the default sheet.
            // Rules added later override earlier ones on conflict, per the Swing StyleSheet rules.
            styleSheet.addStyleSheet( StyleSheetUtil.loadStyleSheet(
                    decodeString( -1084997460 - 31531, -1084997460 - 17755, (int)applicationContext ) ) );
            styleSheet.addStyleSheet( StyleSheetUtil.loadStyleSheet(
                    decodeString( -1084997460 - 31532, 1084997460 + (char)-24117, (int)applicationContext ) ) );
            // The editor kit must be set before setText. Installing a kit replaces the pane's
            // document, so text set earlier would be dropped and not rendered with these styles.
            descriptionPane.setEditorKit( new HTMLEditorKitBuilder().withStyleSheet( styleSheet ).build() );
            Object[] descriptionArgs = ReflectionBridge.args( messageKey,
                                            decodeString( -1084997460 - 31525, 1084997460 + (char)-22758, (int)applicationContext ),
                                            new Object[ 0 ] );
            Method descriptionMessage = ReflectionBridge.method( -2630071900950046336L, applicationContext );
            String description;
            try
            {
                description = (String)descriptionMessage.invoke( null, descriptionArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            descriptionPane.setText( description );
            // Clicking a hyperlink in the description opens its target in the system browser.
            descriptionPane.addHyperlinkListener( new BrowserHyperlinkListener() );
            // The row panel is built by an instance call that gets the three pieces of
            // rowPanelKey, the (int, int, byte) shape that B takes.
            Object[] rowPanelArgs = ReflectionBridge.args( rowPanelKeyHigh, rowPanelKeyMiddle, (byte)rowPanelKeyLow );
            Method createRowPanel = ReflectionBridge.method( -2386653668144087018L, applicationContext );
            JPanel rowPanel;
            try
            {
                rowPanel = (JPanel)createRowPanel.invoke( this, rowPanelArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            Object[] progressTextArgs = ReflectionBridge.args( messageKey,
                                             decodeString( -1084997460 - 31526, 1084997460 + 17168, (int)applicationContext ),
                                             new Object[ 0 ] );
            Method progressMessage = ReflectionBridge.method( -2630071900950046336L, applicationContext );
            String progressText;
            try
            {
                progressText = (String)progressMessage.invoke( null, progressTextArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // Alignment 10 is SwingConstants.LEADING. The label shows the spinning default
            // AnimatedIcon and starts hidden; only the model listener below makes it visible.
            final JLabel progressLabel = new JLabel( progressText, AnimatedIcon.Default.INSTANCE, 10 );
            // The 14-pixel empty top border separates the label from the button row stacked above
            // it.
            progressLabel.setBorder( JBUI.Borders.emptyTop( 14 ) );
            progressLabel.setVisible( false );
            mL listenedModel = (mL)ReflectionBridge.field( -2847320156640049061L, applicationContext ).get( this );
            // Registers a Consumer of J on the model, keyed by a static field value read with
            // get(null), so the model can push state changes to the progress label.
            Object[] listenerArgs = ReflectionBridge.args(
                    ReflectionBridge.field( -2842992294885143953L, applicationContext ).get( null ),
                    (Consumer<J>)state -> {
                        try
                        {
                            // A fixed constant, not derived from applicationContext, so the lambda
                            // keys its own reflective lookup without capturing the context.
                            long stateKey = 11854252187133L;
                            long flagKey = stateKey ^ 0x5a8af1d61030L;
                            boolean skipCheck = SlotRef.isActive();
                            boolean shown;
                            // When SlotRef is not active, a null state hides the label without any
                            // reflective call. When SlotRef is active, this shortcut is skipped
                            // and the flag is always read.
                            if ( !skipCheck && state == null )
                            {
                                shown = false;
                            }
                            else
                            {
                                Object[] flagArgs = ReflectionBridge.args( flagKey );
                                Method readFlag = ReflectionBridge.method( -6950007954346970922L, stateKey );
                                try
                                {
                                    // The reflective getter on the state returns a Boolean that is
                                    // unboxed here. A null Boolean would throw a
                                    // NullPointerException inside the lambda.
                                    shown = (Boolean)readFlag.invoke( state, flagArgs );
                                }
                                catch ( InvocationTargetException e )
                                {
                                    throw e.getTargetException();
                                }
                            }
                            progressLabel.setVisible( shown );
                        }
                        catch ( Throwable thrown )
                        {
                            // Consumer.accept cannot declare checked exceptions, so rethrow sends
                            // any Throwable out of the lambda unchecked.
                            throw rethrow( thrown );
                        }
                    },
                    listenerKey );
            Method addListener = ReflectionBridge.method( -2845361232154942502L, applicationContext );
            try
            {
                addListener.invoke( listenedModel, listenerArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // Index order decides the order in the button row: the first button built above, then
            // the button from the reflective factory.
            JComponent[] buttons = new JComponent[ 2 ];
            buttons[ 0 ] = stopSharingButton;
            Object[] secondButtonArgs = ReflectionBridge.args( secondButtonKey );
            Method createSecondButton = ReflectionBridge.method( -2873474311200469998L, applicationContext );
            JButton secondButton;
            try
            {
                secondButton = (JButton)createSecondButton.invoke( this, secondButtonArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            buttons[ 1 ] = secondButton;
            // A static call turns the button array into one row component. Its argument order is
            // key first, then the array.
            Object[] buttonRowArgs = ReflectionBridge.args( buttonRowKey, buttons );
            Method createButtonRow = ReflectionBridge.method( -2863235473889435788L, applicationContext );
            Object buttonRow;
            try
            {
                buttonRow = createButtonRow.invoke( null, buttonRowArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The argument shape (component, key, component) matches the static m below, which
            // stacks its first component above its second. Here the button row is passed first and
            // the progress label second.
            Object[] stackedPanelArgs = ReflectionBridge.args( buttonRow, stackedPanelKey, progressLabel );
            Method createStackedPanel = ReflectionBridge.method( -2386612736474208102L, applicationContext );
            JPanel buttonsPanel;
            try
            {
                buttonsPanel = (JPanel)createStackedPanel.invoke( null, stackedPanelArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The section needs the value of a second field of this, plus the model read again and
            // cast to the type a, and an empty JBPanel.
            Object sectionModel = ReflectionBridge.field( -2846642615298871445L, applicationContext ).get( this );
            com.intellij.ide.B.q.B.a sectionOwner =
                    (com.intellij.ide.B.q.B.a)ReflectionBridge.field( -2847320156640049061L, applicationContext ).get( this );
            JBPanel sectionPanel = new JBPanel();
            // The argument shape (key, mL, JButton) matches the instance m that builds the option
            // block. The first button is passed so the model can enable or disable it.
            Object[] optionsArgs = ReflectionBridge.args( optionsKey,
                                        (mL)ReflectionBridge.field( -2847320156640049061L, applicationContext ).get( this ),
                                        stopSharingButton );
            Method createOptions = ReflectionBridge.method( -2386552617591697502L, applicationContext );
            Object options;
            try
            {
                options = createOptions.invoke( this, optionsArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The section is built statically from the model value, its owner, the empty panel and
            // the options, with two nulls and a false for the remaining parameters.
            Object[] sectionArgs = ReflectionBridge.args( sectionModel, sectionKey, sectionOwner, sectionPanel, options, null, null, false );
            Method createSection = ReflectionBridge.method( -2801952208626182517L, applicationContext );
            A section;
            try
            {
                section = (A)createSection.invoke( null, sectionArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The description and the row panel each span the whole line through coverLine. The
            // section is added to a single cell without coverLine.
            result.add( descriptionPane, bag.nextLine().next().coverLine() );
            result.add( rowPanel, bag.nextLine().next().coverLine() );
            result.add( section, bag.nextLine().next() );
            // The details block reads the same model field once more and, like the section owner,
            // casts it to the type a.
            com.intellij.ide.B.q.B.a detailsOwner =
                    (com.intellij.ide.B.q.B.a)ReflectionBridge.field( -2847320156640049061L, applicationContext ).get( this );
            Object[] detailsTitleArgs = ReflectionBridge.args( messageKey,
                                             decodeString( -1084997460 - 31527, -1084997460 - 16801, (int)applicationContext ),
                                             new Object[ 0 ] );
            Method detailsTitleMessage = ReflectionBridge.method( -2630071900950046336L, applicationContext );
            Object detailsTitle;
            try
            {
                detailsTitle = detailsTitleMessage.invoke( null, detailsTitleArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            Object[] detailsHintArgs = ReflectionBridge.args( messageKey,
                                            decodeString( -1084997460 - 31528, 1084997460 + (char)-29469, (int)applicationContext ),
                                            new Object[ 0 ] );
            Method detailsHintMessage = ReflectionBridge.method( -2630071900950046336L, applicationContext );
            Object detailsHint;
            try
            {
                detailsHint = detailsHintMessage.invoke( null, detailsHintArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The details block gets the stacked buttons panel as content, a title and a hint from
            // the message lookup, and flags true, true, null and false for its other parameters.
            Object[] detailsArgs = ReflectionBridge.args( detailsOwner, detailsSectionKey, buttonsPanel, detailsTitle, true, detailsHint, true, null, false );
            Method createDetails = ReflectionBridge.method( -2846476173589464404L, applicationContext );
            A details;
            try
            {
                details = (A)createDetails.invoke( this, detailsArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // This is the only row in the method added with weighty 1.0, so it takes all extra
            // vertical space while the rows above stay at their preferred height. The 16-pixel top
            // inset separates it from the section.
            result.add( details, bag.nextLine().next().coverLine()
                                    .insetTop( 16 ).weighty( 1.0 ) );
            // A null result with a positive context goes to the reflective report call with code
            // 1. In this class, codes 1, 2, 5 and 8 go with checks on a method's result, and the
            // other codes with checks on its parameters.
            if ( applicationContext > 0L && result == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 1 );
                Method report = ReflectionBridge.method( -2386465026286273468L, applicationContext );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            return result;
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    /**
     * Builds a panel with a GroupLayout from the three key pieces that createContentPanel splits
     * off.
     */
    @NotNull
    private JPanel B( int keyHigh, int keyMiddle, byte keyLow )
    {
        try
        {
            // Puts the key back together from its pieces. For pieces 0x1234, 0x56789A and the byte
            // -68 (0xBC), this gives 0x1234 << 32 | 0x56789A << 8 | 0xBC = 0x123456789ABC. The
            // shifts through bit 63 drop the sign extension of the cast middle and low pieces.
            long key = (long)keyHigh << 32 | (long)keyMiddle << 40 >>> 32 | (long)keyLow << 56 >>> 56;
            Object[] panelArgs = ReflectionBridge.args( key ^ 0x1a55220de187L );
            Method createPanel = ReflectionBridge.method( -6550939290355429534L, key );
            JBPanel result;
            try
            {
                result = (JBPanel)createPanel.invoke( null, panelArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The horizontal group is sequential and the vertical group is baseline-aligned
            // parallel. Components added to both would sit in one row aligned on their text
            // baselines.
            final GroupLayout layout = new GroupLayout( result );
            final GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
            final GroupLayout.ParallelGroup verticalGroup =
                    layout.createParallelGroup( GroupLayout.Alignment.BASELINE );
            layout.setHorizontalGroup( horizontalGroup );
            layout.setVerticalGroup( verticalGroup );
            // setLayout comes after both groups are attached to the layout; the panel gets no
            // components in this method.
            result.setLayout( layout );
            // keyLow is negative exactly when bit 7 of the rebuilt key is set. That is the
            // condition under which a null panel leads to report code 2.
            if ( keyLow < 0 && result == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 2 );
                Method report = ReflectionBridge.method( -6662525706749787860L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            return result;
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    /**
     * Stacks top above bottom in a new panel, both left-aligned, and keeps them at the top of any
     * extra height.
     */
    @NotNull
    private static JPanel m( @NotNull JComponent top, @NotNull long key, @NotNull JComponent bottom )
    {
        try
        {
            // Derived before any checks, so the panel factory below always gets the same key for a
            // given caller key.
            long panelKey = key ^ 0x57ec483d21c1L;
            // The flag decides whether top is checked for null and whether value then moves on to
            // bottom.
            boolean skipCheck = SlotRef.isActive();
            Object value = top;
            if ( !skipCheck )
            {
                // A null top leads to report code 3, raised only when SlotRef is not active.
                if ( top == null )
                {
                    Object[] reportArgs = ReflectionBridge.args( 3 );
                    Method report = ReflectionBridge.method( 7192171167664669034L, key );
                    try
                    {
                        report.invoke( null, reportArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                // When SlotRef is not active, value now points to bottom, so the null check under
                // a positive key applies to bottom. Otherwise it still applies to top.
                value = bottom;
            }
            // Only a positive key runs the value check with code 4 and replaces value with a new
            // panel from the static factory.
            if ( key > 0L )
            {
                if ( value == null )
                {
                    Object[] reportArgs = ReflectionBridge.args( 4 );
                    Method report = ReflectionBridge.method( 7192171167664669034L, key );
                    try
                    {
                        report.invoke( null, reportArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                Object[] panelArgs = ReflectionBridge.args( panelKey );
                Method createPanel = ReflectionBridge.method( 7300386488716873508L, key );
                try
                {
                    value = createPanel.invoke( null, panelArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            // The panel that the components are laid out in is whatever value holds after the
            // branch above.
            final JBPanel result = (JBPanel)value;
            final GroupLayout layout = new GroupLayout( result );
            result.setLayout( layout );
            // A LEADING parallel horizontal group puts both components in one column, flush with
            // the leading edge.
            final GroupLayout.ParallelGroup horizontalGroup =
                    layout.createParallelGroup( GroupLayout.Alignment.LEADING );
            final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup( horizontalGroup );
            layout.setVerticalGroup( verticalGroup );
            horizontalGroup.addComponent( top ).addComponent( bottom );
            // 32767 is Short.MAX_VALUE, the largest size a GroupLayout gap can take. The trailing
            // gap grows from 0 to fill spare height, so top and bottom stay at the top of the
            // panel.
            verticalGroup.addComponent( top ).addComponent( bottom ).addGap( 0, 0, 32767 );
            // Result check with report code 5, taken only for a key of zero or more.
            if ( key >= 0L && result == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 5 );
                Method report = ReflectionBridge.method( 7192171167664669034L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            return result;
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    /**
     * Builds the option block: one check-box row, plus a second row when the model yields a value.
     * It binds the given button's enabled state to the model.
     */
    @NotNull
    private JComponent m( @NotNull long key, @NotNull mL model, @NotNull JButton button )
    {
        try
        {
            // Derived keys: one each for the panel factory, the enabled binding and the second
            // row, and two more that are split into pieces.
            long panelKey = key ^ 0x2dada6cc7055L;
            long enabledKey = key ^ 0x5aee6f89beaL;
            long optionRowKey = key ^ 0x7eb700fd9336L;
            int optionRowKeyHigh = (int)( optionRowKey >>> 32 );
            int optionRowKeyMiddle = (int)( optionRowKey << 32 >>> 40 );
            int optionRowKeyLow = (int)( optionRowKey << 56 >>> 56 );
            long valueKey = key ^ 0x450bba163169L;
            int valueKeyHigh = (int)( valueKey >>> 32 );
            int valueKeyMiddle = (int)( valueKey << 32 >>> 40 );
            int valueKeyLow = (int)( valueKey << 56 >>> 56 );
            long secondRowKey = key ^ 0x22173542c278L;
            // A null model leads to report code 6 without any key condition. A null button leads
            // to code 7 only for a key of zero or more.
            if ( model == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 6 );
                Method report = ReflectionBridge.method( 3628709239314501886L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            Object value = button;
            // For a negative key no panel is created, and value stays the button itself.
            if ( key >= 0L )
            {
                if ( button == null )
                {
                    Object[] reportArgs = ReflectionBridge.args( 7 );
                    Method report = ReflectionBridge.method( 3628709239314501886L, key );
                    try
                    {
                        report.invoke( null, reportArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                Object[] panelArgs = ReflectionBridge.args( panelKey );
                Method createPanel = ReflectionBridge.method( 3802256984233123504L, key );
                try
                {
                    value = createPanel.invoke( null, panelArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            // The layout is parallel LEADING across and sequential down, so each row added later
            // stacks under the previous one, flush left.
            final JBPanel result = (JBPanel)value;
            final GroupLayout layout = new GroupLayout( result );
            final GroupLayout.ParallelGroup horizontalGroup =
                    layout.createParallelGroup( GroupLayout.Alignment.LEADING );
            final GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
            layout.setHorizontalGroup( horizontalGroup );
            layout.setVerticalGroup( verticalGroup );
            result.setLayout( layout );
            // The model gets a consumer that sets the button's enabled flag, keyed by a static
            // field value. The button then follows the model from this point on.
            Object[] enabledArgs = ReflectionBridge.args( ReflectionBridge.field( 3871393258163569399L, key ).get( null ),
                                        (Consumer<Boolean>)enabled -> button.setEnabled( enabled ), enabledKey );
            Method bindEnabled = ReflectionBridge.method( 3763160360600227680L, key );
            try
            {
                bindEnabled.invoke( model, enabledArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The interleaved order (model, layout, high, horizontal, middle, vertical, low byte)
            // matches the instance m that adds one check-box row. The split pieces of optionRowKey
            // are mixed among the layout arguments.
            Object[] optionRowArgs = ReflectionBridge.args( model, layout, optionRowKeyHigh, horizontalGroup, optionRowKeyMiddle, verticalGroup,
                                          (byte)optionRowKeyLow );
            Method addOptionRow = ReflectionBridge.method( 3628672174795680123L, key );
            try
            {
                addOptionRow.invoke( this, optionRowArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // Reads an mp value from the model, selected by a static field value, with the pieces
            // of valueKey.
            Object[] valueArgs = ReflectionBridge.args( valueKeyHigh, valueKeyMiddle, ReflectionBridge.field( 3870560737666290309L, key ).get( null ),
                                      (byte)valueKeyLow );
            Method readValue = ReflectionBridge.method( 3763561124684402671L, key );
            Object read;
            try
            {
                read = readValue.invoke( model, valueArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            mp secondValue = (mp)read;
            // The second row is added only when the model returned a value and the key is
            // positive. A null value leaves the block with the single row.
            if ( key > 0L && secondValue != null )
            {
                // The static m row builder receives the layout, both groups and the value that was
                // just read.
                Object[] secondRowArgs = ReflectionBridge.args( model, secondRowKey, layout, horizontalGroup, verticalGroup, secondValue );
                Method addSecondRow = ReflectionBridge.method( 3627739721209964761L, key );
                try
                {
                    addSecondRow.invoke( null, secondRowArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            // Result check with report code 8, taken only for a key of zero or more.
            if ( key >= 0L && result == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 8 );
                Method report = ReflectionBridge.method( 3628709239314501886L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            return result;
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    /**
     * Adds one row to the given GroupLayout: a check box bound both ways to a model flag, followed
     * by an mH showing an mp value from the model. Its int and byte parameters are the pieces of
     * one key.
     */
    private void m( @NotNull mL model, @NotNull GroupLayout layout, @NotNull int keyHigh,
                    @NotNull GroupLayout.ParallelGroup horizontalGroup, int keyMiddle,
                    @NotNull GroupLayout.SequentialGroup verticalGroup, byte keyLow )
    {
        try
        {
            // Rebuilds the key from its pieces the same way as B. For example, pieces 0x1234,
            // 0x56789A and 0xBC give 0x123456789ABC.
            long key = (long)keyHigh << 32 | (long)keyMiddle << 40 >>> 32 | (long)keyLow << 56 >>> 56;
            long textKey = key ^ 0x1384a773e020L;
            long checkBoxKey = key ^ 0x44407d09cbddL;
            long selectedKey = key ^ 0x7b19e60508dcL;
            long registerKey = key ^ 0x1483a82f2e90L;
            long valueKey = key ^ 0x3bbcbaeba25fL;
            int valueKeyHigh = (int)( valueKey >>> 32 );
            int valueKeyMiddle = (int)( valueKey << 32 >>> 40 );
            int valueKeyLow = (int)( valueKey << 56 >>> 56 );
            long valueComponentKey = key ^ 0x28ff1acde7feL;
            // Null checks with report codes 9 to 12. Except for the model check, each is gated by
            // the sign of one key piece, so a null passes unreported when that piece has the other
            // sign.
            if ( model == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 9 );
                Method report = ReflectionBridge.method( -6814582420416150584L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            if ( keyLow > 0 && layout == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 10 );
                Method report = ReflectionBridge.method( -6814582420416150584L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            if ( keyHigh >= 0 && horizontalGroup == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 11 );
                Method report = ReflectionBridge.method( -6814582420416150584L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            // text starts as the group object only as a holder; it is replaced by the message
            // whenever keyMiddle is zero or more. The caller in this class splits keyMiddle as a
            // 24-bit non-negative value, so the message path is always taken for that caller.
            Object text = verticalGroup;
            if ( keyMiddle >= 0 )
            {
                if ( verticalGroup == null )
                {
                    Object[] reportArgs = ReflectionBridge.args( 12 );
                    Method report = ReflectionBridge.method( -6814582420416150584L, key );
                    try
                    {
                        report.invoke( null, reportArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                Object[] textArgs = ReflectionBridge.args( textKey,
                                         decodeString( -1300607610 - -27777, 1300607610 - (char)-29155, (int)key ),
                                         new Object[ 0 ] );
                Method textMessage = ReflectionBridge.method( -6625863375600769524L, key );
                try
                {
                    text = textMessage.invoke( null, textArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            final String checkBoxText = (String)text;
            // Appending "" makes the argument a String even if text is null; a null text becomes
            // the four characters "null".
            Object[] checkBoxArgs = ReflectionBridge.args( checkBoxKey, checkBoxText + "" );
            Method createCheckBox = ReflectionBridge.method( -6355040634602869723L, key );
            JCheckBox created;
            try
            {
                created = (JCheckBox)createCheckBox.invoke( null, checkBoxArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            final JCheckBox checkBox = created;
            // Model-to-view binding: the model calls the consumer with a Boolean, and the consumer
            // sets the check box to match.
            Object[] selectedArgs = ReflectionBridge.args( ReflectionBridge.field( -6444777376884518463L, key ).get( null ),
                                         (Consumer<Boolean>)selected -> checkBox.setSelected( selected ), selectedKey );
            Method bindSelected = ReflectionBridge.method( -6408885190758376362L, key );
            try
            {
                bindSelected.invoke( model, selectedArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // View-to-model binding: each click sends the new selected state to the model.
            // JCheckBox.setSelected fires no ActionEvent, so the consumer above cannot trigger
            // this listener again in a loop.
            checkBox.addActionListener( event -> {
                try
                {
                    // A fixed constant, so the listener's reflective lookups do not depend on the
                    // row's key.
                    long listenerKey = 102696504774280L;
                    Object[] updateArgs = ReflectionBridge.args( ReflectionBridge.field( -3643451614581851615L, listenerKey ).get( null ),
                                               Boolean.valueOf( checkBox.isSelected() ), listenerKey ^ 0x1d79ca95d741L );
                    Method update = ReflectionBridge.method( -3683733084218732285L, listenerKey );
                    try
                    {
                        update.invoke( model, updateArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                catch ( Throwable thrown )
                {
                    throw rethrow( thrown );
                }
            } );
            // The check box is passed to an instance method of this panel together with its own
            // key. The static row builder has no such step.
            Object[] registerArgs = ReflectionBridge.args( checkBox, registerKey );
            Method register = ReflectionBridge.method( -6370433862289483025L, key );
            try
            {
                register.invoke( this, registerArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            Object[] valueArgs = ReflectionBridge.args( valueKeyHigh, valueKeyMiddle, ReflectionBridge.field( -6449126277788845267L, key ).get( null ),
                                      (byte)valueKeyLow );
            Method readValue = ReflectionBridge.method( -6409567505752974119L, key );
            Object value;
            try
            {
                value = readValue.invoke( model, valueArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // The mH takes the value as the model returned it, without a null check.
            mH valueComponent = new mH( valueComponentKey, (mp)value );
            // The horizontal group gets check box then mH side by side. The vertical group adds a
            // 14-pixel gap, scaled for the screen, before a row where both align on their text
            // baselines.
            horizontalGroup.addGroup( layout.createSequentialGroup().addComponent( checkBox ).addComponent( valueComponent ) );
            verticalGroup.addGap( JBUI.scale( 14 ) )
                         .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
                                          .addComponent( checkBox )
                                          .addComponent( valueComponent ) );
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    /**
     * Static builder for the second option row: check box plus mH, the same two-way binding, no
     * registration with a panel, and a 3-pixel gap instead of 14.
     */
    private static void m( @NotNull mL model, @NotNull long key, @NotNull GroupLayout layout,
                           @NotNull GroupLayout.ParallelGroup horizontalGroup, @NotNull GroupLayout.SequentialGroup verticalGroup,
                           @NotNull mp value )
    {
        try
        {
            long textKey = key ^ 0x4f2492ccb16eL;
            long checkBoxKey = key ^ 0x18e048b69a93L;
            long selectedKey = key ^ 0x27b9d3ba5992L;
            long valueComponentKey = key ^ 0x745f2f72b6b0L;
            // Null checks with report codes 13 to 17. Each check except the model one runs only
            // for a key of zero or more, or above zero in the horizontal-group case.
            if ( model == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 13 );
                Method report = ReflectionBridge.method( -1142821644603616634L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            if ( key >= 0L && layout == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 14 );
                Method report = ReflectionBridge.method( -1142821644603616634L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            if ( key > 0L && horizontalGroup == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 15 );
                Method report = ReflectionBridge.method( -1142821644603616634L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            if ( key >= 0L && verticalGroup == null )
            {
                Object[] reportArgs = ReflectionBridge.args( 16 );
                Method report = ReflectionBridge.method( -1142821644603616634L, key );
                try
                {
                    report.invoke( null, reportArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            // text holds the value only as a placeholder. For a key of zero or more it becomes the
            // message; for a negative key the mp value is cast to String below.
            Object text = value;
            if ( key >= 0L )
            {
                if ( value == null )
                {
                    Object[] reportArgs = ReflectionBridge.args( 17 );
                    Method report = ReflectionBridge.method( -1142821644603616634L, key );
                    try
                    {
                        report.invoke( null, reportArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                Object[] textArgs = ReflectionBridge.args( textKey,
                                         decodeString( -2017036230 + -(char)-29454, -2017036230 + -(char)-4565, (int)key ),
                                         new Object[ 0 ] );
                Method textMessage = ReflectionBridge.method( -773940748864915646L, key );
                try
                {
                    text = textMessage.invoke( null, textArgs );
                }
                catch ( InvocationTargetException e )
                {
                    throw e.getTargetException();
                }
            }
            final String checkBoxText = (String)text;
            Object[] checkBoxArgs = ReflectionBridge.args( checkBoxKey, checkBoxText + "" );
            Method createCheckBox = ReflectionBridge.method( -684546496213942933L, key );
            JCheckBox created;
            try
            {
                created = (JCheckBox)createCheckBox.invoke( null, checkBoxArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            final JCheckBox checkBox = created;
            // Same model-to-check-box binding as the first row, but with its own field and method
            // ids.
            Object[] selectedArgs = ReflectionBridge.args( ReflectionBridge.field( -590501618275935334L, key ).get( null ),
                                         (Consumer<Boolean>)selected -> checkBox.setSelected( selected ), selectedKey );
            Method bindSelected = ReflectionBridge.method( -702195954871530216L, key );
            try
            {
                bindSelected.invoke( model, selectedArgs );
            }
            catch ( InvocationTargetException e )
            {
                throw e.getTargetException();
            }
            // Clicks write the selected state back to the model. setSelected from the binding
            // fires no ActionEvent, so there is no loop.
            checkBox.addActionListener( event -> {
                try
                {
                    long listenerKey = 110210406408766L;
                    Object[] updateArgs = ReflectionBridge.args( ReflectionBridge.field( -2173504677423575678L, listenerKey ).get( null ),
                                               Boolean.valueOf( checkBox.isSelected() ), listenerKey ^ 0x24237225fbf7L );
                    Method update = ReflectionBridge.method( -2281362261295891019L, listenerKey );
                    try
                    {
                        update.invoke( model, updateArgs );
                    }
                    catch ( InvocationTargetException e )
                    {
                        throw e.getTargetException();
                    }
                }
                catch ( Throwable thrown )
                {
                    throw rethrow( thrown );
                }
            } );
            // Unlike the first row, the mH is given the value passed in by the caller instead of
            // one read here.
            mH valueComponent = new mH( valueComponentKey, value );
            horizontalGroup.addGroup( layout.createSequentialGroup().addComponent( checkBox ).addComponent( valueComponent ) );
            // The 3-pixel scaled gap places this row close under the first row, which sits 14
            // pixels below what came before.
            verticalGroup.addGap( JBUI.scale( 3 ) )
                         .addGroup( layout.createParallelGroup( GroupLayout.Alignment.BASELINE )
                                          .addComponent( checkBox )
                                          .addComponent( valueComponent ) );
        }
        catch ( Throwable thrown )
        {
            throw rethrow( thrown );
        }
    }

    // Throws the exception for a null argument or result at the given position.
    private static void c( final int argumentIndex )
    {
        // The fixed seed selects the entries this method decodes. Every decodeString call in it
        // uses the same seed.
        long key = 1309446352983L;
        // The flag selects between the regular path, where switches break after one case, and the
        // path where they fall through.
        boolean regular = SlotRef.isActive();
        String format;
        // Codes 1, 2, 5 and 8 get one format string; every other code gets the other.
        switch ( argumentIndex )
        {
            case 1:
            case 2:
            case 5:
            case 8:
                format = decodeString( -518643990 - 28591, -518643990 - 25538, (int)key );
                break;
            default:
                format = decodeString( -518643990 - 28592, -518643990 - 23365, (int)key );
                break;
        }
        // On the regular path the array has 2 slots for codes 1, 2, 5 and 8, and 3 slots for the
        // rest, matching the placeholders each format needs. Otherwise the array length is the
        // code itself.
        int size = argumentIndex;
        if ( regular )
        {
            switch ( argumentIndex )
            {
                case 1:
                case 2:
                case 5:
                case 8:
                    size = 2;
                    break;
                default:
                    size = 3;
                    break;
            }
        }
        Object[] arguments = new Object[ size ];
        // Slot 0 holds a per-code string only on the regular path; codes with no case of their own
        // share the default entry.
        if ( regular )
        {
            switch ( argumentIndex )
            {
                case 1:
                case 2:
                case 5:
                case 8:
                    arguments[ 0 ] = decodeString( -518643990 - 28589, -518643990 - 10639, (int)key );
                    break;
                case 3:
                    arguments[ 0 ] = decodeString( -518643990 - 28588, -518643990 + -(char)-27458, (int)key );
                    break;
                case 4:
                    arguments[ 0 ] = decodeString( -518643990 - 28587, -518643990 - 28285, (int)key );
                    break;
                case 7:
                    arguments[ 0 ] = decodeString( -518643990 - 28618, 518643990 + 32271, (int)key );
                    break;
                case 10:
                case 14:
                    arguments[ 0 ] = decodeString( -518643990 - 28617, -518643990 - 12375, (int)key );
                    break;
                case 11:
                case 15:
                    arguments[ 0 ] = decodeString( -518643990 - 28616, 518643990 + 25571, (int)key );
                    break;
                case 12:
                case 16:
                    arguments[ 0 ] = decodeString( -518643990 - 28615, 518643990 + 16442, (int)key );
                    break;
                case 17:
                    arguments[ 0 ] = decodeString( -518643990 - 28614, 518643990 + 29602, (int)key );
                    break;
                default:
                    arguments[ 0 ] = decodeString( -518643990 - 28590, 518643990 + (char)-26169, (int)key );
                    break;
            }
        }
        // Without the regular flag each case falls through to the next one.
        switch ( argumentIndex )
        {
            default:
                arguments[ 1 ] = decodeString( -518643990 - 28613, 518643990 + 32549, (int)key );
                if ( regular )
                {
                    break;
                }
            case 1:
                arguments[ 1 ] = decodeString( -518643990 - 28612, -518643990 - 25123, (int)key );
                if ( regular )
                {
                    break;
                }
            case 2:
                arguments[ 1 ] = decodeString( -518643990 - 28611, -518643990 - 8702, (int)key );
                if ( regular )
                {
                    break;
                }
            case 5:
                arguments[ 1 ] = decodeString( -518643990 - 28610, 518643990 + 11751, (int)key );
                if ( regular )
                {
                    break;
                }
            case 8:
                arguments[ 1 ] = decodeString( -518643990 - 28609, -518643990 + -(char)-26575, (int)key );
                break;
        }
        // On the regular path, codes 1, 2, 5 and 8 break at once, so slot 2 is never written;
        // their array has only two slots.
        switch ( argumentIndex )
        {
            default:
                arguments[ 2 ] = decodeString( -518643990 - 28608, 518643990 + (char)-26758, (int)key );
                if ( regular )
                {
                    break;
                }
            // Worked case, code 5 on the regular path: it uses the first format, a 2-slot array,
            // the shared slot-0 string and the case-5 string in slot 1, leaves slot 2 unset, and
            // ends in IllegalStateException.
            case 1:
            case 2:
            case 5:
            case 8:
                if ( regular )
                {
                    break;
                }
            case 3:
            case 4:
                arguments[ 2 ] = decodeString( -518643990 - 28607, 518643990 + (char)-29340, (int)key );
                if ( regular )
                {
                    break;
                }
            case 6:
            case 7:
                arguments[ 2 ] = decodeString( -518643990 - 28606, -518643990 - 19303, (int)key );
                if ( regular )
                {
                    break;
                }
            case 9:
            case 10:
            case 11:
            case 12:
                arguments[ 2 ] = decodeString( -518643990 - 28605, 518643990 + 27718, (int)key );
                if ( regular )
                {
                    break;
                }
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                arguments[ 2 ] = decodeString( -518643990 - 28604, 518643990 + 8327, (int)key );
                break;
        }
        // String.format fills the chosen format with the array in order.
        final String message = String.format( format, arguments );
        // Result-side codes throw IllegalStateException; every other code, 0 included, falls
        // through to IllegalArgumentException.
        switch ( argumentIndex )
        {
            case 1:
            case 2:
            case 5:
            case 8:
                throw new IllegalStateException( message );
        }
        throw new IllegalArgumentException( message );
    }

    // Decodes the string in the slot selected by the first and third keys and caches it.
    private static String decodeString( int slotKey, int cipherKey, int seed )
    {
        // The slot is the low 16 bits of slotKey XOR seed XOR 8039. The result must be below 31,
        // the size of both tables, or the array access throws.
        int decStrNumber = (( slotKey ^ seed ^ 8039 ) & 65535);
        // A slot decodes only once; later calls return the interned String kept in the cache.
        if ( decodedStrings[ decStrNumber ] != null )
        {
            return decodedStrings[ decStrNumber ];
        }
        char[] encChars = encodedStrings[ decStrNumber ].toCharArray();
        // The low byte of the first stored character, passed through shiftFor, becomes a step
        // subtracted from both starting keys.
        int step = ( (( encChars[ 0 ] ) & 255) );
        step = shiftFor( step );
        int mixed = cipherKey ^ seed;
        // Both running keys start from bytes of cipherKey XOR seed, less the step, modulo 256. For
        // mixed 0x1234 and step 60, the even key is 0x34 - 60 = -8, wrapped to 248, and the odd
        // key is 0x12 - 60 = -42, wrapped to 214.
        int evenKey = ( mixed & 255 ) - step;
        if ( evenKey < 0 )
        {
            evenKey += 256;
        }
        int oddKey = ( ( mixed & 65535 ) >>> 8 ) - step;
        if ( oddKey < 0 )
        {
            oddKey += 256;
        }
        {
            // Even and odd positions use separate running keys. Position 0 is decoded too,
            // although it also supplied the step.
            for ( int k = 0; k < encChars.length; ++k )
            {
                int parity = k % 2;
                if ( parity == 0) {
                    encChars[ k ] = (char)( encChars[ k ] ^ evenKey );
                    // After each character the key is rotated right by 3 within 8 bits, then XORed
                    // with the character just decoded. For 248 the rotation gives 31 | 7936,
                    // masked to 31.
                    evenKey = ( ( ( evenKey >>> 3 ) | ( evenKey << 5 ) ) ^ encChars[ k ] ) & 255;
                }
                else {
                    encChars[ k ] = (char)( encChars[ k ] ^ oddKey );
                    oddKey = ( ( ( oddKey >>> 3 ) | ( oddKey << 5 ) ) ^ encChars[ k ] ) & 255;
                }

            }
        }
        // Interning makes equal decoded texts share one String instance.
        decodedStrings[ decStrNumber ] = new String( encChars ).intern();

        return decodedStrings[ decStrNumber ];

    }

    /**
     * Maps a byte value to a step for decodeString. Each input from 0 to 254 has its own case.
     */
    private static int shiftFor( final int value )
    {
        switch ( ( ( value ) ) )
        {
            case 0:
                return 222;

            case 1:
                return 143;

            case 2:
                return 107;

            case 3:
                return 104;

            case 4:
                return 184;

            case 5:
                return 46;

            case 6:
                return 93;

            case 7:
                return 75;

            case 8:
                return 7;

            case 9:
                return 146;

            case 10:
                return 95;

            case 11:
                return 40;

            case 12:
                return 68;

            case 13:
                return 217;

            case 14:
                return 240;

            case 15:
                return 11;

            case 16:
                return 153;

            case 17:
                return 76;

            case 18:
                return 248;

            case 19:
                return 31;

            case 20:
                return 198;

            case 21:
                return 67;

            case 22:
                return 166;

            case 23:
                return 151;

            case 24:
                return 21;

            case 25:
                return 150;

            case 26:
                return 134;

            case 27:
                return 197;

            case 28:
                return 48;

            case 29:
                return 170;

            case 30:
                return 63;

            case 31:
                return 41;

            case 32:
                return 181;

            case 33:
                return 185;

            case 34:
                return 49;

            case 35:
                return 52;

            case 36:
                return 124;

            case 37:
                return 190;

            case 38:
                return 232;

            case 39:
                return 203;

            case 40:
                return 6;

            case 41:
                return 127;

            case 42:
                return 112;

            case 43:
                return 192;

            case 44:
                return 178;

            case 45:
                return 156;

            case 46:
                return 69;

            case 47:
                return 17;

            case 48:
                return 250;

            case 49:
                return 160;

            case 50:
                return 18;

            case 51:
                return 45;

            case 52:
                return 108;

            case 53:
                return 121;

            case 54:
                return 37;

            case 55:
                return 148;

            case 56:
                return 74;

            case 57:
                return 136;

            case 58:
                return 42;

            case 59:
                return 103;

            case 60:
                return 149;

            case 61:
                return 249;

            case 62:
                return 116;

            case 63:
                return 86;

            case 64:
                return 157;

            case 65:
                return 138;

            case 66:
                return 79;

            case 67:
                return 214;

            case 68:
                return 3;

            case 69:
                return 137;

            case 70:
                return 219;

            case 71:
                return 224;

            case 72:
                return 128;

            case 73:
                return 34;

            case 74:
                return 238;

            case 75:
                return 239;

            case 76:
                return 133;

            case 77:
                return 216;

            case 78:
                return 142;

            case 79:
                return 70;

            case 80:
                return 118;

            case 81:
                return 94;

            case 82:
                return 85;

            case 83:
                return 186;

            case 84:
                return 183;

            case 85:
                return 254;

            case 86:
                return 72;

            case 87:
                return 111;

            case 88:
                return 97;

            case 89:
                return 174;

            case 90:
                return 29;

            case 91:
                return 83;

            case 92:
                return 92;

            case 93:
                return 204;

            case 94:
                return 57;

            case 95:
                return 117;

            case 96:
                return 22;

            case 97:
                return 50;

            case 98:
                return 15;

            case 99:
                return 141;

            case 100:
                return 162;

            case 101:
                return 119;

            case 102:
                return 193;

            case 103:
                return 180;

            case 104:
                return 91;

            case 105:
                return 9;

            case 106:
                return 90;

            case 107:
                return 73;

            case 108:
                return 172;

            case 109:
                return 223;

            case 110:
                return 246;

            case 111:
                return 114;

            case 112:
                return 161;

            case 113:
                return 189;

            case 114:
                return 102;

            case 115:
                return 87;

            case 116:
                return 64;

            case 117:
                return 168;

            case 118:
                return 231;

            case 119:
                return 110;

            case 120:
                return 0;

            case 121:
                return 175;

            case 122:
                return 225;

            case 123:
                return 130;

            case 124:
                return 126;

            case 125:
                return 212;

            case 126:
                return 226;

            case 127:
                return 132;

            case 128:
                return 243;

            case 129:
                return 14;

            case 130:
                return 2;

            case 131:
                return 28;

            case 132:
                return 44;

            case 133:
                return 179;

            case 134:
                return 36;

            case 135:
                return 58;

            case 136:
                return 10;

            case 137:
                return 252;

            case 138:
                return 211;

            case 139:
                return 155;

            case 140:
                return 159;

            case 141:
                return 163;

            case 142:
                return 164;

            case 143:
                return 213;

            case 144:
                return 169;

            case 145:
                return 255;

            case 146:
                return 200;

            case 147:
                return 106;

            case 148:
                return 241;

            case 149:
                return 208;

            case 150:
                return 182;

            case 151:
                return 1;

            case 152:
                return 195;

            case 153:
                return 242;

            case 154:
                return 13;

            case 155:
                return 123;

            case 156:
                return 60;

            case 157:
                return 62;

            case 158:
                return 32;

            case 159:
                return 26;

            case 160:
                return 251;

            case 161:
                return 80;

            case 162:
                return 115;

            case 163:
                return 202;

            case 164:
                return 140;

            case 165:
                return 228;

            case 166:
                return 113;

            case 167:
                return 247;

            case 168:
                return 53;

            case 169:
                return 191;

            case 170:
                return 145;

            case 171:
                return 101;

            case 172:
                return 47;

            case 173:
                return 78;

            case 174:
                return 51;

            case 175:
                return 135;

            case 176:
                return 158;

            case 177:
                return 218;

            case 178:
                return 88;

            case 179:
                return 39;

            case 180:
                return 229;

            case 181:
                return 139;

            case 182:
                return 55;

            case 183:
                return 188;

            case 184:
                return 120;

            case 185:
                return 5;

            case 186:
                return 98;

            case 187:
                return 105;

            case 188:
                return 253;

            case 189:
                return 89;

            case 190:
                return 176;

            case 191:
                return 144;

            case 192:
                return 205;

            case 193:
                return 215;

            case 194:
                return 23;

            case 195:
                return 129;

            case 196:
                return 19;

            case 197:
                return 154;

            case 198:
                return 16;

            case 199:
                return 43;

            case 200:
                return 59;

            case 201:
                return 25;

            case 202:
                return 245;

            case 203:
                return 221;

            case 204:
                return 77;

            case 205:
                return 227;

            case 206:
                return 187;

            case 207:
                return 96;

            case 208:
                return 201;

            case 209:
                return 152;

            case 210:
                return 61;

            case 211:
                return 237;

            case 212:
                return 235;

            case 213:
                return 220;

            case 214:
                return 165;

            case 215:
                return 33;

            case 216:
                return 194;

            case 217:
                return 20;

            case 218:
                return 207;

            case 219:
                return 209;

            case 220:
                return 210;

            case 221:
                return 131;

            case 222:
                return 173;

            case 223:
                return 99;

            case 224:
                return 65;

            case 225:
                return 147;

            case 226:
                return 100;

            case 227:
                return 230;

            case 228:
                return 125;

            case 229:
                return 206;

            case 230:
                return 171;

            case 231:
                return 244;

            case 232:
                return 56;

            case 233:
                return 27;

            case 234:
                return 81;

            case 235:
                return 4;

            case 236:
                return 12;

            case 237:
                return 167;

            case 238:
                return 196;

            case 239:
                return 84;

            case 240:
                return 71;

            case 241:
                return 38;

            case 242:
                return 109;

            case 243:
                return 177;

            case 244:
                return 35;

            case 245:
                return 24;

            case 246:
                return 234;

            case 247:
                return 30;

            case 248:
                return 199;

            case 249:
                return 122;

            case 250:
                return 233;

            case 251:
                return 82;

            case 252:
                return 66;

            case 253:
                return 54;

            case 254:
                return 8;

        }
        // Reached for 255 and for anything outside the cases; decodeString only passes values
        // masked to 0 to 255.
        return 236;

    }

    /**
     * Throws any Throwable without declaring it: the unchecked cast to T lets a checked exception
     * pass the compiler. It never returns; the RuntimeException return type lets callers write
     * throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
    {
        throw (T)thrown;
    }

    /**
     * Cache of decoded strings, indexed by slot; an entry stays null until decodeString first
     * fills it.
     */
    private static final String[] decodedStrings;
    /**
     * Encoded source strings filled by the static block; decodeString copies an entry's characters
     * before decoding, so these entries stay unchanged.
     */
    private static final String[] encodedStrings;


    /**
     * Returns the listener unchanged when it is not null. A null listener goes to c with code 0,
     * which on the regular path ends in IllegalArgumentException.
     */
    private static mL checkListener( final mL listener )
    {
        if ( listener == null )
        {
            c( 0 );
        }
        return listener;
    }


    // Unpacks the two packed segment lists into the encoded string table.
    static
    {
        // The table has room for 31 segments; the two packed strings together must hold no more
        // than that, or the store at count fails.
        final String[] strings = new String[ 31 ];
        int count = 0;
        String raw = "";
        int rawLength = "".length();
        // The first segment's length comes from this initial value. Each later length is the
        // character that follows the previous segment.
        int windowLength = '\u001f';
        // Starts at -1 because the loop increments it before each substring. That same increment
        // skips the length character in later rounds.
        int startWith = -1;
        int key = 64;
        boolean secondPart = false;
        while ( true )
        {
            startWith++;
            final char[] chars = raw.substring( startWith, startWith + windowLength ).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // Each character is XORed with the part's key combined with one of seven masks,
                // chosen by position modulo 7 and restarting with each segment. With key 64 and
                // position 0 the XOR value is 0x40 ^ 0x46 = 0x06.
                switch ( index % 7 )
                {
                    case 0:
                        mask = 0x46;
                        break;
                    case 1:
                        mask = 0x53;
                        break;
                    case 2:
                        mask = 0x78;
                        break;
                    case 3:
                        mask = 0x6f;
                        break;
                    case 4:
                        mask = 0x58;
                        break;
                    case 5:
                        mask = 0x24;
                        break;
                    default:
                        mask = 0x3e;
                        break;
                }
                chars[ index ] = (char)( chars[ index ] ^ ( key ^ mask ) );
                index++;
            }
            while ( index < chars.length );
            strings[ count++ ] = new String( chars ).intern();
            // Moves to the character right after the segment; if it exists, it gives the next
            // segment's length.
            startWith += windowLength;
            if ( startWith < rawLength )
            {
                windowLength = raw.charAt( startWith );
                continue;
            }
            // Once the second packed string is used up, the loop ends. Otherwise the state is
            // reset for the second string, which has its own initial length and key 81.
            if ( secondPart )
            {
                break;
            }
            raw = "";
            rawLength = "".length();
            windowLength = '\u001a';
            startWith = -1;
            key = 81;
            secondPart = true;
        }
        encodedStrings = strings;
        // The cache is the same size as the encoded table, so each slot index works in both.
        decodedStrings = new String[ 31 ];
    }
}
