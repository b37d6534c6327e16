/*
 * Holds one ad parsed from an element of the fetch response's Ads array, together with the URLs
 * used to report on it. AdFetchResponseHandler builds each Ad with the shared NetworkManager and
 * keeps it only when parseJson returns true. The app then reads the public fields. trackImpression
 * sends the impression confirmed URL, and the impression tracking URL when there is one, at most
 * once per ad. handleClick follows the click redirect URL and opens the final address in a viewer
 * activity. Network results of these reports are only logged.
 */
package com.adsdk.core.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvetia.common.Logger;
import com.torvetia.network.NetworkManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ad {

    /**
     * Stays -1 until parseJson reads the required Id.
     */
    public int id = -1;
    public String name = "";
    public boolean incentivised = false;
    // App info
    public String appExternalId = "";
    public double starRating = 0.0;
    public int ratingsCount = 0;
    /**
     * Filled in response order from App.AppStoreScreenshotUrls. Stays empty when App or that array
     * is absent.
     */
    public final List<String> screenshotUrls = new ArrayList<>();
    // Conversion info
    public String conversionType = "";
    public double payoutAmount = 0.0;
    public String actionMessage = "";
    public String fullActionMessage = "";

    public final List<AdReward> rewards = new ArrayList<>();
    public final List<AdAsset> assets = new ArrayList<>();

    // Event URLs
    private String clickRedirectUrl = "";
    /**
     * Null means the ad has no impression tracking URL, and trackImpression then sends only the
     * confirmed URL. This is why it defaults to null rather than an empty string.
     */
    private String impressionTrackingUrl = null;
    private String impressionConfirmedUrl = "";
    private String video25Url;
    private String video50Url;
    private String video75Url;
    private String videoCompleteUrl;
    /**
     * Holds every EventUrls key that the switch in parseJson does not match. The value is null
     * when the JSON value is null.
     */
    public final Map<String, String> extraEventUrls = new HashMap<>();

    /**
     * Set on the first trackImpression call, so later calls only log a warning.
     */
    private Boolean impressionFired = false;

    /**
     * Client for every event request. AdFetchResponseHandler passes in the instance held by
     * AdManager.
     */
    private final NetworkManager networkClient;

    /**
     * Package-private, so only code in this package, such as the fetch response handler, creates
     * ads.
     */
    Ad(NetworkManager networkClient) {
        this.networkClient = networkClient;
    }

    /**
     * Fills this ad from one JSON object and returns true. It logs and returns false when a
     * required value is missing, null or of the wrong type. The required values are Id, Name,
     * Platform, IsIncentivised, the Conversion object, and the EventUrls object with
     * ClickRedirectUrl and ImpressionConfirmedUrl, plus the required keys of each listed reward
     * and asset. Fields are assigned as parsing goes, so a false result can leave the ad partly
     * filled, and the caller then discards it.
     */
    final boolean parseJson(JSONObject json){
        // ad declaration; entire ad declaration is invalid if any of below required fields are missing
        try {
            this.id = json.getInt("Id");
            this.name = getRequiredString(json, "Name");
            // required, value unused
            getRequiredString(json, "Platform");
            this.incentivised = json.getBoolean("IsIncentivised");

            // App Info
            if(!json.isNull("App")){
                JSONObject appInfo = json.optJSONObject("App");
                if(appInfo != null){
                    this.appExternalId = appInfo.isNull("ExternalId") ? "" : appInfo.getString("ExternalId");
                    this.starRating = appInfo.optDouble("StarRating", 0.0);
                    this.ratingsCount = appInfo.optInt("RatingsCount", 0);
                    JSONArray screenshotJson = appInfo.optJSONArray("AppStoreScreenshotUrls");
                    if(screenshotJson != null) {
                        for (int i = 0; i < screenshotJson.length(); i++) {
                            String screenUrl = screenshotJson.getString(i);
                            this.screenshotUrls.add(screenUrl);
                        }
                    }
                }
            }

            // Conversion info; the Conversion object itself is required
            JSONObject conversionJson = json.getJSONObject("Conversion");
            // isNull is true for both an absent key and a JSON null, so each optional conversion
            // text falls back to an empty string in either case.
            this.conversionType = conversionJson.isNull("ConversionType") ? "" : conversionJson.getString("ConversionType");
            this.payoutAmount = conversionJson.optDouble("PayoutAmount", 0.0);
            this.actionMessage = conversionJson.isNull("ActionMessage") ? "" : conversionJson.getString("ActionMessage");
            this.fullActionMessage = conversionJson.isNull("FullActionMessage") ? "" : conversionJson.getString("FullActionMessage");

            // Rewards
            JSONArray rewardsJson = json.optJSONArray("Reward");
            // A single malformed reward throws out of this loop to the outer catch, so the whole
            // ad is rejected, not just that reward.
            if(rewardsJson != null){
                for(int i=0; i < rewardsJson.length(); i++){
                    JSONObject rewardJson = rewardsJson.getJSONObject(i);
                    AdReward r = new AdReward();
                    r.name = getRequiredString(rewardJson, "Name");
                    r.externalId = getRequiredString(rewardJson, "ExternalId");
                    r.amount = rewardJson.getDouble("Amount");
                    r.isDefault = rewardJson.getBoolean("IsDefault");

                    this.rewards.add(r);
                }
            }

            // Assets
            JSONArray assets = json.optJSONArray("Assets");
            // Assets follow the same rule as rewards. Each one needs a non-null Url, while
            // MediaType falls back to an empty string.
            if(assets != null){
                for(int i=0; i < assets.length(); i++){
                    AdAsset asset = new AdAsset();
                    JSONObject assetJson = assets.getJSONObject(i);
                    asset.url = getRequiredString(assetJson, "Url");
                    asset.mediaType = assetJson.isNull("MediaType") ? "" : assetJson.getString("MediaType");
                    this.assets.add(asset);
                }
            }

            // EventUrls must be present as an object. If it is missing, getJSONObject throws and
            // the ad is rejected.
            JSONObject eventUrlsJson = json.getJSONObject("EventUrls");

            // parse mandatory event URLs specially
            boolean foundClickUrl = false;
            boolean foundDisplayUrl = false;

            // get all event url keys dynamically
            Iterator<String> urlKeys = eventUrlsJson.keys();
            while(urlKeys.hasNext()){
                // Each key is handled in its own try, so a bad value is logged and the loop moves
                // on. For the two required URLs this also leaves the found flag false. Example: if
                // ClickRedirectUrl is JSON null, getRequiredString throws, the error is logged,
                // foundClickUrl stays false, and the check after the loop rejects the ad.
                try {
                    String key = urlKeys.next();
                    switch(key){
                        case "ClickRedirectUrl":
                            this.clickRedirectUrl = getRequiredString(eventUrlsJson, key);
                            foundClickUrl = true;
                            break;
                        case "ImpressionConfirmedUrl":
                            this.impressionConfirmedUrl = getRequiredString(eventUrlsJson, key);
                            foundDisplayUrl = true;
                            break;
                        case "ImpressionTrackingUrl":
                            this.impressionTrackingUrl = eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key);
                            break;
                        case "Video25ConfirmedUrl":
                            this.video25Url = eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key);
                            break;
                        case "Video50ConfirmedUrl":
                            this.video50Url = eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key);
                            break;
                        case "Video75ConfirmedUrl":
                            this.video75Url = eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key);
                            break;
                        case "VideoCompleteConfirmedUrl":
                            this.videoCompleteUrl = eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key);
                            break;
                        default:
                            this.extraEventUrls.put(key, eventUrlsJson.isNull(key) ? null : eventUrlsJson.getString(key));
                            break;
                    }
                } catch (JSONException jEx){
                    Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "Caught JSON exception!", jEx);
                } catch (Exception ex) {
                    Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "caught unhandled exception!", ex);
                }
            }

            // The click URL is checked first, so when both required URLs are missing the error
            // names ClickRedirectUrl.
            if(foundClickUrl){
                if(!foundDisplayUrl)
                    throw new JSONException("ImpressionConfirmedUrl missing!");
            } else
                throw new JSONException("ClickRedirectUrl missing!");

            return true;
        } catch (JSONException jsonEx) {
            // Both catches turn any exception into a false return, so parseJson does not throw
            // exceptions to its caller.
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "Caught JSON exception, ad: " + this.toString(), jsonEx);
        } catch (Exception ex) {
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "caught unhandled exception!", ex);
        }
        return false;
    }

    /**
     * The flag is set before any request is sent, so a repeat call only warns, even if the first
     * requests failed.
     */
    public void trackImpression(){
        try {
            Logger.flush();
            if(impressionFired)
                Logger.warn("TorveTia.Ads.NativeXAd", "Impression has already been fired; tracking impression can only be called once!");
            else {
                impressionFired = true;
                // first fire 'onDisplay' (the impression confirmed url)
                Logger.debug("TorveTia.Ads.NativeXAd", "firing impression confirmed url: " + impressionConfirmedUrl);
                // The callbacks for both requests only log. A failure is not retried and does not
                // reset the flag.
                networkClient.sendRequest(impressionConfirmedUrl, null, new NetworkManager.ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Logger.debug("TorveTia.Ads.NativeXAd", "onDisplay sent successfully...");
                    }

                    @Override
                    public void onError(int responseCode, String errMsg) {
                        Logger.error("TorveTia.Ads.NativeXAd", "onDisplay network failure, code:" + responseCode + ", errMsg: " + errMsg);
                    }
                });

                // fire impression tracking url; if exists
                if(impressionTrackingUrl != null) {
                    Logger.debug("TorveTia.Ads.NativeXAd", "firing impression url: " + impressionTrackingUrl);
                    networkClient.sendRequest(impressionTrackingUrl, null, new NetworkManager.ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            Logger.debug("TorveTia.Ads.NativeXAd", "trackImpression sent successfully...");
                        }

                        @Override
                        public void onError(int responseCode, String errMsg) {
                            Logger.error("TorveTia.Ads.NativeXAd", "trackImpression network failure, code:" + responseCode + ", errMsg: " + errMsg);
                        }
                    });
                }
            }
        } catch (Exception ex){
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "caught unhandled exception!", ex);
        }
    }

    /**
     * Each call resolves the click redirect URL through the network client, then opens the
     * resulting URL with an ACTION_VIEW intent. Unlike trackImpression, there is no once-only
     * guard.
     */
    public void handleClick(final Context context){
        try {
            Logger.flush();
            Logger.debug("TorveTia.Ads.NativeXAd", "firing click redirect url: " + clickRedirectUrl);
            // resolve the redirects, then open the resulting URL in a new task
            networkClient.resolveRedirects(clickRedirectUrl, new NetworkManager.RedirectCallback() {
                @Override
                public void onRedirect(String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    // Android requires NEW_TASK when an activity is started from a context that is
                    // not an Activity, such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } catch (Exception ex) {
            Logger.errorWithThrowable("TorveTia.Ads.NativeXAd", "caught unhandled exception!", ex);
        }
    }

    /**
     * Treats an absent key and a JSON null alike as missing, and throws JSONException so the
     * caller's error handling rejects the value.
     */
    private static String getRequiredString(JSONObject json, String key) throws JSONException {
        if(json.isNull(key))
            throw new JSONException("Required key is null: " + key);
        return json.getString(key);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * An inner class, so each reward belongs to its Ad. parseJson fills one from each Reward
     * entry, and all four fields are required.
     */
    public class AdReward {
        public String name = "";
        public String externalId = "";
        public double amount = 0.0;
        public boolean isDefault = false;
    }

    /**
     * Filled from each Assets entry. url is required, while mediaType may be an empty string.
     */
    public class AdAsset {
        public String url = "";
        public String mediaType = "";
    }
}
