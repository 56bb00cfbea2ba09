/*
 * Creates and then opens the app database off the UI thread, logging any failure to analytics
 * before rethrowing it.
 */
package it.velnerex.laspesasemplicefull.async;

import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;

import it.velnerex.laspesasemplicefull.database.DataBaseHelper;
import it.velnerex.laspesasemplicefull.manage.AnalyticsManager;

import java.io.IOException;

public class AsyncScritturaDataBase extends AsyncTask<Void, Integer, Void> {
	private Context mContext;

	public AsyncScritturaDataBase(Context context) {
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... unused) {
		try {
			// Creation must succeed before opening; an IOException is logged and turned into an
			// unchecked Error, which ends the background task.
			DataBaseHelper.get(mContext).createDataBase();
		} catch (IOException e) {
			AnalyticsManager.logEvent("DatabaseCreate failure: " + e.getMessage());
			throw new Error("Unable to create database: " + e.getMessage());
		}

		try {
			DataBaseHelper.get(mContext).openDataBase();
		} catch (SQLException sqle) {
			AnalyticsManager.logEvent("DatabaseFirstOpen failure: " +  sqle.getMessage());
			throw sqle;
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

	@Override
	protected void onPostExecute(Void unused) {
		// Runs the cancel callback on normal completion too.
		onCancelled();
	}
}
