package com.prilaren.voicego;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Disk cache of up to 200 slots, in 50 buckets of 4 consecutive UIDs, with the rows mirrored in
 * memory.
 */
final class HttpCacheHelper extends SQLiteOpenHelper {
    HttpCacheHelper(Context context) {
        super(context, "httpCache.db", null, 1);
        // Slots are loaded lazily; a null element means not yet read from the database.
        entries = new CacheEntry[200];
    }

    private synchronized CacheEntry getEntry(int i) {
        CacheEntry cacheentry;
        if (entries[i] != null) {
            cacheentry = entries[i];
        } else {
            SQLiteDatabase sqlitedatabase = getWritableDatabase();
            Cursor cursor = sqlitedatabase.rawQuery((new StringBuilder()).append(
                    "select Url, CreateTime, ExpireTime from CacheItems where UID=")
                    .append(i).toString(), null);
            if (cursor.getCount() > 0) {
                try {

                    cursor.moveToFirst();
                    entries[i] = new CacheEntry(i, cursor.getString(0), cursor
                            .getLong(1), cursor.getLong(2));
                } finally {
                    cursor.close();
                }
            } else {
                cursor.close();
                // A missing row is inserted empty, so every slot touched has a row that put can
                // update.
                sqlitedatabase.execSQL((new StringBuilder()).append(
                        (new StringBuilder()).append(
                                "insert into CacheItems Values(").append(i)
                                .toString()).append(", '', 0, 0, NULL)")
                        .toString());
                entries[i] = new CacheEntry(i);
            }
            cacheentry = entries[i];
        }
        return cacheentry;
    }

    private static int hashBucket(String s) {
        int i;
        // Maps the URL to a bucket start from 0 to 196 in steps of 4; for example a hash remainder
        // of -7 gives 28.
        i = s.hashCode() % 50;
        if (i < 0)
            i = -i;
        return i * 4;
    }

    public final void put(String s, long l, byte abyte0[]) {
        long l1 = System.currentTimeMillis();
        // Content whose expiry time is already past is not stored.
        if (l < l1)
            return;
        int i = hashBucket(s);
        int j = i + 4;
        // Locks on the first slot of the bucket so writers to the same bucket do not race.
        synchronized (getEntry(i)) {
            CacheEntry cacheentry = null;
            int k = i;
            do {
                if (k >= j)
                    break;
                cacheentry = getEntry(k);
                if (cacheentry.url.equals(s))
                    break;
                cacheentry = null;
                k++;
            } while (true);
            if (cacheentry == null) {
                // Reuse a free or expired slot of the bucket, else the least recently used one.
                CacheEntry cacheentry1 = getEntry(i);
                for (k = i; k < j; k++) {
                    CacheEntry candidate = getEntry(k);
                    if (!candidate.valid
                            || candidate.expireTime <= l1
                            || candidate.url.equals(s)) {
                        cacheentry = candidate;
                        break;
                    }
                    // Tracks the least recently used slot as a fallback when every slot holds a
                    // live entry.
                    if (candidate.lastAccess < cacheentry1.lastAccess)
                        cacheentry1 = candidate;
                }
                if (cacheentry == null)
                    cacheentry = cacheentry1;
            }
            cacheentry.url = s;
            cacheentry.expireTime = l;
            cacheentry.createTime = l1;
            // Marked invalid while the row is rewritten, so get skips it until the update
            // completes.
            cacheentry.valid = false;
            SQLiteDatabase sqlitedatabase = getWritableDatabase();
            // URL and data go in as bound parameters; the times and UID are numeric.
            sqlitedatabase.execSQL((new StringBuilder()).append(
                    (new StringBuilder()).append(
                            (new StringBuilder()).append(
                                    (new StringBuilder())
                                            .append(
                                                    (new StringBuilder())
                                                            .append(
                                                                    (new StringBuilder())
                                                                            .append(
                                                                                    "update CacheItems set Url=?, CreateTime=")
                                                                            .append(
                                                                                    cacheentry.createTime)
                                                                            .toString())
                                                            .append(
                                                                    ", ExpireTime=")
                                                            .toString())
                                            .append(cacheentry.expireTime)
                                            .toString()).append(
                                    ", Data=? where UID=").toString()))
                    .append(cacheentry.uid).toString(), new Object[] {
                    cacheentry.url,
                    abyte0
            } );
            cacheentry.valid = true;
        }
    }

    public final byte[] get(String s) {
        byte abyte0[] = null;

        int i = hashBucket(s);
        try {
            int j = i + 4;
            int k = i;
            while (k < j) {
                CacheEntry cacheentry = getEntry(k);
                if (cacheentry.url.equals(s)) {
                    if (!cacheentry.valid)
                        break;
                    // Expired entries are marked invalid and return null.
                    if (cacheentry.expireTime < System.currentTimeMillis()) {
                        cacheentry.valid = false;
                        break;
                    }
                    cacheentry.lastAccess = System.currentTimeMillis();
                    SQLiteDatabase sqlitedatabase = getWritableDatabase();
                    Cursor cursor = sqlitedatabase
                            .rawQuery(
                                    (new StringBuilder())
                                            .append(
                                                    "select Url, Data from CacheItems where UID=")
                                            .append(k).toString(), null);
                    try {
                        cursor.moveToFirst();
                        // Checks the stored URL again, since the slot may have been reused after
                        // the in-memory check.
                        if (s.equals(cursor.getString(0)))
                            abyte0 = cursor.getBlob(1);
                        break;
                    } finally {
                        cursor.close();
                    }

                }
                k++;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return abyte0;
    }

    public final void onCreate(SQLiteDatabase sqlitedatabase) {
        sqlitedatabase
                .execSQL
                        ("CREATE TABLE CacheItems(UID INTEGER PRIMARY KEY, Url TEXT, CreateTime BigInt, ExpireTime BigInt, Data Blob)");
    }

    public final void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
        // Any version change drops all cached data.
        sqlitedatabase.execSQL("DROP TABLE IF EXISTS CacheItems");
        sqlitedatabase
                .execSQL
                        ("CREATE TABLE CacheItems(UID INTEGER PRIMARY KEY, Url TEXT, CreateTime BigInt, ExpireTime BigInt, Data Blob)");
    }

    CacheEntry entries[];

}
