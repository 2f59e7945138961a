package com.quanotra.basemodule.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton class used for fetching the Advert Id
 * Use only {@linkplain AdvertId#getInstance(Context)} method
 * to get an instance of the class.
 */
public class AdvertId
{
    private String advertId;
    private static AdvertId instance;
    /**
     * The context passed by the first getInstance caller is kept for the singleton's lifetime.
     */
    private Context context;

    private AsyncTask<Void, Void, String> fetchTask = newFetchTask();

    /**
     * An AsyncTask runs only once, so every fetch gets a new one.
     */
    private AsyncTask<Void, Void, String> newFetchTask() {
        return new AsyncTask<Void, Void, String>()
        {
            @Override
            protected String doInBackground(Void... voids)
            {
                String adId = null;
                try {
                    // Runs on a background thread, because getAdvertisingIdInfo must not be
                    // called on the main thread.
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    CommonUtils.recordException(context, true, "AdvertError", e);
                }

                return adId;
            }

            @Override
            protected void onPostExecute(String adId)
            {
                // A failed fetch leaves advertId unchanged, so getAdvertId keeps returning null.
                if (adId == null) {
                    return;
                }

                CommonUtils.recordLog(context, false, "AdvertId", adId);
                advertId = adId;
            }
        };
    }

    /**
     * Using singleton pattern so we only run this computation only one time.
     */
    public static AdvertId getInstance(final Context context) {
        if (instance == null) {
            instance = new AdvertId(context);
            // Begin fetching the advertId.
            instance.fetchTask.execute();
        }

        return instance;
    }

    /**
     * Returns the fetched Advert Id, or null if it is not known yet;
     * in that case the fetch is started again unless it is still running.
     */
    public String getAdvertId() {
        if ((instance.advertId == null) || instance.advertId.isEmpty()) {
            if (instance.fetchTask.getStatus() != AsyncTask.Status.RUNNING) {
                if (instance.fetchTask.getStatus() == AsyncTask.Status.FINISHED) {
                    instance.fetchTask = instance.newFetchTask();
                }
                try {
                    instance.fetchTask.execute();
                } catch (Exception e) {
                    Dialogs.showToast(context, e.getLocalizedMessage());
                }
            }
        }

        // The fetch is asynchronous, so an early call normally returns null.
        return advertId;
    }

    private AdvertId(Context context) {
        this.context = context;
        deviceIds.add("1d271103-ef03-4e84-a12f-f007495c5689");
        deviceIds.add("bd4e013c-935e-4d40-950a-c30a8917d9cf");
        deviceIds.add("f33ee556-92bd-4d9e-ac0a-503cbdc1cea0");
        deviceIds.add("f9acc85e-8c9e-4e89-a9fd-cdb1509f9d02");
    }

    /**
     * Filled with four ids only when the singleton is constructed, so it stays empty until the
     * first getInstance call.
     */
    public static final List<String> deviceIds = new ArrayList<>();
}
