/*
 * Collects small stateless helpers. There are compare-and-set loops over AtomicReference or field
 * updaters, fixed mappings from integer codes to labels, HTTP methods or layout flags, and
 * null-checked accessors. There are also wrappers that index an array or sequence and pass the
 * element to a function. Each atomic helper touches only the reference or object field it is
 * given, so the updater and its owner object must match.
 */
@file:JvmName("r1_2")
@file:OptIn(ExperimentalUnsignedTypes::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package io.sentry

import android.os.Looper
import io.sentry.config.d_2
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import java.util.regex.Pattern
import kotlin.UNINITIALIZED_VALUE
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker
import kotlinx.coroutines.CancelledContinuation
import kotlinx.coroutines.Incomplete
import kotlinx.coroutines.channels.ChannelSegment
import kotlinx.coroutines.internal.Segment
import state.StoredValue

// The compare-and-set helpers below retry while the field still holds the expected value.
fun A(
    updater: AtomicReferenceFieldUpdater<Any, Any?>,
    obj: Any,
    expect: Segment<*>?,
    update: ChannelSegment<*>?
): Boolean {
    // Returns true on the first successful swap. It returns false only once a re-read shows a
    // different object. The test uses ===, so an equal but distinct object counts as changed.
    do {
        if (updater.compareAndSet(obj, expect, update)) {
            return true
        }
    } while (updater.get(obj) === expect)
    return false
}

fun B(
    updater: AtomicReferenceFieldUpdater<Any, Any?>,
    obj: Any,
    expect: Segment<*>?,
    update: Segment<*>?
): Boolean {
    // Same loop as A; only the declared type of the new value differs.
    do {
        if (updater.compareAndSet(obj, expect, update)) {
            return true
        }
    } while (updater.get(obj) === expect)
    return false
}

/**
 * Reads one boolean flag from the packed flags integer, using expression as the name in the
 * not-null check's error.
 */
fun C(field: Flags.BooleanFlagField, flags: Int, expression: String?): Boolean {
    val value = field.get(flags)
    Intrinsics.checkNotNullExpressionValue(value, expression)
    return value
}

/**
 * Code 1 gives INLINE and 2 gives INTERSTITIAL; any other code, such as 0, throws
 * NullPointerException.
 */
fun D(type: Int): String {
    if (type != 1) {
        if (type != 2) {
            throw NullPointerException()
        }
        return "INTERSTITIAL"
    }
    return "INLINE"
}

/**
 * Unlike d, an unknown position such as 0 or 8 returns the text null instead of throwing.
 */
fun E(position: Int): String {
    return when (position) {
        1 -> "TopLeft"
        2 -> "TopCenter"
        3 -> "TopRight"
        4 -> "Center"
        5 -> "BottomLeft"
        6 -> "BottomCenter"
        7 -> "BottomRight"
        else -> "null"
    }
}

// Splits a comma-separated property value into a list.
fun a(provider: d_2, property: String): List<String> {
    // A missing property gives an empty list. Otherwise the list is fixed-size and nothing is
    // trimmed: " a,b," becomes [" a", "b"] because split drops trailing empty parts.
    val value = provider.a(property)
    return if (value != null) Arrays.asList(*Pattern.compile(",").split(value)) else Collections.emptyList()
}

/**
 * Only a null path logs at INFO and returns false; any other path is accepted without further
 * checks.
 */
fun b(cacheDirPath: String?, logger: b0_2): Boolean {
    if (cacheDirPath == null) {
        logger.c(j2_2.INFO, "No cached dir path is defined in options.")
        return false
    }
    return true
}

/**
 * Compares thread ids, so this is true only on the thread that owns the main Looper.
 */
fun c(): Boolean {
    val id = Thread.currentThread().id
    return Looper.getMainLooper().thread.id == id
}

// Maps a position to its Gravity flags.
fun d(position: Int): Int {
    // Uses the same 1 to 7 order as E, so d(5) and E(5) both mean bottom-left; other values throw.
    return when (position) {
        1 -> 51
        2 -> 49
        3 -> 53
        4 -> 17
        5 -> 83
        6 -> 81
        7 -> 85
        else -> throw NullPointerException()
    }
}

/**
 * Method 1 gives GET and 2 gives POST; other values throw NullPointerException.
 */
fun e(method: Int): String {
    if (method != 1) {
        if (method != 2) {
            throw NullPointerException()
        }
        return "POST"
    }
    return "GET"
}

/**
 * Null-checks both arguments by name, then returns the length without calling the function.
 */
fun f(sequence: CharSequence?, sequenceName: String?, function: Function1<*, *>?, functionName: String?): Int {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.length
}

/**
 * Adds in signed Int and wraps on overflow: 4294967295u plus 1 gives 0u.
 */
fun g(value: UInt, increment: Int): UInt {
    return (value.toInt() + increment).toUInt()
}

/**
 * For 0..9 with offset 1 the result is 10; large values wrap.
 */
fun h(range: IntRange, offset: Int): Int {
    return range.endInclusive + offset
}

/**
 * An out-of-range index throws before the function runs.
 */
fun i(sequence: CharSequence, index: Int, function: Function1<Char, Any?>): Any? {
    return function.invoke(sequence[index])
}

/**
 * Same pattern as i, applied to unsigned arrays.
 */
fun j(array: UByteArray, index: Int, function: Function1<UByte, Any?>): Any? {
    return function.invoke(array[index])
}

fun k(array: UIntArray, index: Int, function: Function1<UInt, Any?>): Any? {
    return function.invoke(array[index])
}

fun l(array: ULongArray, index: Int, function: Function1<ULong, Any?>): Any? {
    return function.invoke(array[index])
}

fun m(array: UShortArray, index: Int, function: Function1<UShort, Any?>): Any? {
    return function.invoke(array[index])
}

/**
 * Appending a null marker or suffix adds the text null.
 */
fun n(prefix: String, marker: SimpleTypeMarker?, suffix: String?): StringBuilder {
    return StringBuilder(prefix).append(marker).append(suffix)
}

fun o(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    // put replaces any list already under the key, dropping it from the map; the new empty list is
    // returned for the caller to fill.
    map.put(key, list)
    return list
}

fun p(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    // Same as o but for any mutable map.
    map.put(key, list)
    return list
}

/**
 * Like f, only validates the function and never calls it.
 */
fun q(iterable: Iterable<*>?, iterableName: String?, function: Function1<*, *>?, functionName: String?): Iterator<*> {
    Intrinsics.checkNotNullParameter(iterable, iterableName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return iterable!!.iterator()
}

fun r(sequence: Sequence<*>?, sequenceName: String?, function: Function1<*, *>?, functionName: String?): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, sequenceName)
    Intrinsics.checkNotNullParameter(function, functionName)
    return sequence!!.iterator()
}

/**
 * A start above endInclusive, such as 3 and 1, yields an empty iterator.
 */
fun s(start: Int, endInclusive: Int): IntIterator {
    return IntRange(start, endInclusive).iterator()
}

/**
 * Clears the reference only while it still holds expected. It gives no result, so the caller
 * cannot tell whether it cleared.
 */
fun t(reference: AtomicReference<Any?>, expected: Any?) {
    do {
        if (reference.compareAndSet(expected, null)) {
            return
        }
    } while (reference.get() === expected)
}

/**
 * Like the Boolean helpers but with no result to report success.
 */
fun u(updater: AtomicReferenceFieldUpdater<Any, Any?>, obj: Any, expect: Any?, update: Incomplete?) {
    do {
        if (updater.compareAndSet(obj, expect, update)) {
            return
        }
    } while (updater.get(obj) === expect)
}

/**
 * Same retry rule as A, applied to an AtomicReference.
 */
fun v(reference: AtomicReference<Any?>, expect: Any?, update: Any?): Boolean {
    do {
        if (reference.compareAndSet(expect, update)) {
            return true
        }
    } while (reference.get() === expect)
    return false
}

/**
 * Stores only into an empty reference. If another thread stored first, the re-read is non-null and
 * the call returns false.
 */
fun w(reference: AtomicReference<Any?>, value: StoredValue?): Boolean {
    do {
        if (reference.compareAndSet(null, value)) {
            return true
        }
    } while (reference.get() == null)
    return false
}

/**
 * Generic form of A with untyped values.
 */
fun x(updater: AtomicReferenceFieldUpdater<Any, Any?>, obj: Any, expect: Any?, update: Any?): Boolean {
    do {
        if (updater.compareAndSet(obj, expect, update)) {
            return true
        }
    } while (updater.get(obj) === expect)
    return false
}

fun y(
    updater: AtomicReferenceFieldUpdater<Any, Any?>,
    obj: Any,
    expect: Any?,
    continuation: CancelledContinuation?
): Boolean {
    // Same loop, storing a cancelled continuation as the new value.
    do {
        if (updater.compareAndSet(obj, expect, continuation)) {
            return true
        }
    } while (updater.get(obj) === expect)
    return false
}

fun z(updater: AtomicReferenceFieldUpdater<Any, Any?>, obj: Any, value: UNINITIALIZED_VALUE?, update: Any?): Boolean {
    do {
        // Succeeds only while the field still holds the given uninitialized marker, so only the
        // first of several racing writers stores its value.
        if (updater.compareAndSet(obj, value, update)) {
            return true
        }
    } while (updater.get(obj) === value)
    return false
}
