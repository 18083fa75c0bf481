/*
 * Issues a random numeric token and reuses it for 15 minutes, keeping all state in static fields.
 * getToken creates a token on first use, or once more than 15 minutes have passed since the last
 * refresh. When it does, the old token moves to previousToken so it stays available.
 */
package com.lanrilor.proxy;

import java.security.SecureRandom;

/**
 * The Class TokenGenerator, which is used to create the token for MAG-proxy.
 */
public class TokenGenerator
{

    private static final SecureRandom RANDOM = new SecureRandom();

    private static long lastRefresh = -1;
    private static int previousToken = 0, currentToken = 0;

    private TokenGenerator()
    {
    }

    /**
     * Gets the token.
     * @return the token
     */
    public static int getToken()
    {
        boolean createNewToken = (currentToken <= 0 && previousToken <= 0);
        if (!createNewToken)
        {
            long ageOfTokenInMillis = System.currentTimeMillis() - lastRefresh;
            createNewToken = ageOfTokenInMillis > 15 * 60 * 1000;
        }

        if (createNewToken)
        {
            previousToken = currentToken;
            // nextDouble() is in [0, 1), so the cast truncates into 0..999999999. For example,
            // 0.25 gives 250000000.
            currentToken = (int) (1000000000 * RANDOM.nextDouble());
            lastRefresh = System.currentTimeMillis();
        }
        return currentToken;
    }

    public static String getTokenString()
    {
        return Integer.toString(getToken());
    }

    /**
     * @return the previousToken
     */
    public static int getPreviousToken()
    {
        return previousToken;
    }
}
