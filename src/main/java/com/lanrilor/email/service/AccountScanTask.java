package com.lanrilor.email.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.lanrilor.email.NamedTask;

/**
 * Looks up this app's accounts in the AccountManager and hands them to the mail service.
 */
final class AccountScanTask extends NamedTask {

 AccountScanTask(String logTag) {
  super(logTag);
 }

 /**
  * The AccountManager lookup is filtered to the "com.lanrilor.email" account type; accounts of
  * other types are never passed on.
  */
 protected void processAccounts(Context context) {
  AccountManager manager = AccountManager.get(context);
  Account[] accounts = manager.getAccountsByType("com.lanrilor.email");
  // The context is passed twice because reconcileAccounts takes it in two separate parameter
  // positions.
  MailService.reconcileAccounts(context, MailService.getAccountList(context), accounts, context);
 }

 @Override
 protected void runTask(Object param) {
  // The task parameter must be a Context, otherwise the cast throws ClassCastException.
  processAccounts((Context) param);
 }

}
