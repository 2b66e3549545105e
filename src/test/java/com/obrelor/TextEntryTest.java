package com.obrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import nativeside.NativeSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextEntryTest
{
    private static Activity start(Class<? extends Activity> entry, Bundle extras)
    {
        return Robolectric.buildActivity(entry, new Intent().putExtras(extras)).setup().get();
    }

    private static void press(Activity activity, String button)
    {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Shows TITLE and VALUE (or their defaults), and hands the edited text on with OK (keep) or Cancel. */
    private static Activity checkEntry(Class<? extends Activity> entry)
    {
        Bundle extras = new Bundle();
        extras.putString("TITLE", "Mix name");
        extras.putString("VALUE", "Drift");
        Activity activity = start(entry, extras);
        EditText editText = activity.findViewById(R.id.editText);
        assertEquals("Mix name", activity.getTitle());
        assertEquals("Drift", editText.getText().toString());
        NativeSide.calls.clear();

        editText.setText("Drift 2");
        press(activity, "OK");
        assertTrue(activity.isFinishing());

        Activity empty = start(entry, new Bundle());
        assertEquals("Edit Text", empty.getTitle());
        assertEquals("", ((EditText) empty.findViewById(R.id.editText)).getText().toString());
        press(empty, "Cancel");
        assertTrue(empty.isFinishing());

        assertEquals(List.of(List.of("sTextEntryActivityResult", true, "Drift 2"),
                List.of("sTextEntryActivityResult", false, "")), NativeSide.calls);
        return activity;
    }

    @Test
    public void singleLineEntry()
    {
        checkEntry(IMUISingleLineTextEntryActivityWotjaGP.class);
    }

    @Test
    public void multiLineEntryFillsTheDisplayLess100()
    {
        Activity activity = checkEntry(IMUIMultiLineTextEntryActivityWotjaGP.class);

        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals(size.x - 100, activity.getWindow().getAttributes().width);
        assertEquals(size.y - 100, activity.getWindow().getAttributes().height);
    }
}
