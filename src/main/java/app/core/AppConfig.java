/*
 * Holds the content URL, version URL, access hash and expiry flag in one eagerly built singleton
 * backed by the private "config" SharedPreferences. Values stay null or false until importConfig
 * reads a plist. Each setter updates memory and commits its key synchronously. Stored keys win
 * over imported values, so settings made through setters survive later imports.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvotro.libbaf.application.BBApplication;

import java.io.InputStream;

import app.parse.JsonReader;
import app.parse.PlistException;
import json.JsonObject;
import json.PlistParseException;
import json.PlistParser;

import base.AppContext;

public final class AppConfig extends JsonReader {

    private final SharedPreferences prefs;

    private String contentUrl;
    private String versionUrl;
    private String accessHash;

    private boolean accessExpires;

    /**
     * Built when the class loads, so AppContext must already hold a context before anything
     * touches AppConfig.
     */
    private static final AppConfig INSTANCE = new AppConfig();


    private AppConfig() {
        this.prefs = BBApplication.get(AppContext.getContext()).getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Each stored key overrides the in-memory value, which serves only as the default. If
     * setAccessHash stored one hash, importing a plist with another still leaves the stored one.
     */
    private void loadSettings() {
        contentUrl = prefs.getString("BBCFG_KEY_CONTENT_URL", contentUrl);
        versionUrl = prefs.getString("BBCFG_KEY_VERSION_URL", versionUrl);
        accessHash = prefs.getString("BBCFG_KEY_ACCESS_HASH", accessHash);
        accessExpires = prefs.getBoolean("BBCFG_KEY_ACCESS_EXPIRES", accessExpires);
    }

    private void saveString(String k, String v) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(k, v);
        e.commit();
    }

    private void saveBoolean(String k, boolean v) {
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(k, v);
        e.commit();
    }

    public boolean isAccessExpires() {
        return accessExpires;
    }

    public String getAccessHash() {
        return accessHash;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getVersionUrl() {
        return versionUrl;
    }

    /**
     * Imported values are not saved. Fields assigned before a failing step keep their new values,
     * and the method then returns false.
     */
    public boolean importConfig(InputStream in) {
        try {
            JsonObject root = PlistParser.parse(in, false);

            this.contentUrl = getString(root, "content_url");
            this.versionUrl = getString(root, "version_url");
            this.accessHash = getString(root, "access_hash", null);
            this.accessExpires = getBoolean(root, "access_expires", false, true);

            DebugLog.logObject(root);
            loadSettings();

            return true;
        } catch (PlistException | PlistParseException ex) {
            DebugLog.logException(ex);
            return false;
        }
    }

    public void setAccessExpires(boolean v) {
        this.accessExpires = v;
        saveBoolean("BBCFG_KEY_ACCESS_EXPIRES", v);
    }

    public void setAccessHash(String v) {
        this.accessHash = v;
        saveString("BBCFG_KEY_ACCESS_HASH", v);
    }

    public void setContentUrl(String v) {
        this.contentUrl = v;
        saveString("BBCFG_KEY_CONTENT_URL", v);
    }

    /**
     * With baseUrl "B" and customerMandant "C" the content URL becomes "B/C/struktur.xml.zip" and
     * the version URL "B/C/version.xml".
     */
    public void setUrls(String customerMandant, String baseUrl) {
        setContentUrl(baseUrl + "/" + customerMandant + "/struktur.xml.zip");
        setVersionUrl(baseUrl + "/" + customerMandant + "/version.xml");
    }

    public void setVersionUrl(String v) {
        this.versionUrl = v;
        saveString("BBCFG_KEY_VERSION_URL", v);
    }
    
}
