/*
 * Builds and shows a list of open source license entries. onCreate reads three raw JSON resources:
 * a main list, a set of fixes looked up by project name, and extra entries. Each main entry with
 * an empty developers list, URL, year or license list takes that value from the fix with the same
 * project name. Extras are appended unchanged after the main entries, and the whole list feeds a
 * vertical RecyclerView.
 */
package com.torrara.argovpn.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrara.argovpn.R;
import com.torrara.argovpn.model.License;
import com.torrara.argovpn.utils.ResourceReader;

import adapter.LicenseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityLicense extends AppCompatActivity {

  public final ArrayList<License> licenses = new ArrayList<>();
  /**
   * Stays null unless the fix resource yields at least one entry, and null turns off the merge
   * below.
   */
  public HashMap<String, License> licenseFixes = null;

  @Override
  public final void onCreate(Bundle state) {

    super.onCreate(state);

    setContentView(R.layout.activity_license);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    final String jsonLicenses = ResourceReader.readRawText(R.raw.licenses_open_source);
    // Without the main resource, fixes and extras are skipped and the adapter gets an empty list.
    if (jsonLicenses != null) {

      final String jsonFixes = ResourceReader.readRawText(R.raw.licenses_fixes);
      if (jsonFixes != null) {
        ArrayList<License> fixes = License.fromJson(jsonFixes);
        if (fixes != null) {
          if (fixes.size() > 0) {
            licenseFixes = new HashMap<>();
            for (License license : fixes) {
              // If two fixes share a project name, the later one replaces the earlier.
              licenseFixes.put(license.getProjectName(), license);
            }
          }
        }
      }

      for (License license : License.fromJson(jsonLicenses)) {
        // Fill missing values from the license fix with the same project name.
        if (licenseFixes != null) {
          String projectName = license.getProjectName();
          if (licenseFixes.containsKey(projectName)) {
            License licenseFix = licenseFixes.get(projectName);
            // Only empty fields are filled and values already present are kept; an entry with a
            // URL but no year takes just the fix's year.
            if (license.getDevelopers().isEmpty()) {
              license.setDevelopers(licenseFix.getDevelopers());
            }
            if (TextUtils.isEmpty(license.getUrl())) {
              license.setUrl(licenseFix.getUrl());
            }
            if (TextUtils.isEmpty(license.getYear())) {
              license.setYear(licenseFix.getYear());
            }
            if (license.getLicenses().isEmpty()) {
              license.setLicenses(licenseFix.getLicenses());
            }
          }
        }
        licenses.add(license);
      }

      // Extras are appended after the merge, so fixes never apply to them.
      String extraJson = ResourceReader.readRawText(R.raw.license_extra);
      if (extraJson != null) {
        ArrayList<License> extras = License.fromJson(extraJson);
        if (extras != null) {
          licenses.addAll(extras);
        }
      }
    }
    LicenseAdapter adapter = new LicenseAdapter(licenses, this);
    RecyclerView recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The home item is the up arrow enabled on the toolbar in onCreate.
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
