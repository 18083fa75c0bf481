/*
 * Builds MatrixCursor rows from GAL and mailbox search results, picks calendar and contacts sync
 * adapters and event URIs from the configured syncing modes, and formats and parses dates. It also
 * checks whether automatic sync is on for an account's calendar or contacts. Both cursor builders
 * map projection column names to indexes once, then fill one values array per result. The adapter
 * and URI helpers read settings on every call, so a mode change takes effect on the next call.
 */
package com.lanrilor.exchange.utility;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.Time;

import com.lanrilor.email.Email;
import com.lanrilor.email.configuration.SettingsHelper;
import com.lanrilor.email.utility.EmailUtility;
import com.lanrilor.emailcommon.provider.AccountStorage;
import com.lanrilor.emailcommon.provider.model.Account;
import com.lanrilor.exchange.EasSyncService;
import com.lanrilor.exchange.adapter.AWCalendarSyncAdapter;
import com.lanrilor.exchange.adapter.AWContactsSyncAdapter;
import com.lanrilor.exchange.adapter.AbstractSyncAdapter;
import com.lanrilor.exchange.adapter.CalendarSyncAdapter;
import com.lanrilor.exchange.adapter.ContactsSyncAdapter;
import com.lanrilor.exchange.provider.GalResult;
import com.lanrilor.exchange.provider.MailboxSearchResult;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class ExchangeUtility {
	 /**
	  * Milliseconds with a literal Z suffix; formatUtcTime sets UTC on the formatter so the suffix
	  * matches.
	  */
	 public final static String dateFormat = new String("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

	  public static Cursor buildGalCursor(String[] projection, GalResult galResult) {
		// We'll build a cursor with the desired columns
	    MatrixCursor cursor = null;
	    // A null result or projection gives null, not an empty cursor.
	    if ((galResult != null) && (projection != null)) {
	      // Pick out columns that we care about here
	      int nameColumn = -1;
	      int displayNameColumn = -1;
	      int dataColumn = -1;
	      int idColumn = -1;
	      int lookupColumn = -1;
	      for (int i = 0; i < projection.length; i++) {
	        String column = projection[i];
	        // Only the exact name "display_name" selects the name column. Columns not listed here
	        // are left null in every row.
	        if ("display_name".equals(column) ||
	        			"display_name".equals(column)) {
	          nameColumn = i;
	        } else if ("display_name_alt".equals(column)) {
	          displayNameColumn = i;
	        } else if ("data1".equals(column)) {
	          dataColumn = i;
	        } else if ("_id".equals(column)) {
	          idColumn = i;
	        } else if ("lookup".equals(column)) {
	          lookupColumn = i;
	        }
	      }
	      // One array is reused for every row, so each row overwrites the entries of the previous
	      // one.
	      Object[] values = new Object[projection.length];
	      cursor = new MatrixCursor(projection);
	      int count = galResult.results.size();
	      for (int i = 0; i < count; i++) {
	        GalResult.GalData galData = galResult.results.get(i);
	        String first = galData.getValue("firstName");
	        String last = galData.getValue("lastName");
	        String name = galData.getValue("displayName");
	        // Without a displayName, the name is built from the parts: first "Ann" and last "Lee"
	        // give "Ann Lee", and the alternate column gets "Lee Ann". With neither part, the name
	        // stays null.
	        if (name == null) {
	          if ((first != null) && (last != null)) {
	            name = first + ' ' + last;
	          } else if (first != null) {
	            name = first;
	          } else if (last != null) {
	            name = last;
	          }
	        }
	        // The derived name is written back, so the serialized lookup value below includes it.
	        galData.setValue("displayName", name);
	        if (nameColumn != -1) {
	          values[nameColumn] = name;
	        }
	        if (displayNameColumn != -1) {
	          // Format this as "last first" when both parts are known
	          if ((first != null) && (last != null)) {
	            values[displayNameColumn] = last + ' ' + first;
	          } else {
	            // Or we'll use the same name again
	            values[displayNameColumn] = name;
	          }
	        }
	        if (dataColumn != -1) {
	          values[dataColumn] = galData.getValue("emailAddress");
	        }
	        if (idColumn != -1) {
	          // Ids are one-based row positions, so the third result gets id 3.
	          values[idColumn] = i + 1;
	        }
	        if (lookupColumn != -1) {
	          // We use the serialized GalData instead
	          values[lookupColumn] = Uri.encode(galData.serialize());
	        }
	        // Add the row
	        cursor.addRow(values);
	      }
	    }
	    return cursor;
	  }

	  public static Cursor buildMailboxCursor(String[] projection, MailboxSearchResult mailResult) {
		    // We'll build a cursor with the desired columns
		    MatrixCursor cursor = null;
		    // A null result or projection gives null, not an empty cursor.
		    if ((mailResult != null) && (projection != null)) {
		      // Pick out columns that we care about here
		      int nameColumn = -1;
		      int displayNameColumn = -1;
		      int dataColumn = -1;
		      int lookupColumn = -1;
		      // "_id" is matched but no index is kept, so an _id column stays null in every row.
		      for (int i = 0; i < projection.length; i++) {
		        String column = projection[i];
		        if ("display_name".equals(column) ||
		        		"display_name".equals(column) ) {
		          nameColumn = i;
		        } else if ("display_name_alt".equals(column)) {
		          displayNameColumn = i;
		        } else if ("data1".equals(column)) {
		          dataColumn = i;
		        } else if ("_id".equals(column)) {
		        } else if ("lookup".equals(column)) {
		          lookupColumn = i;
		        }
		      }
		      Object[] values = new Object[projection.length];
		      cursor = new MatrixCursor(projection);
		      int count = mailResult.results.size();
		      for (int i = 0; i < count; i++) {
		    	  	MailboxSearchResult.MailBoxSearchData mailData = mailResult.results.get(i);
			        String first = mailData.getValue("firstName");
			        String last = mailData.getValue("lastName");
			        String name = mailData.getValue("displayName");
			        if (name == null) {
			          if ((first != null) && (last != null)) {
			            name = first + ' ' + last;
			          } else if (first != null) {
			            name = first;
			          } else if (last != null) {
			            name = last;
			          }
			        }
			        mailData.setValue("displayName", name);
			        if (nameColumn != -1) {
			          values[nameColumn] = name;
			        }
			        if (displayNameColumn != -1) {
			          // Format this as "last first" when both parts are known
			          if ((first != null) && (last != null)) {
			            values[displayNameColumn] = last + ' ' + first;
			          } else {
			            // Or we'll use the same name again
			            values[displayNameColumn] = name;
			          }
			        }
			        // Entries without an email are skipped only when data1 is requested. Otherwise
			        // they are still added.
			        if (dataColumn != -1) {
			          // Skip entries without an email address
			          if(mailData.getValue("emailAddress") == null)
			            continue;
			          values[dataColumn] = mailData.getValue("emailAddress");
			        }
			        if (lookupColumn != -1) {
			          // We use the serialized search data instead
			          values[lookupColumn] = Uri.encode(mailData.serialize());
			        }
			        // Add the row
			        cursor.addRow(values);
		      }
		    }
		    return cursor;
		  }

	  /**
	   * In NATIVE mode the platform Events URI is used, and in any other mode the app's own
	   * calendar provider URI. Either way it is marked as a sync-adapter URI for the account with
	   * type "com.lanrilor.exchange".
	   */
	  public static Uri getEventUri(String accountName)
	  {
		  SettingsHelper set = new SettingsHelper(Email.getAppContext(), 1);
		  switch(set.getCalendarSyncingMode()){
		  case NATIVE:
		  return CalendarSyncAdapter.asSyncAdapter(CalendarContract.Events.CONTENT_URI, accountName, "com.lanrilor.exchange");
		  default:
		  return AWCalendarSyncAdapter.asSyncAdapter(com.lanrilor.provider.CalendarContract.Events.CONTENT_URI, accountName, "com.lanrilor.exchange");
		  }
	  }
	  
	  /**
	   * Returns the adapter that matches the current calendar mode: native for NATIVE, the app's
	   * own adapter otherwise.
	   */
	  public static AbstractSyncAdapter getCalendarSyncAdapter(EasSyncService service)
	  {
		  SettingsHelper set = new SettingsHelper(Email.getAppContext(), 1);
		  switch(set.getCalendarSyncingMode()){
		  case NATIVE:
		  	return new CalendarSyncAdapter(service);
		  default:
		  	return new AWCalendarSyncAdapter(service);
		  }
	  }
	  
	  /**
	   * Returns the opposite adapter to getCalendarSyncAdapter for the same mode.
	   */
	  public static AbstractSyncAdapter getOtherCalendarSyncAdapter(EasSyncService service)
	  {
		  SettingsHelper set = new SettingsHelper(Email.getAppContext(), 1);
		  switch(set.getCalendarSyncingMode()){
		  case NATIVE:
		  	return new AWCalendarSyncAdapter(service);
		  default:
		  	return new CalendarSyncAdapter(service);
		  }
	  }
	  
	  /**
	   * Returns the adapter that matches the current contacts mode: native for NATIVE, the app's
	   * own adapter otherwise.
	   */
	  public static AbstractSyncAdapter getContactsSyncAdapter(EasSyncService service)
	  {
		  SettingsHelper set = new SettingsHelper(Email.getAppContext(), 1);
		  switch(set.getContactsSyncingMode()){
		  case NATIVE:
		  	return new ContactsSyncAdapter(service);
		  default:
		  	return new AWContactsSyncAdapter(service);
		  }
	  }
	  /**
	   * Returns the opposite adapter to getContactsSyncAdapter for the same mode.
	   */
	  public static AbstractSyncAdapter getOtherContactsSyncAdapter(EasSyncService service)
	  {
		  SettingsHelper set = new SettingsHelper(Email.getAppContext(), 1);
		  switch(set.getContactsSyncingMode()){
		  case NATIVE:
		  	return new AWContactsSyncAdapter(service);
		  default:
		  	return new ContactsSyncAdapter(service);
		  }
	  }
	  

	  
  
	  public static String formatUtcTime(Time localTime) {
	    // Convert to a standard Date
	    Calendar localCalendar = Calendar.getInstance();
	    // The Time fields are read as wall-clock values in the device's default zone. Time.month
	    // is zero-based like Calendar's, so no shift is needed. In a UTC+2 zone, 10:00 local is
	    // formatted as 08:00 with the Z suffix.
	    localCalendar.set(localTime.year, localTime.month, localTime.monthDay, localTime.hour, localTime.minute);
	    localCalendar.set(Calendar.MILLISECOND, 0);
	    // Return as a UTC string
	    SimpleDateFormat localDateFormat = new SimpleDateFormat(dateFormat);
	    localDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	    return localDateFormat.format(localCalendar.getTime());
	  }
	  
	  /**
	   * A new formatter is built on each call, so nothing is shared between threads.
	   */
	  public static String formatDate(Calendar loc, TimeZone tz, String timeFormat) {
		    // Return as a string in the given time zone
		    SimpleDateFormat localDateFormat = new SimpleDateFormat(timeFormat);
		    localDateFormat.setTimeZone(tz);
		    return localDateFormat.format(loc.getTime());
		  }

	  public static Calendar parseXmlDate(String date)
	  {
		  new XMLSchemaDateTimeConverter();
		  // The string is parsed as UTC, formatted in the default zone, then parsed again in the
		  // default zone. This returns a Calendar for the same instant whose fields show local
		  // time.
		  Calendar uTime = XMLSchemaDateTimeConverter.parseDateTime(date, TimeZone.getTimeZone("UTC"), Locale.getDefault());
		  String localTime = formatDate(uTime,TimeZone.getDefault(),XMLSchemaDateTimeConverter.DATE_TIME_FORMAT);
		  Calendar locTime = XMLSchemaDateTimeConverter.parseDateTime(localTime, TimeZone.getDefault(),Locale.getDefault());
		  return locTime;
	  }
	  
	  public static boolean isSyncEnabled(int side,Account account)
	  {
		  boolean isEnabled = false;
		  AccountStorage accountStorage = new AccountStorage(Email.getAppContext());
		  // The account is reloaded by id, and if it no longer exists the result is false.
		  Account mailAccount = accountStorage.restoreAccountWithId(account.id);
		  if(mailAccount!=null)
		  {
			  // Sides other than calendar (65) and contacts (66) count as enabled
			  isEnabled = true;
			  // The platform account is keyed by the stored email address and the
			  // "com.lanrilor.exchange" account type, which must match the account registered for
			  // sync.
			  android.accounts.Account acc = new android.accounts.Account(mailAccount.emailAddress, "com.lanrilor.exchange");
			  if(side == 65) 
			  {
				  isEnabled = ContentResolver.getSyncAutomatically(acc, EmailUtility.getCalendarAuthority());
			  }
			  else if(side == 66)
			  {
				  isEnabled = ContentResolver.getSyncAutomatically(acc, EmailUtility.getContactsAuthority());
			  }
		  }
		  return isEnabled;
	  }
	 

}
