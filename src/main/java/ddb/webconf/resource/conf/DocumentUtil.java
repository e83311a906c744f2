/*
 * Static helpers over the JDK DOM, XPath and Transformer APIs that move XML between files, strings
 * and DOM nodes, and query or read it. None of the methods share state, and each call builds a
 * fresh factory, parser or transformer. Parse and XPath failures reach the caller as checked
 * exceptions. Transformer failures are wrapped in RuntimeException, so serializing needs no throws
 * clause.
 */
package ddb.webconf.resource.conf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DocumentUtil {

	public static Document getDom(String filePath) throws ParserConfigurationException, FileNotFoundException, SAXException, IOException{
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(filePath));
	}

	/**
	 * Text of the first tagName element inside element, or null where there is none.
	 */
	public static String getTagVal(Element element,String tagName){
		// getElementsByTagName searches every descendant in document order, not only direct
		// children, so a deeper element of the same name can be the one returned if it comes
		// first.
		NodeList nodeList=element.getElementsByTagName(tagName);
		return nodeList.getLength()==0 ? null : nodeList.item(0).getTextContent();
	}

	public static boolean isTextNode(Node node){
		// The cast throws ClassCastException for a node that is not an Element. "*" matches every
		// tag, so the result is true only when the element has no descendant elements at all.
		return ((Element)node).getElementsByTagName("*").getLength()==0;
	}

	/**
	 * The node as XML, without the XML declaration.
	 */
	public static String nodeToStr(Node node){
		StringWriter writer=new StringWriter();
		try {
			Transformer transformer=TransformerFactory.newInstance().newTransformer();
			// Without this the string would begin with an XML declaration instead of the node's
			// own start tag.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(node), new StreamResult(writer));
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	public static Node strToNode(String str) throws ParserConfigurationException, SAXException, IOException{
		// Parsing a string yields a whole Document, which callers may cast to Document. Malformed
		// input raises SAXException.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(str)));
	}

	public static NodeList FindByXpath(Node node,String xpath) throws XPathExpressionException{
		// Asking for NODESET makes evaluate throw XPathExpressionException when the expression
		// yields a result that cannot be converted to a node set. An absolute path such as
		// /servers/server starts from the root of the node's document.
		return (NodeList)XPathFactory.newInstance().newXPath().evaluate(xpath, node, XPathConstants.NODESET);
	}

	public static void writeIndentDom(String path,Document doc) throws FileNotFoundException{
		// Opening the stream creates or truncates the file before any transformation runs. It
		// throws FileNotFoundException when the directory does not exist.
		FileOutputStream out=new FileOutputStream(path);
		try {
			Transformer transformer=TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			out.close();
		} catch (TransformerException | IOException e) {
			throw new RuntimeException(e);
		}
	}
}
