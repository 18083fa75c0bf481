/*
 * Reads an integer client token from the "X-RT" and "User-Agent" request headers and checks it
 * against the current or previous token from TokenGenerator. It also builds User-Agent strings
 * carrying a token after the "@-@" marker. Parsing rewrites the request's header values as a side
 * effect, so a request is checked only once.
 */
package com.lanrilor.proxy;

import com.lanrilor.util.Logger;

import io.netty.handler.codec.http.HttpRequest;

public class TokenUtility
{
    private TokenUtility()
    {
    }

    /**
     * Returns 0 when the header is absent or its token part is not an integer, and callers treat 0
     * as "no token" because they accept only tokens above 0.
     */
    private static int parseRequestToken(final HttpRequest httpRequest, final String headerName)
    {
        int token = 0;
        if (httpRequest.f().d(headerName))
        {
            String strToken = httpRequest.f().b(headerName);

            // For "Mozilla5.0@-@1234 extra", the split gives "Mozilla5.0" and "1234 extra", so the
            // token is 1234 and "Mozilla5.0 extra" is passed back at 34.
            if (strToken.contains("@-@"))
            {
                // Header holds "<value>@-@<token> <rest>": put the header back without the token
                String[] tempArray = strToken.split("@-@");
                // String.split drops trailing empty parts, so "abc@-@" yields one element, the
                // value is left unchanged, and "abc@-@" then fails to parse, giving 0.
                if (tempArray.length > 1)
                {
                    String obtainedUserAgent = tempArray[0];
                    String[] tokenAndUserAgent = tempArray[1].split(" ");
                    // Starts at 1 because element 0 is the token; the remaining words are
                    // re-joined with single spaces.
                    for (int k = 1; k < tokenAndUserAgent.length; k++)
                    {
                        obtainedUserAgent += " " + tokenAndUserAgent[k];
                    }
                    strToken = tokenAndUserAgent[0];
                    httpRequest.f().b(headerName, obtainedUserAgent);
                }
            }
            else
            {
                httpRequest.f().a(headerName);
            }
            try
            {
                token = Integer.parseInt(strToken.trim());
            }
            catch (NumberFormatException e)
            {
                Logger.info("Proxy:", "Error parsing request token. Unable to process request - Header :" + headerName);
            }
        }

        return token;
    }

    /**
     * Append the "@-@token" to the existing User-agent in the following format...  UserAgent@-@Token
     * Example: Original user-agent : Mozilla5.0
     * Returned User-Agent : Mozilla5.0@-@SomeTokenValueHere
     */
    public static String appendToken(String originalUserAgent, final String userAgent)
    {
        // A fresh token string is fetched on every call.
        String token = TokenGenerator.getTokenString();
        String appendedUA = originalUserAgent;
        // With an empty userAgent, any old token after the first marker is dropped:
        // "Mozilla5.0@-@111" becomes "Mozilla5.0@-@" plus the new token.
        if (userAgent.equals(""))
        {
            appendedUA = originalUserAgent.split("@-@")[0] + "@-@" + token;
        }
        else
        {
            if (originalUserAgent.split("@-@").length == 1)
            {
                // With no marker present, the original is cut at the first occurrence of userAgent
                // and the token is inserted before it: "A B" with " B" gives "A@-@<token> B".
                final int index = originalUserAgent.indexOf(userAgent);
                if (index == -1)
                {
                    appendedUA = originalUserAgent + "@-@" + token + userAgent;
                }
                else
                {
                    appendedUA = originalUserAgent.substring(0, index) + "@-@" + token + userAgent;
                }
            }
            else
            {
                // When a marker is already present, everything from the first marker onward is
                // replaced, so the old token and the old suffix are both discarded.
                appendedUA = originalUserAgent.split("@-@")[0] + "@-@" + token + userAgent;
            }
        }
        return appendedUA;
    }

    /**
     * Synchronized on the class so concurrent checks read the current and previous tokens as one
     * pair. A match in either header is enough.
     */
    public static synchronized boolean isRequestFromValidClient(final HttpRequest httpRequest)
    {
        boolean isValid = true;
        final int expectedToken = TokenGenerator.getCurrentToken();
        final int previousToken = TokenGenerator.getPreviousToken();
        // Both headers are always parsed, so both lose their token even when the first one already
        // matches.
        int tokenInRequestHeader = parseRequestToken(httpRequest, "X-RT");
        int tokenInUserAgent = parseRequestToken(httpRequest, "User-Agent");
        if ((tokenInRequestHeader > 0 && tokenInRequestHeader == expectedToken) || (tokenInUserAgent > 0 && tokenInUserAgent == expectedToken))
        {
            isValid = true;
        }
        else
        {
            isValid = false;
        }
        // The previous token is tried only when it is positive, so a request is still accepted
        // shortly after the token changes.
        if (!isValid && previousToken > 0)
        {
            Logger.info("Proxy:", "Token verification failed with current token checking with history");
            if ((tokenInRequestHeader > 0 && tokenInRequestHeader == previousToken) || (tokenInUserAgent > 0 && tokenInUserAgent == previousToken))
            {
                isValid = true;
            }
            else
            {
                isValid = false;
            }
        }
        Logger.info("Proxy:", "isRequestFromValidClient is " + isValid);
        return isValid;
    }
}
