/*
 * Base class that only records the path given to load, so getPath returns null before load.
 * Subclasses supply reading, lookups and writing.
 */
package ddb.webconf.resource.conf;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class KeyValueConfigure implements IConfigure{

	protected String path;

	public void load(String path) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		this.path=path;
	}

	public String getPath(){
		return this.path;
	}
}
