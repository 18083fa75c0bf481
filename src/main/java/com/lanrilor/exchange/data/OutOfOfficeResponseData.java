/*
 * Mutable, serializable holder for out-of-office settings that a caller fills through setters and
 * ExchSetOutOfOfficeCommand reads when building its request. enabled and scheduled decide the
 * state value, the two external flags choose which message blocks get written, and the times and
 * messages fill them.
 */
package com.lanrilor.exchange.data;

import java.io.Serializable;
import java.util.Calendar;

public class OutOfOfficeResponseData implements Serializable
{

    private static final long serialVersionUID = -3649268807721055873L;

    /**
     * Together with scheduled, gives state 2 in ExchSetOutOfOfficeCommand only when both are true;
     * any other combination gives 0.
     */
    private boolean enabled;
    /**
     * Checked before enabledForUnknownExternal, so when both are true the known-audience branch
     * wins.
     */
    private boolean enabledForKnownExternal;
    private boolean enabledForUnknownExternal;
    private boolean scheduled;
    private boolean sendOnlyInternal;

    /**
     * Formatted into the request only when the state value is 2; with 0 they are not read, so they
     * may be null then.
     */
    private Calendar startTime;
    private Calendar endTime;

    private String internalMessage;
    /**
     * Sent to both external audiences when only enabledForUnknownExternal is true, and to the
     * known audience alone when enabledForKnownExternal is true.
     */
    private String externalMessage;
    private String contentType;

    /**
     * <p>
     * Sets internal-contacts out-of-office response data to be sent from client to server.
     * </p>
     */
    public void setInternalMessage(String internalMessage)
    {
        this.internalMessage = internalMessage;
    }

    /**
     * <p>
     * Sets the start time for auto-respond message to be sent from client to server.
     * </p>
     * 
     * @param startTime
     *            Start time of out-of-office auto-respond message to be sent.
     */
    public void setStartTime(Calendar startTime)
    {
        // Stores the caller's Calendar itself, so later changes to it alter this object too.
        this.startTime = startTime;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return (enabled);
    }

    /**
     * <p>
     * Gets the start time of auto-respond message.
     * </p>
     * 
     * @return Start time.
     */
    public Calendar getStartTime()
    {
        // Returns the stored instance, not a copy.
        return startTime;
    }

    public void setExternalMessage(String externalMessage)
    {
        this.externalMessage = externalMessage;
    }

    /**
     * Like setStartTime, keeps the given Calendar rather than a copy.
     */
    public void setEndTime(Calendar endTime)
    {
        this.endTime = endTime;
    }

    public void setEnabledForKnownExternal(boolean isEnabled)
    {
        this.enabledForKnownExternal = isEnabled;
    }

    public Calendar getEndTime()
    {
        return endTime;
    }

    public void setContentType(String type)
    {
        this.contentType = type;
    }

    public void setEnabledForUnknownExternal(boolean isEnabled)
    {
        this.enabledForUnknownExternal = isEnabled;
    }

    public void setScheduled(boolean isScheduled)
    {
        this.scheduled = isScheduled;
    }

    public boolean isEnabledForKnownExternal()
    {
        return this.enabledForKnownExternal;
    }

    public void setSendOnlyInternal(boolean doSendOnlyInternal)
    {
        this.sendOnlyInternal = doSendOnlyInternal;
    }

    public boolean isEnabledForUnknownExternal()
    {
        return enabledForUnknownExternal;
    }

    public String getInternalMessage()
    {
        return internalMessage;
    }

    public String getExternalMessage()
    {
        return externalMessage;
    }

    public boolean isScheduled()
    {
        return (scheduled);
    }

    public boolean isSendOnlyInternal()
    {
        return (sendOnlyInternal);
    }

    public String getContentType()
    {
        return contentType;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        // Leaves out scheduled, sendOnlyInternal and contentType.
        builder.append("Enabled state : ").append(this.enabled).append("enabled for know external : ")
                .append(this.enabledForKnownExternal).append("enabled for unknown external : ").append(this.enabledForUnknownExternal)
                .append("start time : ").append(this.startTime).append("end time : ").append(this.endTime)
                .append("msg to internal contacts : ").append(this.internalMessage).append("msg to external contacts : ")
                .append(this.externalMessage);
        return builder.toString();
    }

}
