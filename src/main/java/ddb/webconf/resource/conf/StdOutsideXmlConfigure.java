/*
 * Holds settings parsed from an XML file of context-param entries, each keyed by its param-name
 * and holding a small map with "desc" and "value". load parses the file into resMap, and getValue,
 * getValueObj and getValueByXpath read from it. write renames the current file to a timestamped
 * backup, then writes a new document to the same path. refresh reloads from that path and then
 * notifies the single registered listener.
 */
package ddb.webconf.resource.conf;

import com.alibaba.fastjson.JSONObject;

import ddb.webconf.resfactory.ConfChangeListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class StdOutsideXmlConfigure extends KeyValueConfigure{
	
	private static String TAG_KEY="context-param";
	private static String TAG_CONTENT_KEY="param-name";
	private static String TAG_CONTENT_DESC="param-desc";
	private static String TAG_CONTENT_VAL="param-value";

	private static String TAG_CONTENT_KEY_MAP_KEY="name";
	private static String TAG_CONTENT_KEY_MAP_DESC="desc";
	private static String TAG_CONTENT_KEY_MAP_VAL="value";
	
	
	/**
	 * Replaced as a whole on each load rather than cleared, so a concurrent getValue sees either
	 * the old map or the new one.
	 */
	private Map<String,Map<String,String>> resMap=new ConcurrentHashMap<String,Map<String,String>>();
	
	private ConfChangeListener confChangeListener;
	
	public void load(String path) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		super.load(path);
		synchronized(this){
			// explainFile builds a complete new map before this assignment, so a parse failure
			// throws and leaves the previous settings in place.
			this.resMap = this.explainFile(path);
		}
	}
	
	@Override
	public String getValue(String key) {
		// Returns null when the key was not in the last loaded file; otherwise it returns the
		// string stored under "value".
		Map<String,String> entry=resMap.get(key);
		if (entry!=null){
			return entry.get(this.TAG_CONTENT_KEY_MAP_VAL);
		}
		return null;
	}
	
	/**
	 * Parses the stored value string back into a DOM node; each checked parse failure is rethrown
	 * as a RuntimeException carrying the message.
	 */
	public Object getValueObj(String key){
		String str=this.getValue(key);
		try {
			return DocumentUtil.strToNode(str);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			throw new RuntimeException("strToNode 转换异常 :"+e.getMessage());
		} catch (SAXException e) {
			e.printStackTrace();
			throw new RuntimeException("strToNode SAX_EXCEPTION :"+e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("strToNode IO_EXCEPTION :"+e.getMessage());
		}
	}
	
	public NodeList getValueByXpath(String key,String xpath) throws XPathExpressionException{
		// The value is re-parsed on every call, and xpath is evaluated against that fresh node.
		Node node=(Node) this.getValueObj(key);
		return DocumentUtil.FindByXpath(node, xpath);
	}
	
	private static Map<String,Map<String,String>> explainFile(String filePath) throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		Document doc=StdOutsideXmlConfigure.explainFileXML(filePath);
		NodeList nodeList=doc.getElementsByTagName(StdOutsideXmlConfigure.TAG_KEY);
		Map<String,Map<String,String>> map=new ConcurrentHashMap<String,Map<String,String>>();
		for (int i=0;i<nodeList.getLength();i++){
			Element el=(Element)nodeList.item(i);
			Map<String,String> tempMap=new ConcurrentHashMap<String,String>();
			// Only the first param-value of each entry is used.
			Node elNow=el.getElementsByTagName(StdOutsideXmlConfigure.TAG_CONTENT_VAL).item(0);
			String name=StdOutsideXmlConfigure.getVal(el,StdOutsideXmlConfigure.TAG_CONTENT_KEY);
			String desc=StdOutsideXmlConfigure.getVal(el,StdOutsideXmlConfigure.TAG_CONTENT_DESC);
			// A plain text value is read directly; a value with child elements is serialized and
			// the wrapping param-value tags are stripped, so the stored string is the inner XML
			// markup.
			String value=DocumentUtil.isTextNode(elNow)?StdOutsideXmlConfigure.getVal(el,StdOutsideXmlConfigure.TAG_CONTENT_VAL) : DocumentUtil.nodeToStr(elNow).replace("<"+StdOutsideXmlConfigure.TAG_CONTENT_VAL+">", "").replace("</"+TAG_CONTENT_VAL+">","");
			// A missing description is stored as an empty string.
			tempMap.put(StdOutsideXmlConfigure.TAG_CONTENT_KEY_MAP_DESC, desc==null ?"" : desc);
			tempMap.put(StdOutsideXmlConfigure.TAG_CONTENT_KEY_MAP_VAL, value);
			// If two entries share a param-name, the later one in the document overwrites the
			// earlier.
			map.put(name,tempMap);
		}
		return map;
	}
	@Override
	public String revertJsonStr() {
		return JSONObject.toJSONString(this.resMap);
	}
	
	private static Document explainFileXML(String filePath) throws ParserConfigurationException, FileNotFoundException, SAXException, IOException{
		return DocumentUtil.getDom(filePath);
	}

	private static String getVal(Element element,String tagName){
		return DocumentUtil.getTagVal(element,tagName);
	}

	public void write(Object doc) throws FileNotFoundException{
		synchronized(this){
			// The backup rename happens first, so the new document is written to a path that no
			// longer holds the old file.
			this.backUpFile();
			DocumentUtil.writeIndentDom(this.path,(Document)doc);
		}
	}

	public void refresh() throws FileNotFoundException, ParserConfigurationException, SAXException, IOException{
		// The listener is notified only after a successful reload; an exception from load skips
		// notification.
		this.load(this.path);
		this.triggerChanged();
	}
	
	private void triggerChanged(){
		if (this.confChangeListener!=null){
			this.confChangeListener.changed(this);
		}
	}
	
    public void addOnchangedListener(ConfChangeListener cfListener){
		// Replaces any earlier listener, so only one is kept.
		this.confChangeListener=cfListener;

	}
	
	/**
	 * Renames the current file with a yyyyMMddHHmmss prefix, then keeps only its ten most recently
	 * modified backups in its directory.
	 */
	private void backUpFile(){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr=sdf.format(new Date());
		String fileName=FileUtil.getFileName(this.path);
		FileUtil.reName(this.path, dateStr+fileName);
		File dir=FileUtil.getParent(this.path);
		// Matches names of exactly fourteen digits followed by the literal file name; quoting
		// keeps dots in the name from acting as regex wildcards.
		File[] files=FileUtil.ergodicFile(dir,"\\d{14}"+Pattern.quote(fileName));
		// sort newest first, then delete everything beyond the first ten
		for (int i = 0; i < files.length; i++) { 
            for (int j = i + 1; j < files.length; j++) {
                // Swapping whenever a later entry is newer leaves the newest remaining file at
                // index i after each pass.
                if (files[i].lastModified() < files[j].lastModified()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
		// For example, with 12 matching backups the two oldest, at indices 10 and 11, are deleted;
		// with ten or fewer nothing is removed.
		for (int i=10;i<files.length;i++){
			FileUtil.del(files[i]);
		}
	}
}
