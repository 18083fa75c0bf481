/*
 * Request keyed by a message id, whose equality and hash depend on nothing else.
 */
package com.lanrilor.exchange;

public class MIMERequest
    extends Request
{
    public MIMERequest(long messageId)
    {
        super(messageId);
    }

    public boolean equals(Object other)
    {
        return ((other instanceof MIMERequest)) && (((MIMERequest)other).messageId == this.messageId);
    }

    public int hashCode()
    {
        // Folds the high and low 32 bits together, so id 0x100000002 hashes to 1 ^ 2 = 3.
        long id = this.messageId;
        return (int)(id ^ id >>> 32);
    }
}
