package com.lanrilor.bizlib.command;

import android.util.Xml;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that pulls the command id and type out of a server response; call parse() once, then
 * read the public fields.
 */
public class CommandXmlParser extends DefaultHandler
{
	public CommandType type = null;
	public String id;

    private final String xml;
	private final StringBuilder textBuffer = new StringBuilder();


	/**
	 * Class Constructor
	 * @param xml Response message from LanriLor server
	 */
	public CommandXmlParser(String xml)
	{
		this.xml = xml;
	}

	public void parse() throws SAXException
	{
		if (xml == null)
		{
			throw new NullPointerException("The class xml message is null.");
		}
		Xml.parse(xml, this);
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		textBuffer.append(ch, start, length);
	}

	/**
	 * The SAX Parser calls endElement on each xml end tag
	 * <p>This method takes the command tags and sets into the
	 *         correct variable.  Only the first type tag is used.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException 
	{
		super.endElement(uri, localName, qName);

           if (localName.equalsIgnoreCase("id"))
		   {
			   setId(textBuffer.toString());
		   }else if (localName.equalsIgnoreCase("type") && type == null)
		   {
			   setType(textBuffer.toString());
		   }

		// Text is collected across characters() calls, so it is reset at every end tag; otherwise
		// an element's value would carry text from earlier elements.
		textBuffer.setLength(0);
		textBuffer.trimToSize(); //clears string buffer
	}

	private void setType(String text)
	{
	        // Throws NumberFormatException if the type text is not an integer.
	        int commandTypeCode = Integer.parseInt(text.trim());
		    type = CommandType.fromCode(commandTypeCode);
	}

	private void setId(String text)
	{
		id = text.trim();
	}
	
}
