package com.obrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nativeside.NativeSide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ImportExportTest
{
    private File wotjaFolder;

    @Before
    public void setUp()
    {
        Robolectric.setupContentProvider(PickedDocumentsProvider.class, "docs");
        wotjaFolder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Wotja");
        wotjaFolder.mkdirs();
    }

    /** Starts the activity and answers its document chooser with resultCode and picked. */
    private Activity pick(String importExport, int resultCode, Intent picked)
    {
        Intent start = new Intent().putExtra("WOTJA_FOLDER", wotjaFolder.getPath()).putExtra("IMPORT_EXPORT", importExport);
        Activity activity = Robolectric.buildActivity(IMWotjaImportExportActivityWotjaGP.class, start).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent openDocument = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, openDocument.getAction());
        assertTrue(openDocument.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        NativeSide.calls.clear();
        shadow.receiveResult(chooser, resultCode, picked);
        assertEquals(List.of(List.of("sWotjaImportExportActivityCompleted")), NativeSide.calls);
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static void assertCopied(File folder, int document, String name) throws Exception
    {
        File file = new File(folder, name);
        assertEquals(PickedDocumentsProvider.CONTENTS[document], Files.readString(file.toPath()));
        assertEquals(PickedDocumentsProvider.MODIFIED[document], file.lastModified());
    }

    @Test
    public void importCopiesEachPickedDocumentIntoTheWotjaFolder() throws Exception
    {
        ClipData clip = ClipData.newRawUri("picked", PickedDocumentsProvider.uri(0));
        clip.addItem(new ClipData.Item(PickedDocumentsProvider.uri(1)));

        Intent picked = new Intent();
        picked.setClipData(clip);

        pick("IMPORT", Activity.RESULT_OK, picked);

        assertCopied(wotjaFolder, 0, "Drift.wotja");
        assertCopied(wotjaFolder, 1, "Tide.txt");
    }

    @Test
    public void cancelledImportCopiesNothing()
    {
        pick("IMPORT", Activity.RESULT_CANCELED, null);

        assertEquals(0, wotjaFolder.list().length);
    }

    @Test
    public void exportCopiesThePickedDocumentIntoDownloads() throws Exception
    {
        pick("EXPORT", Activity.RESULT_OK, new Intent().setData(PickedDocumentsProvider.uri(0)));

        assertCopied(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), 0, "Drift.wotja");
        assertEquals(0, wotjaFolder.list().length);
    }
}
