/*
 * Runs as the entry activity before playback starts. onCreate reads the incoming extras
 * (configuration URL, master key, error message) and the device form factor, then calls the base
 * onCreate. onRegisterComponents binds a launcher config built from those fields along with the
 * launcher module. When onDivaStart is called, it copies the video, deep link, credential and
 * custom-slot extras into an Intent for Diva. It adds the mode flags and the inherited
 * configuration, starts that activity and finishes itself.
 */
package com.renrovo.diva.presentation;

import android.content.Intent;
import android.os.Bundle;

import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.DivaBaseLauncher;
import com.renrovo.core.ExtraKeys;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.models.ListActivities;
import com.renrovo.playback.bootstrap.ModuleDivaLauncher;
import com.renrovo.playback.bootstrap.ModuleDivaLauncherConfig;
import com.renrovo.util.DivaUtil;

import renrovo.diva.android.presentation.R;

public class DivaLauncher extends DivaBaseLauncher {

    private String urlConfiguration = "";
    private String masterKey = "";
    private Bundle informationSettings;
    private boolean fullMode;
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Tablet means the isSmartphone resource boolean is false.
        isTablet = !this.getResources().getBoolean(R.bool.isSmartphone);
        informationSettings = this.getIntent().getExtras();
        // Without extras, the URL and key fields keep their initial values and message is left as
        // it was.
        if (informationSettings != null) {
            urlConfiguration = informationSettings.getString(ExtraKeys.EXTRA_URL_CONFIGURATION);
            masterKey = informationSettings.getString(ExtraKeys.EXTRA_MASTER_KEY);
            // message is an inherited field.
            message = informationSettings.getString(ExtraKeys.EXTRA_ERROR_MESSAGE);
        }

        // Every field is set ahead of super.onCreate so it is ready for onRegisterComponents.
        fullMode = DivaUtil.smartphoneIsVisualizedInFullMode(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRegisterComponents(final IInjector injector) {

        // The whole extras bundle travels in the config alongside the URL, key and mode flags.
        injector.bind(ModuleDivaLauncherConfig.class).to(new ModuleDivaLauncherConfig(urlConfiguration, masterKey, informationSettings, isTablet, fullMode)).asSingleton();
        injector.bind(IModule.class).to(ModuleDivaLauncher.class).asSingleton();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // subscription is inherited; it is disposed after the base teardown and cleared so it is
        // not disposed twice.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * Forwards the launch extras to the player activity, then closes this one.
     */
    @Override
    protected void onDivaStart() {

        Intent diva;
        diva = new Intent(this, Diva.class);

        diva.putExtra(ExtraKeys.EXTRA_VIDEOID, informationSettings.getString(ExtraKeys.EXTRA_VIDEO_ID));
        diva.putExtra(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE, informationSettings.getString(ExtraKeys.EXTRA_DEEPLINK_ABSOLUTE));
        // Read with Bundle.getInt, so an absent relative deep link is forwarded as 0.
        diva.putExtra(ExtraKeys.EXTRA_DEEPLINK_RELATIVE, informationSettings.getInt(ExtraKeys.EXTRA_DEEPLINK_RELATIVE));
        diva.putExtra(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE, informationSettings.getString(ExtraKeys.EXTRA_NETWORK_ERROR_MESSAGE));
        diva.putExtra(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS, informationSettings.getString(ExtraKeys.EXTRA_ENTITLEMENT_SESSION_CREDENTIALS));
        diva.putExtra(ExtraKeys.EXTRA_CS1, informationSettings.getString(ExtraKeys.EXTRA_CS1));
        diva.putExtra(ExtraKeys.EXTRA_CS2, informationSettings.getString(ExtraKeys.EXTRA_CS2));
        diva.putExtra(ExtraKeys.EXTRA_CS3, informationSettings.getString(ExtraKeys.EXTRA_CS3));
        diva.putExtra(ExtraKeys.EXTRA_CS4, informationSettings.getString(ExtraKeys.EXTRA_CS4));
        diva.putExtra(ExtraKeys.EXTRA_CS5, informationSettings.getString(ExtraKeys.EXTRA_CS5));
        diva.putExtra(ExtraKeys.EXTRA_CS6, informationSettings.getString(ExtraKeys.EXTRA_CS6));
        diva.putExtra(ExtraKeys.EXTRA_CS7, informationSettings.getString(ExtraKeys.EXTRA_CS7));
        diva.putExtra(ExtraKeys.EXTRA_CS8, informationSettings.getString(ExtraKeys.EXTRA_CS8));
        diva.putExtra(ExtraKeys.EXTRA_CS9, informationSettings.getString(ExtraKeys.EXTRA_CS9));
        diva.putExtra(ExtraKeys.EXTRA_CS10, informationSettings.getString(ExtraKeys.EXTRA_CS10));

        // Tells Diva it was opened from this launcher, along with the form factor and full mode
        // computed in onCreate.
        diva.putExtra(ExtraKeys.EXTRA_MODE_FROM_LAUNCHER, true);
        diva.putExtra(ExtraKeys.EXTRA_FULL_MODE, fullMode);
        diva.putExtra(ExtraKeys.EXTRA_MODE_TABLET, isTablet);
        // configuration is an inherited field forwarded as a serializable extra.
        diva.putExtra(ExtraKeys.EXTRA_CONFIGURATION, configuration);

        diva.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(diva);
        // Deregistered from ListActivities before finish so the shared list no longer holds this
        // activity.
        ListActivities.getInstance().removeActivity(this);
        finish();
    }
}
