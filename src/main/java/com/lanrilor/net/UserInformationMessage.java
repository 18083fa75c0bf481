/*
 * Sends a GET for one user's details under a v3 users path, signed with the supplied HMAC header,
 * and stores the reply's name, domain, email, user name and group code as an immutable
 * UserDetails. Until a reply parses, getUserInfo returns the preset EMPTY value; a null reply or
 * invalid JSON leaves the current value unchanged.
 */
package com.lanrilor.net;

import com.lanrilor.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInformationMessage extends HttpGetMessage
{
    private long userId;
    private String serverUrl;
    UserDetails userInfo = UserDetails.EMPTY;

    public UserInformationMessage(long userId, String serverUrl, HMACHeader hmacHeader)
    {
        // Passes an empty parent message id.
        super("");
        this.userId = userId;
        this.serverUrl = serverUrl;
        setHMACHeader(hmacHeader);
    }

    @Override
    public HttpServerConnection getServerAddress()
    {
        HttpServerConnection connection = HttpServerConnection.parse(this.serverUrl, false);
        // The numeric id fills the path, so id 42 gives
        // "/deviceservices/awmdmsdk/v3/users/userid/42"; any path given in serverUrl is replaced.
        connection.setAppPath(String.format("/deviceservices/awmdmsdk/v3/users/userid/%d", userId));
        return connection;
    }

    @Override
    public void onResponse(byte[] response)
    {
        if (response != null)
        {
            String jsonString = new String(response);
            try
            {
                JSONObject jsonObject = new JSONObject(jsonString);

                // isNull is true both for a missing key and for a JSON null, so either case yields
                // an empty string instead of an exception.
                String firstName = jsonObject.isNull("FirstName") ? "" : jsonObject.getString("FirstName");
                String lastName = jsonObject.isNull("LastName") ? "" : jsonObject.getString("LastName");
                String domain = jsonObject.isNull("Domain") ? "" : jsonObject.getString("Domain");
                String email = jsonObject.isNull("Email") ? "" : jsonObject.getString("Email");
                String userName = jsonObject.isNull("UserName") ? "" : jsonObject.getString("UserName");
                String groupCode = jsonObject.isNull("GroupCode") ? "" : jsonObject.getString("GroupCode");

                // Domain goes first, matching the constructor's parameter order rather than the
                // order the fields are read above.
                this.userInfo = new UserDetails(domain, firstName, lastName, email, groupCode, userName);
            }
            catch (JSONException e)
            {
                Logger.e("UserInformationMessage", "failed to parse the response from console", e);
            }
        }
    }

    public UserDetails getUserInfo()
    {
        return userInfo;
    }


    /**
     * Immutable once built, since every field is final.
     */
    public static class UserDetails
    {
        private static final UserDetails EMPTY =
                new UserDetails("", ",", ",", ",", ",", ",");

        public final String domain;
        public final String firstName;
        public final String lastName;
        public final String email;
        public final String groupCode;
        public final String userName;

        public UserDetails(String domain, String firstName, String lastName,
                           String email, String groupCode, String userName)
        {
            this.domain = domain;
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.groupCode = groupCode;
            this.userName = userName;
        }
    }
}
