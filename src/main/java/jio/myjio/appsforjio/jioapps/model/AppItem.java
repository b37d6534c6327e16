package jio.myjio.appsforjio.jioapps.model;

import com.google.firebase.database.IgnoreExtraProperties;

// Field names are the keys mapped from the database
@IgnoreExtraProperties
public class AppItem {
    /**
     * Each field is filled from the database child of the same name; extra keys in the data are
     * ignored.
     */
    public Long z;
    public String id;
    public String c;
    public String n;
    public String i;
    public String d;
    public String p;
    public String u;
    public int m;
    public long k;
    public long r;
    public long t;

    /**
     * The database mapper needs a public no-argument constructor.
     */
    public AppItem() {
    }
}
