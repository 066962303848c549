/*
 * Sends one ad request as a JSON POST on a background thread and reports the outcome to an
 * AdLoadListener. doInBackground hands off to doRequest, which builds the post, turns the reply
 * into an AdResponse and keeps any dynamic layout under the placement name. It shuts the client's
 * connection manager down whether or not the call succeeded. A failure is kept in loadError and
 * null is returned. onPostExecute passes the result to handleResponse, which calls either
 * onAdLoaded or onAdLoadFailed on the listener.
 */
package com.ads.core;

import android.os.AsyncTask;

import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;

/**
 * Posts one ad request in the background; the listener hears a failure or a result from
 * onPostExecute, on the main thread.
 */
class AdLoadTask extends AsyncTask<Void, Void, AdResponse> {

	/**
	 * System property that points requests at another ad server; read at each request.
	 */
	static final String SERVER_URL_PROPERTY = "com.ads.core.serverUrl";

	AdLoadListener listener = null;
	AdRequest request = null;
	/**
	 * The task owns this client: once the request ends, doRequest shuts down its connection
	 * manager and clears this field.
	 */
	HttpClient httpClient = null;
	String authorization;
	/**
	 * Set only when doRequest catches an exception; handleResponse reads it to tell a failed load
	 * apart from a plain null result.
	 */
	Exception loadError;
	
	AdLoadTask(String authorization, AdRequest request, AdLoadListener listener, HttpClient client) {
		this.authorization = authorization;
		this.listener = listener;
		this.request = request;
		this.httpClient = client;
	}
	
	public AdResponse doRequest(Void... params) {
		AdResponse response = null;
		try {
			// The system property is read on each call, so a change takes effect on the next
			// request; when it is unset, the built-in endpoint is used.
			HttpPost httppost = new HttpPost(System.getProperty(SERVER_URL_PROPERTY, "https://ads.adsprout.example/requests"));
            
			httppost.addHeader("Content-Type", "application/json");
			httppost.addHeader("Authorization", authorization);
			
			httppost.setEntity(request.toEntity());
			
			HttpResponse result = httpClient.execute(httppost);
			
			response = new AdResponse(result);

			// store server side dynamic layout
			if(response.getDynamicLayout()!=null){
				// Keeps the layout the server sent, keyed by placement name, so it can be reused
				// when a later response has none.
				StringUtils.storeDynamicLayout(request.placementName, response.getDynamicLayout());
			}
			
		} catch (Exception e) {
			String reqString;
            // Turning the request into JSON for the log can also throw; the text of that exception
            // is logged in its place, so the original error is still reported.
            try {
                reqString = request.toJson().toString();
            } catch (Exception exx) {
                reqString = exx.toString();
            }
            
			Logger.log(LogLevel.ERROR, "Could not load Ad", "AdLoadTask", e, "Request", reqString);
			// handleResponse reports this failure for the null response.
			loadError = e;
			return null;
		} finally {
			// Runs after success and failure alike, so connections are always released; clearing
			// the field keeps the task from touching a client that has been shut down.
			if (httpClient != null) {
                ClientConnectionManager cm = httpClient.getConnectionManager();
                if (cm != null) {
                    cm.shutdown();
                }
                httpClient = null;
            }
		}
		
		return response;
	}

	public void handleResponse(AdResponse response) {
		super.onPostExecute(response);
		
		// A response that is not successful or not filled is reported as a GENERIC failure; an
		// exception thrown by the listener is only logged.
		if (response != null) {
			try {
				if (response.isSuccessful() && response.isFilled()) {
					listener.onAdLoaded(request, response);
				} else {
					listener.onAdLoadFailed(request, ErrorType.GENERIC, new Exception("Response not valid|filled"));
				}
			} catch (Exception e) {
				Logger.log(LogLevel.WARN, "AdResponse was fetched but controller could not be notified");
			}
		} else if (loadError != null) {
			listener.onAdLoadFailed(request, ErrorType.GENERIC, loadError);
		}
	}

	@Override
	public AdResponse doInBackground(Void... params) {
		return this.doRequest(params);
	}

	@Override
	public void onPostExecute(AdResponse response) {
		this.handleResponse(response);
	}
}
