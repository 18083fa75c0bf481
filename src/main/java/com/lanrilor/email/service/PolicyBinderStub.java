/*
 * Binder stub for the policy service interface that forwards each remote call to the owning
 * PolicyService. Three calls go to its securityPolicy instance; the hold-flag call instead uses
 * the static SecurityPolicy helper with the service's context.
 */
package com.lanrilor.email.service;

import com.lanrilor.email.SecurityPolicy;
import com.lanrilor.emailcommon.provider.Policy;
import com.lanrilor.emailcommon.service.IPolicyService;

class PolicyBinderStub extends IPolicyService.Stub {
	final PolicyService policyService;

	PolicyBinderStub(PolicyService policyService) {
		this.policyService = policyService;
	}

	@Override
	public void updatePolicies() {
		policyService.securityPolicy.updatePolicies();
	}

	@Override
	public void setAccountPolicy(long nAccountId, Policy nActivePolicy, String nExclusionsString) {
		policyService.securityPolicy.setAccountPolicy(nAccountId, nActivePolicy, nExclusionsString);
	}

	@Override
	public boolean isActive(Policy policy) {
		return policyService.securityPolicy.isActive(policy);
	}

	/**
	 * Unlike the other calls, this one needs no policy instance, only the service's context and
	 * the account id.
	 */
	@Override
	public void setAccountHoldFlag(long accountId, boolean hold) {
		SecurityPolicy.setAccountHoldFlag(policyService.context, accountId, hold);
	}


}
