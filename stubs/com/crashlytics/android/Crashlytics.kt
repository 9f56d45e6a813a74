// Stand-in for Crashlytics (com.crashlytics.android), an analytics/crash-report service: a plain kit that sends nothing.
package com.crashlytics.android

import io.fabric.sdk.android.Kit

class Crashlytics : Kit()
