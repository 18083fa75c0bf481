/*
 * Builds a GET request for a device's status under the given server and turns the JSON reply into
 * a Response holding a managed flag, enrollment status, compliance status, location group, group
 * code and managed-by value. onResponse replaces the Response on each call. For HTTP 200 with a
 * body, parseStatusPayload walks the JSON array and hands each recognised setting to an apply
 * method, which maps the server's numeric string to an enum constant. Codes it does not recognise
 * become Unknown and are logged. After every response the status field holds the name of the
 * resulting enrollment status.
 */
package com.lanrilor.net;

import android.text.TextUtils;

import com.lanrilor.core.CoreResources;
import com.lanrilor.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * request to the awmdmsdk/v1 status endpoint at /deviceservices/awmdmsdk/v1/.../status
 */
public class MDMStatusV1Message extends HttpGetMessage
{
    private final String serverUrl;
    private final String appPath;

    /**
     * Replaced with a fresh Response at the start of each onResponse, so results from an earlier
     * call never carry over.
     */
    private Response response; //never null

    /**
     * Set by onResponse to the name of the enrollment status, for example "Enrolled".
     */
    String status = "";

    public MDMStatusV1Message(final String parentMessageId, final String deviceUUID, final String serverUrl)
    {
        super(parentMessageId);
        this.serverUrl = serverUrl;
        // The device UUID is inserted into the fixed path; for example UUID "abc" gives
        // "/deviceservices/awmdmsdk/v1/platform/5/uid/abc/status".
        this.appPath = String.format(
                "/deviceservices/awmdmsdk/v1/platform/5/uid/%s/status",
                deviceUUID);
        response = new Response();
    }

    private void parseStatusPayload(final String payload)
    {
        try
        {
            // The payload must be a JSON array of objects, each with DeviceSetting and
            // SettingValue strings; for example
            // [{"DeviceSetting":"EnrollmentStatus","SettingValue":"4"}] sets enrollmentStatus to
            // Enrolled.
            JSONArray array = new JSONArray(payload);
            for (int i = 0, length = array.length(); i < length; ++i)
            {
                JSONObject obj = array.getJSONObject(i);
                String setting = obj.getString("DeviceSetting");
                String value = obj.getString("SettingValue");

                // Setting names match regardless of case, unknown names are skipped, and a name
                // repeated later in the array overwrites the earlier value.
                if ("ismanaged".equalsIgnoreCase(setting))
                    response.isManaged = Boolean.parseBoolean(value.toLowerCase());
                else if ("enrollmentstatus".equalsIgnoreCase(setting))
                    applyEnrollmentStatus(value);
                else if ("compliancestatus".equalsIgnoreCase(setting))
                    applyComplianceStatus(value);
                else if ("devicelocationgroup".equalsIgnoreCase(setting))
                    response.deviceLocationGroup = value;
                else if ("groupcode".equalsIgnoreCase(setting))
                    response.groupCode = value;
                else if ("managedby".equalsIgnoreCase(setting))
                    applyManagedBy(value);
            }
        }
        catch (JSONException e)
        {
            Logger.e("could not parse json payload from status endpoint", e);
            // A malformed payload, or an entry missing either key, stops the loop; values already
            // applied from earlier entries remain, but the three statuses are forced to Unknown.
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
            response.complianceStatus = Response.ComplianceStatus.Unknown;
            response.managedBy = Response.ManagedBy.Unknown;
        }
    }

    private void applyComplianceStatus(final String value)
    {
        // Codes are compared exactly against each constant's string, so "04" or " 4" match nothing
        // and fall through to Unknown.
        if (Response.ComplianceStatus.Unknown.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.Unknown;
        else if (Response.ComplianceStatus.Allowed.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.Allowed;
        else if (Response.ComplianceStatus.Blocked.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.Blocked;
        else if (Response.ComplianceStatus.Compliant.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.Compliant;
        else if (Response.ComplianceStatus.NonCompliant.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.NonCompliant;
        else if (Response.ComplianceStatus.NotAvailable.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.NotAvailable;
        else if (Response.ComplianceStatus.NotApplicable.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.NotApplicable;
        else if (Response.ComplianceStatus.PendingComplianceCheck.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheck;
        else if (Response.ComplianceStatus.PendingComplianceCheckForAPolicy.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.PendingComplianceCheckForAPolicy;
        else if (Response.ComplianceStatus.RegistrationActive.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.RegistrationActive;
        else if (Response.ComplianceStatus.RegistrationExpired.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.RegistrationExpired;
        else if (Response.ComplianceStatus.Quarantined.value.equals(value))
            response.complianceStatus = Response.ComplianceStatus.Quarantined;
        else
        {
            response.complianceStatus = Response.ComplianceStatus.Unknown;
            Logger.e("MDMStatusV1Message", "unknown compliance status from server: " + value);
        }
    }

    private void applyManagedBy(final String value)
    {
        // Scans the constants in order and compares their codes; for example "5" selects
        // VmWorkspace, and anything other than "0" to "6" becomes Unknown.
        for (Response.ManagedBy managedBy : Response.ManagedBy.values())
        {
            if (managedBy.code.equals(value))
            {
                response.managedBy = managedBy;
                return;
            }
        }
        response.managedBy = Response.ManagedBy.Unknown;
        Logger.e("MDMStatusV1Message", "unknown managed by status " + value);
    }

    private void applyEnrollmentStatus(final String value)
    {
        // DeviceNotFound is not among the codes checked here, so a server value of "1000000" ends
        // up as Unknown; DeviceNotFound is set only by onResponse.
        if (Response.EnrollmentStatus.Unknown.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
        else if (Response.EnrollmentStatus.Discovered.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Discovered;
        else if (Response.EnrollmentStatus.Registered.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Registered;
        else if (Response.EnrollmentStatus.EnrollmentInProgress.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.EnrollmentInProgress;
        else if (Response.EnrollmentStatus.Enrolled.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Enrolled;
        else if (Response.EnrollmentStatus.EnterpriseWipePending.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.EnterpriseWipePending;
        else if (Response.EnrollmentStatus.DeviceWipePending.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.DeviceWipePending;
        else if (Response.EnrollmentStatus.Retired.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Retired;
        else if (Response.EnrollmentStatus.UnEnrolled.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.UnEnrolled;
        else if (Response.EnrollmentStatus.StandaloneCatalog.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.StandaloneCatalog;
        else if (Response.EnrollmentStatus.Blacklisted.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.Blacklisted;
        else if (Response.EnrollmentStatus.PendingAgent.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.PendingAgent;
        else if (Response.EnrollmentStatus.PendingEnrollment.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.PendingEnrollment;
        else if (Response.EnrollmentStatus.UnEnrolledByFeedbackService.value.equals(value))
            response.enrollmentStatus = Response.EnrollmentStatus.UnEnrolledByFeedbackService;
        else
        {
            Logger.e("MDMStatusV1Message", "unknown enrollment status from server: " + value);
            response.enrollmentStatus = Response.EnrollmentStatus.Unknown;
        }
    }

    public Response getResponse()
    {
        return response;
    }

    protected boolean hasAwVersionHeader()
    {
        // True when the response carried a non-empty x-aw-version header.
        return !getHeaderValue("x-aw-version").isEmpty();
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        // Parsed afresh on each call with SSL errors to be ignored; the app path then replaces any
        // path given in serverUrl, while query parameters from serverUrl are kept.
        HttpServerConnection connection = HttpServerConnection.parse(this.serverUrl, true);
        connection.setAppPath(this.appPath);
        return connection;
    }

    @Override
    public void onResponse(final byte[] response)
    {
        // Decoded with the platform default charset.
        final String responseString = new String(response);
        this.response = new Response();

        final int statusCode = getResponseStatusCode();

        // Any status other than 200 keeps the fresh Response: enrollment Unknown, isManaged false,
        // and compliance and managed-by null.
        if (statusCode == 200)
        {
            if (!TextUtils.isEmpty(responseString))
            {
                parseStatusPayload(responseString);
                status = this.response.enrollmentStatus.name();
            }
            else
            {
                // An empty 200 body counts as DeviceNotFound only when the x-aw-version header is
                // present; otherwise enrollment stays Unknown, and in both cases compliance and
                // managed-by are set to Unknown.
                if (hasAwVersionHeader())
                {
                    status = "200-empty-received";
                    this.response.enrollmentStatus = Response.EnrollmentStatus.DeviceNotFound;
                }
                this.response.complianceStatus = Response.ComplianceStatus.Unknown;
                this.response.managedBy = Response.ManagedBy.Unknown;
                status = this.response.enrollmentStatus.name();
            }
        }
        else
        {
            Logger.e("MDMStatusV1Message", "server returned http status " + statusCode);
            status = this.response.enrollmentStatus.name();
        }
    }

    /**
     * Mutable holder filled by the parse and apply methods; compliance, managed-by, location group
     * and group code stay null until the payload or onResponse sets them.
     */
    public static class Response
    {
        public boolean isManaged = false;
        public EnrollmentStatus enrollmentStatus = EnrollmentStatus.Unknown;
        public ComplianceStatus complianceStatus;
        public String deviceLocationGroup;
        public String groupCode;
        public ManagedBy managedBy;

        /**
         * Each constant carries the numeric string the server sends for it, which
         * applyEnrollmentStatus matches exactly.
         */
        public enum EnrollmentStatus
        {
            Unknown("0"),
            Discovered("1"),
            Registered("2"),
            EnrollmentInProgress("3"),
            Enrolled("4"),
            EnterpriseWipePending("5"),
            DeviceWipePending("6"),
            Retired("7"),
            UnEnrolled("8"),
            StandaloneCatalog("9"),
            Blacklisted("10"),
            PendingAgent("11"),
            PendingEnrollment("12"),
            UnEnrolledByFeedbackService("13"),
            DeviceNotFound("1000000");

            private String value;

            EnrollmentStatus(String value) { this.value = value; }

            /**
             * Only Enrolled, EnrollmentInProgress and PendingAgent count as active; every other
             * status, including Unknown and DeviceNotFound, does not.
             */
            public boolean isActive()
            {
                switch (this)
                {
                    case Enrolled:
                    case EnrollmentInProgress:
                    case PendingAgent:
                        return true;
                    default:
                        return false;
                }
            }
        }

        /**
         * Codes run from "0" to "11" in declaration order and are matched exactly by
         * applyComplianceStatus.
         */
        public enum ComplianceStatus
        {
            Unknown("0"),
            Allowed("1"),
            Blocked("2"),
            Compliant("3"),
            NonCompliant("4"),
            NotAvailable("5"),
            NotApplicable("6"),
            PendingComplianceCheck("7"),
            PendingComplianceCheckForAPolicy("8"),
            RegistrationActive("9"),
            RegistrationExpired("10"),
            Quarantined("11");

            private String value;

            ComplianceStatus(String value) { this.value = value; }
        }

        /**
         * Each constant pairs the server code with a string resource for its display label, which
         * getLabelResId returns.
         */
        public enum ManagedBy
        {
            Unknown("0", CoreResources.string.managed_by_unknown),
            MDM("1", CoreResources.string.managed_by_mdm),
            Workspace("2", CoreResources.string.managed_by_workspace),
            AppCatalog("3", CoreResources.string.managed_by_app_catalog),
            AppLevel("4", CoreResources.string.managed_by_app_level),
            VmWorkspace("5", CoreResources.string.managed_by_vm_workspace),
            Offline("6", CoreResources.string.managed_by_offline);

            private String code;
            private int labelResId;

            ManagedBy(String code) {this.code = code;}
            ManagedBy(String code, int labelResId) {this(code); this.labelResId = labelResId;}

            public int getLabelResId() {return labelResId;}
        }

    }
}
