/*
 * Keeps a list of IRM template settings in the IRMTemplateSettings table, each only a templateID,
 * a name and a description. The static createTable builds that table on a SQLCipher database,
 * while every instance method goes through the content resolver at TEMPLATE_SETTINGS_URI.
 * replaceAll clears the table and reinserts the given list through insertTemplate. getTemplate and
 * getAllTemplates turn rows back into Template objects through readTemplate.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.emailcommon.provider.dao.TemplateDao;
import com.lanrilor.emailcommon.provider.model.Template;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class IrmTemplateSettingsSqlCipherDao implements TemplateDao {
  private static final Uri TEMPLATE_SETTINGS_URI = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplatesettings");

  private Context context;

  public IrmTemplateSettingsSqlCipherDao(Context context) {
    this.context = context;
  }

  private Template readTemplate(Cursor cursor) {
    com.lanrilor.emailcommon.provider.model.Template template = new com.lanrilor.emailcommon.provider.model.Template();
    // Columns are found by name, so their order does not matter, but a missing column makes
    // getColumnIndexOrThrow throw IllegalArgumentException.
    String tid = cursor.getString(cursor.getColumnIndexOrThrow("templateID"));
    String name = cursor.getString(cursor.getColumnIndexOrThrow("templateName"));
    String desc = cursor.getString(cursor.getColumnIndexOrThrow("templateDescription"));
    template.setTemplateId(tid);
    template.setTemplateName(name);
    template.setTemplateDescription(desc);
    return template;
  }

  static String getCreateTableSql() {
    return "create table IRMTemplateSettings (_id integer primary key autoincrement, templateID text, templateName text, templateDescription text);";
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
    return cv;
  }

  @Override
  public Uri insertTemplate(Template template) {
    // A null template or a null or empty id throws before anything is written.
    if ((template == null) || (TextUtils.isEmpty(template.getTemplateId()))) {
      throw new IllegalArgumentException("Template cannot be null");
    }
    ContentValues cv = templateToValues(template);
    ContentResolver cr = context.getContentResolver();
    Uri uri = cr.insert(TEMPLATE_SETTINGS_URI, cv);
    return uri;
  }

  @Override
  public Template getTemplate(long templateId) {
    ContentResolver cr = context.getContentResolver();
    // Matches on the numeric _id and returns null when no row matches.
    Cursor cursor = cr.query(TEMPLATE_SETTINGS_URI, null, "_id=?", new String[]{String.valueOf(templateId)}, null);
    try {
      if ((cursor != null) && (cursor.moveToNext())) {
        com.lanrilor.emailcommon.provider.model.Template template = readTemplate(cursor);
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
  public void replaceAll(ArrayList<com.lanrilor.emailcommon.provider.model.Template> templates) {
    ContentResolver cr = context.getContentResolver();
    // A null selection deletes every row, so afterwards the table holds only the templates
    // inserted below.
    int rowsDeleted = cr.delete(TEMPLATE_SETTINGS_URI, null, null);
    Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy DAO cleared of old data. Rows deleted:" + rowsDeleted);
    for (int i = 0; i < templates.size(); i++) {
      com.lanrilor.emailcommon.provider.model.Template template = templates.get(i);
      // An invalid template throws here after the delete and ends the loop: earlier templates stay
      // inserted and later ones are skipped. Example: with three templates where the second has an
      // empty id, one row remains.
      Uri uri = insertTemplate(template);
      if (uri != null) {
        Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy template added. TemplateId: " + template.getTemplateId());
      }
    }
  }

  @Override
  public ArrayList<Template> getAllTemplates() {
    ArrayList<com.lanrilor.emailcommon.provider.model.Template> result = null;
    ContentResolver cr = context.getContentResolver();
    Cursor cursor = cr.query(TEMPLATE_SETTINGS_URI, null, null, null, null);
    // An empty table yields null rather than an empty list, so callers must check for null.
    if ((cursor != null) && (cursor.getCount() >= 1)) {
      result = new ArrayList<>();
      try {
        while (cursor.moveToNext()) {
          com.lanrilor.emailcommon.provider.model.Template template = readTemplate(cursor);
          result.add(template);
        }
      } finally {
        cursor.close();
      }
    } else if (cursor != null) {
      // Closes the cursor on the branch that returns null.
      cursor.close();
    }
    return result;
  }
}
