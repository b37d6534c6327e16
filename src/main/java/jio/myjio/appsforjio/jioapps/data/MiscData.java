/*
 * Mutable value holder with public fields and no behaviour of its own.
 */
package jio.myjio.appsforjio.jioapps.data;

public class MiscData {
    public String icon;
    public String label;
    public String subtitle;
    public String link;
    public int count;

}
