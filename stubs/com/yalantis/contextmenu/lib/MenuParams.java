// Stand-in for the Yalantis context menu's MenuParams (com.yalantis.contextmenu.lib): the items,
// the action bar size and whether a touch outside closes the menu.
package com.yalantis.contextmenu.lib;

import java.util.List;

public class MenuParams {
    int actionBarSize;
    List<MenuObject> menuObjects;
    boolean closeOutside;

    public void setActionBarSize(int actionBarSize) {
        this.actionBarSize = actionBarSize;
    }

    public void setMenuObjects(List<MenuObject> menuObjects) {
        this.menuObjects = menuObjects;
    }

    public void setClosableOutside(boolean closeOutside) {
        this.closeOutside = closeOutside;
    }
}
