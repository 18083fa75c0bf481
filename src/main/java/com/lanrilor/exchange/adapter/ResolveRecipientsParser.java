/*
 * Reads a resolve-recipients response from the Parser token stream into a
 * ResolveRecipientsResponse, which callers read through getResponse after parse. parse checks the
 * root tag, stores the top-level status and hands each 646 block to parseResponse. parseResponse
 * builds one Response with its To value, status and nested recipients and certificate info.
 * Unknown tags are skipped at every level.
 */
package com.lanrilor.exchange.adapter;

import com.lanrilor.exchange.ResolveRecipientsResponse;

import java.io.IOException;
import java.io.InputStream;

public class ResolveRecipientsParser extends Parser {
   /**
    * Created along with the parser and filled in place, so calling getResponse after a failed
    * parse shows whatever was added before the failure.
    */
   private ResolveRecipientsResponse response = new ResolveRecipientsResponse();

   public ResolveRecipientsParser(InputStream in) {
      super(in);
   }

   public final ResolveRecipientsResponse getResponse() {
      return this.response;
   }

   private void parseResponse() {
      // One Response for each 646 block; it is added only after the block ends, so a block with no
      // children still yields an empty entry.
      ResolveRecipientsResponse.Response entry = new ResolveRecipientsResponse.Response();

      while(this.nextTag(646) != 3) {
         if(this.tag == 656) {
            entry.setTo(this.getValue());
         } else if(this.tag == 647) {
            // Tag 647 is a status here, at the top level in parse and inside certificate info; the
            // enclosing loop decides which object receives it.
            entry.setStatus(this.getValueInt());
         } else if(this.tag == 649) {
            // Each 649 block yields one Recipient, which is added to the entry when the block
            // closes.
            ResolveRecipientsResponse.Recipient recipient = new ResolveRecipientsResponse.Recipient();

            while(this.nextTag(649) != 3) {
               if(this.tag == 651) {
                  recipient.setEmailAddress(this.getValue());
               } else if(this.tag == 652) {
                  // A new CertificateInfo is made for each 652 block and passed to the recipient
                  // once its children are read.
                  ResolveRecipientsResponse.CertificateInfo certificateInfo = new ResolveRecipientsResponse.CertificateInfo();

                  while(this.nextTag(652) != 3) {
                     if(this.tag == 647) {
                        certificateInfo.setStatus(this.getValueInt());
                     } else if(this.tag == 653) {
                        certificateInfo.setCertificate(this.getValue());
                     } else {
                        this.skipTag();
                     }
                  }

                  recipient.setCertificateInfo(certificateInfo);
               } else {
                  this.skipTag();
               }
            }

            entry.addRecipient(recipient);
         } else {
            this.skipTag();
         }
      }

      this.response.addResponse(entry);
   }

   @Override
   public final boolean parse() throws IOException {
      // The root tag must be 645; otherwise an IOException is thrown before any data is stored.
      if(this.nextTag(0) != 645) {
         throw new IOException();
      } else {
         while(this.nextTag(0) != 3) {
            if(this.tag == 647) {
              this.response.setStatus(this.getValueInt());
            } else if(this.tag == 646) {
               this.parseResponse();
            } else {
               this.skipTag();
            }
         }

         // Returns true once the root is accepted and all its children are consumed.
         return true;
      }
   }
}
