/*
 * Builds https or wss URLs from a host and port, and opens a link with an ACTION_VIEW intent.
 */
package com.torrara.networksuite.utility;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

public class UrlUtils {

  public static String buildSecureConnectionUrl(@NonNull String hostname, int port, boolean webSocket) {
    if (hostname.trim().isEmpty()) throw new IllegalArgumentException("Hostname must not be null or empty.");

    StringBuilder urlBuilder = new StringBuilder();
    urlBuilder.append(webSocket ? "wss" : "https").append("://").append(hostname);

    if (port != 443) urlBuilder.append(":").append(port);

    return urlBuilder.toString();
  }

  public static void openUrl(Context context, String proxyLink) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(proxyLink));
    context.startActivity(intent);
  }

}
