/*
 * Request pairing a message id with a meeting response value. Equality and hashCode use only the
 * id, so two requests for one message with different responses count as the same.
 */
package com.lanrilor.exchange;

public class MeetingResponseRequest
    extends Request
{
    public final int meetingResponse;

    MeetingResponseRequest(long messageId, int meetingResponse)
    {
        super(messageId);
        this.meetingResponse = meetingResponse;
    }

    public boolean equals(Object other)
    {
        return ((other instanceof MeetingResponseRequest)) && (((MeetingResponseRequest)other).messageId == this.messageId);
    }

    public int hashCode()
    {
        // Keeps only the low 32 bits of the id.
        return (int)this.messageId;
    }
}
