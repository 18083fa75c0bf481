/*
 * Fetches IRM templates from the Exchange server and stores them. onHandleUnlockedIntent calls
 * updateTemplates, which stops if no account loads, builds a fixed Settings request body, sends it
 * through the account's ExchangeClient and, on HTTP 200, parses the templates and saves them
 * through the DAO. Account, DAO, client and parser are each created on first use and then kept in
 * fields for the life of this service instance. The response is closed whatever the outcome.
 */
package com.lanrilor.exchange;

import android.content.Intent;
import android.util.Log;

import com.lanrilor.email.Email;
import com.lanrilor.emailcommon.locked.LockSafeIntentService;
import com.lanrilor.emailcommon.mail.MessagingException;
import com.lanrilor.emailcommon.provider.AccountLoader;
import com.lanrilor.emailcommon.provider.IrmTemplateSettingsSqlCipherDao;
import com.lanrilor.emailcommon.provider.dao.TemplateDao;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.emailcommon.provider.model.Template;
import com.lanrilor.exchange.adapter.TemplateParser;
import com.lanrilor.exchange.adapter.WbxmlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpStatus;

/**
 * This is an IntentService class that can be called upon to extract the
 * IRM templates from the exchange server. This service then stores the results
 * through the template provider.
 */
public class IRMUpdateService extends LockSafeIntentService
{

    private static final String TAG = IRMUpdateService.class.getSimpleName();

    private static final LogWriter log = new LogWriter(TAG);

    ExchangeClient syncService;
    TemplateDao provider;
    TemplateParser templateParser;


    private Account account;
    AccountLoader accountLoader;

    public IRMUpdateService()
    {
        super("IRMUpdateService");
        // The loader gets this service as its context here; the account itself loads only when
        // getAccount is first called.
        accountLoader = new AccountLoader(this);
    }

    @Override
    protected void onHandleUnlockedIntent(Intent intent)
    {
        // Failures are only logged; the intent then counts as handled and nothing is retried here.
        try
        {
            updateTemplates();
        }
        catch(IOException e)
        {
            Log.e(TAG, "update irm template process did not complete", e);
        }catch(MessagingException e) {
            Log.e(TAG, "update irm template process did not complete", e);
        }
    }

    /**
     * Caches the first non-null account; a null result is not cached, so the next call asks the
     * loader again.
     */
    private Account getAccount()
    {
        if(account == null)
        {
            account = accountLoader.loadAccount();
        }
        return account;
    }

    private TemplateDao getProvider()
    {
        if(provider == null)
        {
            provider = new IrmTemplateSettingsSqlCipherDao(Email.getAppContext());
        }
        return provider;
    }

    /**
     * Parses the templates from the response.
     */
    ArrayList<Template> parseTemplates(ExchangeResponse response) throws IOException
    {
        // Reuses a cached parser if one exists, so it reads the stream of whichever response first
        // created it.
        TemplateParser templateParser = getTemplateParser(response);

        templateParser.parse();
        return templateParser.getTemplates();
    }

    public void updateTemplates() throws IOException
    {
        if(getAccount() == null)
        {
            log.write("Cancelled updateIRMTemplate because account is not yet configured.");
            return;
        }

        // The three nested starts and matching ends produce empty nested elements; done finishes
        // the document before toByteArray reads it.
        WbxmlBuilder wbxml = new WbxmlBuilder();

        wbxml.start(1157);
        wbxml.start(1195);
        wbxml.start(1159);

        wbxml.end();
        wbxml.end();
        wbxml.end();
        wbxml.done();

        ExchangeClient syncService = getSyncService();
        
        // Returning here happens before any request is sent, so there is no response to close.
        if (syncService == null) {
        	Log.d(TAG, "Update service exiting. Cannot obtain syncService instance.");
        	return;
        }

        ExchangeResponse response = syncService.sendCommand("Settings", wbxml.toByteArray());
        try
        {

            int code = response.getStatus();
            Log.d(TAG, "Http response for IRM request: " + code);
            // account was set by the getAccount check at the top, so it is non-null here.
            Log.d(TAG, "mAccount.mSecuritySyncKey " + account.mSecuritySyncKey);
            log.write("Http response for IRM request: " + code," security key : ",account.mSecuritySyncKey);
            // Any status other than 200 skips parsing and saving, leaving stored templates
            // unchanged.
            if(code == HttpStatus.SC_OK)
            {
                ArrayList<Template> templates;
                templates = parseTemplates(response);
                getProvider().saveTemplates(templates);
            }
        }
        finally
        {
            response.close();
        }
    }

    /**
     * Lazily creates the template parser for the response.
     */
    TemplateParser getTemplateParser(ExchangeResponse response)
    {
        if(templateParser == null)
        {
            InputStream inputStream = response.getInputStream();
            templateParser = new TemplateParser(inputStream);
        }
        return templateParser;
    }

    /**
     * Lazily obtains the sync service for the configured account.
     */
    ExchangeClient getSyncService()
    {
        if(syncService == null)
        {
            syncService = ExchangeClient.getInstance(Email.getAppContext(), getAccount());
        }

        return syncService;
    }
}
