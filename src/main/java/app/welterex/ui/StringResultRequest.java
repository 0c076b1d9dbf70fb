/*
 * Pairs a Context with a ResultCallback that takes one String result. Nothing in this class calls
 * onResult.
 */
package app.welterex.ui;

import android.content.Context;

public class StringResultRequest {
    public ResultCallback listener;
    public Context context;

    public interface ResultCallback  {
        void onResult(String result);

    }

    public StringResultRequest( Context context,ResultCallback listener) {

        this.listener = listener;
        this.context=context;
    }

}
