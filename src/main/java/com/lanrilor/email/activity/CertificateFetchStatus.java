/*
 * Lists outcomes of a certificate fetch, including two reasons it never started.
 */
package com.lanrilor.email.activity;

enum CertificateFetchStatus
{
	SUCCESS,
	SOME_FAILURE_RESPONSES_RECEIVED,
	TIMED_OUT,
	INTERRUPTED,
	NOT_STARTED_NO_ADDRESSES,
	NOT_STARTED_ALREADY_IN_PROGRESS,
}
