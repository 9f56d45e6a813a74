/*
 * Holds the bindable state of the wizard overlay. The constructor subscribes to the wizard
 * manager's open stream, which sets UrlData to the composed URL on true and to "about:blank" on
 * false. It also subscribes to the back stream, where any value closes the wizard. dispose
 * releases both subscriptions. Layout flags come from the visual-mode entry and the chapters
 * setting. Each setter raises a property name for bound views, and most setters skip the event
 * when the value is unchanged.
 */
package com.renrovo.wizard;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IScreenManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;

public class WizardViewModel extends ViewModel {
    private String url = "";
    private boolean visibilityError;
    private boolean visibilityWebViewContainer;
    private boolean visibilityLoading;
    private boolean simpleSmartphone;
    private boolean spaceChapters;
    private boolean noSpaceChapters;
    private IScreenManager screen;
    private ActionItem helpAction;
    private IProductLogger logger;
    private IDisposable contentSubscription;
    private IDisposable backSubscription;
    private IWizardManager wizardManager;

    public WizardViewModel(final IWizardManager wizardManager, final String url, IScreenManager screen, IObservable<Boolean> back, boolean chaptersEnabled, IPathComposer pathComposer, IProductLogger logger) {
        this.screen = screen;
        this.logger = logger;
        this.wizardManager = wizardManager;

        String mode = pathComposer.getEntry("b.VisualMode");
        // Any mode other than "full" is treated as the simple smartphone layout.
        this.simpleSmartphone = !mode.equals("full");

        contentSubscription = Observables.from(wizardManager.getSubjectWizardOpen()).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                if(value)
                {
                    // url here is the constructor argument captured by the observer, not the
                    // field, which setUrlData overwrites.
                    setUrlData(url);
                }
                else
                {
                    // Loading a blank page unloads the wizard content while the wizard is closed.
                    setUrlData("about:blank");
                }
            }
        });

        backSubscription = Observables.from(back).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean value) {
                // The emitted value is ignored, so both true and false close the wizard.
                wizardManager.close();
            }
        });

        // This setter has no equality check, so the container always starts visible and a change
        // is always raised.
        setVisibilityErrorWebViewContainer(true);
        // Example: with chapters enabled and mode "full", SpaceChapters is true and
        // NoSpaceChapters is false. With any other mode both are false, whatever the chapters
        // setting.
        setSpaceChapters(chaptersEnabled && !simpleSmartphone);
        setNoSpaceChapters(!chaptersEnabled && !simpleSmartphone);
        // The field was already assigned from the mode, so the equality check returns early and no
        // SimpleSmartphone change is raised here.
        setSimpleSmartphone(simpleSmartphone);
    }

    @Override
    public void dispose() {
        if (contentSubscription != null) {
            contentSubscription.dispose();
            // Nulling each subscription makes a second dispose skip it.
            contentSubscription = null;
        }
        if (backSubscription != null) {
            backSubscription.dispose();
            backSubscription = null;
        }
        super.dispose();
    }

    /**
     * These are fixed answers: the overlay can always be dismissed, click disabling is never
     * offered, and doDisableClick does nothing.
     */
    public boolean canDismiss() { return true; }

    public boolean canDisableClick() { return false; }

    public void doDisableClick() { }

    public boolean isNoSpaceChapters() {
        return noSpaceChapters;
    }

    public boolean isSimpleSmartphone() {
        return simpleSmartphone;
    }

    public boolean isSpaceChapters() {
        return spaceChapters;
    }

    public boolean isVisibilityError() {
        return visibilityError;
    }

    public boolean isVisibilityErrorWebViewContainer() {
        return visibilityWebViewContainer;
    }

    public boolean isVisibilityLoading() {
        return visibilityLoading;
    }

    public void setNoSpaceChapters(boolean value) {
        if (this.noSpaceChapters == value) return;
        this.noSpaceChapters = value;
        this.raisePropertyChanged("NoSpaceChapters");
    }

    public void setSimpleSmartphone(boolean value) {
        if (this.simpleSmartphone == value) return;
        this.simpleSmartphone = value;
        this.raisePropertyChanged("SimpleSmartphone");
    }

    public void setSpaceChapters(boolean value) {
        if (this.spaceChapters == value) return;
        this.spaceChapters = value;
        this.raisePropertyChanged("SpaceChapters");
    }

    public void setVisibilityError(boolean value) {
        if (this.visibilityError == value) return;
        // The error flag and container visibility are kept opposite. For example,
        // setVisibilityError(true) hides the container, and that change is raised before
        // VisibilityError.
        this.setVisibilityErrorWebViewContainer(!value);
        this.visibilityError = value;
        this.raisePropertyChanged("VisibilityError");
    }

    public void setVisibilityErrorWebViewContainer(boolean value) {
        // There is no guard here, so repeated calls raise repeated events.
        this.visibilityWebViewContainer = value;
        this.raisePropertyChanged("VisibilityErrorWebViewContainer");
    }

    public void setVisibilityLoading(boolean value) {
        if (this.visibilityLoading == value) return;
        this.visibilityLoading = value;
        this.raisePropertyChanged("VisibilityLoading");
    }

    public void doDismiss() {
        // This toggles the wizard: it closes it when the overlay is visible and opens it
        // otherwise.
        if (screen.overlayVisible(ModuleWizard.overlay_name)) {
            wizardManager.close();
        } else {
            wizardManager.open(false);
        }
    }

    /**
     * Only the open-stream observer changes the URL, and views read the new value through
     * getUrlData after the "UrlData" event.
     */
    private void setUrlData(String value) {
        this.url = value;
        this.raisePropertyChanged("UrlData");
    }

    public String getUrlData() {
        return url;
    }
}
