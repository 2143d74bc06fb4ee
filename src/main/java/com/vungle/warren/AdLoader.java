/*
 * Holds what an ad load needs for one placement request: the job runner, data store, ad manager,
 * file manager, network client and executors, plus the current listener and advertisement. The
 * callback handler is built around this loader, and cancel acts on whichever listener is set at
 * that moment.
 */
package com.vungle.warren;

import com.vungle.warren.model.Advertisement;
import com.vungle.warren.utility.ExecutorProvider;

import files.FileManager;
import network.NetworkClient;
import storage.DataStore;

public final class AdLoader implements LoadCallback {
    public static final int DEFAULT_STATE = 0;
    public Advertisement advertisement;
    public final JobRunner cacheManager;
    /**
     * Built during field initialization with this instance, before the constructor body assigns
     * the other fields.
     */
    public final LoadCallbackHandler callbackHandler = new LoadCallbackHandler(this);
    public final FileManager diskManager;
    public final ExecutorProvider executor;
    public AdLoadListener listener;
    public final NetworkClient networkClient;
    public final PlacementRequest placement;
    public final DataStore repository;
    public final AdManager adManager;

    public AdLoader(PlacementRequest placementRequest, JobRunner jobRunner, DataStore dataStore, AdManager adManager, FileManager fileManager, NetworkClient networkClient, ExecutorProvider executorProvider) {
        this.cacheManager = jobRunner;
        this.repository = dataStore;
        this.adManager = adManager;
        this.diskManager = fileManager;
        this.placement = placementRequest;
        this.networkClient = networkClient;
        this.executor = executorProvider;
    }

    /**
     * Does nothing when no listener is attached; otherwise it cancels the listener with true and
     * then releases it.
     */
    public final void cancel() {
        AdLoadListener adLoadListener = this.listener;
        if (adLoadListener != null) {
            adLoadListener.cancel(true);
            this.listener.release();
        }
    }
}
