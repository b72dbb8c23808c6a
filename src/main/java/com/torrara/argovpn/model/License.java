/*
 * Holds one project's attribution record (name, version, developers, URL, year and its license
 * entries), with each field tied to a JSON key by its SerializedField annotation. fromJson turns a
 * JSON array into a list of these records, and the getters and setters read and replace the fields
 * afterwards.
 */
package com.torrara.argovpn.model;

import com.google.gson.reflect.TypeToken;

import json.SerializedField;

import java.util.ArrayList;
import java.util.List;

public final class License
{
	@SerializedField("project")
	private String projectName;

	@SerializedField("description")
	private String description;

	@SerializedField("version")
	private String version;

	@SerializedField("dependency")
	private String dependency;

	/**
	 * Defaults to null, so getDevelopers returns null unless parsing or setDevelopers supplies a
	 * list.
	 */
	@SerializedField("developers")
	private List<String> developers = null;

	@SerializedField("url")
	private String url;

	@SerializedField("year")
	private String year;

	@SerializedField("licenses")
	private List<LicenseEntry> licenses = null;

	/**
	 * Any exception raised while building the parser or parsing is swallowed and null is returned,
	 * so callers must handle null as well as a list.
	 */
	public final static ArrayList<License> fromJson(final String formJson)
	{
		try
		{
			final com.google.gson.d builder = new com.google.gson.d();
			builder.i = false;
			// The anonymous TypeToken subclass keeps the generic type List<License> at runtime;
			// the cast to ArrayList throws if another List type comes back, and that also ends in
			// null.
			return (ArrayList) builder.a().c(formJson, new TypeToken<List<License>>(){}.b);
		}
		catch (final Exception e)
		{
			return null;
		}
	}

	public final List<String> getDevelopers()
	{
		return developers;
	}

	public final List<LicenseEntry> getLicenses()
	{
		return licenses;
	}

	public final String getProjectName()
	{
		return projectName;
	}

	public final String getUrl()
	{
		return url;
	}

	public final String getVersion()
	{
		return version;
	}

	public final String getYear()
	{
		return year;
	}

	public final void setDevelopers(final List<String> developers)
	{
		this.developers = developers;
	}

	public final void setLicenses(final List<LicenseEntry> licenses)
	{
		this.licenses = licenses;
	}

	public final void setUrl(final String url)
	{
		this.url = url;
	}

	public final void setYear(final String year)
	{
		this.year = year;
	}

	/**
	 * One license of the project; a record may carry several in licenses.
	 */
	public static final class LicenseEntry
	{
		@SerializedField("license")
		public String licenseName;

		@SerializedField("license_url")
		public String licenseUrl;
	}
}
