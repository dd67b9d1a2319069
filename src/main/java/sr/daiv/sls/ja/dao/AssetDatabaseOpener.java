/*
 * Provides the writable SQLite database, seeding it once from the copy in assets.
 */
package sr.daiv.sls.ja.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sr.daiv.sls.ja.AdState;

/**
 * Copies the bundled database from assets into the app's databases folder when it is not there
 * yet, and opens it read-write.
 */
public class AssetDatabaseOpener {
    private final Context context;

    public AssetDatabaseOpener(Context context) {
        this.context = context;
    }

    public SQLiteDatabase openDatabase() {
        // AdState.databaseDir must already be set by the Application's onCreate before this runs.
        File file = new File(AdState.databaseDir, AdState.databaseName);
        // The copy happens only when the file is missing, so later writes to the file are kept
        // across launches.
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(AdState.databaseName);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end of the asset; each chunk of up to 8192 bytes is
                // written as it is read.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot copy " + AdState.databaseName, e);
            }
        }
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }
}
