/*
 * Wraps one ActionItem with its metadata and the current color set for display in a menu. Each
 * color getter prefers the action's own color string and otherwise falls back to the matching menu
 * button color from ColorsViewModel. Identity is decided by the action alone.
 */
package com.renrovo.overlay.menu;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.core.ActionItem;
import com.renrovo.util.DivaUtil;

public class MenuItem {

    private final ActionItem action;
    private final ColorsViewModel colors;
    private final Object metadata;

    public MenuItem(Object metadata, ActionItem action, ColorsViewModel colors) {
        this.metadata = metadata;
        this.action = action;
        this.colors = colors;
    }

    /**
     * Requires a literal "0x" prefix before asking DivaUtil, so a value such as "#FF0000" is
     * rejected here and the getter falls back to the theme color.
     */
    private boolean checkValidityOfColor(String color) {
        return color.startsWith("0x") && DivaUtil.isColorAndroidValid(color);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (MenuItem.class != obj.getClass()) return false;
        MenuItem other = (MenuItem) obj;
        if (action == null) {
            if (other.action != null) return false;
        } else if (!action.equals(other.action)) return false;
        return true;
    }
 
    public ActionItem getAction() {
        return action;
    }

    public ColorsViewModel getColors() {
        return colors;
    }

    public Object getMetadata() {
        return metadata;
    }

    /**
     * Used for the selected state. An empty or rejected action value yields
     * colors.getMenuButtonBgSelected(), and the three getters below follow the same pattern.
     */
    public String getOverColor() {
        if (!action.getOverColor().equals("") && checkValidityOfColor(action.getOverColor())) {
            return action.getOverColor();
        }
        return colors.getMenuButtonBgSelected();
    }

    public String getOverTextColor() {
        if (!action.getOverTextColor().equals("") && checkValidityOfColor(action.getOverTextColor())) {
            return action.getOverTextColor();
        }
        return colors.getMenuButtonFgSelected();
    }

    public String getUpColor() {
        if (!action.getUpColor().equals("") && checkValidityOfColor(action.getUpColor())) {
            return action.getUpColor();
        }
        return colors.getMenuButtonBg();
    }

    public String getUpTextColor() {
        if (!action.getUpTextColor().equals("") && checkValidityOfColor(action.getUpTextColor())) {
            return action.getUpTextColor();
        }
        return colors.getMenuButtonFg();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((action == null) ? 0 : action.hashCode());
        return result;
    }
}
