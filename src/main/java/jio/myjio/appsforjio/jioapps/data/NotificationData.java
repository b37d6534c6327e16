/*
 * Holds one push notification's fields, filled by NotificationMapper from a message Bundle.
 */
package jio.myjio.appsforjio.jioapps.data;

public class NotificationData {
    public int type;
    public String title;
    public String message;
    public String data;
    public String image;

}
