/*
 * Holds the sort column, sort order and search state shared by the attachment loader and adapter;
 * a sortOrder of 1 maps to DESC and any other value to ASC.
 */
package com.lanrilor.email.attachment;

public class AttachmentQuery {
    public AttachmentQuery(String sortColumn, int sortOrder) {
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
    }

    public String sortColumn = "";
    public int sortOrder;
    public boolean searching;
    public String query;
    public String getSortDirection(){
        switch (sortOrder){
            case 1:
                return "DESC";
            default:
                return "ASC";
        }
    }
}
