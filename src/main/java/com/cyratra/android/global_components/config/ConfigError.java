/*
 * Wraps a configuration error message; toString prefixes it with "Config error: " and prints an
 * empty message when it is null.
 */
package com.cyratra.android.global_components.config;

public class ConfigError {

	private String message;

	public ConfigError( String message )
	{
		this.message = message;
	}

	@Override
	public String toString()
	{
		return "Config error: " + ( this.message != null ? this.message : "" );
	}
}
