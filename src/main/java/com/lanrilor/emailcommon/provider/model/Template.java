/*
 * A plain data holder for one rights-management template. It has identity and text fields, the
 * content owner and expiry as strings, and one boolean per permitted action. Each field has a
 * getter and a setter that store the value as given, with no validation or defaults, so every
 * boolean starts false and every string starts null until set.
 */
package com.lanrilor.emailcommon.provider.model;

/**
 * An IRM (rights management) template: its id, name and description, the owner of the content and
 * the rights it grants.
 */
public class Template {

    /**
     * Stored as a String, while TemplateDao.getTemplate looks templates up by a long.
     */
    private String templateId;
    private String templateName;
    private String templateDescription;
    private boolean rmOwner;
    private String contentOwner;
    /**
     * Held as unparsed text; no date format is checked or applied here.
     */
    private String contentExpiryDate;
    /**
     * This flag and those below start false, so a template whose rights were never set reports
     * every action as not allowed.
     */
    private boolean printAllowed;
    private boolean replyAllAllowed;
    private boolean replyAllowed;
    private boolean forwardAllowed;
    private boolean editAllowed;
    private boolean modifyRecipientsAllowed;
    private boolean exportAllowed;
    private boolean extractAllowed;
    private boolean programmaticAccessAllowed;

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Setters accept null and store it unchanged; the getters return the same reference.
     */
    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateDescription() {
        return templateDescription;
    }

    public void setTemplateDescription(String templateDescription) {
        this.templateDescription = templateDescription;
    }

    public boolean isRmOwner() {
        return rmOwner;
    }

    public void setRmOwner(boolean rmOwner) {
        this.rmOwner = rmOwner;
    }

    public String getContentOwner() {
        return contentOwner;
    }

    public void setContentOwner(String contentOwner) {
        this.contentOwner = contentOwner;
    }

    public String getContentExpiryDate() {
        return contentExpiryDate;
    }

    public void setContentExpiryDate(String contentExpiryDate) {
        this.contentExpiryDate = contentExpiryDate;
    }

    public boolean isPrintAllowed() {
        return printAllowed;
    }

    public void setPrintAllowed(boolean printAllowed) {
        this.printAllowed = printAllowed;
    }

    public boolean isReplyAllAllowed() {
        return replyAllAllowed;
    }

    public void setReplyAllAllowed(boolean replyAllAllowed) {
        this.replyAllAllowed = replyAllAllowed;
    }

    public boolean isReplyAllowed() {
        return replyAllowed;
    }

    public void setReplyAllowed(boolean replyAllowed) {
        this.replyAllowed = replyAllowed;
    }

    public boolean isForwardAllowed() {
        return forwardAllowed;
    }

    public void setForwardAllowed(boolean forwardAllowed) {
        this.forwardAllowed = forwardAllowed;
    }

    public boolean isEditAllowed() {
        return editAllowed;
    }

    public void setEditAllowed(boolean editAllowed) {
        this.editAllowed = editAllowed;
    }

    public boolean isModifyRecipientsAllowed() {
        return modifyRecipientsAllowed;
    }

    public void setModifyRecipientsAllowed(boolean modifyRecipientsAllowed) {
        this.modifyRecipientsAllowed = modifyRecipientsAllowed;
    }

    public boolean isExportAllowed() {
        return exportAllowed;
    }

    public void setExportAllowed(boolean exportAllowed) {
        this.exportAllowed = exportAllowed;
    }

    public boolean isExtractAllowed() {
        return extractAllowed;
    }

    public void setExtractAllowed(boolean extractAllowed) {
        this.extractAllowed = extractAllowed;
    }

    public boolean isProgrammaticAccessAllowed() {
        return programmaticAccessAllowed;
    }

    public void setProgrammaticAccessAllowed(boolean programmaticAccessAllowed) {
        this.programmaticAccessAllowed = programmaticAccessAllowed;
    }
}
