/*
 * Opens the database file named in DatabaseSchema at DatabaseSchema.VERSION. When the file is
 * first created, it creates only the Session table, and it does nothing on a version change.
 */
package co.ralvenor.mobile.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MimosaSQLiteOpenHelper extends SQLiteOpenHelper {

    public MimosaSQLiteOpenHelper(final Context context) {
        super(context, DatabaseSchema.DATABASE_NAME, null, DatabaseSchema.VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // Runs only the Session script, so the other tables defined in DatabaseSchema are not
        // created here.
        database.execSQL(DatabaseSchema.Session.CREATION_SCRIPT);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase database,
                          final int oldVersion,
                          final int newVersion) {
        ;
    }

}
