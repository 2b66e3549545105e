package com.obrelor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Another app's documents, as the host's picker hands them on: content://docs/0 and content://docs/1. */
public class PickedDocumentsProvider extends ContentProvider
{
    static final String[] NAMES = {"Drift.wotja", "mixes/old/Tide.txt"};
    static final String[] CONTENTS = {"drift mix", "tide text"};
    static final long[] MODIFIED = {1600000000000L, 1700000000000L};

    static Uri uri(int document)
    {
        return Uri.parse("content://docs/" + document);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        int document = Integer.parseInt(uri.getLastPathSegment());
        MatrixCursor cursor = new MatrixCursor(projection);
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(OpenableColumns.DISPLAY_NAME, NAMES[document]);
        row.add(DocumentsContract.Document.COLUMN_LAST_MODIFIED, MODIFIED[document]);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
    {
        try {
            File file = File.createTempFile("picked", null);
            Files.writeString(file.toPath(), CONTENTS[Integer.parseInt(uri.getLastPathSegment())]);
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(e.toString());
        }
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
