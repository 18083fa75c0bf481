/*
 * Parses an XML settings string with SAX into a flat map of settings. Each characteristic element
 * sets the current group from its type attribute. Each later parm element is stored under
 * "<group>.<name>" with its value attribute. Call parse() before getSettingsDataMap(); the map
 * stays empty if the input is empty or is the failure text.
 */
package com.lanrilor.sdk.configuration;

import android.text.TextUtils;
import android.util.Xml;

import com.lanrilor.util.Logger;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SettingsParser extends DefaultHandler
{
  private static final String CHARACTERISTIC_TAG = "characteristic";
  private static final String NAME_ATTRIBUTE = "name";
  private static final String PARM_TAG = "parm";
  private static final String TYPE_ATTRIBUTE = "type";
  private static final String VALUE_ATTRIBUTE = "value";
  private static final String WAP_PROVISIONING_TAG = "wap-provisioningdoc";
  /**
   * Starts empty, so parm elements before any characteristic are skipped. It becomes null when a
   * characteristic has no type attribute, which also skips parms until the next typed
   * characteristic.
   */
  private String groupType = "";
  private HashMap<String, String> mSettingsDataMap = new HashMap();
  private String mXmlData;
  
  public SettingsParser(String xmlData)
  {
    this.mXmlData = xmlData;
  }
  
  public HashMap<String, String> getSettingsDataMap()
  {
    return this.mSettingsDataMap;
  }
  
  public void parse()
  {
    try
    {
      // A null or empty string, or the literal "Unable to fetch settings" in any case, counts as
      // no response, and the map is left untouched.
      if ((TextUtils.isEmpty(this.mXmlData)) || ("Unable to fetch settings".equalsIgnoreCase(this.mXmlData)))
      {
        Logger.d("SettingsDataParser: xml data response not received.");
        return;
      }
      // Xml.parse feeds the string to the startElement callback of this handler.
      Xml.parse(this.mXmlData, this);
    }
    catch (SAXException e)
    {
      Logger.error("SettingsDataParser: SAX exception:", e);
    }
  }
  
  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    super.startElement(uri, localName, qName, attributes);
    // The group is never reset at the end of a characteristic, so parms after it keep the last
    // type seen.
    if (localName.equalsIgnoreCase("characteristic")) {
      this.groupType = attributes.getValue("type");
    }
    else if ((localName.equalsIgnoreCase("parm")) && (this.groupType != null) && (this.groupType.length() > 0))
    {
      String name = attributes.getValue("name");
      String value = attributes.getValue("value");
      // For type="proxy" and name="host" the key is "proxy.host". A repeated key overwrites the
      // earlier value, and a missing name gives the suffix "null".
      String key = this.groupType + "." + name;
      this.mSettingsDataMap.put(key, value);
    }
  }
}
