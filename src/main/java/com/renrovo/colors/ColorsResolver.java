/*
 * Answers every UI color as a "0x"-prefixed string. It uses the value from the map when one is
 * present and otherwise falls back along a chain that ends at the three base colors, each of which
 * has a fixed default. Foreground getters with no mapped value pick white or black from the packed
 * 0xRRGGBB value of their matching background. That value comes from parsing the color into an
 * int, scaling each channel and packing the channels again. All getters read the map on every
 * call, so a change to the map shows up on the next call.
 */
package com.renrovo.colors;

import android.graphics.Color;

import com.renrovo.util.DivaUtil;

import java.util.HashMap;

import static com.renrovo.colors.ColorsManager.*;

/**
 * this class is needed for resolve all the colors of the app
 */
public class ColorsResolver {

    /**
     * These are the last fallbacks: base1 for bg, header, and control bar and timeline
     * backgrounds; base2 and base3 for buttons and highlights.
     */
    public static final String base1_default = "0x0B1D45";
    public static final String base2_default = "0x0E2454";
    public static final String base3_default = "0x7299C6";
    private static final String WHITE = "0xffffff";
    private static final String BLACK = "0x000000";
    /**
     * This is the same map instance that ColorsManager filtered, not a copy.
     */
    private HashMap<String, String> mapColors;

    public ColorsResolver(HashMap<String, String> colors) {
        this.mapColors = colors;
    }

    /**
     * if the 0xRRGGBB value of the background color is below 0x7FFFFF -> return white
     * otherwise -> return black
     */
    private String checkFgColor(String bgColor)
    {
        // With factor 1 the channels are unchanged, so the packed RGB value is compared as is. Red
        // holds the top byte, so the comparison is decided by red unless red is exactly 0x7F. For
        // example, 0x0B1D45 gives 0x0B1D45, which is below 0x7FFFFF, so the result is WHITE.
        int luminosity = this.luminosity(bgColor, 1);
        if (luminosity < 0x7FFFFF)
            return WHITE;

        return BLACK;
    }
    /**
     * get the luminosity of a color, the return value is an int of the form 0xRRGGBB
     * where each channel is scaled by the given factor
     * @param color incoming color to check the luminosity
     * @param luminosity a factor between 0.0 and 1.0 (clamped) which is a desired luminosity
     *                   example:
     *                       - for get the luminosity of a color as from hex string ...
     *                         put luminosity = 1
     *                       - for have a color with a darker luminosity then you can put something like
     *                         0.5
     */
    private int luminosity(String color, float luminosity)
    {
        // The string goes through DivaUtil before Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        int c = Color.parseColor(DivaUtil.transformIntoAndroidColor(color));

        // clamp the factor into the range 0..1
        luminosity = Math.min(Math.max(luminosity, 0f), 1f);

        // Masking each shifted channel with 0xFF discards alpha. For example, red 0x72 at factor
        // 0.5 gives (int) 57.0 = 0x39, which is shifted back into bits 16 to 23.
        int red = (int)(((c >> 16) & 0xFF) * luminosity) << 16;
        int green = (int)(((c >> 8) & 0xFF) * luminosity) << 8;
        int blue = (int)((c & 0xFF) * luminosity);

        // The channels occupy separate bit ranges, so OR packs them without overlap into a value
        // from 0 to 0xFFFFFF.
        return red | green | blue;
    }

    public String getBase1() {
        // A null value, whether the key is missing or the value itself is null, picks the constant
        // default.
        return (mapColors.get(KEY_COLOR_BASE1) != null) ? mapColors.get(KEY_COLOR_BASE1) : base1_default;
    }

    public String getBase2() {
        return (mapColors.get(KEY_COLOR_BASE2) != null) ? mapColors.get(KEY_COLOR_BASE2) : base2_default;
    }

    public String getBase3() {
        return (mapColors.get(KEY_COLOR_BASE3) != null) ? mapColors.get(KEY_COLOR_BASE3) : base3_default;
    }

    public String getBg() {
        // The chain is bg, then base1, then the base1 default, so with an empty map this returns
        // "0x0B1D45".
        return (mapColors.get(KEY_COLOR_BG) != null) ? mapColors.get(KEY_COLOR_BG) : getBase1();
    }


    public String getHeaderBg() {
        return (mapColors.get(KEY_COLOR_HEADERBG) != null) ? mapColors.get(KEY_COLOR_HEADERBG) : getBase1();
    }

    public String getHeaderFg() {
        // With no header colors mapped, the background resolves to "0x0B1D45", and checkFgColor
        // turns that into WHITE.
        return (mapColors.get(KEY_COLOR_HEADERFG) != null) ? mapColors.get(KEY_COLOR_HEADERFG) : checkFgColor(getHeaderBg());
    }

    public String getMenuButtonBg() {
        return (mapColors.get(KEY_COLOR_MENUBUTTONBG) != null) ? mapColors.get(KEY_COLOR_MENUBUTTONBG) : getBase2();
    }

    public String getMenuButtonBgSelected() {
        return (mapColors.get(KEY_COLOR_MENUBUTTONBGSELECTED) != null) ? mapColors.get(KEY_COLOR_MENUBUTTONBGSELECTED) : getBase3();
    }

    public String getMenuButtonFg() {
        return (mapColors.get(KEY_COLOR_MENUBUTTONFG) != null) ? mapColors.get(KEY_COLOR_MENUBUTTONFG) : checkFgColor(getMenuButtonBg());
    }

    public String getMenuButtonFgSelected() {
        return (mapColors.get(KEY_COLOR_MENUBUTTONFGSELECTED) != null) ? mapColors.get(KEY_COLOR_MENUBUTTONFGSELECTED) : checkFgColor(getMenuButtonBgSelected());
    }

    public String getControlbarBg() {
        // The fallback goes through getBg, so setting only bg or base1 changes the control bar
        // background as well.
        return (mapColors.get(KEY_COLOR_CONTROLBARBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARBG) : getBg();
    }

    public String getControlbarZoomFrameBg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARZOOMFRAMEBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARZOOMFRAMEBG) : getBase3();
    }

    public String getControlbarProgresBarBg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARPROGRESBARBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARPROGRESBARBG) : getBase2();
    }

    public String getControlbarScrubberBg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARSCRUBBERBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARSCRUBBERBG) : getBase3();
    }

    public String getControlbarTimelineBg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARTIMELINEBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARTIMELINEBG) : getBase1();
    }

    public String getControlbarTimelineFg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARTIMELINEFG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARTIMELINEFG) : checkFgColor(getControlbarTimelineBg());
    }

    public String getControlbarFg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARFG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARFG) : checkFgColor(getControlbarBg());
    }

    public String getControlbarButtonBg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARBUTTONBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARBUTTONBG) : getBase2();
    }

    public String getControlbarButtonBgSelected() {
        return (mapColors.get(KEY_COLOR_CONTROLBARBUTTONBGSELECTED) != null) ? mapColors.get(KEY_COLOR_CONTROLBARBUTTONBGSELECTED) : getBase3();
    }

    public String getControlbarButtonFg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARBUTTONFG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARBUTTONFG) : checkFgColor(getControlbarButtonBg());
    }

    public String getControlbarButtonFgSelected() {
        return (mapColors.get(KEY_COLOR_CONTROLBARBUTTONFGSELECTED) != null) ? mapColors.get(KEY_COLOR_CONTROLBARBUTTONFGSELECTED) : checkFgColor(getControlbarButtonBgSelected());
    }

    public String getControlbarLiveButtonBg() {
        // Live button colors fall back to the ordinary control bar button colors, then to base2 or
        // base3, so their foregrounds follow the same backgrounds.
        return (mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONBG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONBG) : getControlbarButtonBg();
    }

    public String getControlbarLiveButtonBgSelected() {
        return (mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED) != null) ? mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED) : getControlbarButtonBgSelected();
    }

    public String getControlbarLiveButtonFg() {
        return (mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONFG) != null) ? mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONFG) : checkFgColor(getControlbarLiveButtonBg());
    }

    public String getControlbarLiveButtonFgSelected() {
        return (mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED) != null) ? mapColors.get(KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED) : checkFgColor(getControlbarLiveButtonBgSelected());
    }

    public String getOverlayHighlightFg() {
        // The highlight color falls back straight to base3, with no luminosity check.
        return (mapColors.get(KEY_COLOR_OVERLAYHIGHTLIGHTFG) != null) ? mapColors.get(KEY_COLOR_OVERLAYHIGHTLIGHTFG) : getBase3();
    }
}
