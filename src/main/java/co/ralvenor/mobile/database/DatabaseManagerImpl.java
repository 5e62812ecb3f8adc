/*
 * Stores and reads Session rows in a SQLite database through one shared open helper. Saving first
 * counts rows with the same email, then updates those rows or inserts a new one. Loading builds an
 * equality selection, queries, and turns each row into an entity through a Converter. Each
 * operation asks the helper for a readable or writable database when it runs, and every cursor
 * opened here is closed before the method returns.
 */
package co.ralvenor.mobile.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.ralvenor.mobile.database.models.DatabaseModel;
import co.ralvenor.mobile.database.models.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class DatabaseManagerImpl implements DatabaseManager {

    /**
     * Owns opening and creating the database file; every method below goes through it, so all of
     * them share one database.
     */
    private final SQLiteOpenHelper openHelper;

    public DatabaseManagerImpl(final Context context) {
        openHelper = new MimosaSQLiteOpenHelper(context);
    }

    @Override
    public void saveOrUpdate(final Session user) {
        // The count query and the later write are separate statements, so the result only reflects
        // the table at the moment of the count.
        final boolean exists = checkExists(
                user.getTableName(),
                DatabaseSchema.Session.COLUMN_EMAIL,
                user.getEmail()
        );

        saveOrUpdate(DatabaseSchema.Session.COLUMN_EMAIL, user.getEmail(), user, exists);
    }

    /**
     * Maps the row the cursor currently points at into one entity; loadEntities moves the cursor,
     * so an implementation should only read the row.
     */
    private interface Converter<T> {

        public T fromCursor(final Cursor cursor);

    }

    @Override
    public Session loadSession(final String email) {
        final List<Session> sessions = loadEntities(
                DatabaseSchema.Session.TABLE_NAME,
                DatabaseSchema.Session.COLUMN_EMAIL,
                email,
                new Converter<Session>() {

                    @Override
                    public Session fromCursor(final Cursor cursor) {
                        return Session.fromCursor(cursor);
                    }

                }
        );

        // Returns null when no row matches; if several rows share the email, the first row the
        // query returns wins.
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    @Override
    public void removeSession(final String email) {
        remove(DatabaseSchema.Session.TABLE_NAME, DatabaseSchema.Session.COLUMN_EMAIL, email);
    }

    @Override
    public void removeAllSessions() {
        final SQLiteDatabase database = openHelper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        database.delete(DatabaseSchema.Session.TABLE_NAME, null, null);
    }

    /**
     * Table and column names are put into the SQL text, while the key is bound as an argument. For
     * Session and email the query is "SELECT count(*) as _count FROM Session WHERE email = ?".
     */
    private boolean checkExists(final String tableName,
                                final String keyName,
                                final String key) {
        Cursor cursor = null;
        boolean itExists = false;
        try {
            final String query = String.format(
                    "SELECT count(*) as %s FROM %s WHERE %s = ?",
                    "_count",
                    tableName,
                    keyName
            );
            final SQLiteDatabase database = openHelper.getReadableDatabase();
            cursor = database.rawQuery(query, new String[]{key});
            // A null or empty cursor leaves the result false.
            if ((cursor != null) && (cursor.moveToFirst())) {
                itExists = (cursor.getInt(cursor.getColumnIndex("_count"))) > 0;
            }
        } finally {
            // Runs even when the query throws, so the cursor is released either way.
            if (cursor != null) {
                cursor.close();
            }
        }

        return itExists;
    }

    private void saveOrUpdate(final String keyName,
                              final String key,
                              final DatabaseModel model,
                              final boolean exists) {
        // An update matches every row whose key column equals key and leaves the model's row id
        // unchanged.
        if (exists) {
            openHelper.getWritableDatabase().update(model.getTableName(),
                    model.toValues(),
                    String.format("%s = ?", keyName),
                    new String[] {key}
            );
        } else {
            final long id = openHelper
                                    .getWritableDatabase()
                                    .insert(model.getTableName(), null, model.toValues());
            // SQLiteDatabase.insert returns -1 on failure, so the model can end up with -1 as its
            // row id.
            model.setRowId(id);
        }
    }

    /**
     * Single-column form: columnName is the column to match and keyName is the value bound to it.
     * Both are wrapped in one-element lists for the general overload.
     */
    private <T> List<T> loadEntities(final String tableName,
                                    final String columnName,
                                    final String keyName,
                                    final Converter<T> converter) {
        final List<String> columnsNames = Collections.singletonList(columnName);
        final List<String> keyNames = Collections.singletonList(keyName);

        return loadEntities(tableName, columnsNames, keyNames, converter);
    }

    /**
     * openArgs holds column names and closeArgs holds the bound values, paired by position. For
     * example, ["email", "type"] gives "email = ? AND type = ?". Null names are left out of the
     * selection, and a null openArgs gives a null selection, which returns every row.
     */
    private <T> List<T> loadEntities(final String tableName,
                                     final List<String> openArgs,
                                     final List<String> closeArgs,
                                     final Converter<T> converter) {
        Cursor cursor = null;
        final String[] args = closeArgs == null ? null : closeArgs.toArray(new String[closeArgs.size()]);

        final StringBuilder builder = new StringBuilder();
        final String selection;
        if (openArgs != null) {
            for (int i = 0; i < openArgs.size(); i++) {
                final String arg = openArgs.get(i);
                if (arg != null) {
                    if (builder.length() > 0) {
                        builder.append(" AND ");
                    }

                    builder.append(arg).append(" = ?");
                }
            }
            selection = builder.toString();
        } else {
            selection = null;
        }

        try {
            final SQLiteDatabase database = openHelper.getReadableDatabase();
            cursor = database.query(tableName, null, selection, args, null, null, null );
            if ((cursor != null) && (cursor.moveToFirst())) {
                // Sized from the row count so the list does not grow while rows are added.
                final List<T> resultList = new ArrayList<>(cursor.getCount());
                do {
                    final T entity = converter.fromCursor(cursor);
                    resultList.add(entity);
                } while (cursor.moveToNext());

                return resultList;
            } else {
                // Collections.emptyList is immutable, so callers cannot add to the result when
                // nothing matched.
                return Collections.emptyList();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes every row in the table whose keyName column equals key.
     */
    private void remove(final String tableName, final String keyName, final String key) {
        openHelper.getWritableDatabase().delete(
                tableName,
                String.format("%s = ?", keyName),
                new String[]{key}
        );
    }

}
