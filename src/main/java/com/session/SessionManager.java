package com.session;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.torvetia.common.DataStore;
import com.torvetia.common.Logger;
import com.torvetia.common.SdkInfo;
import com.torvetia.network.NetworkManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the TorveTia session.
 *
 * Handles Session retrieval and session ID storage (although that's a private thing.).
 * Can tell clients if a new session needs to be created or not.
 *
 */
public class SessionManager {
	private static final String TAG = "TorveTia.Session.SessionManager";
	private static final String SDK_REQUIRES_ICS_MESSAGE =
			"NativeX Android SDK requires 'Ice Cream Sandwich' (API 15) or higher! Cannot create session..";
	private static final String CLIENT_LISTENER_EXCEPTION_MESSAGE =
			"Caught Unhandled exception in SessionListener implementation! Make sure you catch any exceptions in your listener implementation! ";
	/**
	 * Use this interface to get session Id callbacks.
	 */
	public interface SessionListener {
		public void onSuccess(String sessionId);

		public void onFailure(String errorMessage);
	}
	String sessionId = "";
	/**
	 * Measured with SystemClock.elapsedRealtime(), so deep sleep counts toward expiry and
	 * wall-clock changes do not. A value of 0 or less means no session is held.
	 */
	long sessionTimestamp = 0;
	private static Handler workerHandler;
	private String publisherUserId;
	private String userAgent;
	DataStore datastore;
	private final String appId;
	private NetworkManager networkManager;
	volatile boolean sessionInFlight = false;
	private final Object lock = new Object();

	/**
	 * Creates a new session manager.
	 *
	 * @param ctx
	 *		  Context for the session data store
	 * @param appId
	 *        appId
	 * @param publisherUserId
	 *        publisherUserId
	 */
	public SessionManager(Context ctx, String appId, String publisherUserId) {
		Logger.flush();
		if (TextUtils.isEmpty(appId))
			throw new IllegalArgumentException("SessionManager needs a valid App ID!");

		this.appId = appId;
		this.publisherUserId = publisherUserId;

		datastore = new DataStore(ctx, appId);
	}

	/**
	 * Returns false if there is a non-expired session, or if there is a createSession in-flight right
	 * now. If true is returned, you should call createSession!
	 *
	 * @return true if a new session needs to be created; false otherwise.
	 */
	public boolean needsNewSession() {
		synchronized (lock) {
			// Returns false while a request is in flight, even if no session ID is held yet, so
			// callers don't start a second request.
			return !sessionInFlight && (TextUtils.isEmpty(sessionId) || isSessionExpired());
		}
	}

	/**
	 * Get the current session ID. You should always call needsNewSession() to make
	 * sure you have a valid one! This can be an empty string!
	 *
	 * @return The current session ID.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * True if the current session has expired.
	 */
	private boolean isSessionExpired() {
		// Session is expired if the current time is 30 minutes past the timestamp.
		return (sessionTimestamp <= 0 || Math.abs(SystemClock.elapsedRealtime() - (sessionTimestamp))
				> 1800 * 1000); // 1800s = 30m
	}

	/**
	 * Fire and forget to talk to the server and retrieve a session ID value.
	 * Sets the session ID to an empty string before requesting a new one. <br/><br/>
	 * <p/>
	 * The advertising ID is read on a worker thread; the listener is called on the calling
	 * thread's looper (or the main looper).<br/>
	 *
	 * @param ctx Application context
	 * @param listener Receives the session ID or the error message
	 */
	public void createSession(final Context ctx, final SessionListener listener) {
		try {
			Logger.flush();
			// Sanity-check the environment first..
			if (!SdkInfo.isSdkSupported()) {
				Logger.error(TAG, SDK_REQUIRES_ICS_MESSAGE);
				try {
					listener.onFailure(SDK_REQUIRES_ICS_MESSAGE);
				} catch (Exception e) {
					Logger.errorWithThrowable(TAG, CLIENT_LISTENER_EXCEPTION_MESSAGE, e);
				}
				return;
			}

			// If a session is currently in-flight, return.
			synchronized (lock) {
				if (sessionInFlight) {
					Logger.warn(TAG, "createSession is already in flight; wait for that one to return or timeout " +
							"before calling createSession again!");
					return;
				}
				// The flag is tested and set under the lock so only one caller gets past this
				// point. Every exit path below must clear it again: the early returns, the finally
				// blocks and postFailure.
				sessionInFlight = true;
			}

			// If there's a current session ID, just call the success callback and return.
			if (!TextUtils.isEmpty(sessionId) && !isSessionExpired()) {
				Logger.debug(TAG, "Current session has not expired; reusing current session ID: " + sessionId);
				try {
					listener.onSuccess(sessionId);
				} catch (Exception e) {
					Logger.errorWithThrowable(TAG, CLIENT_LISTENER_EXCEPTION_MESSAGE, e);
				}
				// This path returns without touching the worker, so the flag has to be cleared
				// here.
				sessionInFlight = false;
				return;
			}
			// If there's not a looping thread (with a message queue) yet (i.e. main thread, or
			// looped background thread), exit..
			if (Looper.myLooper() == null && Looper.getMainLooper() == null) {
				Logger.error(TAG,
						"Cannot call createSession; call must be on an active looping thread (with a message queue)!");
				try {
					listener.onFailure("Cannot call createSession; call must be on an active looping thread " +
							"(with a message queue)!");
				} catch (Exception e) {
					Logger.errorWithThrowable(TAG, CLIENT_LISTENER_EXCEPTION_MESSAGE, e);
				}
				sessionInFlight = false;
				return;
			}

			// Clear out the previous sessionID
			sessionId = "";

			// Create a handlerthread as your 'worker', to do all of the IO & send it.
			// You can setup a callback onSuccess and onFailure, which get implemented on the originating
			// thread.
			if (workerHandler == null) {
				// Created once and shared by every manager's later calls. Its looper is never quit.
				final HandlerThread workerThread = new HandlerThread("createSession_thread");
				workerThread.start();
				workerHandler = new Handler(workerThread.getLooper());
			}

			// Handler on the calling thread's looper (or the main looper) for the listener callbacks.
			final Handler currentThreadHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper
					.getMainLooper());

			// initialize networkManager if needed..
			if (networkManager == null) {
				networkManager = NetworkManager.SingletonHolder.getInstance();
			}

			final SessionManager self = this;
			workerHandler.post(new Runnable() {
				@Override
				public void run() {
					String adId;
					boolean limitAdTracking;
					try {
						// Get AdvertisingID from Google Play Services.
						Logger.logMessage(String.format(Locale.US, "appId: %s, pubUserId:%s", self.appId,
								self.publisherUserId));
						// getAdvertisingIdInfo blocks and refuses the main thread, so this fails
						// fast before making that call.
						if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
							throw new Exception(
									"Advertising ID client must be called from a background thread!! Something is " +
											"seriously wrong..");
						}
						// This is a blocking call to Google Play Services. It is the reason this
						// work runs on the worker thread.
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
						adId = adInfo.getId();
						limitAdTracking = adInfo.isLimitAdTrackingEnabled();
						Logger.debug(TAG, "Got advId: " + adId + " limitAd: " + limitAdTracking);
					} catch (IllegalStateException e) {
						Logger.errorWithThrowable(TAG, "Advertising ID client must be called from a background " +
								"thread!! Something is seriously wrong..", e);
						postFailure(currentThreadHandler, listener, "Advertising ID client must be called from a " +
								"background thread!! Something is seriously wrong..");
						return;
					} catch (IOException e) {
						Logger
								.errorWithThrowable(TAG, "connection to Google Play Services failed; cannot create " +
										"session!!", e);
						postFailure(currentThreadHandler, listener, "connection to Google Play Services " +
								"failed; cannot create session!!");
						return;
					} catch (GooglePlayServicesNotAvailableException e) {
						Logger.errorWithThrowable(TAG, "Google Play Services is not installed; cannot create " +
								"session!!", e);
						postFailure(currentThreadHandler, listener, "Google Play Services is not installed; " +
								"cannot create session!!");
						return;
					} catch (GooglePlayServicesRepairableException e) {
						Logger.errorWithThrowable(TAG, "Google Play Services repairable connection; cannot create " +
								"session!!", e);
						postFailure(currentThreadHandler, listener, "Google Play Services repairable connection; " +
								"cannot create session!!");
						return;
					} catch (Exception e) {
						Logger.errorWithThrowable(TAG, "Unhandled exception!", e);
						postFailure(currentThreadHandler, listener, e.getMessage());
						return;
					}

					String jsonBody = "";
					try {
						JSONObject body = new JSONObject();
						body.put("AppId", self.appId)
								.put("PublisherUserId", self.publisherUserId)
								.put("DeviceGenerationInfo", android.os.Build.MODEL)
								.put("OSVersion", android.os.Build.VERSION.RELEASE)
								.put("IsOnWifi", NetworkManager.isOnWifi(ctx))
								.put("IsUsingSdk", true)
								.put("PublisherSDKVersion", SdkInfo.getVersion())
								.put("TorveTiaVersion", SdkInfo.getBuildVersion())
								.put("IsOfferCacheAvailable", false) // no offer cache
								.put("BuildType", SdkInfo.getSdkName())
								.put("IsAdvertiserTrackingEnabled", !limitAdTracking)
								.put("UDIDs", new JSONArray()
										.put(new JSONObject()
												.put("Type", 12)
												.put("Value", adId)));

						if (self.datastore != null) {
							// The last stored session ID is sent along when one exists. After a
							// restart, when the in-memory ID is empty, this is the only link to
							// the earlier session.
							String prevSession = self.datastore.getString("CurrentSessionId", "");
							if (!TextUtils.isEmpty(prevSession)) {
								body.put("CurrentSessionId", prevSession);
							}
						}

						String userAgent = self.getWebViewUserAgent(ctx);
						// An empty or unavailable user agent is sent as JSON null rather than an
						// empty string.
						body.put("WebViewUserAgent", TextUtils.isEmpty(userAgent) ? JSONObject.NULL : userAgent);
						// This indents the JSON by three spaces per level. Only the formatting
						// changes, not the content.
						jsonBody = body.toString(3);
					} catch (JSONException e) {
						Logger.errorWithThrowable(TAG, "JSONException caught!", e);
						postFailure(currentThreadHandler, listener, e.getMessage());
						return;
					} catch (Exception e) {
						Logger.errorWithThrowable(TAG, "caught unhandled exception!", e);
						postFailure(currentThreadHandler, listener, e.getMessage());
						return;
					}
					try {
						Uri.Builder url = new Uri.Builder().scheme("https").authority(NetworkManager.getApiHost(false))
								.path("/PublicServices/MobileTrackingApiRestV1.svc/CreateSessionV2")
								.appendQueryParameter("appId", self.appId);
						// Send json body w/ Google Advertising ID..
						if (self.networkManager == null) {
							throw new NullPointerException("NetworkManager is null! Has SessionManager been " +
									"correctly initialized?");
						}
						self.networkManager.sendRequest(url.build().toString(), jsonBody, new NetworkManager.ResponseCallback() {

							@Override
							public void onSuccess(String response) {
								try {
									Logger.flush();
									JSONObject jsonResponse = new JSONObject(response);
									// A missing or null "Session" counts as failure. If several
									// log entries have a non-empty DisplayText, the message from
									// the last one is used. If none does, a generic message is
									// used.
									if (jsonResponse.isNull("Session")) {
										String logErrorMessage = "";
										if (!jsonResponse.isNull("Log")) {
											JSONArray logArray = jsonResponse.getJSONArray("Log");
											for (int i = 0; i < logArray.length(); i++) {
												JSONObject log = logArray.getJSONObject(i);
												if (!log.isNull("DisplayText")) {
													String displayText = log.getString("DisplayText");
													if (!TextUtils.isEmpty(displayText)) {
														logErrorMessage = "Failed to create Session: " + displayText;
														Logger.error(TAG, displayText);
													}
												}
											}
										}
										if (TextUtils.isEmpty(logErrorMessage)) {
											logErrorMessage = "Failed to create session; No Session ID!";
										}
										postFailure(currentThreadHandler, listener, logErrorMessage);
									} else {
										// The new ID is stored in memory and in the datastore
										// before the listener is posted. A caller that checks
										// needsNewSession() from the callback therefore sees the
										// new ID.
										self.sessionId = jsonResponse.getJSONObject("Session")
												.getString("SessionIdAsString");
										if (self.datastore != null) {
											self.datastore.putString("CurrentSessionId", self.sessionId);
											// The currency flag is stored as true when the
											// response omits it.
											self.datastore.putBoolean("IsCurrencyEnabled",
													jsonResponse.optBoolean("IsCurrencyEnabled", true));
										} else {
											throw new NullPointerException("Datastore is null! Has SessionManager " +
													"been correctly initialized?");
										}
										// Return the session ID in the callback.
										final String sid = self.sessionId;

										try {
											Logger.flush();
											currentThreadHandler.post(new Runnable() {
												@Override
												public void run() {
													try {
														listener.onSuccess(sid);
													} catch (Exception e) {
														Logger.errorWithThrowable(TAG,
																CLIENT_LISTENER_EXCEPTION_MESSAGE, e);
													}
												}
											});
										} catch (Exception e) {
											Logger.errorWithThrowable(TAG, "caught exception in trying to fire " +
													"session listener success!", e);
										} finally {
											// release my lock no matter what..
											self.sessionTimestamp = SystemClock.elapsedRealtime();
											// The timestamp is set just before this, so the
											// 30-minute expiry counts from the moment the response
											// arrives. The flag is cleared even if posting the
											// callback throws.
											self.sessionInFlight = false;
										}
									}
								} catch (JSONException e) {
									Logger.errorWithThrowable(TAG, "JSONException caught!", e);
									postFailure(currentThreadHandler, listener, e.getMessage());
								} catch (Exception e) {
									Logger.errorWithThrowable(TAG, "caught unhandled exception!", e);
									postFailure(currentThreadHandler, listener, e.getMessage());
								}
							}

							@Override
							public void onError(int responseCode, String errMsg) {
								try {
									Logger.logMessage(String.format(Locale.US, "responseCode: %d, errMsg: %s",
											responseCode, errMsg));
									//  didn't get a session id!
									self.sessionId = "";
									// The in-memory ID is already empty from the start of
									// createSession. postFailure clears the in-flight flag.
									postFailure(currentThreadHandler, listener, errMsg);
								} catch (Exception e) {
									Logger.errorWithThrowable(TAG, "caught exception in trying to fire " +
											"session listener!", e);
									// The flag is cleared here as well, in case the failure path
									// throws before postFailure runs.
									self.sessionInFlight = false;
								}
							}
						});
					} catch (Exception e) {
						Logger.errorWithThrowable(TAG, "caught unhandled exception!", e);
						postFailure(currentThreadHandler, listener, e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "caught unhandled exception!!", e);
			try {
				listener.onFailure(e.getMessage());
			} catch (Exception e1) {
				Logger.errorWithThrowable(TAG, CLIENT_LISTENER_EXCEPTION_MESSAGE, e1);
			}
			// This covers failures thrown on the calling thread before work was posted. Here the
			// listener is called directly, not through a handler.
			sessionInFlight = false;
		}
	}

	private String getWebViewUserAgent(Context ctx) {
		String webViewUserAgent = null;
		try {
			// The user agent is computed once and cached for later sessions. After an exception
			// the cache stays null, so the next call tries again.
			if (userAgent == null) {
				// On API 17 and up, the default user agent can be read without building a WebView.
				// Older versions need a WebView instance just to read it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					userAgent = WebSettings.getDefaultUserAgent(ctx);
				} else {
					userAgent = (new WebView(ctx)).getSettings().getUserAgentString();
				}
			}
			webViewUserAgent = userAgent;
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "Caught exception getWebViewUserAgent", e);
			userAgent = null;
		}
		return webViewUserAgent;
	}

	/**
	 * Posts onFailure to the given handler. The finally block always clears the in-flight flag,
	 * even if posting fails, so that createSession can be called again.
	 */
	final void postFailure(Handler currentThreadHandler, final SessionListener listener, final String errMessage) {
		try {
			Logger.flush();
			currentThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						listener.onFailure(errMessage);
					} catch (Exception e) {
						Logger.errorWithThrowable(TAG, CLIENT_LISTENER_EXCEPTION_MESSAGE, e);
					}
				}
			});
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "caught exception in trying to fire session listener failed!", e);
		} finally {
			// release my lock no matter what..
			this.sessionInFlight = false;
		}
	}
}
