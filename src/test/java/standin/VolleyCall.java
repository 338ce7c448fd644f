package standin;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import static org.robolectric.Shadows.shadowOf;

/** One Volley round trip from a test: the listener to give a request, then send() runs it to its answer. */
public class VolleyCall implements Response.Listener, Response.ErrorListener {
    private static RequestQueue queue;
    public Object response;
    public VolleyError error;
    private boolean done;

    @Override
    public void onResponse(Object response) {
        this.response = response;
        done = true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.error = error;
        done = true;
    }

    /** Sends on a plain HurlStack queue and runs the main looper until the listener is called. */
    public VolleyCall send(Request<?> request) throws InterruptedException {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        queue.add(request);
        return await();
    }

    /** Runs the main looper until a listener (this one, or one the app's code set up) is called. */
    public VolleyCall await() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return this;
    }
}
