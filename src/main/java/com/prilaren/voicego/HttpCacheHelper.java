/*
 * Keeps a fixed 200-slot HTTP body cache in a SQLite table, one row per slot keyed by UID. An
 * in-memory CacheEntry array mirrors each row's URL and times. A URL hashes to a bucket of four
 * consecutive slots. put finds the URL's slot or a reusable one and writes the body, while get
 * scans the bucket and reads the body only for a live matching entry. getEntry creates rows
 * lazily: the first touch of a slot loads its row or inserts an empty one.
 */
package com.prilaren.voicego;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class HttpCacheHelper extends SQLiteOpenHelper {
    HttpCacheHelper(Context context) {
        super(context, "httpCache.db", null, 1);
        // 200 slots form 50 buckets of four, matching hashBucket's results of 0 to 196.
        entries = new CacheEntry[200];
    }

    /**
     * Synchronized on the helper, so a never-seen slot gets exactly one row and one CacheEntry.
     * Later calls return that same object, which put locks on.
     */
    private synchronized CacheEntry getEntry(int uid) {
        CacheEntry entry;
        if (entries[uid] != null) {
            entry = entries[uid];
        } else {
            SQLiteDatabase db = getWritableDatabase();
            Cursor cursor = db.rawQuery(
                    "select Url, CreateTime, ExpireTime from CacheItems where UID=" + uid, null);
            if (cursor.getCount() > 0) {
                try {

                    cursor.moveToFirst();
                    // Validity comes from the stored times, and lastAccess starts at 0 after
                    // loading.
                    entries[uid] = new CacheEntry(uid, cursor.getString(0), cursor
                            .getLong(1), cursor.getLong(2));
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
                db.execSQL("insert into CacheItems Values(" + uid + ", '', 0, 0, NULL)");
                entries[uid] = new CacheEntry(uid);
            }
            entry = entries[uid];
        }
        return entry;
    }

    private static int hashBucket(String url) {
        int bucket;
        // For example, a hash of -123 gives -23, then 23, so the bucket covers slots 92 to 95.
        bucket = url.hashCode() % 50;
        if (bucket < 0)
            bucket = -bucket;
        return bucket * 4;
    }

    public final void put(String url, long expireTime, byte[] data) {
        long now = System.currentTimeMillis();
        // Content that has already expired is dropped without a write.
        if (expireTime < now)
            return;
        int first = hashBucket(url);
        int end = first + 4;
        // Locking the bucket's first entry serializes writers to one bucket, and get does not take
        // this lock.
        synchronized (getEntry(first)) {
            CacheEntry entry = null;
            int slot = first;
            // The first pass looks for a slot already holding this URL, so a refresh overwrites it
            // in place.
            do {
                if (slot >= end)
                    break;
                entry = getEntry(slot);
                if (entry.url.equals(url))
                    break;
                entry = null;
                slot++;
            } while (true);
            if (entry == null) {
                // Reuse a free or expired slot of the bucket, else the least recently used one.
                CacheEntry oldest = getEntry(first);
                for (slot = first; slot < end; slot++) {
                    CacheEntry candidate = getEntry(slot);
                    if (!candidate.valid
                            || candidate.expireTime <= now
                            || candidate.url.equals(url)) {
                        entry = candidate;
                        break;
                    }
                    // lastAccess changes only in get, so live slots never read keep 0 and win;
                    // ties keep the earlier slot.
                    if (candidate.lastAccess < oldest.lastAccess)
                        oldest = candidate;
                }
                if (entry == null)
                    entry = oldest;
            }
            entry.url = url;
            entry.expireTime = expireTime;
            entry.createTime = now;
            // Cleared before the write and set after it, so if the SQL throws, the slot stays
            // invalid and get will not serve it.
            entry.valid = false;
            SQLiteDatabase db = getWritableDatabase();
            db.execSQL("update CacheItems set Url=?, CreateTime=" + entry.createTime
                    + ", ExpireTime=" + entry.expireTime + ", Data=? where UID=" + entry.uid,
                    new Object[] { entry.url, data });
            entry.valid = true;
        }
    }

    public final byte[] get(String url) {
        byte[] data = null;

        int first = hashBucket(url);
        try {
            int end = first + 4;
            int slot = first;
            while (slot < end) {
                CacheEntry entry = getEntry(slot);
                if (entry.url.equals(url)) {
                    if (!entry.valid)
                        break;
                    // An expired match is marked invalid only in memory; its row stays until put
                    // reuses the slot.
                    if (entry.expireTime < System.currentTimeMillis()) {
                        entry.valid = false;
                        break;
                    }
                    entry.lastAccess = System.currentTimeMillis();
                    SQLiteDatabase db = getWritableDatabase();
                    Cursor cursor = db.rawQuery(
                            "select Url, Data from CacheItems where UID=" + slot, null);
                    try {
                        cursor.moveToFirst();
                        // The row's URL is checked again, and on mismatch the result is null.
                        if (url.equals(cursor.getString(0)))
                            data = cursor.getBlob(1);
                        break;
                    } finally {
                        cursor.close();
                    }

                }
                slot++;
            }

        } catch (Exception e) {
            // Any failure, including a database error, is printed and treated as a miss.
            e.printStackTrace();
        }
        return data;
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CacheItems(UID INTEGER PRIMARY KEY, Url TEXT, CreateTime BigInt, ExpireTime BigInt, Data Blob)");
    }

    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every cached row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS CacheItems");
        db.execSQL("CREATE TABLE CacheItems(UID INTEGER PRIMARY KEY, Url TEXT, CreateTime BigInt, ExpireTime BigInt, Data Blob)");
    }

    CacheEntry entries[];

}
