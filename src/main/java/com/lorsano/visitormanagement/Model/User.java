/*
 * Persists the signed-in user's identity and session fields in a private SharedPreferences file
 * named "userinfo". Each setter stores the value in its field and commits it under a key that
 * matches the field name. Each getter reads the value back from preferences and overwrites the
 * field, so the fields act only as caches and separate User instances see the same stored data.
 * removeUser wipes the file, after which int and long getters return 0 and String getters return
 * an empty string.
 */
package com.lorsano.visitormanagement.Model;

import android.content.Context;
import android.content.SharedPreferences;

public class User {

    private int user_id;
    private long contact_no;
    private int attendance_id;
    private int company_id;
    private String user_fname;

    public int getUser_id() {
        // An unset key reads as 0, so a missing user id cannot be told apart from a stored 0.
        return user_id= sharedPreferences.getInt("user_id",0);
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;

        // commit() writes to disk synchronously before returning; its success flag is ignored here
        // and in every other setter.
        sharedPreferences.edit().putInt("user_id",user_id).commit();
        System.out.println("user_id is ++++"+user_id);
    }

    public long getContact_no() {
        // Read with getLong because the setter stores it with putLong; reading this key with
        // getInt would throw ClassCastException.
        return contact_no=sharedPreferences.getLong("contact_no",0);
    }

    public void setContact_no(long contact_no) {
        sharedPreferences.edit().putLong("contact_no",contact_no).commit();
        this.contact_no = contact_no;
    }

    public int getAttendance_id() {
        return attendance_id=sharedPreferences.getInt("attendance_id",0);
    }

    public void setAttendance_id(int attendance_id) {
        this.attendance_id = attendance_id;
        sharedPreferences.edit().putInt("attendance_id",attendance_id).commit();

        System.out.println("user_id is ++++"+attendance_id);
    }

    public String getUser_fname() {
        return user_fname=sharedPreferences.getString("user_fname","");
    }

    public void setUser_fname(String user_fname) {
        this.user_fname = user_fname;
        sharedPreferences.edit().putString("user_fname",user_fname).commit();
    }

    public String getUser_lname() {
        return user_lname=sharedPreferences.getString("user_lname","");
    }

    public void setUser_lname(String user_lname) {
        this.user_lname = user_lname;
        sharedPreferences.edit().putString("user_lname",user_lname).commit();
    }

    public String getUser_email() {
        return user_email=sharedPreferences.getString("user_email","");
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
        sharedPreferences.edit().putString("user_email",user_email).commit();
        System.out.println("User email is : "+user_email);
    }

    private String user_lname;
    private String user_email;

    public int getCompany_id() {
        return company_id=sharedPreferences.getInt("company_id",0);
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
        sharedPreferences.edit().putInt("company_id",company_id).commit();
    }

    public int getRole_id() {
        return role_id=sharedPreferences.getInt("role_id",0);
    }

    public void setRole_id(int role_id) {
        sharedPreferences.edit().putInt("role_id",role_id).commit();
        this.role_id = role_id;
    }

    public int getBranch_id() {
        return branch_id=sharedPreferences.getInt("branch_id",0);
    }

    public void setBranch_id(int branch_id) {
        sharedPreferences.edit().putInt("branch_id",branch_id).commit();
        this.branch_id = branch_id;
    }

    private int role_id;
    private int branch_id;

    public void removeUser(){
        // Clears every key in "userinfo", including attendance, company, role and branch, not only
        // the name and email fields.
        sharedPreferences.edit().clear().commit();
    }

    Context context;
    SharedPreferences sharedPreferences;
     /**
      * The preferences handle is assigned only here, and every getter and setter depends on it.
      */
     public User(Context context){
        this.context=context;
        sharedPreferences=context.getSharedPreferences("userinfo",Context.MODE_PRIVATE);
    }
}
