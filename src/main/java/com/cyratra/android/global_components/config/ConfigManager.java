/*
 * Fetches a per-publisher JSON configuration over HTTP, stores the raw body through ConfigStorage
 * and serves values from an in-memory JSONObject parsed from that cache. The constructor starts a
 * fetch at once; on success the cache is loaded into memory and the flags for the exception
 * handler and events manager are applied from it. Lookups check a placement-specific object first,
 * then "placementDefault", then the caller's default. setPublisher starts a new fetch with no
 * listener, which only rewrites the cache. The setters change only the in-memory object and never
 * write it back to storage.
 */
package com.cyratra.android.global_components.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyratra.core.network.http.ErrorResponse;
import com.cyratra.core.network.http.HttpManager;
import com.cyratra.core.network.http.HttpResponse2;
import com.cyratra.android.global_components.GlobalComponents;
import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.utils.ConfigStorage;
import com.cyratra.android.utils.Logger;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    private NetworkManager networkManager;

    /**
     * Holds the nested "taboolaConfig" object, not the whole response body; it stays null until
     * loadCachedConfig parses a cache or a setter creates it.
     */
    private JSONObject config;
    private Context context;

    public ConfigManager( NetworkManager networkManager,
                          final GlobalUncaughtExceptionHandler handler,
                          final EventsManager eventsManager)
    {
        // ConfigStorage reads and writes in this class all use this context from the
        // GlobalComponents singleton.
        this.context = GlobalComponents.getInstance().getContext();
        this.networkManager = networkManager;

        // If no publisher is stored, fetchRemoteConfig returns without calling either callback, so
        // the handlers are not configured and config stays null.
        fetchRemoteConfig(new ConfigListener() {

            @Override
            public void onConfigReceived( HttpResponse2 response )
            {
                // saveConfig has already run when this fires, so the cache holds the new body; but
                // it is parsed only if nothing is in memory yet.
                ConfigManager.this.loadCachedConfig();
                applyHandlers( handler, eventsManager );
            }

            @Override
            public void onError( ConfigError error )
            {
                Logger.error( "ConfigManager", "TaboolaImpl | internalGlobalInit | TaboolaConfigResponse error: " + error );
            }
        });
    }

    /**
     * Both flags default to true when the key is missing; the queue size defaults to the events
     * manager's current value, so a missing key leaves it unchanged.
     */
    private void applyHandlers( GlobalUncaughtExceptionHandler handler, EventsManager eventsManager )
    {
        if( handler != null )
            handler.setEnabled( this.getBooleanValue( "useGUEH", true ) );
        else
            Logger.error( "ConfigManager", "Trying to setup GUEH but it's null.");


        if( eventsManager != null )
        {
            eventsManager.setEnabled( this.getBooleanValue( "eventsManagerEnable", true ) );
            eventsManager.setMaxQueueSize( this.getIntValue( "eventsManagerMaxQueue", eventsManager.getMaxQueueSize() ) );
        }
        else
            Logger.error( "ConfigManager", "Trying to setup EventsManager, but it's null.");
    }

    /**
     * Parses the cache only once; after that the in-memory object is kept. Returns false for an
     * empty cache, a body that fails to parse, or a body without a "taboolaConfig" object.
     */
    public boolean loadCachedConfig()
    {
        if ( this.config == null )
        {
            String storedConfig = ConfigStorage.getCachedConfig( context );
            if ( TextUtils.isEmpty( storedConfig ) )
            {
                Logger.error( "ConfigManager", "Cached configuration is empty" );
                return false;
            }

            this.config = parseConfig( storedConfig );
        }

        return this.config != null;
    }

    public void setPublisher( String newVal )
    {
        String oldVal = ConfigStorage.getPublisher( context );
        // A missing stored publisher counts as "", so the first non-empty value always counts as a
        // change.
        oldVal = ( TextUtils.isEmpty( oldVal ) ) ? "" : oldVal;

        // Empty or unchanged values are ignored, so no fetch is sent for them.
        if ( TextUtils.isEmpty( newVal ) || newVal.equals( oldVal ) )
            return;

        ConfigStorage.setPublisher( context, newVal );
        refreshConfig();
    }

    private void refreshConfig()
    {
        fetchRemoteConfig( null );
    }

    /**
     * Requires a stored publisher; on success the body is cached before the listener is called,
     * and every failure reaches the listener as a ConfigError when one is given.
     */
    private void fetchRemoteConfig( final ConfigListener listener )
    {
        final String publisher = ConfigStorage.getPublisher( context );
        if ( TextUtils.isEmpty( publisher ) )
        {
            Logger.debug( "ConfigManager","getConfigFromRemote | publisher is N/A. Will not fetch configuration." );
            return;
        }

        Log.d( "ConfigManager", "getConfigFromRemote | publisher = " + publisher );

        HttpManager httpManager = networkManager.getHttpManager();
        String uid = ConfigStorage.getUniqueId( context );
        // On first use a random UUID is created and stored, so later fetches send the same id.
        if ( TextUtils.isEmpty( uid ) )
        {
            uid = UUID.randomUUID().toString();
            ConfigStorage.setUniqueId( context, uid );
        }

        String url = "";
        try {

            url = buildConfigUrl( publisher, uid );

        } catch ( Exception err ) {

            // With a null listener, as from refreshConfig, this failure is dropped without a log.
            if ( listener != null )
                listener.onError( new ConfigError( err.getMessage() ) );
            return;
        }

        Log.d( "ConfigManager", "getConfigFromRemote: " + url );

        httpManager.get( url, new HttpManager.HttpCallback() {
            @Override
            public void onSuccess( HttpResponse2 httpResponse )
            {
                try
                {
                    // The body is only checked for valid JSON here; its structure is not
                    // inspected.
                    new JSONObject( httpResponse.body );
                }
                catch ( JSONException e )
                {
                    // An invalid body replaces the cache with "", so the next loadCachedConfig on
                    // an empty in-memory config returns false.
                    ConfigManager.this.saveConfig( "" );

                    if ( listener != null )
                        listener.onError( new ConfigError( e.getMessage() ) );

                    return;
                }

                // Any valid JSON is cached as-is, even without a "taboolaConfig" object.
                ConfigManager.this.saveConfig( httpResponse.body );

                if ( listener != null )
                    listener.onConfigReceived( httpResponse );
            }

            @Override
            public void onFailure( ErrorResponse errorResponse )
            {
                if ( listener != null )
                    listener.onError( new ConfigError( errorResponse.message ) );
            }
        } );
    }

    /**
     * Any failure, including an empty publisher, becomes an Exception with the same generic
     * message; publisher and id are put into the URL by String.format without encoding.
     */
    private String buildConfigUrl( String publisher, String uid ) throws Exception
    {
        String url;

        try {

            if ( TextUtils.isEmpty( publisher ) )
                throw new Exception("Unable to create configuration URL");

            url = String.format( "https://cdn.sdk-config.example/mobile-config/%s/confV1_0/sdkConfig.json?ui=%s",
                    publisher,
                    toUiId( uid ) );

        } catch ( Exception e ) {

            throw new Exception("Unable to create configuration URL");
        }

        return url;
    }

    // Replaces the first three characters of the id with the "tci" prefix.
    private String toUiId( String uid )
    {
        if ( TextUtils.isEmpty( uid ) )
            return "";

        // Ids shorter than three characters are sent unchanged, for example "ab" stays "ab", while
        // "abc" becomes just "tci".
        return uid.length() >= 3 ? "tci" + uid.substring( 3 ) : uid;
    }

    /**
     * Logs the full body and stores it raw; the in-memory config is not updated here.
     */
    private void saveConfig( String configJsonStringValue) {

        Logger.debug( "ConfigManager",configJsonStringValue );

        ConfigStorage.setCachedConfig( this.context, configJsonStringValue );
    }

    /**
     * Returns the nested "taboolaConfig" object, or null when the key is missing or anything
     * throws.
     */
    @Nullable
    private JSONObject parseConfig( String configString )
    {
        JSONObject config;

        try
        {
            config = new JSONObject( configString ).optJSONObject( "taboolaConfig" );
        }
        catch ( JSONException err )
        {
            config = null;
            Log.e( "ConfigManager", "parseJson | JSONException: " + err.getMessage() );
        }
        catch ( NullPointerException err )
        {
            config = null;
            Log.e( "ConfigManager", "parseJson | NullPointerException: " + err.getMessage() );
        }
        catch ( Exception err )
        {
            config = null;
            Log.e( "ConfigManager", "parseJson | error: " + err.getMessage() );
        }

        return config;
    }

    /**
     * The default goes through the string lookup as "true" or "false"; Boolean.parseBoolean
     * accepts only "true" in any case, so a stored "yes" or "1" reads as false.
     */
    public boolean getBooleanValue( String placementId, String configName, boolean defaultValue )
    {
        String result = getStringValue( placementId, configName, String.valueOf( defaultValue ) );
        return Boolean.parseBoolean( result );
    }

    public String getStringValue( String key, String defaultValue)
    {
        return getStringValue(null, key, defaultValue);
    }

    public boolean getBooleanValue( String key, boolean defaultValue)
    {
        return getBooleanValue( null, key, defaultValue );
    }

    /**
     * Despite its name, key is a placement id. A placement value wins only if non-empty; the
     * "placementDefault" branch returns whatever optString gives, so an empty string stored there
     * is returned as-is. Any exception falls back to defaultValue.
     */
    public String getStringValue( String key, String configName, String defaultValue )
    {
        try
        {
            if ( config == null )
                return defaultValue;

            // A null key skips straight to "placementDefault", which is how the two-argument
            // overloads work.
            JSONObject data = ( key != null ) ? config.optJSONObject( key ) : null;

            if ( data != null )
            {
                String value = data.optString( configName, null );
                if ( !TextUtils.isEmpty( value ) )
                    return value;
            }

            data = config.optJSONObject("placementDefault");
            if ( data != null )
                return data.optString( configName, defaultValue );
        }
        catch ( Exception err )
        {
            Log.e( "ConfigManager", "getConfigValue | error: " + err.getMessage() );
        }

        return defaultValue;
    }

    /**
     * Integer.valueOf is outside any try, so a stored value such as "10.5" or "abc" throws
     * NumberFormatException to the caller.
     */
    public int getIntValue( String configName, int defaultValue )
    {
        String result = getStringValue( null, configName, String.valueOf( defaultValue ) );
        return Integer.valueOf( result );
    }

    public void setDefaultValue(String configName, String value)
    {
        this.setPlacementValue( null, configName, value );
    }

    public void setBooleanValue( String placementId, String configName, boolean value )
    {
        this.setPlacementValue( placementId, configName, String.valueOf( value ) );
    }

    /**
     * Creates the config if none is loaded and merges into any existing placement object, so other
     * keys are kept. An empty or null placementId writes into "placementDefault". Example:
     * setPlacementValue("p1", "x", "1") then getStringValue("p1", "x", "0") returns "1".
     */
    public void setPlacementValue( String placementId, String configName, String value )
    {
        try
        {
            if ( config == null )
                config = new JSONObject();

            JSONObject data;
            if ( !TextUtils.isEmpty( placementId ) )
            {
                data = config.optJSONObject( placementId );
                data = ( data != null ) ? data : new JSONObject();
                data.put( configName, value );
                config.put( placementId, data );
            }
            else
            {
                data = config.optJSONObject("placementDefault");
                data = ( data != null ) ? data : new JSONObject();
                data.put( configName, value );
                config.put( "placementDefault", data );
            }
        }
        catch ( Exception err )
        {
            Log.e( "ConfigManager", "set | Error: " + err.getMessage() );
        }
    }

    @Nullable
    public String getConfigAsJson()
    {
        // Null means nothing has been loaded or set; "" means serialization threw.
        if ( config == null )
            return null;

        String result;

        try
        {
            result = config.toString();
        }
        catch ( Exception err )
        {
            result = "";
            Logger.error( "ConfigManager", "getConfigurationAsJsonString | " + err.getMessage() );
        }

        return result;
    }
}
