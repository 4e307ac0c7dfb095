package com.prilaren.voicego;

/**
 * In-memory copy of one cache slot; lastAccess is never stored, so it starts at 0 after each load.
 */
final class CacheEntry {
    public CacheEntry(int i) {
        createTime = 0L;
        expireTime = 0L;
        lastAccess = 0L;
        uid = i;
        url = "";
        expireTime = 0L;
        createTime = 0L;
        valid = false;
    }

    public CacheEntry(int i, String s, long l, long l1) {
        createTime = 0L;
        expireTime = 0L;
        lastAccess = 0L;
        uid = i;
        url = s;
        createTime = l;
        expireTime = l1;
        long l2 = System.currentTimeMillis();
        // Loaded entries count as valid only if created by now and not yet expired.
        if (createTime <= l2 && l1 > l2)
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
