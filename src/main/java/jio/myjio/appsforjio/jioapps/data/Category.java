/*
 * Category tile data marked for Parceler; the empty constructor allows field-by-field rebuilding.
 */
package jio.myjio.appsforjio.jioapps.data;

import org.parceler.Parcel;

@Parcel
public class Category {
    public String img;
    public String id;
    public String name;
    public int color;

    public Category() {
    }
}
