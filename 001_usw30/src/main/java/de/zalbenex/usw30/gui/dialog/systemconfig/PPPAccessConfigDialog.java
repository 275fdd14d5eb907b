/*
 * Modal dialog owned by the main frame for editing a PPP user name, a password entered twice and
 * an IP address, with localized labels and notes. A caller stores values with setAccessData and
 * then calls setVisible(true). That call copies the values into the fields, marks the dialog as
 * canceled, attaches PPPAccessOkListener and PPPAccessCancelListener, and blocks until the dialog
 * is hidden. Hiding it through the close box, cancelWindow or setVisible(false) detaches both
 * listeners, after which the caller reads wasCanceled and the getters. The static helpers
 * passwordsMatch, isValidIPAddress and resetCanceled act on a given dialog through its
 * package-visible fields.
 */
package de.zalbenex.usw30.gui.dialog.systemconfig;

import de.zalbenex.common.java5.utils.ipaddress.IPAddressUtil;
import de.zalbenex.common.swing.base.ICancellableWindow;
import de.zalbenex.common.swing.base.ZalbenexResourceBundle;
import de.zalbenex.common.swing.base.TextFilterUtility;
import de.zalbenex.usw30.application.USW30Frame;
import de.zalbenex.usw30.application.prefs.GeneralPrefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implements ICancellableWindow so that generic code can dismiss the dialog through cancelWindow.
 */
public class PPPAccessConfigDialog
    extends JDialog

implements ICancellableWindow

{


    /**
     * Built once when the class loads, from the base name plus the language from GeneralPrefs; a
     * language change made later does not reach dialogs created afterwards.
     */
    private static final ZalbenexResourceBundle resourceBundle = ZalbenexResourceBundle.createResourceBundle( "de.zalbenex.usw30.i18n.demuxconfig" + GeneralPrefs.getInstance().getLanguage() );

    /**
     * Package-visible so the listeners and static helpers in this package can read it. The
     * document is a TextFilterUtility built from an allowed character set and 32, and the trailing
     * 20 is the column count that sets the preferred width.
     */
    final JTextField userField = new JTextField(
        new TextFilterUtility(
            "01234567890" +
            "abcdefghijklmnopqrstuvwxyz" +
            "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
            " -_()&%$!?+<>[]{},." ,
            32
        ),
        "",

        20

    );

    /**
     * Uses the same character set as the user field, and the confirmation field below repeats it,
     * so a change to the allowed characters has to be made in all three places.
     */
    final JPasswordField passwordField = new JPasswordField(
        new TextFilterUtility(
                "01234567890" +
                "abcdefghijklmnopqrstuvwxyz" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                " -_()&%$!?+<>[]{},." ,
            32 ),
        "",

        20

    );

    /**
     * passwordsMatch compares this field's content with passwordField, one character at a time.
     */
    final JPasswordField confirmPasswordField = new JPasswordField(
        new TextFilterUtility(
                "01234567890" +
                "abcdefghijklmnopqrstuvwxyz" +
                "ABCDEFGHIJKLMNOPQRSTUVWXYZ" +
                " -_()&%$!?+<>[]{},." ,
            32 ),
        "",

        20

    );

    /**
     * Takes digits and dots only; isValidIPAddress checks separately whether the text forms an
     * address.
     */
    final JTextField ipAddressField = new JTextField(
        new TextFilterUtility(
            "0123456789." ,
            15
        ),
        "",

        20

    );

    /**
     * Both buttons are created once; their action listeners are attached and removed in
     * setVisible, not in the constructor.
     */
    private final JButton applyButton = new JButton();
    private final JButton cancelButton = new JButton();

    /**
     * Kept so that setVisible(false) can remove exactly the instances it added; both are null
     * while the dialog is hidden.
     */
    private ActionListener applyListener;
    private ActionListener cancelListener;

    /**
     * Values exchanged with the caller. In this class they are written only by setAccessData, and
     * setVisible copies them into the fields but never back.
     */
    String accessUser;
    String accessPassword;
    String accessIpAddress;

    /**
     * Set to true on every show, and within this class only resetCanceled clears it, so a close
     * without that call reports a cancel.
     */
    boolean canceled;

    public PPPAccessConfigDialog()
    {
        // The last argument makes the dialog modal with the main frame as owner, so
        // setVisible(true) returns only once the dialog is hidden again.
        super(
            USW30Frame.getInstance(),
                resourceBundle.getString( "demuxconfig.dialog.title" ) + " (2)",
            true
        );

        setResizable( false );

        // Each labelled input uses setLabelFor, so pressing the label's mnemonic moves focus into
        // its field.
        JLabel userLabel = new JLabel();
        userLabel.setText( resourceBundle.getString( "demuxconfig.ppp.user" ) );
        userLabel.setDisplayedMnemonic( resourceBundle.getMnemonic( "demuxconfig.ppp.user" ) );
        userLabel.setLabelFor( userField );

        JLabel password1Label = new JLabel();
        password1Label.setText( resourceBundle.getString( "demuxconfig.ppp.password1" ) );
        password1Label.setDisplayedMnemonic( resourceBundle.getMnemonic( "demuxconfig.ppp.password1" ) );
        password1Label.setLabelFor( passwordField );

        JLabel password2Label = new JLabel();
        password2Label.setText( resourceBundle.getString( "demuxconfig.ppp.password2" ) );
        password2Label.setDisplayedMnemonic( resourceBundle.getMnemonic( "demuxconfig.ppp.password2" ) );
        password2Label.setLabelFor( confirmPasswordField );

        // The four password notes are plain text with no mnemonic or target field.
        JLabel passwordNote1Label = new JLabel();
        passwordNote1Label.setText( resourceBundle.getString( "demuxconfig.ppp.note1" ) );

        JLabel passwordNote2Label = new JLabel();
        passwordNote2Label.setText( resourceBundle.getString( "demuxconfig.ppp.note2" ) );

        JLabel passwordNote3Label = new JLabel();
        passwordNote3Label.setText( resourceBundle.getString( "demuxconfig.ppp.note3" ) );

        JLabel passwordNote4Label = new JLabel();
        passwordNote4Label.setText( resourceBundle.getString( "demuxconfig.ppp.note4" ) );

        JLabel ipAddressLabel = new JLabel();
        ipAddressLabel.setText( resourceBundle.getString( "demuxconfig.ppp.ip" ) );
        ipAddressLabel.setDisplayedMnemonic( resourceBundle.getMnemonic( "demuxconfig.ppp.ip" ) );
        ipAddressLabel.setLabelFor( ipAddressField );

        // Six notes for the IP panel, read from keys note11 to note16.
        JLabel ippNote1Label = new JLabel();
        ippNote1Label.setText( resourceBundle.getString( "demuxconfig.ppp.note11" ) );

        JLabel ippNote2SlabelLabel = new JLabel();
        ippNote2SlabelLabel.setText( resourceBundle.getString( "demuxconfig.ppp.note12" ) );

        JLabel ippNote3Label = new JLabel();
        ippNote3Label.setText( resourceBundle.getString( "demuxconfig.ppp.note13" ) );

        JLabel ippNote4Label = new JLabel();
        ippNote4Label.setText( resourceBundle.getString( "demuxconfig.ppp.note14" ) );

        JLabel ippNote5Label = new JLabel();
        ippNote5Label.setText( resourceBundle.getString( "demuxconfig.ppp.note15" ) );

        JLabel ippNote6Label = new JLabel();
        ippNote6Label.setText( resourceBundle.getString( "demuxconfig.ppp.note16" ) );

        // Keeps the name and size of the default label font but forces Font.PLAIN; all ten note
        // labels get it, so they render plain even where the look and feel draws labels in bold.
        Font reducedfont = new Font(
            passwordNote1Label.getFont().getName(),
            Font.PLAIN,
            passwordNote1Label.getFont().getSize()
        );

        passwordNote1Label.setFont( reducedfont );
        passwordNote2Label.setFont( reducedfont );
        passwordNote3Label.setFont( reducedfont );
        passwordNote4Label.setFont( reducedfont );
        ippNote1Label.setFont( reducedfont );
        ippNote2SlabelLabel.setFont( reducedfont );
        ippNote3Label.setFont( reducedfont );
        ippNote4Label.setFont( reducedfont );
        ippNote5Label.setFont( reducedfont );
        ippNote6Label.setFont( reducedfont );

        // Column 0 holds labels at their natural size; column 1 holds fields with weightx 1.0 and
        // horizontal fill, so any extra width goes to the fields.
        JPanel accessPanel = new JPanel( new GridBagLayout() );
        // The empty 10-pixel border lies outside the titled border and leaves space between the
        // dialog edge and the frame line.
        accessPanel.setBorder(
            BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder( 10, 10, 10, 10 ),
                BorderFactory.createTitledBorder(
                    resourceBundle.getString( "demuxconfig.ppp.title" )
                )
            )
        );

        accessPanel.add(
            userLabel,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 10, 10, 0, 0 ),
                0,
                0
            )
        );

        accessPanel.add(
            userField,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets( 7, 10, 0, 10 ),
                0,
                0
            )
        );

        accessPanel.add(
            password1Label,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 7, 10, 0, 0 ),
                0,
                0
            )
        );

        accessPanel.add(
            passwordField,
            new GridBagConstraints(
                1,
                1,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets( 7, 10, 0, 10 ),
                0,
                0
            )
        );

        accessPanel.add(
            password2Label,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 7, 10, 0, 0 ),
                0,
                0
            )
        );

        accessPanel.add(
            confirmPasswordField,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets( 7, 10, 0, 10 ),
                0,
                0
            )
        );

        // Notes span both columns (gridwidth 2) in rows 3 to 6. The first has an 18-pixel top
        // inset to set the notes apart from the input rows, the others 3 pixels, and the last also
        // adds a 10-pixel bottom inset.
        accessPanel.add(
            passwordNote1Label,
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 18, 10, 0, 10 ),
                0,
                0 ) );

        accessPanel.add(
            passwordNote2Label,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0
            )
        );

        accessPanel.add(
            passwordNote3Label,
            new GridBagConstraints(
                0,
                5,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0 ) );

        accessPanel.add(
            passwordNote4Label,
            new GridBagConstraints(
                0,
                6,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 10, 10 ),
                0,
                0
            )
        );

        // The top of its empty border is 0 because accessPanel above already ends with a 10-pixel
        // empty border.
        JPanel ipAddressPanel = new JPanel( new GridBagLayout() );

        ipAddressPanel.setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder( 0, 10, 10, 10 ),
                    BorderFactory.createTitledBorder(
                        resourceBundle.getString( "demuxconfig.ppp.title2" )
                    )
                )
            );

        ipAddressPanel.add(
            ipAddressLabel,
            new GridBagConstraints( 0,
                0,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 10, 10, 0, 0 ),
                0,
                0 ) );

        ipAddressPanel.add(
            ipAddressField,
            new GridBagConstraints(
                1,
                0,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets( 7, 10, 0, 10 ),
                0,
                0 ) );

        // The notes start at row 2 and row 1 stays empty; GridBagLayout gives an empty row no
        // height, so only the 18-pixel inset separates the field from the notes.
        ipAddressPanel.add(
            ippNote1Label,
            new GridBagConstraints(
                0,
                2,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 18, 10, 0, 10 ),
                0,
                0 ) );

        ipAddressPanel.add(
            ippNote2SlabelLabel,
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0
            )
        );

        ipAddressPanel.add(
            ippNote3Label,
            new GridBagConstraints(
                0,
                4,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0
            )
        );

        ipAddressPanel.add(
            ippNote4Label,
            new GridBagConstraints(
                0,
                5,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0
            )
        );

        ipAddressPanel.add(
            ippNote5Label,
            new GridBagConstraints(
                0,
                6,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 0, 10 ),
                0,
                0
            )
        );

        ipAddressPanel.add(
            ippNote6Label,
            new GridBagConstraints(
                0,
                7,
                2,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets( 3, 10, 10, 10 ),
                0,
                0
            )
        );

        // Each button takes its text, icon and tool tip from a single key.
        this.applyButton.setText( resourceBundle.getString( "demuxconfig.ppp.button.apply" ) );
        this.applyButton.setIcon( resourceBundle.getIcon( "demuxconfig.ppp.button.apply" ) );
        this.applyButton.setToolTipText( resourceBundle.getToolTip( "demuxconfig.ppp.button.apply" ) );
        this.cancelButton.setText( resourceBundle.getString( "demuxconfig.ppp.button.cancel" ) );
        this.cancelButton.setIcon( resourceBundle.getIcon( "demuxconfig.ppp.button.cancel" ) );
        this.cancelButton.setToolTipText( resourceBundle.getToolTip( "demuxconfig.ppp.button.cancel" ) );

        // Runs only after both buttons have their text and icon, because the preferred size
        // depends on them; the apply button then takes the cancel button's preferred size, so both
        // come out the same size.
        this.applyButton.setPreferredSize( this.cancelButton.getPreferredSize() );

        // Right-aligned with 10-pixel gaps and placed below both panels.
        JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 10, 10 ) );
        buttonPanel.add( this.applyButton );
        buttonPanel.add( this.cancelButton );

        // accessPanel takes the center and ipAddressPanel sits below it at its preferred height.
        JPanel centerPanel = new JPanel( new BorderLayout() );
        centerPanel.add( accessPanel, BorderLayout.CENTER );
        centerPanel.add( ipAddressPanel , BorderLayout.SOUTH );

        this.getContentPane().setLayout( new BorderLayout() );
        this.getContentPane().add( centerPanel, BorderLayout.CENTER );
        this.getContentPane().add( buttonPanel, BorderLayout.SOUTH );
        // Sizes the dialog to its preferred layout once; since the dialog is not resizable, this
        // is the size that center later works with.
        this.pack();
    }

    @Override
	public void processWindowEvent( WindowEvent event )
    {
        // A close from the window decoration becomes setVisible(false), which detaches the
        // listeners and leaves canceled as it is. The event does not reach super, so JDialog's
        // default close operation is not applied to it.
        if ( event.getID() == WindowEvent.WINDOW_CLOSING )
        {
            setVisible( false );
        }
        else super.processWindowEvent( event );
    }

    /**
     * Stores the values only; they reach the fields the next time setVisible(true) runs, so call
     * this before showing the dialog.
     */
    public void setAccessData( String user, String password, String ipAddress )
    {

        this.accessUser = user;
        this.accessPassword = password;
        this.accessIpAddress = ipAddress;

    }

    /**
     * Returns the stored value, not the text currently in userField.
     */
    public String getUser()
    {
        return( this.accessUser );
    }

    public String getPassword()
    {
        return( this.accessPassword );
    }

    public String getIPAddress()
    {
        return( this.accessIpAddress );
    }

    /**
     * True after a show unless resetCanceled ran while the dialog was visible.
     */
    public boolean wasCanceled()
    {
        return( this.canceled );
    }

    @Override
	public void setVisible( boolean visible )
    {
        // All setup happens before super.setVisible(true) because, for a modal dialog, that call
        // blocks until the dialog is hidden.
        if ( visible )
        {

            // The same stored password fills both password fields, so an untouched pair passes
            // passwordsMatch.
            this.userField.setText( this.accessUser );
            this.passwordField.setText( this.accessPassword );
            this.confirmPasswordField.setText( this.accessPassword );
            this.ipAddressField.setText( this.accessIpAddress );

            // Resets both backgrounds to white, which clears any colour these two fields were
            // given during an earlier showing.
            this.confirmPasswordField.setBackground( Color.white );
            this.ipAddressField.setBackground( Color.white );
            // Counts as a cancel until resetCanceled clears the flag.
            this.canceled = true;

            // New listener instances are created on every show, each bound to this dialog.
            this.applyListener = new PPPAccessOkListener( this );
            this.applyButton.addActionListener( this.applyListener );

            this.cancelListener = new PPPAccessCancelListener( this );
            this.cancelButton.addActionListener( this.cancelListener );
        }
        else {
            // Removes the instances stored on show, then drops the references so they are not held
            // while the dialog is hidden.
            this.applyButton.removeActionListener( this.applyListener );
            this.cancelButton.removeActionListener( this.cancelListener );

            this.applyListener = null;
            this.cancelListener = null;
        }

        super.setVisible( visible );
    }

    @Override
	public void dispose()
    {
        // Removes all components from the content pane and drops the listener references before
        // JDialog releases the window.
        getContentPane().removeAll();

        this.applyListener = null;
        this.cancelListener = null;

        super.dispose();
    }

    /**
     * Hides the dialog the same way the close box does and leaves canceled unchanged.
     */
    public void cancelWindow()
    {
        setVisible( false );
    }

    /**
     * Computes a top-left corner that centers the current size within size and clamps each
     * coordinate at 0. Example: size 800x600 with a 400x300 dialog gives (200, 150); a dialog 900
     * wide in 800 gives x = -50, which is clamped to 0. Integer division rounds down, so a free
     * width of 401 gives x = 200.
     */
    public void center( Dimension size )
    {
        Dimension me = getSize();

        int x = ( size.width - me.width ) / 2;

        if ( x < 0 ) x = 0;

        int y = ( size.height - me.height ) / 2;

        if ( y < 0 ) y = 0;

        setLocation( x, y );
    }

    // Compares the password with its confirmation character by character
    static boolean passwordsMatch( PPPAccessConfigDialog dialog )
    {
        // Works on char arrays and never builds Strings. Example: "abc" against "abcd" fails on
        // the length check, and "abc" against "abd" fails at index 2.
        char[] password = dialog.passwordField.getPassword();
        char[] confirmation = dialog.confirmPasswordField.getPassword();

        // Two nulls count as a match; a single null does not.
        if ( password == null )
        {
            return( confirmation == null );
        }

        if ( confirmation == null ) return( false );

        if ( password.length != confirmation.length ) return( false );

        for ( int index = 0; index < password.length; index++ )
        {
            if ( password[ index ] != confirmation[ index ] ) return( false );
        }

        return( true );
    }

    // An empty IP address is accepted
    static boolean isValidIPAddress( PPPAccessConfigDialog dialog )
    {
        String text = dialog.ipAddressField.getText();

        if ( ( text.length() > 0 ) && !IPAddressUtil.checkForValidIP( text ) )
        {
            return( false );
        }

        return( true );
    }

    // Always clears the canceled flag; the flag argument is not used
    static boolean resetCanceled( PPPAccessConfigDialog dialog, boolean canceled )
    {
        dialog.canceled = false;

        // The result is false in every case.
        return( false );
    }
}
