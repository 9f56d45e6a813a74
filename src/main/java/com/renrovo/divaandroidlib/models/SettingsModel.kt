/*
 * Groups a full player configuration into one object whose 28 read-only properties each hold a
 * separate settings section, such as video data, behaviour, translations, advertisement,
 * streaming, tracking, overlays, multicam, casting, chapters and e-commerce. The class has no
 * logic of its own. Consumers read whichever section they need. Sections typed as nullable may be
 * absent, so every such read needs a null check. Only four sections are always present:
 * customColor, video, settingsAlertsModel and settingsECommerceModel.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.models.settings.SettingsAdvertisementModel
import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel
import com.renrovo.divaandroidlib.models.settings.SettingsAssetModel
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel
import com.renrovo.divaandroidlib.models.settings.SettingsChaptersModel
import com.renrovo.divaandroidlib.models.settings.SettingsCustomActionsModel
import com.renrovo.divaandroidlib.models.settings.SettingsCustomColorModel
import com.renrovo.divaandroidlib.models.settings.SettingsCustomOverlayModel
import com.renrovo.divaandroidlib.models.settings.SettingsCustomPbPModel
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.models.settings.SettingsECommerceModel
import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel
import com.renrovo.divaandroidlib.models.settings.SettingsMelmetixModel
import com.renrovo.divaandroidlib.models.settings.SettingsMediaTrackingModel
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.models.settings.SettingsPathResolverOverrideModel
import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel
import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel
import com.renrovo.divaandroidlib.models.settings.SettingsSocialSharingModel
import com.renrovo.divaandroidlib.models.settings.SettingsStreamModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.models.settings.SettingsTranslationModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoCastModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoModel
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel

/**
 * A plain class rather than a data class, so instances compare by reference and have no generated
 * copy, componentN or toString. Every property is a val fixed at construction, though each section
 * object may still be mutable, depending on its own type. None of the 28 parameters has a default,
 * so callers must pass all of them, either in this positional order or by name. Java callers that
 * pass null for one of the four non-null sections fail at construction with Kotlin's parameter
 * null check.
 */
class SettingsModel(
        val videoData: SettingsVideoDataModel?,
        val behaviour: SettingsBehaviourModel?,
        val translations: SettingsTranslationModel?,
        val customColor: SettingsCustomColorModel,
        val advertisement: SettingsAdvertisementModel?,
        val entitlementCheck: SettingsEntitlementCheckModel?,
        val stream: SettingsStreamModel?,
        val video: SettingsVideoModel,
        val settingsTrackingModel: SettingsTrackingModel?,
        val settingsMediaTrackingModel: SettingsMediaTrackingModel?,
        val settingsCustomOverlayModel: SettingsCustomOverlayModel?,
        val settingsCustomPbPModel: SettingsCustomPbPModel?,
        val settingsPushEngineModel: SettingsPushEngineModel?,
        val settingsMulticamModel: SettingsMulticamModel?,
        val settingsAssetModel: SettingsAssetModel?,
        val settingsDataOverlayModel: SettingsDataOverlayModel?,
        val settingsVideoListModel: SettingsVideoListModel?,
        val settingsPathResolverOverrideModel: SettingsPathResolverOverrideModel?,
        val settingsSocialSharingOverrideModel: SettingsSocialSharingModel?,
        val settingsVideoCastModel: SettingsVideoCastModel?,
        val settingsCustomActionsModel: SettingsCustomActionsModel?,
        val settingsChaptersModel: SettingsChaptersModel?,
        val settingsWizardModel: SettingsWizardModel?,
        val settingsAlertsModel: SettingsAlertsModel,
        val settingsHighlightsModeModel: SettingsHighlightsModeModel?,
        val settingsMelmetixModel: SettingsMelmetixModel?,
        val settingsRecommendationModel: SettingsRecommendationModel?,
        val settingsECommerceModel: SettingsECommerceModel)
