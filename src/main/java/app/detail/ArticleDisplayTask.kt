/*
 * Builds an article's share text and themed HTML page, and shows the banner and the page on the
 * main thread. It then logs the view and adds the article to history on IO. Work between the
 * main-thread hops runs on the caller's dispatcher, which is Default when reached through
 * articleDisplayLauncher.
 */
package app.detail

import android.text.Html

import androidx.core.content.ContextCompat

import app.misc.BackgroundExecutor

import com.sylerel.medical.app.data.models.AppInitTask
import com.sylerel.medical.app.data.models.Detail
import com.sylerel.medical.app.data.models.StaticData
import com.sylerel.medical.app.utils.analytics.TrackerUtils
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailFragment.articleDisplayTask(detail: Detail) {
    // The app name loses any "(Free)" and then gets it back once, so "Terms (Free)" stays "Terms
    // (Free)". The definition becomes plain text capped at 500 characters before the tag
    // replacements run.
    shareText = (
        "https://links.example/legalterminology " +
            (getString(R.string.app_name).replace("(Free)", "").trim { it <= ' ' } + " (Free)" +
             "\r\n" + detail.name + "\r\n" +
             Html.fromHtml(detail.definition).toString().take(500) + "\r\n")
                .replace("<h2>", "").replace("</h2>", "")
                .replace("<hr/>", " - ").replace("<p>", "").replace("</p>", "\r\n")
                .replace("<ul>", "").replace("</ul>", "\r\n").replace("<li>", " - ")
                .replace("</li>", "\r\n").replace("&#39;", "'").replace("&#34;", "\"")
                .replace("<h3>", "").replace("</h3>", "\r\n").replace("<strong>", "")
                .replace("</strong>", "").replace("<em>", "").replace("</em>", "")
        ).trimIndent()

    withContext(Dispatchers.Main.immediate) {
        showBannerBlock()
    }

    val context = activity!!
    val resources = context.resources

    val stylesheet: String = if (StaticData.theme == StaticData.THEME_LIGHT) {
        """<link rel="stylesheet" href="style/style_light.css">"""
    } else {
        """<link rel="stylesheet" href="style/style_black.css">"""
    }

    // Without the asset module, asset image paths are rewritten to a remote base so the images
    // still resolve.
    if (!StaticData.module_assest) {
        detail.definition = detail.definition
            .replace("file:///android_asset/m", "https://images.example/buckets269")
    }

    val bgRes = if (StaticData.theme == StaticData.THEME_LIGHT) {
        R.color.background_color_light
    } else {
        R.color.background_color_dark
    }
    // Masking drops the alpha byte, so 0xFF2B2B2B gives "2b2b2b" for the page template.
    val bgColorHex = Integer.toHexString(
        ContextCompat.getColor(context, bgRes) and 0xffffff
    )

    val html = String.format(
        resources.getString(R.string.definition_html_view),
        stylesheet,
        detail.definition,
        bgColorHex
    )

    withContext(Dispatchers.Main.immediate) {
        loadHtml(html)
    }

    // The flag is set before the task is submitted, so AppInitTask is queued only once while the
    // flag stays true.
    if (!StaticData.isDetailsStartRate) {
        StaticData.isDetailsStartRate = true
        BackgroundExecutor.get().execute(
            AppInitTask(
                activity,
                5
            )
        )
    }
    TrackerUtils.viewItem("article", StaticData.lang, detail.name)
    // The provider insert runs off the main thread.
    withContext(Dispatchers.IO) {
        addToHistory(detail)
    }
}
