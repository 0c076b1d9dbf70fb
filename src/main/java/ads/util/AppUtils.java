/*
 * Holds only static helpers and no fields, so calls share no state. They cover parsing a
 * TextView's number, protobuf wire-size sums, download requests, ad views and requests, binder
 * reads, Snackbars, time zones and a range of string builders. Several helpers do one side effect,
 * such as queueing a download, toggling a refresh indicator or setting a format's time zone, and
 * then return a fresh value unrelated to that effect. Others append into a StringBuilder the
 * caller passes in and return its full contents, so that builder keeps the added text afterwards.
 */
package ads.util;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import b.b.i.a.y;
import b.b.i.g.g1;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.protobuf.CodedOutputStream;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;

public class AppUtils {
    /**
     * Throws NumberFormatException when the text is not a plain decimal int, such as an empty
     * field, " 12" or "12a".
     */
    public static int parseTextInt(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    /**
     * Int arithmetic wraps on overflow, so the result can be negative; equal class name, offset
     * and multiplier always give equal results.
     */
    public static int combineClassHash(Class type, int offset, int multiplier) {
        return (type.getName().hashCode() + offset) * multiplier;
    }

    /**
     * Adds offset to the protobuf wire size of the field, tag bytes plus varint bytes: field 1
     * with value 150 takes 1 + 2 = 3 bytes, so offset 5 gives 8. A negative int takes 10 varint
     * bytes, and a null value throws NullPointerException on unboxing.
     */
    public static int combineIntegerKey(Integer value, int number, int offset) {
        return CodedOutputStream.computeInt32Size(number, value.intValue()) + offset;
    }

    /**
     * Same sum as combineIntegerKey but sized as int64; any negative long also takes 10 varint
     * bytes.
     */
    public static int combineLongKey(Long value, int number, int offset) {
        return CodedOutputStream.computeInt64Size(number, value.longValue()) + offset;
    }

    /**
     * The request comes back unqueued; enqueueDownload or DownloadManager.enqueue must still be
     * called for anything to download.
     */
    public static DownloadManager.Request createDownloadRequest(Uri uri, int visibility) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(visibility);
        return request;
    }

    /**
     * Passes message and cause to y.b, then returns a new RemoteException built without them; the
     * caller decides whether to throw it.
     */
    public static RemoteException createRemoteException(String message, Throwable cause) {
        y.b(message, cause);
        return new RemoteException();
    }

    public static AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * The view is attached before the request is built, even if the caller never loads an ad; the
     * request carries no extras or targeting.
     */
    public static AdRequest addAdViewToLayout(FrameLayout layout, AdView adView) {
        layout.addView(adView);
        return new AdRequest.Builder().build();
    }

    /**
     * Recycles the parcel after reading, so the caller must not read from or recycle it again; a
     * null binder yields a null wrapper.
     */
    public static IObjectWrapper readBinderInterface(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return wrapper;
    }

    /**
     * Capacity only sizes the starting buffer and never changes the text, though a negative one
     * throws NegativeArraySizeException; (16, "id=", 7) gives "id=7".
     */
    public static String concatStringInt(int capacity, String prefix, int value) {
        return new StringBuilder(capacity).append(prefix).append(value).toString();
    }

    /**
     * Appends in argument order, so (0, "w=", 3, ", h=", 4) gives "w=3, h=4".
     */
    public static String concatMixedFive(int capacity, String first, int second, String third, int fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    public static String concatStringsThree(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String concatStringsFour(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    public static String concatStringsFive(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth).toString();
    }

    /**
     * Appends into the caller's builder and returns everything it holds, including text that was
     * there before the call.
     */
    public static String appendGroupLabel(g1 group, StringBuilder builder) {
        builder.append(group.l());
        return builder.toString();
    }

    /**
     * Appends v() before t(), and that order fixes the resulting text.
     */
    public static String appendTwoValues(e.b.g.a.a_2 source, StringBuilder builder) {
        builder.append(source.v());
        builder.append(source.t());
        return builder.toString();
    }

    public static String concatIntSuffix(String prefix, int value) {
        return prefix + value;
    }

    public static String concatLongSuffix(String prefix, long value) {
        return prefix + value;
    }

    /**
     * A null argument is written as the text "null", as in each concatenation helper here.
     */
    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * The format's time zone, for example one set by setFormatTimeZone, decides which clock time
     * is written; SimpleDateFormat is not thread-safe, so use one format from one thread at a
     * time.
     */
    public static String appendFormattedDate(SimpleDateFormat format, Date date, StringBuilder builder, String suffix) {
        builder.append(format.format(date));
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * Queues the request first; the returned builder only starts with prefix and holds nothing
     * about the download.
     */
    public static StringBuilder enqueueDownload(DownloadManager manager, DownloadManager.Request request, String prefix) {
        manager.enqueue(request);
        return new StringBuilder().append(prefix);
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * An unknown zone ID falls back to GMT without any error, so a misspelt ID shifts every later
     * formatted time.
     */
    public static StringBuilder setFormatTimeZone(String timeZoneId, SimpleDateFormat format, String prefix) {
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return new StringBuilder().append(prefix);
    }

    /**
     * Toggles the refresh indicator, then returns a calendar at the current time in the given
     * zone, with the same GMT fallback for unknown IDs.
     */
    public static Calendar setRefreshingCalendar(SwipeRefreshLayout layout, boolean refreshing, String timeZoneId) {
        layout.setRefreshing(refreshing);
        return Calendar.getInstance(TimeZone.getTimeZone(timeZoneId));
    }

    /**
     * Width and height take pixel sizes or the LayoutParams MATCH_PARENT and WRAP_CONTENT
     * constants, and gravity takes Gravity flags.
     */
    public static void setLayoutParams(int width, int height, int gravity, AdView adView) {
        adView.setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity));
    }

    /**
     * The message is built before y.c is called, whatever the condition.
     */
    public static void logMessage(int capacity, String prefix, int value, boolean condition) {
        y.c(condition, new StringBuilder(capacity).append(prefix).append(value).toString());
    }

    /**
     * The cursor must sit on a row; a null column value shows as the text "null".
     */
    public static void setCursorText(Cursor cursor, int column, TextView view) {
        view.setText(String.valueOf(cursor.getString(column)));
    }

    /**
     * Snackbar.make searches up from view for a suitable parent and throws
     * IllegalArgumentException when it finds none.
     */
    public static void showSnackbar(View view, String text, int duration, String actionText, View.OnClickListener listener) {
        Snackbar snackBar = Snackbar.make(view, text, duration);
        snackBar.setAction(actionText, listener);
        snackBar.show();
    }

    /**
     * An entry already stored under key is replaced.
     */
    public static void putPair(String first, String second, SparseArray array, int key) {
        array.put(key, new Pair<String, String>(first, second));
    }

    /**
     * The title is the builder's whole content, including any text already in it before the date
     * is appended.
     */
    public static void setRequestTitle(SimpleDateFormat format, Date date, StringBuilder builder, DownloadManager.Request request) {
        builder.append(format.format(date));
        request.setTitle(builder.toString());
    }

    /**
     * A null text counts as "null" with length 4; ("abc", 2) gives 5.
     */
    public static int stringLengthOffset(String text, int offset) {
        return String.valueOf(text).length() + offset;
    }

}
