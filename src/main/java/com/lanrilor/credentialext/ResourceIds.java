/*
 * Holds a raw resource id, assigned when the nested holder class is first initialized.
 */
package com.lanrilor.credentialext;

public final class ResourceIds {

    public static final class ResourceIdHolder {

        public static final int resourceId;

        static {
            resourceId = R.raw.infostore_cert_initialize_request_json;
        }
    }
}
