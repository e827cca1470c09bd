/*
 * Holds one placeholder and its replacement value for UrlBuilder, with the placeholder kept in
 * braces.
 */
package com.cyratra.urlbuilder;

import android.text.TextUtils;
import android.util.Log;

public class PathParam {

	private static final String TAG = "b";

	private String placeholder;
	private String value;

	public PathParam( String remove, String value )
	{
		setPlaceholder( remove );
		this.value = value;
	}

	private void setPlaceholder( String oldVal )
	{
		if ( TextUtils.isEmpty( oldVal ) )
		{
			Log.e( TAG, "DynamicUrl | PathParam | oldVal is null or empty." );
			placeholder = "";
			return;
		}

		// "id" becomes "{id}" and "{id}" is kept; "{id" does not end with a brace, so it becomes
		// "{{id}".
		placeholder = ( oldVal.startsWith( "{" ) && oldVal.endsWith( "}" ) ) ?
				oldVal : "{" + oldVal + "}";
	}

	public String getPlaceholder()
	{
		return placeholder;
	}

	public String getValue()
	{
		return value;
	}
}
