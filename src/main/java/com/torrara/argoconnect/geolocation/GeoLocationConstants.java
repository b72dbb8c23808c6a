package com.torrara.argoconnect.geolocation;

/**
 * Package-private holder for geolocation constants. It has no members yet.
 */
final class GeoLocationConstants {

}
