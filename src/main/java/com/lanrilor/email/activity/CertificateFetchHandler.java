/*
 * Fetches certificates through the controller for a set of user names and stores each returned
 * Base64 certificate in the certificate store. startFetch claims a single pending ResponseWaiter
 * sized to the number of names, then asks the controller for each certificate.
 * onCertificateFetched runs once per response: it stores the certificate, tells the optional
 * listener, and counts a success or failure on the waiter, releasing it once the waiter is
 * complete. Only one batch can be pending at a time, and the pending waiter and listener are
 * changed only inside synchronized methods.
 */
package com.lanrilor.email.activity;

import android.util.Log;

import com.lanrilor.email.Controller;
import com.lanrilor.email.smime.certificates.CertificateStoreManager;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Set;

class CertificateFetchHandler extends Controller.FetchCallback
{
	private final Controller controller;

	private ResponseWaiter pendingFetch = null;

	private CertificateResultListener callback = null;

	private final static String TAG = CertificateFetchHandler.class.getSimpleName();

	CertificateFetchHandler(final Controller controller)
	{
		this.controller = controller;
	}

	/**
	 * Returns false and leaves the current waiter in place when another batch is pending or the
	 * given waiter is null; otherwise the waiter takes the single pending slot.
	 */
	private boolean claimPending(final ResponseWaiter waiter)
	{

		if ((pendingFetch != null) || (waiter == null))
			return false;

		pendingFetch = waiter;

		return true;
	}

	/**
	 * Yields true only when a non-null certificate string was stored; a CertificateException or
	 * IOException from the store is logged and gives false.
	 */
	private static boolean storeCertificate(final String userName,
			final String certificateString)
	{
		boolean result = false;
		if (certificateString != null)
		{
			try
			{
				CertificateStoreManager.getInstance()
						.storeBase64Certificates(userName, certificateString);
				result = true;
			}
			catch (CertificateException e)
			{
				Log.e(TAG, "storing encryption cert", e);
			}
			catch (IOException e)
			{
				Log.e(TAG, "storing encryption cert", e);
			}
		}
		return result;
	}

	/**
	 * Null or empty names return a waiter already marked NOT_STARTED_NO_ADDRESSES, and a busy slot
	 * returns one marked NOT_STARTED_ALREADY_IN_PROGRESS without sending any request. For example,
	 * three names give a waiter expecting three responses.
	 */
	public synchronized ResponseWaiter startFetch(final Set<String> userNames)
	{
		if ((userNames == null) || (userNames.size() < 1))
		{
			return new ResponseWaiter(CertificateFetchStatus.NOT_STARTED_NO_ADDRESSES, this);
		}

		final ResponseWaiter waiter = new ResponseWaiter(userNames.size(), this);
		if (!claimPending(waiter))
		{
			return new ResponseWaiter(CertificateFetchStatus.NOT_STARTED_ALREADY_IN_PROGRESS,
					this);
		}
		for (final String userName : userNames)
		{
			requestCertificate(userName);
		}
		return waiter;
	}

	public synchronized void setCallback(final CertificateResultListener callback)
	{
		this.callback = callback;
	}

	public void requestCertificate(final String userName)
	{
		controller.requestCertificate(userName);
	}

	@Override
	public synchronized void onCertificateFetched(final String emailAddress, final String certificateString)
	{
		if (emailAddress == null)
		{
			Log.e(TAG, "fetchEASCertificateCallback() email address is null");
			return;
		}
		boolean isStored = storeCertificate(emailAddress, certificateString);
		if (callback != null)
		{
			// isStored is already false for a null certificate, so the listener gets true only
			// after a successful store.
			callback.onCertificateResult(emailAddress,
					(certificateString != null) && isStored);
		}
		if (pendingFetch != null)
		{
			if (isStored)
			{
				pendingFetch.onSuccessResponse();
			}
			else
			{
				pendingFetch.onFailureResponse();
			}
			// Releasing the slot once every expected response is counted lets the next startFetch
			// claim it.
			if (pendingFetch.isComplete())
				pendingFetch = null;
		}
	}

	/**
	 * Drops the pending waiter even if responses are outstanding; later responses then reach only
	 * the listener.
	 */
	synchronized void clearPending()
	{
		pendingFetch = null;
	}
}
