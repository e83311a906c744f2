/*
 * Demonstrates both configuration sources. It loads the sample file, then prints a text value, the
 * nodes an XPath finds inside an XML-valued entry, and the JSON form. It then reads an
 * init-parameter through WebXmlConfigure, backed by an embedded Jetty servlet context that needs
 * no running server.
 */
package ddb.webconf;

import ddb.webconf.resource.conf.StdOutsideXmlConfigure;
import ddb.webconf.resource.conf.WebXmlConfigure;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.w3c.dom.NodeList;

/**
 * Example: reads the sample config, then one init-parameter of a Jetty context.
 */
public class Example {

	public static void main(String[] args) throws Exception{
		StdOutsideXmlConfigure conf=new StdOutsideXmlConfigure();
		conf.load("src/test/resources/conf.xml");
		System.out.println("title: "+conf.getValue("title"));
		NodeList servers=conf.getValueByXpath("servers", "/servers/server");
		for (int i=0;i<servers.getLength();i++){
			System.out.println("server: "+servers.item(i).getTextContent());
		}
		System.out.println(conf.revertJsonStr());

		ServletContextHandler handler=new ServletContextHandler();
		handler.setInitParameter("mode", "test");
		WebXmlConfigure webConf=new WebXmlConfigure();
		// The context must be set before getValue, because values come from the context's init
		// parameters.
		webConf.setContext(handler.getServletContext());
		System.out.println("mode: "+webConf.getValue("mode"));
	}
}
