/*
 * Checks WebXmlConfigure against an embedded Jetty context. Each init-parameter set on the handler
 * is returned under its name, and an unset name gives null.
 */
package ddb.webconf.resource.conf;

import static org.junit.Assert.*;

import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.Test;

public class WebXmlConfigureTest {

	@Test
	public void readsInitParametersOfTheContext(){
		ServletContextHandler handler=new ServletContextHandler();
		handler.setInitParameter("a", "1");
		handler.setInitParameter("b", "2");
		WebXmlConfigure conf=new WebXmlConfigure();
		conf.setContext(handler.getServletContext());
		assertEquals("1", conf.getValue("a"));
		assertEquals("2", conf.getValue("b"));
		assertNull(conf.getValue("c"));
	}
}
