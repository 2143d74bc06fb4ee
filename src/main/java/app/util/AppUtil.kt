/*
 * Gathers stateless helpers used across the app: a shared EventBus, pairing two LiveData sources,
 * lock-free counter addition that saturates at Long.MAX_VALUE, recursive file deletion, service
 * loading with a class-loader fallback, language-to-Locale mapping, theme lookups and asset
 * reading. The object keeps no state of its own. Language results depend on StaticData.lang at the
 * moment of the call, and theme helpers depend on the theme of the Context passed in.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.livedata.pair.CombineAndPostTrigger
import app.livedata.pair.PairFunction
import app.livedata.pair.SourceObserver
import app.livedata.pair.ValueHolder
import com.sylerel.medical.app.data.models.StaticData
import com.mikepenz.materialize.R
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.Collections
import java.util.Locale
import java.util.ServiceLoader
import java.util.concurrent.atomic.AtomicLong
import events.EventBus

/** The app's helpers: event bus, language, assets, files, live data, theme attributes. */
object AppUtil {

/**
 * Returns EventBus.getDefault() while holding the lock of AppUtil; getInstance delegates here.
 */
@Synchronized
fun getSharedInstance(): EventBus {
    return EventBus.getDefault()
}

/**
 * Each source writes into its own ValueHolder and notifies one shared CombineAndPostTrigger, which
 * is built from both holders, PairFunction and the mediator that is returned.
 */
fun zipLiveData(first: LiveData<*>, second: LiveData<*>): MediatorLiveData<Pair<Any?, Any?>> {
    val mediator = MediatorLiveData<Pair<Any?, Any?>>()
    val aSource = ValueHolder()
    val bSource = ValueHolder()
    val zippedTrigger = CombineAndPostTrigger(aSource, bSource, PairFunction, mediator)

    // Index 0 tags the first source and 1 the second, in the same order as the holders given to
    // the trigger.
    mediator.addSource(first,
        SourceObserver(
            aSource,
            zippedTrigger,
            0
        )
    )
    mediator.addSource(second,
        SourceObserver(
            bSource,
            zippedTrigger,
            1
        )
    )
    return mediator
}

/** The shared event bus (EventBus's default instance, created once under its lock). */
fun getInstance(): EventBus = getSharedInstance()

/**
 * Adds n to requested by compare-and-set, retrying whenever another thread changed it between get
 * and set, and returns the value seen before the add; once it holds Long.MAX_VALUE it stays there.
 * Example: 5 plus 3 stores 8 and returns 5.
 */
fun addCapped(requested: AtomicLong, n: Long): Long {
    while (true) {
        val r = requested.get()
        if (r == Long.MAX_VALUE) {
            return Long.MAX_VALUE
        }
        val u = saturatedAdd(r, n)
        if (requested.compareAndSet(r, u)) {
            return r
        }
    }
}

/**
 * Example: Long.MAX_VALUE - 1 plus 2 wraps to a negative number, so Long.MAX_VALUE is returned
 * instead.
 */
fun saturatedAdd(a: Long, b: Long): Long {
    val naiveSum = a + b
    if (naiveSum < 0) {
        // If there's overflow, the sum will be negative. Treat as overflow and saturate to Long.MAX_VALUE.
        return Long.MAX_VALUE
    }
    return naiveSum
}


fun deleteRecursively(file: File) = file.deleteRecursively()

/**
 * Both this extension and deleteRecursively(file) would compile to a JVM method taking one File,
 * so this one is named deleteTree on the JVM.
 */
@JvmName("deleteTree")
fun File.deleteRecursively() {
    // Children are removed first because a directory can only be deleted once it is empty; the
    // result of delete is ignored.
    if (isDirectory()) {
        for (child in listFiles()) {
            child.deleteRecursively()
        }
    }
    delete()
}

fun loadServices(spi: Class<*>, cl: ClassLoader?): ServiceLoader<*> {
    val sl: ServiceLoader<*> = ServiceLoader.load(spi, cl)
    // Asking the iterator for a first entry shows whether cl finds any provider; if it finds none,
    // the lookup is repeated.
    if (sl.iterator().hasNext()) {
        return sl
    }

    // Fallback to java.util.ServiceLoader by thread context class loader
    return ServiceLoader.load(spi)
}

/**
 * Maps a language code to a fixed index; "id" and "in" both give 11, and any unlisted code gives
 * 2.
 */
fun languageIndex(locale: String): Int {
    return when (locale) {
        "ru" -> 1
        "de" -> 3
        "pt" -> 4
        "fr" -> 5
        "it" -> 6
        "es" -> 7
        "ja" -> 8
        "sv" -> 10
        "id", "in" -> 11
        "tr" -> 13
        "no" -> 14
        "pl" -> 15
        else -> 2
    }
}

fun currentLanguageCode(): Int =
    languageIndex(StaticData.lang)

/**
 * Turns the index back into a Locale; index 2 and any unlisted index give Locale.UK. Example:
 * StaticData.lang "id" gives 11 and so Locale("in", "IN").
 */
fun currentLocale(): Locale =
    when (currentLanguageCode()) {
        1 -> Locale("ru", "RU")
        3 -> Locale.GERMANY
        4 -> Locale("pt", "PT")
        5 -> Locale.FRANCE
        6 -> Locale.ITALY
        7 -> Locale("es", "ES")
        8 -> Locale.JAPAN
        10 -> Locale("sv", "SE")
        11 -> Locale("in", "IN")
        13 -> Locale("tr", "TR")
        14 -> Locale("no", "NO")
        15 -> Locale("pl", "PL")
        else -> Locale.UK
    }

fun selectableBackground(context: Context): Drawable? {
    val outValue = TypedValue()
    // With resolveRefs true the attribute is followed to its final resource, whose id then loads
    // the drawable.
    context.theme.resolveAttribute(
        R.attr.selectableItemBackground,
        outValue, true
    )
    return ContextCompat.getDrawable(context, outValue.resourceId)
}

/** Returns the color of theme attribute `attr`, or the `fallback` color when it is unset or zero. */
fun resolveColor(context: Context, @AttrRes attr: Int, @ColorRes fallback: Int): Int {
    val value = TypedValue()
    // An unresolved attribute and a color that really is 0 both end as 0 and take the fallback, so
    // fully transparent black is never returned.
    val data = if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    return if (data == 0) ResourcesCompat.getColor(context.resources, fallback, context.theme) else data
}

/**
 * Returns true if this error has a cause and reports a failed getsockname call.
 */

fun AssertionError.isGetsocknameError(): Boolean {
    // ?: binds tighter than &&, so a null message only turns the second operand into false.
    return this.cause != null && this.message?.contains("getsockname failed") ?: false
}

/**
 * Calls Looper.getMainLooper by reflection so this also runs off Android; it returns true only
 * when the class exists and a main looper comes back, and the four caught exceptions give false.
 */
fun isAndroidRuntime(): Boolean {
    return try {
        Class.forName("android.os.Looper").getDeclaredMethod("getMainLooper")
            .invoke(null) != null
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: NoSuchMethodException) {
        false
    } catch (e: IllegalAccessException) {
        false
    } catch (e: InvocationTargetException) {
        false
    }
}

/** Reads the asset `fileName` as UTF-8 text; returns null if it cannot be read. */
fun readAssetText(context: Context, fileName: String): String? {
    var text: String? = null
    try {
        // use closes the stream on every path; the buffer is sized from available() and filled by
        // one read call, then decoded as UTF-8.
        context.assets.open(fileName).use { stream ->
            val bytes = ByteArray(stream.available())
            stream.read(bytes)
            text = String(bytes, StandardCharsets.UTF_8)
        }
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    return text
}

/** The asset `fileName` as text; "" if it cannot be read. */
fun loadJSONFromAsset(context: Context, fileName: String): String = readAssetText(context, fileName) ?: ""

fun ScrimInsetsRelativeLayout.setBackgroundResource(res: Int) {

    // Loads res with the view's own context and sets it as the background through ViewCompat.
    ViewCompat.setBackground(
        this,
        ContextCompat.getDrawable(this.context, res)
    )
}

fun Activity.clearTranslucentStatus() {
    val win = this.window

    val winParams = win.attributes
    val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    // ANDing with the inverted flag clears only the translucent-status bit and keeps the others;
    // assigning the attributes back is what hands the change to the window.
    winParams.flags = winParams.flags and bits.inv()
    win.attributes = winParams
}
}
