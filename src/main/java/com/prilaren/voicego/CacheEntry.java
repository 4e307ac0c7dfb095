/*
 * Holds the in-memory state of one cache slot: its slot id, URL, creation and expiry times in
 * milliseconds, last read time and whether the slot may be served.
 */
package com.prilaren.voicego;

final class CacheEntry {
    /**
     * An empty slot has a blank URL, all times at zero and is not valid.
     */
    public CacheEntry(int uid) {
        createTime = 0L;
        expireTime = 0L;
        lastAccess = 0L;
        this.uid = uid;
        url = "";
        valid = false;
    }

    public CacheEntry(int uid, String url, long created, long expires) {
        createTime = 0L;
        expireTime = 0L;
        lastAccess = 0L;
        this.uid = uid;
        this.url = url;
        createTime = created;
        expireTime = expires;
        long now = System.currentTimeMillis();
        // Valid only if creation is not in the future and expiry is strictly later; for example,
        // an expiry equal to now gives invalid.
        if (createTime <= now && expires > now)
            valid = true;
        else
            valid = false;
    }

    public long createTime;
    public long expireTime;
    public long lastAccess;
    public int uid;
    public String url;
    public boolean valid;
}
