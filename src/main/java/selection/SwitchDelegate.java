/*
 * Bundles several unrelated small behaviours in one object that holds an int kind and an untyped
 * target: logging, channel transport helpers, string lists, adapter deselection, window insets and
 * list sorting. Only toString and apply branch on kind. Every other method casts target straight
 * to the type it needs, so calling a method on an instance built with another target throws
 * ClassCastException.
 */
package selection;

import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.common.io.BaseEncoding;
import com.google.firebase.inappmessaging.internal.InstallationIdResult;
import com.google.firebase.installations.InstallationTokenResult;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;

import adapter.Item;
import adapter.SubAdapter;

import channel.ChannelImpl;
import channel.ChannelOwner;
import channel.ClientTransport;
import channel.DefaultPortProvider;
import channel.LogHandler;
import channel.PickArgs;
import channel.RefCountedResource;
import channel.TransportUtils;

import enums.EnumOrdinals;

import app.function.Transformer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import predicate.ItemPredicate;

import rpc.AppLogger;
import rpc.CallOptions;
import rpc.Metadata;
import rpc.PickResult;

import support.MessageProducer;

import text.LogFormatter;

import trace.Tracing;

import transport.ChannelBuilder;
import transport.ClientStream;
import transport.TransportState;

/**
 * Serves several small roles at once; which one an instance plays depends on {@code kind}.
 */
public final class SwitchDelegate implements ItemPredicate, OnApplyWindowInsetsListener, DefaultPortProvider, LogHandler, Transformer, MessageProducer {
    /**
     * Only toString reads this, for kind 5, and apply, for kind 10 versus any other kind.
     */
    public int kind;
    /**
     * Its runtime type must match whatever the called method casts it to, and next() sets it to
     * null.
     */
    public Object target;

    public SwitchDelegate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 5 gets the ArrayList that append, appendKeyValue and toString use; any other kind gets
     * a SparseArray.
     */
    public SwitchDelegate(int i) {
        this.kind = i;
        if (i != 5) {
            this.target = new SparseArray();
        } else {
            this.target = new ArrayList();
        }
    }

    /**
     * The typed constructors fix the kind: ChannelOwner gives 4, ChannelBuilder 8, ChannelImpl 6
     * and InputStream 7.
     */
    public SwitchDelegate(ChannelOwner channelOwner) {
        this(channelOwner, 4);
    }

    public SwitchDelegate(ChannelBuilder channelBuilder) {
        this(channelBuilder, 8);
    }

    public SwitchDelegate(ChannelImpl channelImpl) {
        this(channelImpl, 6);
    }

    public SwitchDelegate(InputStream inputStream) {
        this(inputStream, 7);
    }

    /**
     * Maps java.util.logging levels onto android.util.Log priorities by intValue. 1000 and up
     * gives 6 (ERROR), 900 to 999 gives 5 (WARN), 800 to 899 gives 4 (INFO), 500 to 799 gives 3
     * (DEBUG), and lower values give 2 (VERBOSE). For example, Level.WARNING (900) gives 5 and
     * Level.FINER (400) gives 2.
     */
    public static int levelToPriority(Level level) {
        int intValue = level.intValue();
        if (intValue >= 800) {
            if (intValue < 900) {
                return 4;
            }
            if (intValue < 1000) {
                return 5;
            }
            return 6;
        }
        if (intValue >= 500) {
            return 3;
        }
        return 2;
    }

    /**
     * Adds the String.valueOf form of obj, so null is stored as "null". For example, append("a")
     * followed by appendKeyValue(3, "n") makes toString return "[a, n=3]".
     */
    public final void append(Object obj) {
        ((ArrayList) this.target).add(String.valueOf(obj));
    }

    /**
     * Deselects each visited item with position -1, so no per-item notification fires. It returns
     * false, so it never counts as a match.
     */
    @Override
    public final boolean matches(SubAdapter subAdapter, Item item, int i) {
        ((SelectionTracker) this.target).deselectItem(item, -1);
        return false;
    }

    @Override
    public final void log(Level level, String str, Throwable th) {
        // Level.OFF has intValue Integer.MAX_VALUE and would otherwise map to 6, so it is skipped
        // explicitly.
        if (level == Level.OFF) {
            return;
        }
        // The message gets a newline and the throwable's stack trace, and is printed with target
        // as the log tag.
        int priority = levelToPriority(level);
        String tag = (String) this.target;
        StringBuilder message = LogFormatter.concat(str, "\n");
        message.append(Log.getStackTraceString(th));
        Log.println(priority, tag, message.toString());
    }

    /**
     * Adds "key=value" with str as the key; for example, appendKeyValue(3, "n") adds "n=3".
     */
    public final void appendKeyValue(Object obj, String str) {
        ((ArrayList) this.target).add(str + "=" + obj);
    }

    @Override
    public final void log(Level level, String str) {
        if (level == Level.OFF) {
            return;
        }
        // Uses the same level mapping and tag as the throwable overload, but without a stack
        // trace.
        Log.println(levelToPriority(level), (String) this.target, str);
    }

    @Override
    public final int getDefaultPort() {
        int negotiationType = ((ChannelBuilder) this.target).negotiationType;
        // Ordinal 0 gives port 443 and ordinal 1 gives port 80. Any other ordinal throws an
        // AssertionError that names the type.
        int ordinal = EnumOrdinals.ordinal(negotiationType);
        int port;
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new AssertionError(androidx.recyclerview.widget.a_2.t(negotiationType).concat(" not handled"));
            }
            port = 80;
        } else {
            port = 443;
        }
        return port;
    }

    /**
     * Falls back to delayedTransport when the channel is shut down, when there is no picker yet,
     * or when the pick yields no transport.
     */
    public final ClientTransport selectAdapter(PickArgs pickArgs) {
        ChannelImpl channelImpl = (ChannelImpl) this.target;
        AppLogger appLogger = channelImpl.picker;
        if (channelImpl.shutdown.get()) {
            return channelImpl.delayedTransport;
        }
        if (appLogger == null) {
            // With no picker, a task built from this delegate is queued on the channel executor
            // before the delayed transport is returned.
            channelImpl.executor.execute(new com.vungle.warren.utility.a_2(this, 5));
            return channelImpl.delayedTransport;
        }
        PickResult pickResult = appLogger.pick(pickArgs);
        CallOptions callOptions = pickArgs.callOptions;
        // waitForReady is tested with TRUE.equals, so a null value counts as false.
        ClientTransport transport = TransportUtils.getTransport(pickResult, Boolean.TRUE.equals(callOptions.waitForReady));
        if (transport != null) {
            return transport;
        }
        return channelImpl.delayedTransport;
    }

    public final void releaseReference() {
        RefCountedResource resource = (RefCountedResource) this.target;
        // Only the call that brings the count to exactly zero releases the resource.
        if (resource.refCount.decrementAndGet() == 0) {
            RefCountedResource.release(resource);
        }
    }

    public final void sendMessage(Metadata metadata, byte[] bArr) {
        Tracing.start();
        // The path is "/" plus the method's full name. With a payload, the stream switches to GET
        // and the bytes are appended as a Base64 query. For example, method svc/M with bytes 1, 2,
        // 3 gives "/svc/M?AQID".
        String str = "/" + ((ClientStream) this.target).method.fullName;
        if (bArr != null) {
            ClientStream.useGet((ClientStream) this.target);
            str = str + "?" + BaseEncoding.base64().encode(bArr);
        }
        try {
            // streamReady runs under the transport state lock, and the finally block pairs
            // Tracing.stop with start even when streamReady throws.
            synchronized (((ClientStream) this.target).state.lock) {
                TransportState.streamReady(((ClientStream) this.target).state, metadata, str);
            }
        } finally {
            Tracing.stop();
        }
    }

    @Override
    public final String toString() {
        // Kind 5 prints the collected strings as a list; other kinds fall back to Object.toString.
        switch (this.kind) {
            case 5:
                return ((ArrayList) this.target).toString();
            default:
                return super.toString();
        }
    }

    @Override
    public final InputStream next() {
        // Hands the stream out only once: target is cleared, so a second call returns null.
        InputStream inputStream = (InputStream) this.target;
        this.target = null;
        return inputStream;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // The rect is allocated on first use and then reused on later insets.
        if (((ScrimInsetsRelativeLayout) this.target).d == null) {
            ((ScrimInsetsRelativeLayout) this.target).d = new Rect();
        }
        ((ScrimInsetsRelativeLayout) this.target).d.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
        ((ScrimInsetsRelativeLayout) this.target).setWillNotDraw(((ScrimInsetsRelativeLayout) this.target).c == null);
        // Drawing is disabled while c is null, and the redraw waits for the next animation frame.
        ViewCompat.postInvalidateOnAnimation((ScrimInsetsRelativeLayout) this.target);
        ((ScrimInsetsRelativeLayout) this.target).getClass();
        // Returns insets with the system window insets consumed.
        return windowInsetsCompat.consumeSystemWindowInsets();
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 10:
                Object[] objArr = (Object[]) obj;
                // Kind 10 expects exactly a String followed by an InstallationTokenResult. An
                // array of length 3 throws "Array of size 2 expected but got 3".
                if (objArr.length != 2) {
                    throw new IllegalArgumentException("Array of size 2 expected but got " + objArr.length);
                }
                com.google.firebase.c firebase = (com.google.firebase.c) this.target;
                Object first = objArr[0];
                Object second = objArr[1];
                firebase.getClass();
                return InstallationIdResult.create((String) first, (InstallationTokenResult) second);
            default:
                // Any other kind sorts the given list in place with target as the Comparator and
                // returns that same list.
                List list = (List) obj;
                Collections.sort(list, (Comparator) this.target);
                return list;
        }
    }
}
