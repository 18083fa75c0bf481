/*
 * Maps IRM template records, each an id, name, description, owner fields and a set of permission
 * flags, between Template objects and the IRMTemplate table. Static methods run on a SQLCipher
 * database to create IRMTemplate and to create or drop the older Template table. They also copy
 * the older table's rows across, after which message references are matched to the copied rows.
 * Instance methods insert and fetch single templates through the content resolver at TEMPLATE_URI.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.emailcommon.provider.dao.TemplateDao;
import com.lanrilor.emailcommon.provider.model.Template;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class IrmTemplateDao
  implements TemplateDao
{
  private static final Uri TEMPLATE_URI = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplate");

  private Context context;

  public IrmTemplateDao(Context context)
  {
    this.context = context;
  }

  /**
   * Reads by fixed position, assuming the cursor's columns follow the IRMTemplate create order
   * with _id at index 0. Any nonzero flag column counts as true.
   */
  private Template readTemplate(Cursor cursor) {
    Template template = new Template();
    template.setTemplateId(cursor.getString(1));
    template.setTemplateName(cursor.getString(2));
    template.setTemplateDescription(cursor.getString(3));
    template.setRmOwner(cursor.getInt(4) != 0);
    template.setContentOwner(cursor.getString(5));
    template.setContentExpiryDate(cursor.getString(6));
    template.setPrintAllowed(cursor.getInt(7) != 0);
    template.setReplyAllAllowed(cursor.getInt(8) != 0);
    template.setReplyAllowed(cursor.getInt(9) != 0);
    template.setForwardAllowed(cursor.getInt(10) != 0);
    template.setEditAllowed(cursor.getInt(11) != 0);
    template.setModifyRecipientsAllowed(cursor.getInt(12) != 0);
    template.setExportAllowed(cursor.getInt(13) != 0);
    template.setExtractAllowed(cursor.getInt(14) != 0);
    template.setProgrammaticAccessAllowed(cursor.getInt(15) != 0);
    return template;
  }

  static String getCreateTableSql() {
    // Column order here must match the indexes in readTemplate and the legacy Template table,
    // since migration copies rows with select *. Unlike the legacy table, templateID is not
    // declared unique.
    return "create table IRMTemplate (_id integer primary key autoincrement, templateID text, templateName text, templateDescription text, rmOwner integer, contentOwner text, contentExpiryDate text, printAllowed integer, replyAllAllowed integer, replyAllowed integer, forwardAllowed integer, editAllowed integer, modifyRecipientsAllowed integer, exportAllowed integer, extractAllowed integer, programmaticAccessAllowed integer);";
  }

  public static void createTable(SQLiteDatabase db) {
    String tableSql = getCreateTableSql();
    db.execSQL(tableSql);
  }

  private ContentValues templateToValues(Template template) {
    ContentValues cv = new ContentValues();
    cv.put("templateID", template.getTemplateId());
    cv.put("templateName", template.getTemplateName());
    cv.put("templateDescription", template.getTemplateDescription());
    // Flags are written as Boolean objects and read back with getInt(...) != 0, so false must be
    // stored as 0.
    cv.put("rmOwner", Boolean.valueOf(template.isRmOwner()));
    cv.put("contentOwner", template.getContentOwner());
    cv.put("contentExpiryDate", template.getContentExpiryDate());
    cv.put("printAllowed", Boolean.valueOf(template.isPrintAllowed()));
    cv.put("replyAllAllowed", Boolean.valueOf(template.isReplyAllAllowed()));
    cv.put("replyAllowed", Boolean.valueOf(template.isReplyAllowed()));
    cv.put("forwardAllowed", Boolean.valueOf(template.isForwardAllowed()));
    cv.put("editAllowed", Boolean.valueOf(template.isEditAllowed()));
    cv.put("modifyRecipientsAllowed", Boolean.valueOf(template.isModifyRecipientsAllowed()));
    cv.put("exportAllowed", Boolean.valueOf(template.isExportAllowed()));
    cv.put("extractAllowed", Boolean.valueOf(template.isExtractAllowed()));
    cv.put("programmaticAccessAllowed", Boolean.valueOf(template.isProgrammaticAccessAllowed()));
    return cv;
  }

  public static void migrateToIrmTemplate(SQLiteDatabase db) {
    // Copies every row by position, _id included, so both tables need the same column count and
    // order. rebuildIdMappings then runs over every row in IRMTemplate.
    db.execSQL("insert into IRMTemplate select * from Template");
    rebuildIdMappings(db);
  }

  @Deprecated
  static String getLegacyCreateTableSql() {
    return "create table Template (_id integer primary key autoincrement, templateID text unique, templateName text, templateDescription text, rmOwner integer, contentOwner text, contentExpiryDate text, printAllowed integer, replyAllAllowed integer, replyAllowed integer, forwardAllowed integer, editAllowed integer, modifyRecipientsAllowed integer, exportAllowed integer, extractAllowed integer, programmaticAccessAllowed integer);";
  }

  @Deprecated
  public static void createLegacyTable(SQLiteDatabase db) {
    String tableSql = getLegacyCreateTableSql();
    db.execSQL(tableSql);
  }

  public static void dropLegacyTable(SQLiteDatabase db) {
    // With if exists this is a no-op when the legacy table was never created or is already gone.
    db.execSQL("drop table if exists Template");
  }

  /**
   * Points the messages that name each row's templateID at its _id.
   */
  private static void rebuildIdMappings(SQLiteDatabase db)
  {
    Cursor cursor = null;
    try {
      // No selection is given, so every IRMTemplate row is visited, not only the rows just copied.
      cursor = db.query("IRMTemplate", new String[] { "_id", "templateID" }, null, null, null, null, null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          // Column 0 is _id and column 1 is templateID, per the projection; the variable
          // templateName holds the templateID string.
          long templateId = cursor.getInt(0);
          String templateName = cursor.getString(1);
          // Runs once per template row. Example: three rows give three calls, each pairing one
          // templateID string with its _id.
          EmailContent.Message.updateTemplateReferences(db, templateName, templateId);
        }
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  @Override
  public Uri insertTemplate(Template template) {
    // Rejects a null template and also one whose id is null or empty, though the message mentions
    // only null.
    if ((template == null) || (TextUtils.isEmpty(template.getTemplateId()))) {
      throw new IllegalArgumentException("Template cannot be null");
    }
    ContentValues cv = templateToValues(template);
    ContentResolver cr = context.getContentResolver();
    // The URI the provider returns for the new row is passed back unchanged.
    Uri uri = cr.insert(TEMPLATE_URI, cv);
    return uri;
  }

  @Override
  public Template getTemplate(long templateId) {
    ContentResolver cr = context.getContentResolver();
    // Looks up by the numeric _id, not by the templateID string. It returns the first match, or
    // null when no cursor or no row comes back.
    Cursor cursor = cr.query(TEMPLATE_URI, null, "_id=?", new String[]{String.valueOf(templateId)}, null);
    try {
      if ((cursor != null) && (cursor.moveToNext())) {
        Template template = readTemplate(cursor);
        return template;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  @Override
  public void replaceAll(ArrayList<Template> templates)
  {
  }

  @Override
  public ArrayList<Template> getAllTemplates()
  {
    return null;
  }
}
