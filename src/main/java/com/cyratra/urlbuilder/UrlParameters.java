/*
 * Collects UrlParameter entries in a HashSet and renders them as "name=value" pairs joined by "&".
 * Since equality is by name, the set holds at most one entry per name. Output order follows
 * HashSet iteration, not insertion order. Parameters with an empty name are logged and skipped.
 */
package com.cyratra.urlbuilder;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UrlParameters {

	private static final String TAG = "d";

	/**
	 * Protected so subclasses can reach the set directly; only the constructor shown assigns it.
	 */
	protected Set< UrlParameter > parameters;

	public UrlParameters()
	{
		parameters = new HashSet<>();
	}

	/**
	 * Each argument is checked and added one by one; calling with no arguments returns this
	 * unchanged.
	 */
	public UrlParameters addAll( UrlParameter... params )
	{
		for ( UrlParameter parameter : params )
			this.add( parameter );

		return this;
	}

	// Entries are consumed: each one is removed from the given map once added.
	@Deprecated
	public UrlParameters addFromMap( HashMap< String, String > map )
	{
		for ( Iterator< Map.Entry< String, String > > iterator = map.entrySet().iterator(); iterator.hasNext(); )
		{
			Map.Entry< String, String > entry = iterator.next();
			add( new UrlParameter( entry.getKey(), entry.getValue() ) );
			iterator.remove();
		}

		return this;
	}

	private void add( UrlParameter param )
	{
		if ( param.isValid() )
		{
			// HashSet.add keeps an existing equal element, so for a repeated name the first value
			// wins.
			parameters.add( param );
		}
		else
			Log.e( TAG, "UrlParameters | addParameters() | Tried to add invalid parameter." );
	}

	@Override
	public String toString()
	{
		return toQueryString( true );
	}

	/**
	 * Example with encode true: parameters a="x y" and b="1" give "a=x%20y&b=1", though the pairs
	 * may come out in either order. An empty set gives "".
	 */
	public String toQueryString( boolean encode )
	{
		StringBuilder sb = new StringBuilder();

		boolean firstParam = true;
		for ( UrlParameter param : parameters )
		{
			if ( firstParam )
				firstParam = false;
			else
				sb.append( "&" );

			String name = encode ? Uri.encode( param.name ) : param.name;
			String value = encode ? Uri.encode( param.value ) : param.value;

			sb.append( String.format( "%s=%s", name, value ) );
		}

		return sb.toString();
	}

	public boolean isEmpty()
	{
		// Also treats a null set as empty, for subclasses that may replace it.
		return this.parameters == null || this.parameters.isEmpty();
	}
}
