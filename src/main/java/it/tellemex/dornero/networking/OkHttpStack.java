/*
 * Lets Volley send requests through OkHttp by opening each connection from an OkUrlFactory instead
 * of the default HttpURLConnection. The constructor restricts the client to HTTP/1.1, applies
 * strict hostname checking and pins certificates for the API host. Every request Volley routes
 * through this stack therefore uses those client settings.
 */
package it.tellemex.dornero.networking;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Protocol;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HurlStack with support for okhttp
 */
public class OkHttpStack extends HurlStack {

    private final OkUrlFactory mFactory;

    public OkHttpStack() {
        this(new OkHttpClient());
    }

    public OkHttpStack(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        } else {
            // Restricting protocols to HTTP/1.1 keeps OkHttp from negotiating newer protocols.
            client.setProtocols(new ArrayList<>(Arrays.asList(Protocol.HTTP_1_1)));
            client.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);


            // CertificatePinner expects a bare host name, so the scheme prefix is stripped from
            // the URL.
            String apiDomain = "https://api.service.example".replace("https://", ""); //Remove https prefix, if present

            // Connections to this host succeed only when the served chain matches one of the
            // listed SHA-1 pins; other hosts are not pinned.
            client.setCertificatePinner(new CertificatePinner.Builder()
                    .add(apiDomain, "sha1/6s6uMnKRm6fcJ6g5b017SZ3pw5Q=")
                    .add(apiDomain, "sha1/L/erLpXyCxe4x6Ylj93ET6vkMaw=")
                    .add(apiDomain, "sha1/zAlaZlVvPNdlGQUu3FyEP+fwDpI=")
                    .add(apiDomain, "sha1/tFVQFINFH+6MoKEM9a/eOkxeEVk=")
                    .add(apiDomain, "sha1/IQ8siffEzV0bgl441sZZO6aTda4=")
                    .build());

            this.mFactory = new OkUrlFactory(client);
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        // Called by HurlStack for each request, so every connection comes from the configured
        // OkHttp client.
        return this.mFactory.open(url);
    }
}
