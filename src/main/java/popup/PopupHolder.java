/*
 * Holds one mutable PartShadowPopupView reference as a PopupViewHolder.
 */
package popup;

import com.lxj.xpopup.impl.PartShadowPopupView;

import popupapi.PopupViewHolder;

public class PopupHolder implements PopupViewHolder{
    public PartShadowPopupView popupView;
}
