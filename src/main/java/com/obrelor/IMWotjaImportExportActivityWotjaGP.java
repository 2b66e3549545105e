/*
 * Opens the system document picker as soon as the activity is created, and copies each document
 * the user picks into a local file. Import copies go into the folder passed as "WOTJA_FOLDER", and
 * export copies go into the app's external Downloads directory. onActivityResult tells the two
 * apart by request code and handles one or many picked URIs through processUri. It always calls
 * the native completion callback and then finishes, whether or not anything was chosen.
 */
package com.obrelor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.widget.EditText;

import ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IMWotjaImportExportActivityWotjaGP extends BaseActivity
{

    private EditText editText;
    /**
     * Destination folder for imported documents; it is set from the intent extras in onCreate.
     */
    String     mWotjaFolder = "";
    /**
     * These request codes come back in onActivityResult and decide both which results are handled
     * and which destination folder processUri uses.
     */
    int WOTJA_EXPORT_CODE = 17;
    int WOTJA_IMPORT_CODE = 18;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        Bundle extras = getIntent()
         .getExtras();

        setContentView(R.layout.activity_wotja_import_export);

        setFinishOnTouchOutside(true);

        mWotjaFolder = extras.getString("WOTJA_FOLDER");

        // Any value other than "IMPORT" selects export.
        boolean bDoImport = extras.getString("IMPORT_EXPORT")
         .equals("IMPORT");

        browseForFilesForImportToWotjaOrExportFromWotja(bDoImport);
    }

    /**
     * Native notification, made once per picker result whatever the outcome, just before the
     * activity closes.
     */
    public static native void sWotjaImportExportActivityCompleted();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == WOTJA_IMPORT_CODE || requestCode == WOTJA_EXPORT_CODE)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // The document selected by the user won't be returned in the intent.
                // Instead, a URI to that document will be contained in the return intent
                // provided to this method as a parameter.
                if (data != null) {

                    // A single pick arrives as getData, while multiple picks arrive as ClipData
                    // items.
                    if (data.getClipData() == null) {
                        Uri uri = data.getData();
                        if (uri != null)
                        {
                            processUri(uri, requestCode);
                        }
                    }
                    else
                    {
                        for (int i = 0; i < data.getClipData().getItemCount(); i++)
                        {
                            Uri uri = data.getClipData()
                                   .getItemAt(i)
                                   .getUri();

                            processUri(uri, requestCode);
                        }
                    }
                }
            }
        }

        // Reached also on cancel or an unrelated request code, so the native side always learns
        // that the picker has closed.
        sWotjaImportExportActivityCompleted();

        finish();
    }

    private void browseForFilesForImportToWotjaOrExportFromWotja(boolean bDoImport) {

        // Both modes open existing documents for reading; they differ only in request code and
        // chooser title, with any MIME type allowed and multiple selection on.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        String strTitle = "";
        int wotjaRequestCode = -1;
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        if (bDoImport)
        {
            wotjaRequestCode = WOTJA_IMPORT_CODE;
            intent.setType("*/*");
            strTitle = "Choose documents to import to the Documents/Wotja folder";
        } else
        {
            wotjaRequestCode = WOTJA_EXPORT_CODE;
            intent.setType("*/*");
            strTitle = "Choose documents to export from Wotja, to the Downloads folder";
        }

        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        try
        {

            // The chooser shows the mode-specific title above the picker.
            Intent chooser = Intent.createChooser(intent, strTitle);

            startActivityForResult(chooser, wotjaRequestCode);
        }

        catch (Exception e)
        {
            // If the picker cannot be launched, the failure is only logged.
            System.out.println("Wotja: picker launch exception:" + e.toString());
        }

    }

    /**
     * Copies one picked document byte for byte into a file named after the provider's display
     * name, then carries over the provider's last-modified time when that column exists. Any
     * exception is logged and swallowed, so the other URIs in a multiple selection are still
     * processed.
     */
    private void processUri(Uri uri,int requestCode) {


        try
        {
            if (requestCode == WOTJA_EXPORT_CODE)
            {
                System.out.println("Wotja: export document:"+uri.toString());
            }
            else
            {
                System.out.println("Wotja: import document:"+uri.toString());
            }
            final Context context = this.getApplicationContext();
            ContentResolver cr = context.getContentResolver();
            cr.getType(uri);

           String[] projection = new String[] {
                     OpenableColumns.DISPLAY_NAME,
            		 DocumentsContract.Document.COLUMN_LAST_MODIFIED
   			};


            // Try-with-resources closes the cursor even if copying throws.
            try (Cursor cursor = cr.query(uri, projection, null, null, null)) {
                        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int lastModifiedIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED);

                        // Only the first row is read; one document URI is expected to describe a
                        // single document.
                        cursor.moveToFirst();

                        String name = cursor.getString(nameIndex);

                        // Keep only the last path segment so the provider's name cannot point outside the target folder
                        if (name != null) {
                            // For example, "sub/dir/song.wotja" becomes "song.wotja".
                            name = new File(name).getName();
                        }

                        // Access content using the returned URI

                        InputStream is = cr.openInputStream(uri);

                        // Export target: the app-specific external Downloads directory.
                        File filesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                        context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                        File wotjaDocumentsDir = new File(mWotjaFolder);

                        File outfile;

                        if (requestCode == WOTJA_EXPORT_CODE)
                        {
                            // For example, an exported "song.wotja" is written as <downloads
                            // dir>/song.wotja.
                            outfile = new File(filesDir + "/" + name);
                        }
                        else
                        {
                            outfile = new File(wotjaDocumentsDir + "/" + name);
                        }

                        // The whole document is held in memory before it is written.
                        byte[] buf = readAllBytes(is);

                        // FileOutputStream overwrites any existing file of the same name.
                        try (FileOutputStream out = new FileOutputStream(outfile)) {
                            out.write(buf);
                        }

                        // A missing column gives index -1, and the file then keeps its write time.
                        if (lastModifiedIndex >= 0) {
		                    long lastModified = cursor.getLong(lastModifiedIndex);
    		                outfile.setLastModified(lastModified);
		                }

                   }

        }
        catch (Exception e)
        {
            System.out.println("Wotja: exception:"+e.toString());
        }

    }

    /**
     * Reads the stream in 1024-byte chunks until read returns -1 and returns the collected bytes.
     * The try-with-resources on the existing variable closes the stream on every path. An
     * IOException is logged and rethrown to the caller.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException
    {

        int DEFAULT_BUFFER_SIZE = 1024;

        try (inputStream)
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

            int bytesRead;
            // For example, a 2500-byte stream is read as 1024, 1024 and 452 bytes, and then -1
            // ends the loop.
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return outputStream.toByteArray();

        } catch (IOException e) {
            System.out.println("Wotja: IOException:"+e.toString());
            throw e;
        }
    }


}
