/*
 * Part of the XPopup stand-in (see com.lxj.xpopup.core.CenterPopupView): the settings a popup is shown with.
 */
package popupsettings;

public class PopupConfig {
    /** The back key closes the popup. */
    public boolean dismissOnBackPressed = true;
    /** A tap outside the popup closes it. */
    public boolean dismissOnTouchOutside = true;
}
