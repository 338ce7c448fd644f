package standin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import standin.backend.BackendStandIn;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class BackendReachTest {
    @Test
    public void reach() throws Exception {
        BackendStandIn.start();
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://api.backend.example/login_tim.sr").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) { o.write("{\"username\":\"x\",\"password\":\"y\"}".getBytes()); }
        String s = new Scanner(c.getInputStream()).useDelimiter("\\A").next();
        System.out.println(s);
        assertTrue(s.contains("\"code\":1"));
    }
}
