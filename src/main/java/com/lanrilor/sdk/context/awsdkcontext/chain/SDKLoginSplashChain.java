/*
 * Runs the SDK login and splash flow as an ordered list of handlers that pass one shared data
 * model along. The constructor keeps only weak references to the caller's callback, details
 * collector and progress callback, and gives the handlers local adapters instead, so the chain
 * does not keep the caller reachable. Callers may add, insert or remove handlers after
 * construction. process() then links the list in order, ends it with a completion handler and
 * starts the first one. The progressing flag is set by process() and cleared by the adapters on
 * failure or on completion.
 */
package com.lanrilor.sdk.context.awsdkcontext.chain;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.analytics.AnalyticsEvent;
import com.lanrilor.core.security.CompromiseDetector;
import com.lanrilor.keymanagement.unifiedpin.UnifiedPinInitHandler;
import com.lanrilor.sdk.context.SDKContextManager;
import com.lanrilor.sdk.context.awsdkcontext.SDKContextHelper;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModelImpl;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AWDeviceIDHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.AnchorSSORecoverUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CheckEulaHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.CompromisedCheckHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ConfigurationSdkHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.ConsoleCertPinningHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceIDPermissionUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceIDValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.DeviceServiceCertPinningHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.EulaUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.MasterHmacValidationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.PasscodeUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RegisterByAnchorHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RequestAndRotateTokenHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.RequestTokenForUI;
import com.lanrilor.sdk.context.awsdkcontext.handlers.SDKBaseHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnifiedPinUpgradeHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UnifiedPinUpgradeUIHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInformationFetchHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.UserInputRotationHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.anchor.FetchPasswordAndCheckGroupChangeAnchor;
import com.lanrilor.sdk.context.awsdkcontext.handlers.anchor.FetchSrvDetailsAnchor;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.AutoDiscoveryUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.EnrolmentDetailsUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.FetchSrvDetailsP2PHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.HmacP2PHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.LoginUiHandler;
import com.lanrilor.sdk.context.awsdkcontext.handlers.standalone.UiDetailsBase;
import com.lanrilor.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SDKLoginSplashChain
{
	/***
	 * Private Instance Members
	 * */

	private SDKDataModel dataModel;
	/**
	 * Handlers are stored in run order. The list is only linked into a chain by process(), so
	 * edits made before that call take effect.
	 */
	private List<SDKBaseHandler> mHandlerChain;
	/**
	 * This handler is kept in a field because it is appended last and serves as the anchor that
	 * addHandlerChain inserts in front of.
	 */
	private SDKBaseHandler passcodeUiHandler;
	private CompromiseDetector compromiseDetector;
	/**
	 * The flag is package-private so the failure callback and the completion handler can clear it.
	 */
	boolean isProgressing;
	private SDKLoginDataCollector appConfiguration;
	private static final String TAG = "SDKLoginSplashChain";
	/**
	 * The adapter classes read these three weak references on each event; if the caller object has
	 * been collected, that event is dropped.
	 */
	WeakReference<SDKContextHelper.AWContextCallBack> callerWeakRef;
	WeakReference<UiDetailsBase.DetailsCollector> callerDetailsCollectorWRef;
	WeakReference<SDKBaseHandler.HandlerProgressCallback> callerProgressWRef;

	/***
	 * The home callback which delegates to the caller callback (local) 
	 * */

	private SDKContextHelper.AWContextCallBack localCallback = new LoginSplashCallBack(this);
	
	/***
	 * The home details_collector which can delegate back to the caller details_collector  
	 * */

	private UiDetailsBase.DetailsCollector localDetailsCollector = new LoginSplashDetailsCollector(this);
	
	/***
	 * Forwards handler progress to the caller's progress callback
	 * */
	
	private SDKBaseHandler.HandlerProgressCallback localProgress = new LoginSplashProgressForwarder(this);

	/**
	 * process() appends this after the last list handler, so it runs only once the data model has
	 * passed through every handler.
	 */
	private SDKBaseHandler mLocalHandler = new LoginSplashCompletionHandler(this);
	
	/**
	 * Constructor to initialize chain
	 */
	
	public SDKLoginSplashChain(SDKContextHelper.AWContextCallBack callback, UiDetailsBase.DetailsCollector detailsCollector, 
			SDKLoginDataCollector appConfig, SDKBaseHandler.HandlerProgressCallback progressCallback)
	{
		callerWeakRef = new WeakReference<>(callback);
		callerDetailsCollectorWRef = new WeakReference<UiDetailsBase.DetailsCollector>(detailsCollector);
		callerProgressWRef = new WeakReference<>(progressCallback);
		dataModel = new SDKDataModelImpl(appConfig.getAwAppContext());
		this.appConfiguration = appConfig;
		passcodeUiHandler = new PasscodeUiHandler(localDetailsCollector, appConfig);
		compromiseDetector = new CompromiseDetector();
		// appConfiguration must be assigned and passcodeUiHandler created before this call,
		// because initBaseChain reads the first and appends the second.
		initBaseChain();
		// SDKValidateCredentialChain reads this context back through SDKContextManager when it is
		// constructed.
		SDKContextManager.getSDKContext().setContext(appConfig.getAwAppContext());
	}
	
	/***
	 * Added default handlers to chain
	 */
	
	private void initBaseChain()
	{
		Context context = appConfiguration.getAwAppContext();
		// The order below is the run order. RegisterByAnchorHandler, MasterHmacValidationHandler
		// and ConfigurationSdkHandler each appear twice, so getHandlerPosition reports the first
		// copy and removeHandler drops both.
		mHandlerChain = new ArrayList<>();
		mHandlerChain.add(new AWDeviceIDHandler(appConfiguration));
		mHandlerChain.add(new FetchSrvDetailsAnchor(appConfiguration, localCallback, appConfiguration.getIsStandAloneAllowed()));
		mHandlerChain.add(new FetchSrvDetailsP2PHandler(appConfiguration, localCallback));
		mHandlerChain.add(new DeviceIDPermissionUiHandler(localDetailsCollector, appConfiguration.getAwAppContext()));
		mHandlerChain.add(new UnifiedPinInitHandler(localDetailsCollector, localCallback, appConfiguration));
		mHandlerChain.add(new UnifiedPinUpgradeHandler(localCallback));
		mHandlerChain.add(new com.lanrilor.sdk.context.awsdkcontext.handlers.anchor.FetchPasswordAndCheckGroupChangeAnchor(appConfiguration, localCallback));
		mHandlerChain.add(new EnrolmentDetailsUiHandler(localDetailsCollector));
		mHandlerChain.add(new AutoDiscoveryUiHandler(localDetailsCollector));
		mHandlerChain.add(new ConsoleCertPinningHandler(appConfiguration, localCallback));
		mHandlerChain.add(new DeviceIDValidationHandler(appConfiguration, localCallback));
		mHandlerChain.add(new ConfigurationSdkHandler(localCallback, appConfiguration));
		mHandlerChain.add(new LoginUiHandler(localDetailsCollector, appConfiguration));
		mHandlerChain.add(new RegisterByAnchorHandler(localCallback,true, context));
		mHandlerChain.add(new RequestTokenForUI(localDetailsCollector, appConfiguration));
		mHandlerChain.add(new RegisterByAnchorHandler(localCallback,true, context));
		mHandlerChain.add(new HmacP2PHandler(appConfiguration, localCallback));
		mHandlerChain.add(new MasterHmacValidationHandler(context));
		mHandlerChain.add(new AnchorSSORecoverUiHandler(localDetailsCollector));
		mHandlerChain.add(new MasterHmacValidationHandler(context));
		mHandlerChain.add(new ConfigurationSdkHandler(localCallback, appConfiguration));
		mHandlerChain.add(new UserInformationFetchHandler(localCallback, context));
		mHandlerChain.add(new CompromisedCheckHandler(context, localCallback,compromiseDetector));
		mHandlerChain.add(new DeviceServiceCertPinningHandler(appConfiguration, localCallback));
		mHandlerChain.add(new CheckEulaHandler(localCallback));
		mHandlerChain.add(new EulaUiHandler(localDetailsCollector));
		
		mHandlerChain.add(new RequestAndRotateTokenHandler(localDetailsCollector, appConfiguration,localCallback));
		mHandlerChain.add(new UnifiedPinUpgradeUIHandler(localDetailsCollector,appConfiguration));
		mHandlerChain.add(new UserInputRotationHandler(appConfiguration, appConfiguration, localCallback));
		
		// The passcode handler stays last among the defaults; addHandlerChain places custom
		// handlers just before it.
		mHandlerChain.add(passcodeUiHandler);
	}
	
	public void addHandlerChain(List<SDKBaseHandler> customHandlerchain)
	{
		// Custom handlers go immediately before the passcode handler and keep their given order.
		// For example, with the 30 default handlers the passcode handler is at 29, so [A, B] land
		// at 29 and 30 and the passcode handler moves to 31.
		int position = mHandlerChain.indexOf(passcodeUiHandler);
		for(SDKBaseHandler customHandler : customHandlerchain)
        {
            // indexOf returns -1 once the passcode handler has been removed, and a position of 0
            // also fails this test, so in both cases the custom handlers are appended to the end.
            if(position > 0)
            {
                mHandlerChain.add(position, customHandler);
                position++;
            }
            else{
                mHandlerChain.add(customHandler);
            }
        }
	}
	
	/**
	 * Inserts the handlers as one block starting at position. A position past the end is clamped
	 * to size() so the block is appended, but a negative position goes straight to ArrayList.add,
	 * which throws IndexOutOfBoundsException.
	 */
	public void addHandlerChainAt(List<SDKBaseHandler> customHandlerchain, int position)
	{	
		//This position has to be greater than the position of the handler after which you want to add the handler
		if(position > mHandlerChain.size())
        {
            position = mHandlerChain.size();
        }
        for(SDKBaseHandler customHandler : customHandlerchain)
        {
            mHandlerChain.add(position, customHandler);
            // Advancing the position keeps the block's order: position 5 with [A, B] puts A at 5
            // and B at 6, and the old handler at 5 moves to 7.
            position++;
        }
	}
	
	/**
	 * Returns the index of the first handler whose runtime class is exactly targetHandler, so
	 * subclasses do not match, or -1 when none does; this index can feed addHandlerChainAt.
	 */
	public <T extends SDKBaseHandler> int getHandlerPosition(Class<T> targetHandler)
	{
		for(int i = 0;i<mHandlerChain.size();i++)
		{
			if(mHandlerChain.get(i).getClass() == targetHandler)
				return i;
		}
		return -1;
	}


	/**
	 * Returns the local callback that forwards failures to the caller
	 */
	public SDKContextHelper.AWContextCallBack getLocalCallBack()
	{
		// Handlers built outside the chain can report through this adapter, so a failure clears
		// the progressing flag before it reaches the caller.
		return localCallback;
	}
	
	
	/**
	 * This is true from process() until the failure callback or the completion handler clears it.
	 */
	public boolean isProgressing()
	{

		return isProgressing;
	}

	/**
	 * Set user is authenticated
	 * This could be user is already authenticated (true) or has not logged-in yet (false)
	 */
	public void setUserAuthenticated(boolean isAuth)
	{
		dataModel.setUserAuthenticated(isAuth,true);
	}

	/***
	 * Remove all the instances of the class provided 
	 */
	
	public <T extends SDKBaseHandler> void removeHandler(Class<T> targetHandler)
	{
		// Removing through the iterator avoids ConcurrentModificationException. Matching is by
		// exact class, and removing PasscodeUiHandler makes addHandlerChain append instead of
		// insert.
		for(Iterator<SDKBaseHandler> handler = mHandlerChain.iterator();handler.hasNext();)
		{
			if(handler.next().getClass() == targetHandler)
				handler.remove();
		}
	}
	
	public void setProgressing(boolean isProgressing)
	{
		this.isProgressing = isProgressing;
	}

	/**
	 * Set the server details source for the data model
	 */
	public void setServerDetailsSource(SDKDataModel.ServerSource source)
	{
		dataModel.setSrvDetailSource(source);
	}

	/**
	 * Return the server detail source
	 */
	public SDKDataModel.ServerSource getServerDetailsSource()
	{
		return dataModel.getSrvDetailSource();
	}
	
	/**
	 * Returns email if it is an email registration else returns the console url
	 */
	public String getSignInAccount()
	{
		String email =  dataModel.getEmail();
		// TextUtils.isEmpty treats both null and an empty string as absent, so the server URL is
		// returned in either case.
		if(TextUtils.isEmpty(email))
		{
			return dataModel.getAWSrvUrl();
		}
		else
		{
			return email;
		}
	}
	
	/**
	 * Set whether the entered credentials are valid
	 */
	public void setCredentialsValid(boolean isCredentialsValid)
	{
		dataModel.setCredentialValid(isCredentialsValid);
	}

	/**
	 * Set whether the gateway setup can be skipped
	 */
	public void setSkipAllowed(boolean skipAllowed)
	{
		dataModel.setCanSkipGatewaySetup(skipAllowed);
	}

	public void process()
	{
		isProgressing = true;
		// Step counters are reset on each run, and the total counts only the list handlers, not
		// the completion handler.
		dataModel.setCurrentStepCount(0);
		dataModel.setTotalStepCount(mHandlerChain.size());
		dataModel.setProgressCallBack(localProgress);
		new AnalyticsEvent.EventBuilder("SDK Initialize Start")
				.withProperty("First Launch", dataModel.isUserInitialized() == false)
				.build()
				.track();

		Logger.d(TAG, "Is user first launch ? "+ dataModel.isUserInitialized());
		// The root check runs only when the user is not yet initialized, the same condition
		// reported above as First Launch.
		if(dataModel.isUserInitialized() == false)
		{
			compromiseDetector.check(appConfiguration.getAwAppContext(),CompromiseDetector.RootCheckType.LANRILOR_ROOT_DETECTION);
		}
		// Links are rebuilt from the current list on every call, so handlers added or removed
		// since construction are linked correctly. A list of 3 gives 0→1, 1→2, then 2→completion
		// handler.
		for(int i = 0;i<mHandlerChain.size()-1;i++)
		{
			mHandlerChain.get(i).setNextHandler(mHandlerChain.get(i+1));
		}
		// An empty list makes get(-1) throw IndexOutOfBoundsException, so at least one handler
		// must remain.
		mHandlerChain.get(mHandlerChain.size()-1).setNextHandler(mLocalHandler);
		// Only the first handler is called directly; the rest run through the links set above.
		mHandlerChain.get(0).handle(dataModel);
	}
}
