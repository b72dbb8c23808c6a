/*
 * Keeps the List<License> type at runtime so Gson builds License elements.
 */
package com.torrara.argovpn.model.settings;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class LicenseListTypeToken extends TypeToken<List<License>> {}
