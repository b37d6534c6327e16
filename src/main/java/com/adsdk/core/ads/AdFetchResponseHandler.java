/*
 * Receives the raw result of the ad fetch request and turns a successful body into a list of
 * parsed ads. It hands every outcome to the AdFetchListener by posting a task to the handler that
 * AdManager chose. Posting instead of calling the listener directly means the app's callback runs
 * on that handler's looper thread, not on the thread that delivered the network result.
 */
package com.adsdk.core.ads;

import android.os.Handler;

import com.torvetia.common.Logger;
import com.torvetia.network.NetworkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdFetchResponseHandler implements NetworkManager.ResponseCallback {

    private AdManager manager;
    private Handler handler;
    private AdManager.AdFetchListener listener;

    /*package*/ AdFetchResponseHandler(AdManager manager, Handler handler, AdManager.AdFetchListener adFetchListener){
        this.manager = manager;
        this.handler = handler;
        this.listener = adFetchListener;
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject responseJson = new JSONObject(response);

            JSONArray ads = responseJson.getJSONArray("Ads");

            List<Ad> adList = new ArrayList<>(ads.length());
            // Ads that fail parseJson are skipped and logged by index, so the list can be shorter
            // than the array, or empty. Example: three entries where the second lacks EventUrls
            // give a two-ad list and a warning for index 1.
            for(int i=0;i < ads.length();i++){
                if(manager.networkClient == null)
                    throw new NullPointerException("Network Manager is null! Has Ad Manager been correctly initialized?");

                Ad currentAd = new Ad(manager.networkClient);
                if(currentAd.parseJson(ads.getJSONObject(i))) {
                    Logger.debug("TorveTia.Ads.NativeXAdManager", String.format(Locale.US, "Adding ad[%d]: %s", i, currentAd.toString()));
                    adList.add(currentAd);
                } else
                    Logger.warn("TorveTia.Ads.NativeXAdManager", String.format(Locale.US, "skipping adding ad at index %d; Ad parsing failed!", i));
            }

            handler.post(new FetchSuccessTask(this.manager, this.listener, adList));

        } catch (JSONException jsonEx) {
            // A body that is not JSON, has no Ads array, or has an entry that is not an object
            // fails the whole fetch through FetchJsonErrorTask.
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "JSONException caught!", jsonEx);
            handler.post(new FetchJsonErrorTask(this.manager, this.listener, jsonEx));
        } catch (Exception ex){
            // Any other exception, such as a null network client, is reported through
            // FetchUnhandledExceptionTask with the exception's message.
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "caught unhandled exception!", ex);
            handler.post(new FetchUnhandledExceptionTask(this.manager, this.listener, ex));
        }
    }

    @Override
    public void onError(int responseCode, String errMsg) {
        try {
            // failure
            Logger.logMessage(String.format(Locale.US, "responseCode: %d, errMsg: %s", responseCode, errMsg));
            handler.post(new FetchFailureTask(this.manager, this.listener, errMsg));
        } catch (Exception ex){
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAdManager", "caught exception in trying to fire AdFetchListener!", ex);
        }
    }
}
