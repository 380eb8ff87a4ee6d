package com.cms.polly;

import android.database.SQLException;

/**
 * The outcome of a database write, as EventDetail's listener hears it.
 */
public class AsyncDatabaseWrapper {

	/**
	 * onSuccess gets the written row's id, onFailure the error.
	 */
	public interface DatabaseListener {
		void onSuccess(long rowId);

		void onFailure(SQLException exception);
	}
}
