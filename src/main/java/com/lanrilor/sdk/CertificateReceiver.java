/*
 * Binder stub that receives a list of certificate definitions and passes it straight to the
 * resolver's iCrc callback.
 */
package com.lanrilor.sdk;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

/*package*/ class CertificateReceiver extends ICertificateReceiver.Stub {

  final CertificateRequestResolver resolver;

  /*package*/ CertificateReceiver(CertificateRequestResolver resolver) {
    this.resolver = resolver;
  }

  @Override
  public void handleCertificates(List<CertificateDefinition> certDefs) {
    // The list is passed on unchanged, with no null or empty check.
    resolver.iCrc.onCertificateListReceived(certDefs);
  }
}
