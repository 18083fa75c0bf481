/*
 * Reads and writes IRM template settings (id, name and description) through the app's content
 * resolver at the irmtemplatesettings URI, and creates the matching IRMTemplateSettings table on a
 * SQLCipher database. insertTemplate turns a template into ContentValues, and readTemplate maps a
 * returned row back into a Template by column name. replaceAll clears every row under the URI and
 * then calls insertTemplate for each template in the list, so the stored set ends up matching the
 * list.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanrilor.emailcommon.provider.interfaces.TemplateDao;
import com.lanrilor.emailcommon.provider.model.Template;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

/***
 * Dao class for getting settings to apply on outgoing mail.
 */
public class IRMSettingsForOutgoingMailDaoSQLCipher implements TemplateDao {

    /**
     * Used only to reach the content resolver; reads and writes never touch the database passed to
     * createTable.
     */
    private Context context;
    
    /**
     * Built from the same string as the URI in IRMTemplateSettingsDaoSQLCipher, so both classes
     * address the same provider path.
     */
    private static final Uri templateSettingsUri = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplatesettings");
    
    public IRMSettingsForOutgoingMailDaoSQLCipher(Context context) {
        this.context = context;
    }
    
    /**
     * Looks each column up by name, so the projection order the provider returns does not matter;
     * a missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    private static Template readTemplate(Cursor cursor) {
        Template template = new Template();
        String templateId = cursor.getString(cursor.getColumnIndexOrThrow("templateID"));
        String templateName = cursor.getString(cursor.getColumnIndexOrThrow("templateName"));
        String templateDescription = cursor.getString(cursor.getColumnIndexOrThrow("templateDescription"));
        template.setTemplateId(templateId);
        template.setTemplateName(templateName);
        template.setTemplateDescription(templateDescription);
        return template;
    }
    
    /**
     * Creates the IRMTemplateSettings table.
     */
    public static void createTable(SQLiteDatabase db) 
    {
        db.execSQL("create table IRMTemplateSettings ("
                + "_id integer primary key autoincrement, " 
                + "templateID text, " 
                + "templateName text, " 
                + "templateDescription text"
                + ");");
    }
    
    @Override
    public Uri insertTemplate(Template template) 
    {
        // Rejects a null template and also a template whose id is null or empty, although the
        // message mentions only null.
        if (template == null || TextUtils.isEmpty(template.getTemplateId())) 
        {
            throw new IllegalArgumentException("Template cannot be null");
        }
        
        ContentValues values = new ContentValues();
        values.put("templateID", template.getTemplateId());
        values.put("templateName", template.getTemplateName());
        values.put("templateDescription", template.getTemplateDescription());
        
        // Returns the provider's URI for the new row, or null if the provider reports that nothing
        // was inserted.
        return context.getContentResolver().insert(templateSettingsUri, values);
    }

    @Override
    public Template getTemplate(long id) 
    {
        Cursor cursor = context.getContentResolver().query(templateSettingsUri, 
                null, "_id=?", 
                new String[] { String.valueOf(id) }, null);        
        Template template = null;
        try 
        {
            // Only the first matching row is read; a null cursor or no match leaves the result
            // null.
            if(cursor != null && cursor.moveToNext()) 
            {
                template = readTemplate(cursor);
            }
        } 
        finally 
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        
        return template;
    }

    @Override
    public ArrayList<Template> getAllTemplates() 
    {
        Cursor cursor = context.getContentResolver().query(templateSettingsUri, null, null, null, null);
        // Stays null when the cursor is null or has no rows, so callers get null here rather than
        // an empty list.
        ArrayList<Template> templates = null;
        if (cursor != null && cursor.getCount() > 0)
        {
            templates = new ArrayList<Template>();
            try 
            {
                while (cursor.moveToNext()) {
                    Template template = readTemplate(cursor);
                    templates.add(template);
                }
            } 
            finally 
            {
                cursor.close();
            }
        }
        return templates;
    }

    @Override
    public void replaceAll(ArrayList<Template> templates) 
    {
        // A delete with no selection clears every row under the URI, so no old template survives
        // the replacement.
        int rowsDeleted = context.getContentResolver().delete(templateSettingsUri, null, null);
        Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy DAO cleared of old data. Rows deleted:" + rowsDeleted);
        
        // A template with an empty id makes insertTemplate throw partway through the loop, leaving
        // only the templates inserted before it.
        for (int i = 0; i < templates.size(); i++) 
        {
            Template template = templates.get(i);
            Uri uri = insertTemplate(template);
            // A null URI only skips the log line; the loop goes on with the next template.
            if (uri != null) 
            {
                Log.d("IRMTemplateSettingsDaoSQLCipher","IRM policy template added. TemplateId: " + template.getTemplateId());
            }
        }
    }
}
