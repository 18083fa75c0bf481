/*
 * Reads a settings reply. It records the overall status and the status of each rights section in
 * results, and collects templates found under rights, settings and templates tags into a list
 * returned by getTemplates. parse checks root tag 1157, then parseRights, parseSettings,
 * parseTemplates and parseTemplate each loop over child tags until nextTag returns 3 for their own
 * tag.
 */
package com.lanrilor.exchange.adapter;

import android.os.Bundle;
import android.util.Log;

import com.lanrilor.emailcommon.provider.model.Template;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TemplateParser extends Parser {

	public Bundle results = null;
	ArrayList<Template> templates;
	
	public TemplateParser(InputStream in) {
		super(in);
		results = new Bundle();	
		templates = new ArrayList<Template>();
	}
	
	// 1542: templates container, 1543: single template
	private void parseTemplates() {
		while (nextTag(1542) != 3) {
			switch (tag) {
			case 1543:
				Template template = parseTemplate();
				if(template != null)
					templates.add(template);
				break;
			}
		}
    }
	
	// Templates without an id are dropped
	private Template parseTemplate() {
		Template template = new Template();

		while (nextTag(1543) != 3) {
			switch (tag) {	
			case 1556:
				template.setTemplateId(getValue());
				break;
			case 1557:
				template.setTemplateName(getValue());
				break;
			case 1558:
				template.setTemplateDescription(getValue());
				break;
			default:
                break;
              }
        }
		
		// A template whose id is null or empty yields null, which parseTemplates leaves out of the
		// list; a name and description alone never keep a template.
		return (template.getTemplateId() == null || template.getTemplateId().isEmpty()) ? null : template;
	}
	

	public void parseRights() {
		while (this.nextTag(1195) != 3) {
			if (this.tag == 1158) {
				int status = this.getValueInt();
				// Status 1 is stored as -1, and other codes are logged and stored as received; the
				// root status in parse follows the same rule under irm_settings_status.
				if (status == 1) {
					results.putInt("irm_rights_info_status", -1);
				}else{
					Log.d("IRMParser", "IRMParser: IRM Settings status code:" + status);
					results.putInt("irm_rights_info_status", status);
				}
			} else if (this.tag == 1159) {
				this.parseSettings();
			} else
				this.skipTag();
		}
	}
	
    @Override
    public boolean parse() throws IOException {
    	if (this.nextTag(0) != 1157) {
            throw new IOException();
        }
    	
    	while (this.nextTag(0) != 3) {
            if (this.tag == 1158) {
                int status = this.getValueInt();
                if (status != 1) {
                    Log.d("IRMParser", "IRMParser: Settings status code:" + status);
                    results.putInt("irm_settings_status", status);                	
                }else{
                	results.putInt("irm_settings_status", -1);
                }
            }else if (this.tag == 1195){
                this.parseRights();
			}else{
				this.skipTag();
			}
		}
			
    	return false;
    }
	
	public void parseSettings() {
		while (this.nextTag(1159) != 3) {
			if (this.tag == 1542) {
				this.parseTemplates();
			} else{
				this.skipTag();
			}
		}
	}
	
    /**
     * Returns the field itself, which is empty if no template was accepted.
     */
    public ArrayList<Template> getTemplates() {
        return templates;
    }
	
}
