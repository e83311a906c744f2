/*
 * Contract for a configuration source. A source loads from a path and looks values up by key as
 * text or as parsed objects. It can write a new document back, reload with refresh and notify the
 * ConfChangeListeners, and render its entries as JSON.
 */
package ddb.webconf.resource.conf;

import ddb.webconf.resfactory.ConfChangeListener;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public interface IConfigure {
	String getValue(String key);
	Object getValueObj(String key);
	void load(String path) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException;
	/**
	 * The parameter is an Object, so each implementation chooses the document type it accepts; the
	 * tests pass a DOM Document.
	 */
	void write(Object doc) throws FileNotFoundException;
	void addOnchangedListener(ConfChangeListener cfListener);
	String getPath();
	String revertJsonStr();
	void refresh() throws FileNotFoundException, ParserConfigurationException, SAXException, IOException;
}
