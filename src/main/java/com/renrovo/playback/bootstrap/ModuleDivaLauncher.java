/*
 * IoC module for the launcher. PROVIDES registers singleton bindings for key generation, AES
 * decryption, content finding, signature checking, section decryption, failure management and
 * configuration settings. init computes a density bucket from the display, then seeds the shared
 * path composer with launcher settings plus device, platform, density, version and visual-mode
 * entries. preInit, initUI and dispose do nothing. init reads the injected config, injector and
 * context, so injection must be complete first.
 */
package com.renrovo.playback.bootstrap;

import android.content.Context;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.core.interfaces.IConfigurationSettingsProvider;
import com.renrovo.core.interfaces.IDecryptionAES;
import com.renrovo.core.interfaces.IDecryptionSection;
import com.renrovo.core.interfaces.IFinderContent;
import com.renrovo.core.interfaces.IGeneratorKeys;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.core.interfaces.ISignatureCheck;
import com.renrovo.failure.FailureManager;
import com.renrovo.failure.interfaces.IFailureCollector;
import com.renrovo.failure.interfaces.IFailureManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.LauncherSettingsPathProvider;
import com.renrovo.path.PathComposer;

public class ModuleDivaLauncher implements IModule {

    /**
     * Entry keys and values written into the path composer.
     */
    private static final String tablet = "Tablet";
    private static final String smartphone = "Smartphone";
    private static final String platform = "Android";
    private static final String p_platform = "p.Platform";
    private static final String p_device = "p.Device";
    private static final String p_density = "p.Density";
    private static final String b_visual_mode = "b.VisualMode";
    private static final String d_culture = "d.Culture";

    @IInjector.Inject
    private ModuleDivaLauncherConfig config;

    @IInjector.Inject
    private IInjector injector;

    @IInjector.Inject
    private Context context;

    /**
     * Cached density bucket. init must set it before initializePathComposer reads it, or the
     * p.Density entry would receive null.
     */
    private String density;

    @IInjector.Provides
    public static void PROVIDES(IInjector injector) {
        injector.bind(CompositeDisposable.class).to(CompositeDisposable.class).asSingleton();

        injector.bind(IGeneratorKeys.class).to(GeneratorKeys.class).asSingleton();

        injector.bind(IPathComposer.class).to(PathComposer.class).asSingleton();

        // A single chain binds both failure interfaces to FailureManager as a singleton.
        injector.bind(IFailureManager.class)
                .and(IFailureCollector.class)
                .to(FailureManager.class)
                .asSingleton();

        injector.bind(IDecryptionAES.class).to(DecryptAES.class).asSingleton();

        injector.bind(IFinderContent.class).to(FinderContent.class).asSingleton();

        injector.bind(ISignatureCheck.class).to(SignatureCheck.class).asSingleton();

        injector.bind(IDecryptionSection.class).to(EncryptionSection.class).asSingleton();

        injector.bind(IConfigurationSettingsProvider.class).to(ConfigurationSettingsProvider.class).asSingleton();
    }

    /**
     * Maps the display scale factor to a density bucket using inclusive lower bounds: 2.625 gives
     * "xhdpi" and 0.75 gives "ldpi". The final else is reached only for NaN, because NaN fails
     * every comparison.
     */
    private String calculateDensity() {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4) { // 640
            return "xxxhdpi";
        } else if (density >= 3) { // 480
            return "xxhdpi";
        } else if (density >= 2) { // 320
            return "xhdpi";
        } else if (density >= 1.5) { // 240
            return "hdpi";
        } else if (density >= 1) { // 160
            return "mdpi";
        } else if (density < 1) { // 120
            return "ldpi";
        } else {
            return "";
        }
    }

    /**
     * Registers the Bundle path provider before setEntriesForData is handed
     * config.informationSettings, then adds the fixed entries.
     */
    private void initializePathComposer() {
        IPathComposer pc = injector.getInstance(IPathComposer.class);

        pc.registerProvider(Bundle.class, new LauncherSettingsPathProvider());

        pc.setEntriesForData(config.informationSettings);

        // The device entry depends only on config.isTablet.
        if (config.isTablet) {
            pc.setEntry(p_device, tablet);
        }
        else {
            pc.setEntry(p_device, smartphone);
        }

        pc.setEntry(p_platform, platform);
        pc.setEntry(p_density, density);
        pc.setEntry("Diva.MajorVersion", "2");
        pc.setEntry("Diva.MinorVersion", "5");
        pc.setEntry("Diva.PatchVersion", "6");
        // Visual mode is "full" when config.fullMode is set, otherwise "simple".
        pc.setEntry(b_visual_mode, config.fullMode ? "full" : "simple");
    }

    @Override
    public void preInit() {
    }

    @Override
    public void init() {
        // Order matters: density must exist before the path composer is seeded.
        density = calculateDensity();
        initializePathComposer();
    }

    @Override
    public void initUI() {
    }

    @Override
    public void dispose() {
    }
}
