package com.ads.core;

import android.content.Context;

import com.ads.core.logging.ErrorReporter;
import com.ads.core.logging.LogLevel;
import com.ads.core.logging.Logger;

/**
 * AdSdk is the singleton class that handles the lifecycle of the SDK as well as the global configurations
 */
public class AdSdk {

    /**
     * Replaced by each successful construction; an unsupported API level leaves it unchanged.
     */
    static AdSdk instance = null;

    //Globals
    final int sdkVersion = android.os.Build.VERSION.SDK_INT;
    /**
     * API 10 is the lowest supported level.
     */
    final int minSdkVersion = android.os.Build.VERSION_CODES.GINGERBREAD_MR1;//10
    DeviceInfo storage = null;
    AdManager configManager = null;
    String applicationId = null;
    boolean debugEnabled = false;

    /**
     *  Initialize the SDK. Call this method to prepare the SDK for serving ads.
     *  This method must be called before calling any other SDK methods.
     *  @param context
     *  The application context.
     */
    AdSdk(Context context)
    {
        if (this.sdkVersion < this.minSdkVersion) {
            Logger.log(LogLevel.ERROR, "Android SDK version not supported");
        } else {
            // Cleared first, so getInstance throws rather than returning the previous instance
            // while init runs.
            AdSdk.instance = null;
            if (configManager == null) {
                configManager = new AdManager();
            }

            // With a null context, storage and error reporting stay unset.
            if (context != null) {
                init(context);
            }

            AdSdk.instance = this;
        }
    }
    
    /**
     * Setters call this; it throws IllegalStateException until a construction has succeeded.
     */
    protected static void ensureInitialized() {
    	if (AdSdk.instance == null) {
    		throw new IllegalStateException("Try to use component without initialize AdSprout");
    	}
    }
    
    /**
     * Get current instance of {@link AdSdk}
     *
     * @return An AdSdk Instance
     */
    public static AdSdk getInstance() {
    	AdSdk.ensureInitialized();
        return AdSdk.instance;
    }
    
    /**
     * Returns the version of the SDK.
     */
    public static final String getVersion() {
        return "3.3.0";
    }
    
    /**
     * Returns the version of the API.
     */
    public static final String getApiVersion() {
        return "1.0.0";
    }


    void init(Context context){
        if (this.storage == null) {
            this.storage = new DeviceInfo(context);
        }
        
        // Error reporting is configured once per process; a failure only logs.
        if (!ErrorReporter.isConfigured()) {
			try {
				ErrorReporter.configure(context, "http://<SENTRY_PUBLIC_KEY>:<SENTRY_SECRET_KEY>@sentry.adsprout.example/6");
			} catch (Exception e) {
				Logger.log(LogLevel.WARN, "Could not configure Sentry ", e);
			} 
		}
    }

    /**
     * Set the application id
     *
     * @param applicationId - Id of the app.
     */
    public void setApplicationId(String applicationId) {
    	AdSdk.ensureInitialized();
        this.applicationId = applicationId;
    }

    /**
     * Sets whether debug mode is enabled.
     */
    public void setDebugEnabled(boolean debugEnabled) {
    	AdSdk.ensureInitialized();
    	this.debugEnabled = debugEnabled;
    }

    /**
     * Debug logging controller.
     *
     * @param enable Parameter specifying whether logging is enabled (true) or disabled (false).
     * @param message Passed to the logger when logging is enabled.
     */
    public void configureLogging(boolean enable, String message) {
        // Logger is static, so this affects all logging and needs no initialized instance.
        if (enable) {
            Logger.enable(message);
        } else {
            Logger.disable();
        }
    }
    
    /**
     * Gets the storage item attached to the SDK.
     *
     * @return storage item from DeviceInfo class.
     */
    public DeviceInfo getStorage() {
        return storage;
    }
    
    /**
     * Get current application id
     *
     * @return A String with the application ID
     */
    public String getApplicationId() {
        return this.applicationId;
    }
    
    /**
     * Asks if the SDK is in debug mode.
     *
     * @return debug or not.
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
