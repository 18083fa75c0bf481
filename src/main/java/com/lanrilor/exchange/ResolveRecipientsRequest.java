/*
 * Holds the recipients and three limits of a ResolveRecipients request and turns them into WBXML
 * or a Parcel. serialize writes each recipient as a data element inside the outer element, then a
 * nested options element holding the three ints as decimal text. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.lanrilor.exchange;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanrilor.exchange.adapter.WbxmlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a ResolveRecipients request to be sent to the Exchange server and
 * its list of parameters.
 */
public class ResolveRecipientsRequest implements Parcelable
{
    /**
     * Stays null after the no-arg constructor; setToList must supply a list before serialize,
     * whose loop would otherwise throw NullPointerException.
     */
    private List<String> toList;

    //parameters required for wbxml
    private int certificateRetrieval;
    private int maxCertificates;
    private int maxAmbiguousRecipients;

    public ResolveRecipientsRequest()
    {
        ;
    }
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads in the exact order writeToParcel writes: list, then certificateRetrieval,
     * maxCertificates and maxAmbiguousRecipients; changing one side alone shifts every later
     * value.
     */
    ResolveRecipientsRequest(Parcel parcel)
    {
        toList = new ArrayList<String>();
        parcel.readList(toList, String.class.getClassLoader());
        certificateRetrieval = parcel.readInt();
        maxCertificates = parcel.readInt();
        maxAmbiguousRecipients = parcel.readInt();
    }

    public List<String> getToList()
    {
        return toList;
    }
    public byte[] serialize() {
        WbxmlBuilder wbxml = new WbxmlBuilder();
        wbxml.start(645);

        for ( String recipient : toList ) {
            wbxml.data(656, recipient);
        }
        wbxml.start(655);

        // Unset ints default to 0, so a request whose setters were never called sends "0" for all
        // three.
        wbxml.data(657, String.valueOf(certificateRetrieval));
        wbxml.data(659, String.valueOf(maxCertificates));
        wbxml.data(660, String.valueOf(maxAmbiguousRecipients));
        wbxml.end();
        wbxml.end();
        wbxml.done();
        return wbxml.toByteArray();
    }

    public void setCertificateRetrieval(int certificateRetrieval)
    {
        this.certificateRetrieval = certificateRetrieval;
    }

    public void setMaxAmbiguousRecipients(int maxAmbiguousRecipients)
    {
        this.maxAmbiguousRecipients = maxAmbiguousRecipients;
    }

    public void setMaxCertificates(int maxCertificates)
    {
        this.maxCertificates = maxCertificates;
    }

    public void setToList(List<String> toList)
    {
        this.toList = toList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeList(toList);
        parcel.writeInt(certificateRetrieval);
        parcel.writeInt(maxCertificates);
        parcel.writeInt(maxAmbiguousRecipients);
    }

    /**
     * Android looks up this static field by name to rebuild the object from a Parcel.
     */
    public static final Parcelable.Creator<ResolveRecipientsRequest> CREATOR = new ResolveRecipientsRequestCreator();

}
