/*
 * Builds a URL by replacing placeholders in a base URL with encoded values, then appending a query
 * string. Placeholders are replaced in the order they were added; the query and its "?" are added
 * only when a parameter was stored.
 */
package com.cyratra.urlbuilder;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

public class UrlBuilder {

	private ArrayList<PathParam> pathParams;
	private String baseUrl;
	private UrlParameters queryParams;

	public UrlBuilder( String url )
	{
		if ( TextUtils.isEmpty( url ) )
			throw new RuntimeException( "constructor | baseUrl cannot be null." );

		baseUrl = ( url.endsWith( "/" ) ) ? url.substring( 0, url.length() - 1 ) : url;
	}

	public UrlBuilder addPathParam( PathParam param )
	{
		if ( pathParams == null )
			pathParams = new ArrayList<>();

		pathParams.add( param );
		return this;
	}

	private String replacePathParams()
	{
		String result = baseUrl;
		if ( pathParams != null )
			for ( PathParam param : pathParams )
				result = result.replace( param.getPlaceholder(), Uri.encode( param.getValue() ) );

		return result;
	}

	public UrlBuilder addParameter( UrlParameter param )
	{
		if ( queryParams == null )
			queryParams = new UrlParameters();

		// Parameters are stored in a set that compares by name, so a later parameter with an
		// already used name is dropped and the first value stays.
		queryParams.addAll( param );
		return this;
	}

	private String buildQuery()
	{
		return ( queryParams != null && !queryParams.isEmpty() ) ? "?" + queryParams.toQueryString( true ) : "";
	}

	public String build()
	{
		return String.format( "%s%s", replacePathParams(), buildQuery() );
	}
}
