/*
 * Reads and writes IRM template settings (id, name and description) through the content resolver
 * at the irmtemplatesettings URI, the same path the outgoing-mail settings DAO uses. Unlike that
 * class, it has no table-creation helper, reads columns by position, and returns an empty list
 * rather than null when nothing is stored. replaceAll deletes every row under the URI and then
 * inserts each given template through insertTemplate.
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

/***
 * Dao for template settings.
 */
public class IRMTemplateSettingsDaoSQLCipher implements TemplateDao {

    private Context context;
    
    private static final Uri templateSettingsUri = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplatesettings");
    
    public IRMTemplateSettingsDaoSQLCipher(Context context) {
        this.context = context;
    }
    
    /**
     * Reads columns 1 to 3 by position, which relies on the provider returning _id first and then
     * templateID, templateName and templateDescription; any other column order would fill the
     * wrong fields.
     */
    private static Template readTemplate(Cursor cursor) {
        Template template = new Template();
        template.setTemplateId(cursor.getString(1));
        template.setTemplateName(cursor.getString(2));
        template.setTemplateDescription(cursor.getString(3));
        return template;
    }
    
    @Override
    public Uri insertTemplate(Template template) 
    {
        // Throws for a null template and for a null or empty template id alike.
        if (template == null || TextUtils.isEmpty(template.getTemplateId())) 
        {
            throw new IllegalArgumentException("Template cannot be null");
        }
        
        ContentValues values = new ContentValues();
        values.put("templateID", template.getTemplateId());
        values.put("templateName", template.getTemplateName());
        values.put("templateDescription", template.getTemplateDescription());
        
        return context.getContentResolver().insert(templateSettingsUri, values);
    }

    @Override
    public Template getTemplate(long id) 
    {
        // Only the first row matching the _id is used.
        Cursor cursor = context.getContentResolver().query(templateSettingsUri, 
                null, "_id=?", 
                new String[] { String.valueOf(id) }, null);        
        Template template = null;
        try 
        {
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
        // Created before the null check, so the result is never null: a null cursor or no rows
        // gives an empty list.
        ArrayList<Template> templates = new ArrayList<Template>();
        if(cursor != null)
        {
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
    public void replaceAll(ArrayList<Template> templates) {
        // Clears every row first; a template with an empty id then makes insertTemplate throw
        // partway through, leaving only the templates inserted before it.
        int rowsDeleted = context.getContentResolver().delete(templateSettingsUri, null, null);
        Log.d("IRMTemplateSettingsDaoSQLCipher", "IRM policy DAO cleared of old data. Rows deleted:" + rowsDeleted);
        
        for (int i = 0; i < templates.size(); i++) {
            Template template = templates.get(i);
            Uri uri = insertTemplate(template);
            if (uri != null) {
                Log.d("IRMTemplateSettingsDaoSQLCipher","IRM policy template added. TemplateId: " + template.getTemplateId());
            }
        }
    }
}
