/*
 * Keeps one row per word and locale, with a use count, in suggestions.db, which is opened writable
 * as soon as the helper is built. Callers look a word up with getCount, which gives 0 when the
 * word is absent. They then either saveWord it with count 1 or updateWord it with a new count.
 * getWords reads the five most counted words for a prefix.
 */
package com.keyboard.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The words typed and how often, per locale, in SQLite.
 */
public class SuggestionDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase db;
    /**
     * The last cursor opened by getWords or getCount; both close it before returning.
     */
    public Cursor cursor;

    public SuggestionDatabase(Context context) {
        super(context, "suggestions.db", null, 1);
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key on (word, locale) lets the same word be counted separately in each language.
        db.execSQL("CREATE TABLE words (word TEXT NOT NULL, locale TEXT NOT NULL, count INTEGER NOT NULL, "
                + "PRIMARY KEY (word, locale))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The words of that language starting with prefix, most used first, five at most. */
    public ArrayList<String> getWords(String prefix, String language) {
        // substr compares the word's first length(prefix) characters with prefix, so % and _ match
        // only themselves, and an empty prefix matches every word. Equal counts fall back to word
        // order; for example, counts of 3 for का and 1 for काम give [का, काम].
        Cursor words = cursor = db.rawQuery("SELECT word FROM words WHERE locale = ? "
                + "AND substr(word, 1, length(?)) = ? ORDER BY count DESC, word LIMIT 5",
                new String[]{language, prefix, prefix});
        ArrayList<String> list = new ArrayList<String>();
        while (words.moveToNext()) {
            list.add(words.getString(0));
        }
        words.close();
        return list;
    }

    public int getCount(String word, String locale) {
        Cursor counts = cursor = db.rawQuery("SELECT count FROM words WHERE word = ? AND locale = ?",
                new String[]{word, locale});
        int count = counts.moveToFirst() ? counts.getInt(0) : 0;
        counts.close();
        return count;
    }

    public void saveWord(String word, String locale) {
        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("locale", locale);
        values.put("count", 1);
        // A second insert of the same word and locale breaks the key; insert then returns -1
        // rather than throwing, and the count stays as it was.
        db.insert("words", null, values);
    }

    public void updateWord(String word, String locale, int count) {
        ContentValues values = new ContentValues();
        values.put("count", count);
        // Sets the count outright; a missing row stays missing.
        db.update("words", values, "word = ? AND locale = ?", new String[]{word, locale});
    }
}
