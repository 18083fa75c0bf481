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

/**
 * Stores IRM template settings through the content resolver.
 */
public class IrmTemplateSettingsDao
  implements TemplateDao
{
  private static final Uri TEMPLATE_SETTINGS_URI = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplatesettings");

  private Context context;

  public IrmTemplateSettingsDao(Context context)
  {
    this.context = context;
  }

  /**
   * Read the TEMPLATE Cursor and send the object of type Template
   * @param cursor cursor positioned on a template row
   * @return Template object contained in the Cursor
   */
  private Template readTemplate(Cursor cursor)
  {
    Template template = new Template();
    template.setTemplateId(cursor.getString(1));
    template.setTemplateName(cursor.getString(2));
    template.setTemplateDescription(cursor.getString(3));

    return template;
  }

  private ContentValues templateToValues(Template template) {
    ContentValues cv = new ContentValues();
    cv.put("templateID", template.getTemplateId());
    cv.put("templateName", template.getTemplateName());
    cv.put("templateDescription", template.getTemplateDescription());

    return cv;
  }

  /**
   * Use ContentResolver to insert the template in the database.
   * @param template Template object
   * @return Inserted template uri
   */
  @Override
  public Uri insertTemplate(Template template) {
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
    Cursor cursor = cr.query(TEMPLATE_SETTINGS_URI, null, "_id=?", new String[]{String.valueOf(templateId)}, null);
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

  /**
   * Clears the existing data and adds the given templates into the
   * IRM Template Settings Database Table.
   *
   * @param templates Template Collection
   */
  @Override
  public void replaceAll(ArrayList<Template> templates) {
    ContentResolver cr = this.context.getContentResolver();
    int rowsDeleted = cr.delete(TEMPLATE_SETTINGS_URI, null, null);
    Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy DAO cleared of old data. Rows deleted:" + rowsDeleted);
    Uri uri;
    for (int i = 0; i < templates.size(); i++) {
      Template template = templates.get(i);
      uri = insertTemplate(template);
      if (uri != null)
        Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy template added. TemplateId: " + template.getTemplateId());
    }
  }

  /**
   * Returns an empty list, never null, when there is no cursor or no rows.
   */
  @Override
  public ArrayList<Template> getAllTemplates() {
    ContentResolver cr = context.getContentResolver();
    Cursor cursor = cr.query(TEMPLATE_SETTINGS_URI, null, null, null, null);
    ArrayList<Template> result = new ArrayList<Template>();
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          Template template = readTemplate(cursor);
          result.add(template);
        }
      } finally {
        cursor.close();
      }
    }
    return result;
  }
}
