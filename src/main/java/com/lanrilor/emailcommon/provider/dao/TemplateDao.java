/*
 * Declares storage of IRM templates: insert one, fetch one by id, list all of them, or replace the
 * whole stored set with a given list.
 */
package com.lanrilor.emailcommon.provider.dao;

import android.net.Uri;

import com.lanrilor.emailcommon.provider.model.Template;

import java.util.ArrayList;

/**
 * Store of IRM templates.
 */
public interface TemplateDao {

    Uri insertTemplate(Template template);

    Template getTemplate(long templateId);

    void replaceAll(ArrayList<Template> templates);

    ArrayList<Template> getAllTemplates();
}
