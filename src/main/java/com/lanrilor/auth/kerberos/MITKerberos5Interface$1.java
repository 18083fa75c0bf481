/*
 * Runs a Kerberos ticket fetch on a background thread and hands the result back through a shared
 * StringBuilder. It logs in for a ticket-granting ticket only when no credential cache file
 * exists, after rewriting krb5.conf for the KDC host, then requests a service ticket; if that
 * yields nothing it logs in again and retries once. The caller sets kerberos, principal, password,
 * service and output before starting the thread and reads output after it finishes.
 */
package com.lanrilor.auth.kerberos;

import com.lanrilor.util.Logger;

import java.io.File;

class MITKerberos5Interface$1  extends Thread
{
    MITKerberos5Interface kerberos;

    String principal;
    String password;
    String service;

    StringBuilder output;

    public void run() {

        // An existing cache file lets the thread skip the first login and go straight to the
        // ticket request.
        File krb5ccFile = new File(kerberos.getCredentialCachePath());
        if (!krb5ccFile.exists()){

            kerberos.configurePkinit(kerberos.getKdcHostname());
            boolean success = false;

            if (kerberos.nativeKrb5Login(principal, password)) {
                Logger.a("Successfully Logged in\n");
                success  = true;
            }else{
                Logger.d("Login Failed\n");
            }
            if (!success){
                Logger.a("Failed to get TGT");
                // Without a TGT the thread returns without appending, so output stays unchanged.
                return;
            }
        }



        String token = null;
        byte[] result = kerberos.nativeKrb5GetTGS(service, principal);
        if (result != null ){
            String tokenString = new String(result);
            // An empty byte array counts the same as null: no token.
            if (tokenString.length() > 0){
                token = tokenString;
            }
        }
        if (token == null) {
            Logger.d("Failed to get Token\n");
        }



        // The retry logs in whether or not the cache file existed, then requests the ticket once
        // more.
        if(token == null){

            if (kerberos.nativeKrb5Login(principal, password)) {
                Logger.a("Successfully Logged in\n");
            }else{
                Logger.d("Login Failed\n");
            }
            result = kerberos.nativeKrb5GetTGS(service, principal);
            if (result != null ){
                String tokenString = new String(result);
                if (tokenString.length() > 0){
                    token = tokenString;
                }
            }
            if (token == null) {
                Logger.d("Failed to get Token\n");
            }

        }

        if (token == null)
        {
            // Any remaining failure is appended as an empty string, so on this path output always
            // receives one append.
            token = "";
        }

        this.output.append(token);

    }

}
