/*
 * Checks, on Robolectric's application context, that saved words keep separate counts per locale
 * and come back by prefix, highest count first.
 */
package com.fenmenex.marathilanguagekeyboard.android;

import static org.junit.Assert.assertEquals;

import com.keyboard.app.data.SuggestionDatabase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionDatabaseTest {
    @Test
    public void wordsAreCountedPerLocaleAndOfferedMostUsedFirst() {
        SuggestionDatabase database = new SuggestionDatabase(RuntimeEnvironment.getApplication());
        for (String word : new String[] {"ab", "a_c", "ad", "ae", "af", "ag"}) {
            database.saveWord(word, "en_US");
        }
        // Count 5 lifts "ag" above the other en_US words, which stay tied.
        database.updateWord("ag", "en_US", 5);
        database.saveWord("ab", "sq-AL");
        assertEquals(5, database.getCount("ag", "en_US"));
        assertEquals(0, database.getCount("ag", "sq-AL"));
        // Five of the six matches are expected, without "af"; ties put "a_c" before "ab", as '_'
        // sorts before 'b'.
        assertEquals(Arrays.asList("ag", "a_c", "ab", "ad", "ae"), database.getWords("a", "en_US"));
        // The underscore in "a_" must match only itself.
        assertEquals(Arrays.asList("a_c"), database.getWords("a_", "en_US"));
        assertEquals(Arrays.asList("ab"), database.getWords("a", "sq-AL"));
    }
}
