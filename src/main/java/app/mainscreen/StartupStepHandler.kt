/*
 * Untyped callback that casts its target and value to fit one of three startup steps chosen by
 * kind. Kind 0 passes the value as an IdType to a function target. Kind 1 reads the value as an
 * AdsConfig and, once the ItemsListActivity is resumed, applies ad state through
 * PremiumInfoStarter. Any other kind expects a Pair value and a FirstPrepare target, then either
 * starts in StaticData.lang right away or requests the missing language and feature modules with
 * progress shown.
 */
package app.mainscreen

import billing.AdsConfig
import androidx.lifecycle.lifecycleScope
import app.ui.titlelist.IdType
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.sylerel.medical.app.ui.mainscreen.ItemsListActivity
import com.sylerel.medical.app.ui.splashscreen.FirstPrepare
import com.sylerel.medical.app.utils.InAppBilling.PreferencesHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

class StartupStepHandler(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A value or target of the wrong type for the kind throws ClassCastException here.
                val id = value as IdType
                (target as (IdType) -> Unit)(id)
            }
            1 -> {
                // No purchase row yet (null) counts as not premium.
                val premiumInfo = value as? AdsConfig
                val activity = target as ItemsListActivity
                activity.lifecycleScope.launchWhenResumed {
                    PremiumInfoStarter(premiumInfo, activity).run()
                }
            }
            else -> {
                val pair = value as Pair<Boolean, Boolean>
                val prepare = target as FirstPrepare
                val lang = StaticData.lang

                // splitInstallManager must be set before this step runs, or the !! throws.
                val modules = prepare.splitInstallManager!!.installedModules
                // The images module name comes from the template and the language code, while the
                // offline full-text module name has no language part.
                val hasModuleImages = modules.contains(prepare.getString(R.string.features_name_template, lang))
                val hasModuleFtsOffline = modules.contains(prepare.getString(R.string.features_fts_name_template))

                val builder = SplitInstallRequest.newBuilder()
                // Each missing piece is added to one shared request, and this flag records whether
                // anything was added.
                var isInstallRequired = false
                val isLanguageInstalled = prepare.splitInstallManager!!.installedLanguages.contains(lang)

                if (!isLanguageInstalled) {
                    builder.addLanguage(LocaleHelper.getLocaleForLang(lang))
                    isInstallRequired = true
                }
                if (!hasModuleImages && StaticData.images_offline) {
                    builder.addModule(prepare.getString(R.string.features_name_template, lang))
                    isInstallRequired = true
                }
                // When the full-text module is needed, the install goes ahead. Otherwise the app
                // starts directly only if nothing else was added. For example, with the language
                // installed, images present or not wanted, and ads enabled, nothing is added and
                // startWithLanguage runs.
                if (PreferencesHelper.isAdsDisabled(prepare) && !hasModuleFtsOffline) {
                    builder.addModule(prepare.getString(R.string.features_fts_name_template))
                    isInstallRequired = true
                } else if (!isInstallRequired) {
                    prepare.startWithLanguage(lang)
                    return
                }

                // All missing pieces go in one install call, and progress is reset to 0 with the
                // initialising message.
                val request = builder.build()
                prepare.splitInstallManager!!.startInstall(request)
                val message = prepare.getString(R.string.init_lang_resources)
                prepare.updateProgress(0, message)
            }
        }
    }
}
