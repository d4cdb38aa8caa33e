/*
 * Wraps one SharedPreferences file with typed setters and getters, each bound to one fixed key.
 * Every setter opens an editor, writes one value and calls apply. A getter returns "" for a
 * missing string, 0 for a missing int and false for a missing boolean. A getter and its setter
 * share state only through the key string, so the two must spell the key exactly the same,
 * including case.
 */
package com.bramerel.electionsupport.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * Opened once in the constructor and used by every accessor.
     */
    SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        prefs = context.getSharedPreferences("Election_Support", 0);
    }

    public void setVersion(String version) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting whether the write failed.
        prefs.edit().putString("ver", version).apply();
    }

    public String getVersion() {
        // An unset value and a stored empty string both come back as "".
        return prefs.getString("ver", "");
    }

    public void setVersionCheck(String versionCheck) {
        prefs.edit().putString("ver_check", versionCheck).apply();
    }

    public String getVersionCheck() {
        return prefs.getString("ver_check", "");
    }

    public void setBanner(String banner) {
        prefs.edit().putString("bnr", banner).apply();
    }

    public String getBanner() {
        return prefs.getString("bnr", "");
    }

    public void setNativeAd(String ntv) {
        prefs.edit().putString("ntv", ntv).apply();
    }

    public String getNativeAd() {
        return prefs.getString("ntv", "");
    }

    public void setInterstitial(String inter) {
        prefs.edit().putString("inter", inter).apply();
    }

    public String getInterstitial() {
        return prefs.getString("inter", "");
    }

    public boolean isRefresh() {
        // Reads the same case-sensitive "Refresh" key that setRefresh writes.
        return prefs.getBoolean("Refresh", false);
    }

    public void setSmiley(int smiley) {
        prefs.edit().putInt("smiley", smiley).apply();
    }

    public void setFrame(int frame) {
        prefs.edit().putInt("frame", frame).apply();
    }

    public int getFrame() {
        // Returns 0 when no frame has been stored.
        return prefs.getInt("frame", 0);
    }

    public void setText(int text) {
        // "TEXT" and "COLOUR" are uppercase keys, and any other reader has to match that case.
        prefs.edit().putInt("TEXT", text).apply();
    }

    public int getText() {
        return prefs.getInt("TEXT", 0);
    }

    public void setChangePip(boolean changePip) {
        prefs.edit().putBoolean("change_pip", changePip).apply();
    }

    public boolean isChangePip() {
        return prefs.getBoolean("change_pip", false);
    }

    public void setColour(int colour) {
        prefs.edit().putInt("COLOUR", colour).apply();
    }

    public void setLocalUri(String localUri) {
        prefs.edit().putString("local_uri", localUri).apply();
    }

    public String getLocalUri() {
        // Returns "" when no local URI has been stored.
        return prefs.getString("local_uri", "");
    }

    public void setStorage(boolean storage) {
        prefs.edit().putBoolean("storage", storage).apply();
    }

    public void setCamera(boolean camera) {
        prefs.edit().putBoolean("camera", camera).apply();
    }

    public boolean isRtaOptOut() {
        // Reads the same "rta_opt_out" key that setRtaOptOut writes.
        return prefs.getBoolean("rta_opt_out", false);
    }

    public void setRtaOptOut(boolean rtaOptOut) {
        prefs.edit().putBoolean("rta_opt_out", rtaOptOut).apply();
    }

    public boolean isRateReview() {
        return prefs.getBoolean("rate_review", false);
    }

    public void setMillis(long millis) {
        // Stored as a long, so it has to be read back with getLong.
        prefs.edit().putLong("millis", millis).apply();
    }

    public void setRefresh(boolean isRefresh) {
        prefs.edit().putBoolean("Refresh", isRefresh).apply();
    }

    public void setSelectedEffect(int effect) {
        prefs.edit().putInt("effect", effect).apply();
    }

    public boolean isAdFree() {
        // Returns false when no "ad_free" value is stored.
        return prefs.getBoolean("ad_free", false);
    }

}
