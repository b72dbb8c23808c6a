/*
 * Holds the fixed address from which FalconUtils downloads the server list.
 */
package com.torrara.argoconnect.falcon;

final class FalconConstants {

    public static final String FALCON_MAP_URL = "https://raw.githubusercontent.com/example-owner/example-repo/master/lib.br";

}
