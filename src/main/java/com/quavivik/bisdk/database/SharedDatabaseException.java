package com.quavivik.bisdk.database;

/**
 * A value could not be written to the SharedDatabase.
 */
public class SharedDatabaseException extends RuntimeException {
	public SharedDatabaseException(String message) {
		super(message);
	}
}
