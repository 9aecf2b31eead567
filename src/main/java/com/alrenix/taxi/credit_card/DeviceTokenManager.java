/*
 * Obtains a device token for the card scope from the InstanceID API through a background job queue
 * and hands it to a callback. It can also wipe the cached token and the instance ID. The queue has
 * one consumer, so token jobs run one at a time and only while the network is available. The
 * static preferences object is set in getInstance before the constructor runs.
 */
package com.alrenix.taxi.credit_card;

import android.content.Context;
import android.text.TextUtils;

import com.alrenix.taxi.R;
import com.alrenix.taxi.preferences.TaxiSharedPreferences;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.config.Configuration;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class DeviceTokenManager
{
	public static final String TOKEN_SCOPE = "cc-deviceId";

	private class GetTokenJob extends Job
	{
		private TokenCallback tokenCallback;

		public GetTokenJob(TokenCallback tokenCallback)
		{
			super(new Params(1).requireNetwork());
			this.tokenCallback = tokenCallback;
		}

		@Override
		public void onAdded()
		{
		}

		/**
		 * Runs on the job queue's thread, so the callback does too. A null or empty token is
		 * reported with exists false.
		 */
		@Override
		public void onRun() throws Throwable
		{
			String token = instanceID.getToken(projectId, TOKEN_SCOPE);
			if(tokenCallback != null)
			{
				tokenCallback.onResponse(token, !TextUtils.isEmpty(token));
			}
		}

		@Override
		protected void onCancel(int cancelReason, Throwable throwable)
		{
			if(tokenCallback != null)
			{
				tokenCallback.onResponse(null, false);
			}
		}

		/**
		 * Any exception cancels the job without retry, and onCancel then reports a null token.
		 */
		@Override
		protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount)
		{
			return RetryConstraint.CANCEL;
		}
	}

	public interface TokenCallback
	{
		void onResponse(String token, boolean exists);
	}

	private static DeviceTokenManager instance;

	public static DeviceTokenManager getInstance(Context context)
	{
		if(instance == null)
		{
			taxiSharedPreferences = new TaxiSharedPreferences();
			instance = new DeviceTokenManager(context);
		}
		return instance;
	}

	private final InstanceID instanceID;
	private final JobManager jobManager;
	private final String projectId;
	private static TaxiSharedPreferences taxiSharedPreferences;

	private DeviceTokenManager(Context context)
	{
		instanceID = InstanceID.getInstance(context);
		Configuration configuration = new Configuration.Builder(context).minConsumerCount(1).maxConsumerCount(1).loadFactor(1).consumerKeepAlive(120).build();
		jobManager = new JobManager(configuration);
		projectId = context.getString(R.string.google_cloud_project_id);
		// Fails at construction when the project id resource is empty, because every token request
		// passes it.
		if(TextUtils.isEmpty(projectId))
		{
			throw new RuntimeException("DeviceTokenManager: google_cloud_project_id is invalid (null, empty or not exists)");
		}
	}

	public void requestToken(TokenCallback tokenCallback)
	{
		jobManager.addJobInBackground(new GetTokenJob(tokenCallback));
	}

	public void deleteAllTokens()
	{
		try
		{
			// The cached token is removed before the instance ID is deleted. Even if deletion
			// throws, CreditCardManager's next fetch finds no cached token and asks InstanceID
			// again.
			taxiSharedPreferences.removeDeviceToken();
			instanceID.deleteInstanceID();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only deletes; a new token is fetched lazily by the next request that finds none cached.
	 */
	public void refreshAllTokens()
	{
		deleteAllTokens();
	}

}
