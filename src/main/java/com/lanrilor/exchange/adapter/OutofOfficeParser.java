/*
 * Reads an out-of-office response from the Parser token stream into a Bundle and hands that Bundle
 * to the ExchangeService callback. parse checks the root tag, then sends nested tags to
 * parseOofState and parseMessages. Those methods write the status, state, reply times, enable
 * switches and message texts under fixed string keys. parseMessages depends on the audience bits
 * in flags, which carry over between calls until tag 1171 clears them, so the order of tags in the
 * stream decides which key a value is stored under.
 */
package com.lanrilor.exchange.adapter;

import android.os.Bundle;
import android.os.RemoteException;

import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.ExchangeService;

import java.io.IOException;
import java.io.InputStream;

public class OutofOfficeParser extends Parser {
   /**
    * Audience bitmask built up by parseMessages; it starts at 0 and is cleared only by tag 1171,
    * so a bit set in one message block still applies in the next one.
    */
   private int flags;
   /**
    * Chooses the callback in parse: 1 delivers through oofGetResult, 2 through oofSetResult, and
    * any other value delivers nothing.
    */
   private int requestType;
   private final EasSyncService service;
   /**
    * Result bundle, new for each instance, filled by the parse methods and passed as it stands to
    * the callback.
    */
   public Bundle settings;
   public final int noValue;

   public OutofOfficeParser(InputStream in, EasSyncService service, int requestType) {
      super(in);
      this.settings = null;
      this.flags = 0;
      byte unset = -1;
      this.noValue = unset;
      this.requestType = 0;
      this.service = service;
      Bundle bundle = new Bundle();
      this.settings = bundle;
      this.flags = 0;
      this.requestType = requestType;
   }

   private void parseOofState() {
      // Reads the children of tag 1161 until nextTag returns 3; unknown children go through
      // skipTag so reading stays in step with the stream.
      while(this.nextTag(1161) != 3) {
         if(this.tag == 1158) {
            int statusCode = this.getValueInt();
            // A status of 1 is stored as -1 and any other code is stored unchanged, e.g. 1 becomes
            // -1 while 2 stays 2.
            if(statusCode == 1) {
               this.settings.putInt("oofStatus", -1);
            } else {
               this.settings.putInt("oofStatus", statusCode);
            }
         } else if(this.tag == 1159) {
            // Tag 1159 holds the state and the start and end times; a 1165 inside it is parsed the
            // same way as one at the outer level.
            while(this.nextTag(1159) != 3) {
               if(this.tag == 1162) {
                  Bundle target = this.settings;
                  int state = this.getValueInt();
                  target.putInt("oofState", state);
               } else if(this.tag == 1163) {
                  this.settings.putString("autoReplyStartTime", this.getValue());
               } else if(this.tag == 1164) {
                  this.settings.putString("autoReplyEndTime", this.getValue());
               } else if(this.tag == 1165) {
                  this.parseMessages();
               } else {
                  this.skipTag();
               }
            }
         } else if(this.tag == 1165) {
            this.parseMessages();
         } else {
            this.skipTag();
         }
      }

   }

   // flags: 1 = internal, 2 = known external, 4 = all external audience
   private void parseMessages() {
      // Reads the children of 1165 until nextTag returns 3, reading and updating the flags field
      // rather than a local copy.
      while(this.nextTag(1165) != 3) {
         switch(this.tag) {
         case 1166:
            this.flags |= 1;
            break;
         case 1167:
            this.flags |= 2;
            break;
         case 1168:
            this.flags |= 4;
            break;
         case 1169:
            int enabled = this.getValueInt();
            // Bits are tested in the order 1, 2, 4 and the first set bit wins; with flags 3 the
            // enabled value is read but not stored, because bit 1 is checked first and stores
            // nothing.
            int flagBit = this.flags & 1;
            if(flagBit != 0) {
               break;
            }

            flagBit = this.flags & 2;
            if(flagBit != 0) {
               this.settings.putInt("replyToKnownExternalContactsEnabled", enabled);
               break;
            }

            flagBit = this.flags & 4;
            if(flagBit != 0) {
               this.settings.putInt("replyToAllExternalContactsEnabled", enabled);
               break;
            }
            break;
         case 1170:
            String message = this.getValue();
            // The text uses the same precedence; bits 2 and 4 both write
            // messageToExternalContacts, so a later message overwrites an earlier one under that
            // key.
            if((this.flags & 1) != 0 && message != null) {
               this.settings.putString("messageToInternalContacts", message);
            } else if((this.flags & 2) != 0 && message != null) {
               this.settings.putString("messageToExternalContacts", message);
            } else if((this.flags & 4) != 0 && message != null) {
               this.settings.putString("messageToExternalContacts", message);
            }
            break;
         case 1171:
            // Clearing here lets the next audience tag start from no bits.
            this.flags = 0;
            break;
         default:
            this.skipTag();
            break;
         }
      }

   }

   @Override
   public final boolean parse() throws IOException {
      // The first tag must be 1157; otherwise an IOException is thrown before anything is put into
      // settings.
      if(this.nextTag(0) != 1157) {
         throw new IOException();
      } else {
         while(this.nextTag(0) != 3) {
            if(this.tag == 1158) {
               int statusCode = this.getValueInt();
               // Same mapping as in parseOofState, stored under oofSettingStatus instead.
               if(statusCode != 1) {
                  this.settings.putInt("oofSettingStatus", statusCode);
               } else {
                  this.settings.putInt("oofSettingStatus", -1);
               }
            } else if(this.tag == 1161) {
               this.parseOofState();
            } else if(this.tag == 1165) {
               this.parseMessages();
            } else {
               this.skipTag();
            }
         }

         try {
            // The callback runs only after the whole stream has been consumed, so it sees every
            // key written above.
            if(this.requestType == 1) {
               ExchangeService.getCallback().oofGetResult(this.settings);
            } else if(this.requestType == 2) {
               ExchangeService.getCallback().oofSetResult(this.settings);
            }
         } catch (RemoteException ignored) {
            // the result is simply not delivered
         }

         // Returns false whenever the root tag passes the check.
         return false;
      }
   }
}
