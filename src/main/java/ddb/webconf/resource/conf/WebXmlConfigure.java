/*
 * Reads settings from the servlet context's init parameters, which setContext must supply before
 * any lookup; load, write, refresh and listener registration do nothing here.
 */
package ddb.webconf.resource.conf;

import ddb.webconf.resfactory.ConfChangeListener;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WebXmlConfigure implements IConfigure{
	
	String path="web.xml";
	private ServletContext servletContext;
	
	public void setContext(ServletContext cxt){
		this.servletContext=cxt;
	}
	
	
	public WebXmlConfigure(){
		
	}
	
	public String getValue(String key) {
		// Throws NullPointerException if setContext was never called; a key with no init parameter
		// yields null.
		return this.servletContext.getInitParameter(key);
	}

	public Object getValueObj(String key){
		return this.getValue(key);
	}
	
	public void load(String path) {

	}

	public void write(Object doc) throws FileNotFoundException{
	}

	public void addOnchangedListener(ConfChangeListener cfListener){

	}

	public String getPath(){
		return this.path;
	}

	public String revertJsonStr() {
		// This configuration has no JSON form, so the result is always null.
		return null;
	}

	public void refresh() throws FileNotFoundException,
			ParserConfigurationException, SAXException, IOException {
		
	}
}
