/*
 * Subclassing TypeReference lets Kodein read RefreshUserSubscriptionsHelper as the generic
 * argument at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper

import org.kodein.di.TypeReference

class RefreshUserSubscriptionsHelperSingletonType :
    TypeReference<RefreshUserSubscriptionsHelper>() {}
