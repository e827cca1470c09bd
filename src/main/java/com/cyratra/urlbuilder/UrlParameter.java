/*
 * A query-string name/value pair; both parts are converted with String.valueOf, and pairs compare
 * equal by name alone.
 */
package com.cyratra.urlbuilder;

import android.text.TextUtils;

public class UrlParameter {

	public String name;
	public String value;

	public UrlParameter( Object name, Object value )
	{
		// A null argument becomes the string "null", so isValid fails only for an empty name.
		this.name = String.valueOf( name );
		this.value = String.valueOf( value );
	}

	public boolean isValid()
	{
		return !TextUtils.isEmpty( name );
	}

	@Override
	public boolean equals( Object o )
	{
		// Two parameters with the same name are equal whatever their values; any other case falls
		// back to identity.
		if ( o != null && o instanceof UrlParameter )
		{
			UrlParameter other = ( UrlParameter ) o;
			String otherValue = other.name;

			if ( otherValue != null && otherValue.equals( this.name ) )
				return true;
		}

		return super.equals( o );
	}

	// All instances share one hash code; equality is decided by name in equals().
	@Override
	public int hashCode()
	{
		return this.getClass().hashCode();
	}
}
