package com.fenmenex.marathilanguagekeyboard.android;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {
    @Test
    public void marathiKeysComposeAndSpaceCommits() throws Exception {
        KeyboardHost host = new KeyboardHost("mr_IN", InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_NONE);
        assertEquals("marathiKeyboard", host.shown());
        host.type("क,ा,space");
        assertEquals("का ", host.text());
    }
}
