/*
 * Stores full IRM template records, including their permission flags, in the IRMTemplate table.
 * Static helpers run DDL and a data migration directly on a SQLCipher database. The instance
 * methods insert and read single rows through the content resolver at the irmtemplate URI. The
 * migration runs in order: createIrmTemplateTable, then copyTemplatesToIrmTable, which reads the
 * legacy Template table, then dropLegacyTemplateTable. Boolean flags are written to integer
 * columns and read back with nonzero meaning true. getAllTemplates always returns null and
 * replaceAll has an empty body.
 */
package com.lanrilor.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanrilor.emailcommon.provider.interfaces.TemplateDao;
import com.lanrilor.emailcommon.provider.model.Template;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class IRMSettingsFromIncomingMailDaoSQLCipher implements TemplateDao {

    private Context context;
    
    /**
     * This path differs from the irmtemplatesettings path used by the two settings DAOs.
     */
    private static final Uri templateUri = Uri.parse(EmailContent.CONTENT_URI + "/irmtemplate");
    
    public IRMSettingsFromIncomingMailDaoSQLCipher(Context context){
        this.context = context;
    }
    
    /**
     * Creates the IRMTemplate table.
     */
    public static void createIrmTemplateTable(SQLiteDatabase db) 
    {
        // Column order must stay identical to the legacy Template table, because
        // copyTemplatesToIrmTable copies with select * by position and getTemplate reads columns 1
        // to 15 by index; unlike the legacy table, templateID carries no unique constraint here.
        db.execSQL("create table IRMTemplate ("
                + "_id integer primary key autoincrement, " 
                + "templateID text, " 
                + "templateName text, " 
                + "templateDescription text, "
                + "rmOwner integer, "
                + "contentOwner text, "
                + "contentExpiryDate text, "
                + "printAllowed integer, "
                + "replyAllAllowed integer, "
                + "replyAllowed integer, "
                + "forwardAllowed integer, "
                + "editAllowed integer, "
                + "modifyRecipientsAllowed integer, "
                + "exportAllowed integer, "
                + "extractAllowed integer, "
                + "programmaticAccessAllowed integer"
                + ");");
    }
    
    /***
     * Copies the templates available in the legacy Template table to the new IRMTemplate table.
     */
    public static void copyTemplatesToIrmTable(SQLiteDatabase db) 
    {
        // Copies all sixteen columns by position, _id included, so each row keeps its legacy _id;
        // an existing IRMTemplate row with the same _id would fail the primary key.
        db.execSQL("insert into IRMTemplate select * from Template");
        
        Cursor cursor = null;
        try {
            cursor = db.query("IRMTemplate", new String[]{"_id", "templateID"}, 
                    null, null, null, null, null);
            if(cursor != null)
            {
                //For each template in the new table, hand its new row id and its template id
                //over to the messages.
                while(cursor.moveToNext())
                {
                    // The row id is read with getInt and widened to long; for each row it is
                    // passed together with the row's old text template id.
                    long templateId = cursor.getInt(0);
                    String previousTemplateId = cursor.getString(1);
                    EmailContent.Message.updateTemplateReferences(db, previousTemplateId, templateId);
                }
            }
         } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        
    }
    
    /***
     * Adds a legacy table of template.
     */
    @Deprecated
    public static void createLegacyTemplateTable(SQLiteDatabase db) {
        // templateID is unique here, so this table cannot hold two rows with the same template id.
        db.execSQL("create table Template ("
                + "_id integer primary key autoincrement, " 
                + "templateID text unique, " 
                + "templateName text, " 
                + "templateDescription text, "
                + "rmOwner integer, "
                + "contentOwner text, "
                + "contentExpiryDate text, "
                + "printAllowed integer, "
                + "replyAllAllowed integer, "
                + "replyAllowed integer, "
                + "forwardAllowed integer, "
                + "editAllowed integer, "
                + "modifyRecipientsAllowed integer, "
                + "exportAllowed integer, "
                + "extractAllowed integer, "
                + "programmaticAccessAllowed integer"
                + ");");
    }
    
    /***
     * Drops the legacy Template table.
     */
    public static void dropLegacyTemplateTable(SQLiteDatabase db) {
        // With if exists, this does nothing when the table is absent; run it only after
        // copyTemplatesToIrmTable has read from Template.
        db.execSQL("drop table if exists Template");
    }
    
    @Override
    public Uri insertTemplate(Template template) {
        // Throws for a null template and also for a null or empty template id.
        if (template == null || TextUtils.isEmpty(template.getTemplateId())) 
        {
            throw new IllegalArgumentException("Template cannot be null");
        }
        
        ContentValues values = new ContentValues();
        values.put("templateID", template.getTemplateId());
        values.put("templateName", template.getTemplateName());
        values.put("templateDescription", template.getTemplateDescription());
        // Booleans go into integer columns, and getTemplate turns them back into booleans by
        // testing for nonzero.
        values.put("rmOwner", template.isRmOwner());
        values.put("contentOwner", template.getContentOwner());
        values.put("contentExpiryDate", template.getContentExpiryDate());
        values.put("printAllowed", template.isPrintAllowed());
        values.put("replyAllAllowed", template.isReplyAllAllowed());
        values.put("replyAllowed", template.isReplyAllowed());
        values.put("forwardAllowed", template.isForwardAllowed());
        values.put("editAllowed", template.isEditAllowed());
        values.put("modifyRecipientsAllowed", template.isModifyRecipientsAllowed());
        values.put("exportAllowed", template.isExportAllowed());
        values.put("extractAllowed", template.isExtractAllowed());
        values.put("programmaticAccessAllowed", template.isProgrammaticAccessAllowed());
        
        return context.getContentResolver().insert(templateUri, values);
    }

    @Override
    public Template getTemplate(long id) 
    {
        Cursor cursor = context.getContentResolver().query(templateUri, 
                null, 
                "_id=?", 
                new String[] { String.valueOf(id) }, null);
        
        Template template = null;
        try 
        {
            // Only the first matching row is read; a null cursor or no row returns null.
            if(cursor != null && cursor.moveToNext()) 
            {
                template = new Template();
                // A null projection is queried, so index 0 is _id and indexes 1 to 15 follow the
                // column order in createIrmTemplateTable; reordering that table would fill the
                // wrong fields.
                template.setTemplateId(cursor.getString(1));
                template.setTemplateName(cursor.getString(2));
                template.setTemplateDescription(cursor.getString(3));
                // A stored 1 becomes true and 0 becomes false; any nonzero value counts as true.
                template.setRmOwner(cursor.getInt(4)!=0);
                template.setContentOwner(cursor.getString(5));
                template.setContentExpiryDate(cursor.getString(6));
                template.setPrintAllowed(cursor.getInt(7)!=0);
                template.setReplyAllAllowed(cursor.getInt(8)!=0);
                template.setReplyAllowed(cursor.getInt(9)!=0);
                template.setForwardAllowed(cursor.getInt(10)!=0);
                template.setEditAllowed(cursor.getInt(11)!=0);
                template.setModifyRecipientsAllowed(cursor.getInt(12)!=0);
                template.setExportAllowed(cursor.getInt(13)!=0);
                template.setExtractAllowed(cursor.getInt(14)!=0);
                template.setProgrammaticAccessAllowed(cursor.getInt(15)!=0);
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
        // Not supported by this DAO.
        return null;
    }
    
    @Override
    public void replaceAll(ArrayList<Template> templates) {
        // Not supported by this DAO.
        
    }
    
}
