package com.renrovo.videos360;

import com.renrovo.commons.interactive.ViewModel;

/**
 * The view model the 360 video list overlay binds to.
 */
public class Aggregate360ViewModel extends ViewModel {
}
