/*
 * Builds the app's color table once, when injection completes. It pulls ColorsSettings, copies
 * each of its fields into a map under the key constants, then runs each value through the path
 * composer and drops entries that fail the color checks. The surviving map goes to a
 * ColorsResolver, which supplies defaults for the missing keys, and that resolver is wrapped in
 * the ColorsViewModel that the UI binds to. The steps in created must run in order, because each
 * step reads what the step before it stored.
 */
package com.renrovo.colors;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.path.IPathComposer;
import com.renrovo.settings.ISettingsProvider;
import com.renrovo.util.DivaUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * this class is needed for load then pass to the {@link ColorsResolver} and for build the {@link ColorsViewModel} to binding the colors with the ui.
 */
public class ColorsManager implements IColorsManager {
    /**
     * ColorsResolver imports these keys statically, so renaming one changes which map entry both
     * classes read and write.
     */
    public static final String KEY_COLOR_HEADERBG = "headerBg";
    public static final String KEY_COLOR_HEADERFG = "headerFg";
    public static final String KEY_COLOR_MENUBUTTONBG = "menuButtonBg";
    public static final String KEY_COLOR_MENUBUTTONBGSELECTED = "menuButtonBgSelected";
    public static final String KEY_COLOR_MENUBUTTONFG = "menuButtonFg";
    public static final String KEY_COLOR_MENUBUTTONFGSELECTED = "menuButtonFgSelected";
    public static final String KEY_COLOR_CONTROLBARBG = "controlbarBg";
    public static final String KEY_COLOR_CONTROLBARFG = "controlbarFg";
    public static final String KEY_COLOR_CONTROLBARZOOMFRAMEBG = "controlbarZoomFrameBg";
    public static final String KEY_COLOR_CONTROLBARPROGRESBARBG = "controlbarProgresBarBg";
    public static final String KEY_COLOR_CONTROLBARSCRUBBERBG = "controlbarScrubberBg";
    public static final String KEY_COLOR_CONTROLBARTIMELINEBG = "controlbarTimelineBg";
    public static final String KEY_COLOR_CONTROLBARTIMELINEFG = "controlbarTimelineFg";
    public static final String KEY_COLOR_CONTROLBARBUTTONBG = "controlbarButtonBg";
    public static final String KEY_COLOR_CONTROLBARBUTTONBGSELECTED = "controlbarButtonBgSelected";
    public static final String KEY_COLOR_CONTROLBARBUTTONFG = "controlbarButtonFg";
    public static final String KEY_COLOR_CONTROLBARBUTTONFGSELECTED = "controlbarButtonFgSelected";
    public static final String KEY_COLOR_CONTROLBARLIVEBUTTONBG = "controlbarLiveButtonBg";
    public static final String KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED = "controlbarLiveButtonBgSelected";
    public static final String KEY_COLOR_CONTROLBARLIVEBUTTONFG = "controlbarLiveButtonFg";
    public static final String KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED = "controlbarLiveButtonFgSelected";
    public static final String KEY_COLOR_OVERLAYHIGHTLIGHTFG = "overlayHightlightFg";
    public static final String KEY_COLOR_BASE1 = "base1";
    public static final String KEY_COLOR_BASE2 = "base2";
    public static final String KEY_COLOR_BASE3 = "base3";
    public static final String KEY_COLOR_BG = "bg";

    private ColorsSettings colorsSettings;
    private ColorsResolver colorsResolver;
    private ColorsViewModel colorsViewModel;
    /**
     * This one map is filled, pruned and then handed to the resolver as the same instance, without
     * a copy.
     */
    private HashMap<String, String> colors;
    @IInjector.Inject
    private IPathComposer pathComposer;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject
    private IProductLogger divaLogger;

    /**
     * Writes one entry per key constant, each holding the raw settings value. Paths are still
     * uncomposed and nothing has been checked yet, so a settings field can put a null value here.
     */
    private HashMap<String, String> buildMapForColors() {
        this.colors.put(KEY_COLOR_BASE1, this.colorsSettings.base1);
        this.colors.put(KEY_COLOR_BASE2, this.colorsSettings.base2);
        this.colors.put(KEY_COLOR_BASE3, this.colorsSettings.base3);
        this.colors.put(KEY_COLOR_BG, this.colorsSettings.bg);
        this.colors.put(KEY_COLOR_HEADERBG, this.colorsSettings.headerBg);
        this.colors.put(KEY_COLOR_HEADERFG, this.colorsSettings.headerFg);

        this.colors.put(KEY_COLOR_MENUBUTTONBG, this.colorsSettings.menuButtonBg);
        this.colors.put(KEY_COLOR_MENUBUTTONBGSELECTED, this.colorsSettings.menuButtonBgSelected);
        this.colors.put(KEY_COLOR_MENUBUTTONFG, this.colorsSettings.menuButtonFg);
        this.colors.put(KEY_COLOR_MENUBUTTONFGSELECTED, this.colorsSettings.menuButtonFgSelected);

        this.colors.put(KEY_COLOR_CONTROLBARBG, this.colorsSettings.controlbarBg);
        this.colors.put(KEY_COLOR_CONTROLBARFG, this.colorsSettings.controlbarFg);

        this.colors.put(KEY_COLOR_CONTROLBARBUTTONBG, this.colorsSettings.controlbarButtonBg);
        this.colors.put(KEY_COLOR_CONTROLBARBUTTONBGSELECTED, this.colorsSettings.controlbarButtonBgSelected);
        this.colors.put(KEY_COLOR_CONTROLBARBUTTONFG, this.colorsSettings.controlbarButtonFg);
        this.colors.put(KEY_COLOR_CONTROLBARBUTTONFGSELECTED, this.colorsSettings.controlbarButtonFgSelected);

        this.colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONBG, this.colorsSettings.controlbarLiveButtonBg);
        this.colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONBGSELECTED, this.colorsSettings.controlbarLiveButtonBgSelected);
        this.colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONFG, this.colorsSettings.controlbarLiveButtonFg);
        this.colors.put(KEY_COLOR_CONTROLBARLIVEBUTTONFGSELECTED, this.colorsSettings.controlbarLiveButtonFgSelected);

        this.colors.put(KEY_COLOR_CONTROLBARPROGRESBARBG, this.colorsSettings.controlbarProgresBarBg);
        this.colors.put(KEY_COLOR_CONTROLBARTIMELINEBG, this.colorsSettings.controlbarTimelineBg);
        this.colors.put(KEY_COLOR_CONTROLBARSCRUBBERBG, this.colorsSettings.controlbarScrubberBg);
        this.colors.put(KEY_COLOR_CONTROLBARTIMELINEFG, this.colorsSettings.controlbarTimelineFg);
        this.colors.put(KEY_COLOR_CONTROLBARZOOMFRAMEBG, this.colorsSettings.controlbarZoomFrameBg);

        this.colors.put(KEY_COLOR_OVERLAYHIGHTLIGHTFG, this.colorsSettings.overlayHightlightFg);
        return this.colors;
    }

    /**
     * NB:
     * - if the item is a string composed by path, it goes through {@link IPathComposer} for have the correct value
     * - if the item is not composed as follow "0x******" or is not a valid color, it is discarded
     */
    private HashMap<String, String> discardUnusedItems() {
        // The loop runs on an explicit iterator, so it.remove can drop an entry while iterating,
        // which a for-each loop over the map could not do.
        Iterator<Map.Entry<String, String>> it = this.colors.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();

            // compose invoke the pathComposer in order to have the correct value
            this.colors.put((String) pair.getKey(),
                    this.pathComposer.compose((String) pair.getValue()));

            // An entry survives only if its composed value starts with "0x" and DivaUtil also
            // accepts it. For example, "#FF0000" fails the prefix test and is removed.
            if ( (!((String) pair.getValue()).startsWith("0x") || !DivaUtil.isColorAndroidValid((String) pair.getValue()))) {
                // remove the item not valid
                divaLogger.deliverLog(LoggingLevel.DEBUG, "key: " + (String) pair.getKey() +
                                " with value: " + (String) pair.getValue() + " is not valid, item discarded",
                        "info", "colors");
                // Once this entry is gone, the resolver's getter for its key returns that getter's
                // fallback instead.
                it.remove();
            }
        }
        return colors;
    }

    @IInjector.InjectCompleted
    protected void created()
    {
        // The map is created here, so it exists before buildMapForColors writes to it.
        this.colors = new HashMap<>();

        // Requires settingsProvider to be injected, which is why this work runs in the
        // injection-completed callback rather than in a constructor.
        this.colorsSettings = this.settingsProvider.pull(ColorsSettings.class);

        this.buildMapForColors();

        // discard items not valid and also composes all the items
        this.discardUnusedItems();

        // create the resolver
        this.colorsResolver = new ColorsResolver(this.colors);

        // pass to the VM the resolver
        this.colorsViewModel = new ColorsViewModel(colorsResolver);
    }

    /**
     * get the {@link ColorsViewModel}
     *
     * @return the {@link ColorsViewModel}
     */
    @Override
    public ColorsViewModel getColorViewModel() {
        // Returns null until created has run.
        return this.colorsViewModel;
    }
}
