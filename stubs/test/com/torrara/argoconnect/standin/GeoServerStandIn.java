/*
 * Test-only stand-in for the IP geolocation service GeoLocationClient asks
 * (GeoLocationConstants.GEO_LOCATION_URL: host geo.example, no port). It is a TLS listener on
 * 127.0.0.1:443 (the test points geo.example there through the internal resolver's static
 * records; certificate from the shared test root of com.torrara.networksuite.standin.LocalTls)
 * that answers GET /v1/ip/geo.json with the caller's address as "ip" and the country the test
 * assigns to that address, in the service's snake_case JSON. Bound to loopback, its only possible
 * caller address is 127.0.0.1 (MockWebServer does not hand out the peer address). Any other
 * request, or an address with no country assigned, gets 404.
 */
package com.torrara.argoconnect.standin;

import com.google.gson.JsonObject;
import com.torrara.networksuite.standin.LocalTls;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class GeoServerStandIn {

    private static final String LOOPBACK = "127.0.0.1";

    public final MockWebServer server = new MockWebServer();
    /** ISO 3166 alpha-2 country code per caller address, as the test assigns it. */
    public final Map<String, String> countryByAddress = new ConcurrentHashMap<>();

    public GeoServerStandIn() throws Exception {
        server.useHttps(LocalTls.serverSocketFactory("geo.example"), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String country = countryByAddress.get(LOOPBACK);
                if (!"GET".equals(request.getMethod()) || !"/v1/ip/geo.json".equals(request.getPath()) || country == null) {
                    return new MockResponse().setResponseCode(404);
                }
                JsonObject body = new JsonObject();
                body.addProperty("ip", LOOPBACK);
                body.addProperty("country_code", country.toUpperCase(Locale.ROOT));
                body.addProperty("country", new Locale("", country).getDisplayCountry(Locale.ENGLISH));
                return new MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(body.toString());
            }
        });
    }

    /** Port 443, as the URL names no port; needs the right to bind it. */
    public void start() throws IOException {
        server.start(InetAddress.getByName(LOOPBACK), 443);
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
