/*
 * Wraps a single delegate object and plays one of several roles chosen by the constructor and
 * recorded in type. Each method casts delegate to the class it needs, so a method only works on an
 * instance built for the matching role; otherwise the cast throws ClassCastException. The
 * event-store methods turn each call into a JobRequest from JobFactory and hand it to the
 * delegate. The executor methods submit, schedule or shut down a ScheduledExecutorService. Type 9
 * keeps header pairs as a flat String array that getKey, getValue, size and toString read.
 */
package app.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.callbacks.FailureListener;
import app.combine.ZipOperation;
import app.contract.Presenter;
import app.conversion.BodyConverter;
import app.function.Condition;
import app.function.Transformer;
import app.headers.HeaderListBuilder;
import app.jobs.FileManager;
import app.jobs.JobFactory;
import app.jobs.JobRequest;
import app.mapping.Mapper;
import app.presenter.EventPresenter;
import app.presenter.TouchPresenter;
import app.results.Result;
import app.results.ResultListener;
import app.tasks.Task;
import app.tracker.TrackerDatabaseUtils;
import app.ui.ContentView;
import app.ui.StatusListener;
import app.ui.TouchHandler;
import app.util.CloseUtils;
import app.validation.Checks;

import com.google.gson.JsonObject;
import com.vungle.warren.b2_2;

import io.sentry.android.core.l_2;
import io.sentry.e0_2;
import io.sentry.s2_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public final class EventStoreImpl implements EventStore, ResultListener, FailureListener, TouchHandler, StatusListener, Mapper, Condition, Transformer, e0_2, org.chromium.net.c, BodyConverter {

    // Selects which role this instance plays; the delegate's type depends on it.
    public int type;
    /**
     * Set once in every constructor; its runtime class is what decides which methods can be called
     * without a cast failure.
     */
    public final Object delegate;
    public EventStoreImpl(EventStoreImpl self) {
        // Wraps another instance as the delegate, with type 6.
        this(self, 6);
    }
    public EventStoreImpl(Object delegate, int type) {
        this.type = type;
        this.delegate = delegate;
    }

    @Override
    public final void onResult(Result result) {
    }

    @Override
    public Object apply(Object value) {
        // Passes the single value as a one-element array to the zip combiner and rejects a null
        // result with the given message.
        Object result = ((ZipOperation) this.delegate).combiner.apply(new Object[]{value});
        Checks.requireNonNull(result, "The zipper returned a null value");
        return result;
    }

    @Override
    public String[] fetchEvents() {

        // This request carries no payload and no ids, so only its numeric codes set it apart from
        // the store and replace requests.
        JobRequest request = JobFactory.create(null, 2, null, 1);

        FileManager delegate = (FileManager) this.delegate;

        ((b2_2) delegate).b(request);
        // The result of the submitted request is not read here, so callers get an empty array.
        return new String[0];
    }

    @Override
    public String[] replaceEvents(String[] ids) {
        FileManager manager = (FileManager) this.delegate;
        // Two requests with the same ids are submitted in order, first with code 3 and then with
        // code 1.
        JobRequest request = JobFactory.create(null, 3, ids, 0);
        ((b2_2) manager).b(request);
        manager = (FileManager) this.delegate;
        request = JobFactory.create(null, 1, ids, 1);
        ((b2_2) manager).b(request);
        return new String[0];
    }

    @Override
    public void onFailure(Throwable error) {}

    @Override
    public Object convert(Object body) throws IOException {
        // A null from the wrapped converter becomes Optional.empty() rather than null; a body that
        // is not a ResponseBody fails the cast.
        return Optional.ofNullable(((BodyConverter) this.delegate).convert((ResponseBody) body));
    }

    @Override
    public void storeEvent(JsonObject eventJson) {
        FileManager manager = (FileManager) this.delegate;
        // The event is sent as its JSON text, with code 0 and no ids.
        JobRequest request = JobFactory.create(eventJson.toString(), 0, null, 1);
        ((b2_2) manager).b(request);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        Presenter presenter = ((ContentView) this.delegate).presenter;
        // With no presenter attached the touch is dropped; a presenter that is not a
        // TouchPresenter fails the cast.
        if (presenter != null) {
            ((TouchPresenter) presenter).onTouch(event);
        }

    }

    @Override
    public void onStatus(int status) {
        // Only status 2 reports "deeplinkSuccess" with no extra data; any other status is ignored.
        if (status == 2) {
            ((EventPresenter) this.delegate).reportEvent("deeplinkSuccess", null);
        }

    }

    @Override
    public void deleteEvents(String[] ids) {}

    @Override
    public Future h(Task task) {
        return ((ScheduledExecutorService) this.delegate).submit(task);
    }

    public void deleteTrackerEvents(List events) {
        SQLiteOpenHelper helper = (SQLiteOpenHelper) this.delegate;
        SQLiteDatabase database = null;
        // Any failure, whether opening the database or running the statement, is swallowed.
        try {
            database = helper.getWritableDatabase();
            // With two events the SQL reads DELETE FROM tracker_event WHERE id IN (x,y), where x
            // and y are the strings returned by buildQuotedIds.
            database.execSQL(String.format(Locale.ENGLISH, "DELETE FROM %s WHERE %s IN (%s)", "tracker_event", "id", TextUtils.join(",", TrackerDatabaseUtils.buildQuotedIds(events))));
        } catch(Throwable ignore) {
        }
        // Runs even after a failure, and database is still null if getWritableDatabase threw.
        CloseUtils.closeQuietly(database);
    }

    @Override
    public void j(long timeoutMillis) {
        // Locking on the executor stops two callers from shutting it down at once; a later caller
        // sees isShutdown and returns.
        synchronized(this.delegate) {
            if (!((ScheduledExecutorService) this.delegate).isShutdown()) {
                ((ScheduledExecutorService) this.delegate).shutdown();

                try {
                    // Waits up to timeoutMillis for running tasks, then forces shutdown if any
                    // remain.
                    if(!(((ScheduledExecutorService) this.delegate).awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS))) {
                        ((ScheduledExecutorService) this.delegate).shutdownNow();
                    }
                } catch (InterruptedException e) {
                    ((ScheduledExecutorService) this.delegate).shutdownNow();
                    // Restores the interrupt flag that awaitTermination cleared, so callers can
                    // still see it.
                    Thread.currentThread().interrupt();
                }
            }

        }
    }

    @Override
    public Future k(l_2 task) {
        // Runs the task once, after a fixed 30000 ms (30 s) delay.
        return ((ScheduledExecutorService)this.delegate).schedule(task, 30000L, TimeUnit.MILLISECONDS);
    }

    public FileChannel openChannel() throws IOException {
        switch(this.type) {
        // Type 16 means the delegate is a File; every other type treats it as a
        // ParcelFileDescriptor.
        case 16:
            return (new FileInputStream((File)this.delegate)).getChannel();
        default:
            ParcelFileDescriptor descriptor = (ParcelFileDescriptor)this.delegate;
            // A stat size of -1 means the descriptor is not a regular file, such as a pipe or
            // socket. It is closed before the throw so it does not stay open.
            if (descriptor.getStatSize() == -1L) {
                descriptor.close();
                throw new IllegalArgumentException("Not a file: " + descriptor);
            }

            // Closing this stream also closes the descriptor.
            return (new ParcelFileDescriptor.AutoCloseInputStream(descriptor)).getChannel();
        }
    }

    public String getKey(int index) {
        // Pairs are stored flat, with name i at 2i. For example, in
        // ["Accept","text/html","Host","h"], getKey(1) reads index 2 and returns "Host"; a
        // negative or out-of-range index gives null.
        int keyIndex = index * 2;
        return keyIndex >= 0 && keyIndex < ((String[])this.delegate).length ? ((String[])this.delegate)[keyIndex] : null;
    }

    public int size() {
        // Integer division, so an odd length drops the trailing name: length 5 gives 2.
        return ((String[])this.delegate).length / 2;
    }

    public String getValue(int index) {
        // The value of pair i sits at 2i+1, so getValue(1) in the example above reads index 3.
        int valueIndex = index * 2 + 1;
        return valueIndex >= 0 && valueIndex < ((String[])this.delegate).length ? ((String[])this.delegate)[valueIndex] : null;
    }

    @Override
    public Future submit(Runnable runnable) {
        return ((ScheduledExecutorService)this.delegate).submit(runnable);
    }

    @Override
    public boolean test(Object value) {
        // The identity check comes first, so null matches a null delegate; equals is tried only
        // for a non-null value.
        return value == this.delegate || value != null && value.equals(this.delegate);
    }

    @Override
    public String toString() {
        // Type 9 prints one "name: value" line per pair, each ending in a newline.
        switch(this.type) {
        case 9:
            StringBuilder builder = new StringBuilder();
            int count = this.size();

            for(int i = 0; i < count; ++i) {
                builder.append(this.getKey(i)).append(": ").append(this.getValue(i)).append("\n");
            }

            return builder.toString();
        default:
            return super.toString();
        }
    }

    public EventStoreImpl(int type) {
        // Any argument other than 15 becomes type 14 with a new single-thread scheduled executor.
        if (type != 15) {
            this.type = 14;
            this.delegate = Executors.newSingleThreadScheduledExecutor();
        } else {
            this.type = 15;
            this.delegate = new io.sentry.transport.q_2();
        }
    }

    public EventStoreImpl(s2_2 delegate) {
        this.type = 13;
        this.delegate = delegate;
    }

    public EventStoreImpl(HeaderListBuilder builder, int unused) {
        this(builder);
    }

    public EventStoreImpl(HeaderListBuilder builder) {
        this.type = 9;
        // Copies the builder's values into a new array, so later changes to the builder's list are
        // not seen here.
        this.delegate = (String[])builder.values.toArray(new String[builder.values.size()]);
    }

    public EventStoreImpl(Context application) {
        this.type = 7;
        // Type 7 builds its delegate from the given context with the argument 1.
        this.delegate = new com.appodeal.ads.services.stack_analytics.event_service.b_2(application, 1);
    }

    /**
     * Same state as EventStoreImpl(15).
     */
    public EventStoreImpl() {
        this.type = 15;
        this.delegate = new io.sentry.transport.q_2();
    }
}
