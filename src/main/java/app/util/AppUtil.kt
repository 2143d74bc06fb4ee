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
import androidx.lifecycle.Transformations
import app.init.AppBootstrap
import app.function.Transformer
import app.livedata.pair.CombineAndPostTrigger
import app.livedata.pair.MapFunctionAdapter
import app.livedata.pair.PairFunction
import app.livedata.pair.SourceObserver
import app.livedata.pair.ValueHolder
import callables.SchedulerCallable
import checks.Checks
import com.appodeal.ads.utils.u0
import com.sylerel.medical.app.data.models.StaticData
import com.mikepenz.materialize.R
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout
import errors.ExceptionWrapper
import events.EventBus
import io.buffer.AsyncTimeout
import io.buffer.BannerCallback
import io.buffer.ByteSink
import io.buffer.ByteSource
import io.buffer.InputStreamSource
import io.buffer.OutputStreamSink
import io.buffer.RealBufferedSink
import io.buffer.RealBufferedSource
import io.buffer.SocketAsyncTimeout
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.MissingBackpressureException
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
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
import java.util.ServiceConfigurationError
import java.util.ServiceLoader
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicLong
import mappers.ValueMapper
import operators.ScalarPublisher
import providers.AppLogger2
import providers.BalancerProvider
import providers.ChannelProvider
import providers.PriorityComparator
import providers.ResolverProvider
import rx.FlowSource
import rx.TaskScheduler
import streams.StreamPublisher
import streams.StreamSubscriber
import subscriptions.EmptySubscription
import subscriptions.ScalarSubscription

@Synchronized
fun getSharedInstance(): EventBus {
    return EventBus.getDefault()
}

/**
 * Returns a sink that writes to `socket`, guarded by a timeout bound to that socket.
 */
@Throws(IOException::class)
fun Socket.socketSink(): ByteSink {
    val timeout: AsyncTimeout = SocketAsyncTimeout(this)
    val sink = OutputStreamSink(getOutputStream(), timeout)
    return timeout.sink(sink)
}

/**
 * Returns a sink that writes to `file`, replacing its contents.
 */
@Throws(FileNotFoundException::class)
fun File.fileSink(): OutputStreamSink {
    // false truncates any existing content.
    return OutputStreamSink(FileOutputStream(this, false), BannerCallback())
}

/**
 * Creates a new source that reads from this stream.
 */
fun InputStream.streamSource(): InputStreamSource {
    return InputStreamSource(this, BannerCallback())
}

/**
 * Returns a source that reads from `socket`, guarded by a timeout bound to that socket.
 */
@Throws(IOException::class)
fun Socket.socketSource(): ByteSource {
    val timeout: AsyncTimeout = SocketAsyncTimeout(this)
    val source = InputStreamSource(getInputStream(), timeout)
    return timeout.source(source)
}

/**
 * If `source` is a Callable, subscribes `subscriber` directly to the publisher mapped from its value and returns true;
 * returns false otherwise.
 */
fun emitCallable(source: FlowSource, subscriber: StreamSubscriber, mapper: Transformer): Boolean {

    // Returns true whenever the source is a Callable, even after delivering an error. The caller
    // must then not subscribe the subscriber again.
    if (source is Callable<*>) {
        val t = try {
            source.call()
        } catch (ex: Throwable) {
            AppLogger2.log(ex)
            EmptySubscription.error(ex, subscriber)
            return true
        }

        // A null value completes the subscriber without emitting anything.
        if (t == null) {
            subscriber.onSubscribe(EmptySubscription.INSTANCE)
            subscriber.onComplete()
            return true
        }

        val p: StreamPublisher = try {
            val mapped = mapper.apply(t)
            Checks.requireNonNull(mapped, "The mapper returned a null Publisher")
            mapped as StreamPublisher
        } catch (ex: Throwable) {
            AppLogger2.log(ex)
            EmptySubscription.error(ex, subscriber)
            return true
        }

        // A Callable publisher has its value emitted through a ScalarSubscription and is never
        // subscribed to.
        if (p is Callable<*>) {
            val w = try {
                p.call()
            } catch (ex: Throwable) {
                AppLogger2.log(ex)
                EmptySubscription.error(ex, subscriber)
                return true
            }

            if (w == null) {
                subscriber.onSubscribe(EmptySubscription.INSTANCE)
                subscriber.onComplete()
                return true
            }

            subscriber.onSubscribe(ScalarSubscription(w, subscriber))
        } else {
            p.subscribe(subscriber)
        }
        return true
    }
    return false
}

fun zipLiveData(first: MutableLiveData<Any>, second: LiveData<Any>): MediatorLiveData<Any> {
    val zipper = PairFunction
    val mediator = MediatorLiveData<Any>()
    val aSource = ValueHolder<Any, Any>()
    val bSource = ValueHolder<Any, Any>()
    val zippedTrigger = CombineAndPostTrigger<Any, Any>(aSource, bSource, zipper, mediator)

    // Indices 0 and 1 tell the shared trigger which slot of the pair each source fills.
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

/** Lazily created shared instance, guarded by double-checked locking. */
val instance: u0
    get() {
        // The field is checked again inside the lock, so racing threads create only one instance.
        var m = u0.m
        if (m == null) {
            synchronized(u0::class.java) {
                m = u0.m
                if (m == null) {
                    m = u0()
                    u0.m = m
                }
            }
        }

        return m!!
    }

/**
 * Returns the value before the add. Long.MAX_VALUE means unbounded and is never changed. For
 * example, 5 plus 3 stores 8 and returns 5. The loop retries when another thread changes the value
 * between get and compareAndSet.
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
 * Assumes non-negative inputs. Long.MAX_VALUE - 1 + 2 wraps to a negative value and is clamped to
 * Long.MAX_VALUE.
 */
fun saturatedAdd(a: Long, b: Long): Long {
    val naiveSum = a + b
    if (naiveSum < 0) {
        // If there's overflow, the sum will be negative. Treat as overflow and saturate to Long.MAX_VALUE.
        return Long.MAX_VALUE
    }
    return naiveSum
}

/**
 * Returns a sink that appends to `file`.
 */
@Throws(FileNotFoundException::class)
fun File.appendingFileSink(): OutputStreamSink {
    // true appends after the existing content.
    return OutputStreamSink(FileOutputStream(this, true), BannerCallback())
}


/** Returns a new buffered sink that forwards all data to `sink`.  */

fun ByteSink.bufferSink(): RealBufferedSink {
    return RealBufferedSink(this)
}

/** Returns a new buffered source that reads data from `source`.  */

fun ByteSource.bufferSource(): RealBufferedSource {
    return RealBufferedSource(this)
}

/**
 * A null result fails requireNonNull, and that failure is wrapped like any other exception.
 */
fun requireSchedulerResult(c: SchedulerCallable): TaskScheduler {
    return try {
        val result = c.call()
        Checks.requireNonNull(result, "Scheduler Callable result can't be null")
        result as TaskScheduler
    } catch (ex: Throwable) {
        throw ExceptionWrapper.wrap(ex)
    }
}


fun File.deleteRecursively() {
    if (isDirectory()) {
        // Children go first because deleting a directory that still has entries fails.
        for (child in listFiles()) {
            child.deleteRecursively()
        }
    }
    delete()
}

fun loadServices(spi: Class<*>, cl: ClassLoader?): ServiceLoader<*> {
    // Only when the given loader finds no provider is the default loader used.
    val sl: ServiceLoader<*> = ServiceLoader.load(spi, cl)
    if (sl.iterator().hasNext()) {
        return sl
    }

    // Fallback to java.util.ServiceLoader by thread context class loader
    return ServiceLoader.load(spi)
}

/**
 * Any code not listed maps to 2. Java may report Indonesian as "in", so "id" and "in" share 11.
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

val currentLanguageCode: Int
    get() = languageIndex(StaticData.lang)

val currentLocale: Locale
    get() = when (currentLanguageCode) {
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
    // resolveRefs = true makes resourceId hold the final drawable resource.
    context.theme.resolveAttribute(
        R.attr.selectableItemBackground,
        outValue, true
    )
    return ContextCompat.getDrawable(context, outValue.resourceId)
}

/** Returns the color of theme attribute `attr`, or the `fallback` color when it is unset or zero. */
fun resolveColor(context: Context, @AttrRes attr: Int, @ColorRes fallback: Int): Int {
    val value = TypedValue()
    // An attribute that resolves to 0 is treated the same as a missing one.
    val data = if (context.theme.resolveAttribute(attr, value, true)) value.data else 0
    return if (data == 0) ResourcesCompat.getColor(context.resources, fallback, context.theme) else data
}

/**
 * Returns true if this error has a cause and reports a failed getsockname call.
 */

fun AssertionError.isGetsocknameError(): Boolean {
    return this.cause != null && this.message?.contains("getsockname failed") ?: false
}

fun isAndroidRuntime(): Boolean {
    return try {
        // Returns true only on Android with a main looper. Exceptions other than the four caught
        // here propagate.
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

fun <T> loadProviders(
    serviceClass: Class<T>,
    fixedProviders: List<Class<out T>>,
    classLoader: ClassLoader?,
    platform: AppBootstrap
): MutableList<T> {
    val result = mutableListOf<T?>()
    // Android is detected by the presence of Application. There the fixed list is instantiated and
    // ServiceLoader is not used.
    var fixedService: Boolean = try {
        Class.forName("android.app.Application", false, classLoader)
        true
    } catch (e: Exception) {
        false
    }

    if (fixedService) {
        for (clazz in fixedProviders) {
            var instance: T? = null
            try {
                // A class that does not implement serviceClass is skipped. Any other construction
                // failure becomes a ServiceConfigurationError.
                instance = clazz.asSubclass(serviceClass).getConstructor().newInstance()
            } catch (e: ClassCastException) {
                // ignore
            } catch (t: Throwable) {
                throw ServiceConfigurationError(
                    java.lang.String.format(
                        "Provider %s could not be instantiated %s",
                        clazz.name,
                        t
                    ), t
                )
            }

            if (instance == null) {
                continue
            }

            result.add(instance)
        }
    } else {
        val services = loadServices(serviceClass, classLoader)

        for (service in services) {
            result.add(service as T?)
        }
    }

    val filterResult = mutableListOf<T>()
    for (o in result) {

        // platform.code picks the provider type to check. A provider of any other type throws
        // ClassCastException.
        val isValid: Boolean = when (platform.code) {
            18 -> (o as ChannelProvider).isAvailable()
            19 -> (o as ResolverProvider).isAvailable()
            else -> (o as BalancerProvider).isAvailable()
        }

        if (!isValid) {
            continue
        }

        filterResult.add(o as T)

    }

    // Sorted from highest to lowest by PriorityComparator. The returned list cannot be modified.
    Collections.sort(filterResult, Collections.reverseOrder(PriorityComparator(platform, 1)))
    return Collections.unmodifiableList(filterResult)
}

/** Reads the asset `fileName` as UTF-8 text; returns null if it cannot be read. */
fun readAssetText(context: Context, fileName: String): String? {
    var text: String? = null
    try {
        // Both caught exceptions leave text null, so the caller gets null on any read failure.
        val stream = context.assets.open(fileName)
        val bytes = ByteArray(stream.available())
        stream.read(bytes)
        stream.close()
        text = String(bytes, StandardCharsets.UTF_8)
    } catch (e: UnsupportedEncodingException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
        return null
    }
    return text
}

fun LiveData<Any?>.map(function: ValueMapper): LiveData<Any?> {
    return Transformations.map(this, MapFunctionAdapter(function))
}

fun reportError(error: Throwable?) {
    var t = error
    // A null error is replaced with an NPE. Types not listed below are wrapped in
    // UndeliverableException.
    if (t == null) {
        t = NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.")
    } else if (
        t !is OnErrorNotImplementedException &&
        t !is MissingBackpressureException &&
        t !is IllegalStateException &&
        t !is NullPointerException &&
        t !is IllegalArgumentException &&
        t !is CompositeException
    ) {
        t = UndeliverableException(t)
    }
    t.printStackTrace()
    val thread = Thread.currentThread()
    // The error goes straight to this thread's handler and is not rethrown to the caller.
    thread.uncaughtExceptionHandler.uncaughtException(thread, t)
}

/**
 * Long.MAX_VALUE is unbounded and never decreases. If requested is 3 and 5 are produced, -2 is
 * reported and 0 is stored.
 */
fun produced(requested: AtomicLong, n: Long) {
    while (true) {

        val current = requested.get()

        if (current == Long.MAX_VALUE) {
            return
        }

        var update = current - n

        if (update < 0) {
            reportError(IllegalStateException("More produced than requested: $update"))
            update = 0
        }

        if (requested.compareAndSet(current, update)) {
            break
        }
    }
}

fun scalarPublisher(mapper: Transformer, value: Any?): ScalarPublisher {
    return ScalarPublisher(mapper, value)
}

fun ScrimInsetsRelativeLayout.setBackgroundResource(res: Int) {

    ViewCompat.setBackground(
        this,
        ContextCompat.getDrawable(this.context, res)
    )
}

fun Activity.clearTranslucentStatus() {
    val win = this.window

    val winParams = win.attributes
    val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
    // Only the translucent-status bit is cleared; all other window flags are kept.
    winParams.flags = winParams.flags and bits.inv()
    win.attributes = winParams
}

@Throws(FileNotFoundException::class)
fun File.toSink(): OutputStreamSink {
    // Truncates the file, the same as fileSink.
    return fileSink()
}
