/*
 * Manages a local SQLite database that keeps the latest supervisor record. addSupervisor empties
 * the table, then inserts one row whose password is replaced by hashPassword's salted PBKDF2
 * string. getSupervisor returns a cursor over the table's rows. SQLiteOpenHelper calls onCreate
 * when the database file is first created and onUpgrade when DATABASE_VERSION rises; the upgrade
 * drops the table and rebuilds it, so stored rows are lost.
 */
package com.lorsano.visitormanagement.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class MyHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which discards the existing
     * supervisor row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "SelfieAttendance.db";
    private static final String TABLE_NAME = "supervisor";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_USER_FNAME= "user_fname";
    private static final String COLUMN_USER_LNAME= "user_lname";
    private static final String COLUMN_USER_EMAIL= "user_email";
    private static final String COLUMN_USER_PASSWORD= "user_password";
    private static final String COLUMN_COMPANY_ID= "company_id";



    public MyHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        System.out.println("requested for creating table");
        // Every column is NOT NULL, so a null name or email makes insert return -1. SQLite does
        // not enforce varchar lengths, so the 69-character hash string fits in user_password
        // despite varchar(20).
        String CREATE_SUPERVISOR_TABLE="CREATE TABLE "+TABLE_NAME+" (\n" +
                "    "+COLUMN_ID+" INTEGER NOT NULL CONSTRAINT employees_pk PRIMARY KEY AUTOINCREMENT,\n" +
                "    "+COLUMN_USER_ID+" INTEGER NOT NULL,\n" +
                "    "+COLUMN_USER_FNAME+" varchar(40) NOT NULL,\n" +
                "    "+COLUMN_USER_LNAME+" varchar(40) NOT NULL,\n" +
                "    "+COLUMN_USER_EMAIL+" varchar(50) NOT NULL,\n" +
                "    "+COLUMN_USER_PASSWORD+" varchar(20) NOT NULL,\n" +
                "    "+COLUMN_COMPANY_ID+" INTEGER NOT NULL\n" +
                ");";
        sqLiteDatabase.execSQL(CREATE_SUPERVISOR_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        // The old and new version numbers (i, i1) are ignored; every upgrade drops the table and
        // recreates it empty.
        System.out.println("requested for creating table onUpgrade");
        String DELETE_SUPERVISOR_TABLE="DROP TABLE IF EXISTS "+TABLE_NAME+";";
        sqLiteDatabase.execSQL(DELETE_SUPERVISOR_TABLE);

        onCreate(sqLiteDatabase);



    }
    public boolean addSupervisor(int user_id, String user_fname, String user_lname, String user_email, String user_password, int company_id){
        // Deleting first leaves at most the one new row. If the insert below then fails, the table
        // is left empty.
        getWritableDatabase().execSQL("delete from "+TABLE_NAME);
        System.out.println("requested for entry");
        System.out.println("Supervisor details : "+user_fname+" "+user_email);
        ContentValues contentValues =new ContentValues();
        contentValues.put(COLUMN_USER_ID,user_id);
        contentValues.put(COLUMN_USER_FNAME,user_fname);
        contentValues.put(COLUMN_USER_LNAME,user_lname);
        contentValues.put(COLUMN_USER_EMAIL,user_email);
        // A null password throws NullPointerException inside hashPassword, after the table has
        // already been emptied.
        contentValues.put(COLUMN_USER_PASSWORD,hashPassword(user_password));
        contentValues.put(COLUMN_COMPANY_ID,company_id);

        // insert returns the new row id, or -1 on failure, which becomes false here.
        return getWritableDatabase().insert(TABLE_NAME,null,contentValues)!=-1;


    }
    // The password is kept only as "salt:hash" (PBKDF2, Base64), never as typed.
    private static String hashPassword(String password){
        // A fresh 16-byte salt on each call means the same password yields a different stored
        // string each time. Checking a password requires splitting at ':' and rehashing with the
        // stored salt, 10000 iterations and a 256-bit length.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps each part on one line. 16 salt bytes become 24 characters and the 32
            // hash bytes become 44, giving 24 + 1 + 44 = 69 characters. Base64 never uses ':', so
            // the first colon splits the two parts reliably.
            return Base64.encodeToString(salt, Base64.NO_WRAP)+":"+Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 algorithm or invalid key spec surfaces as an unchecked exception
            // rather than a false return.
            throw new IllegalStateException(e);
        }
    }
    public Cursor getSupervisor(){
        // The caller owns the returned cursor and must close it; the columns come back in table
        // creation order.
        return getReadableDatabase().rawQuery("SELECT * FROM "+TABLE_NAME,null);
    }
}
