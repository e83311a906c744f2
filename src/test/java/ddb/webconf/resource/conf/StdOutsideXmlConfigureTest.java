/*
 * JUnit tests for StdOutsideXmlConfigure against the sample conf.xml. They cover lookups, XPath
 * inside values, JSON output, backup pruning on write, and refresh notifying listeners. Tests that
 * modify a file work on a copy in a TemporaryFolder, so the shared sample stays unchanged between
 * tests.
 */
package ddb.webconf.resource.conf;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class StdOutsideXmlConfigureTest {

	private static final String SAMPLE="src/test/resources/conf.xml";

	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	private StdOutsideXmlConfigure load(String path) throws Exception{
		StdOutsideXmlConfigure conf=new StdOutsideXmlConfigure();
		conf.load(path);
		return conf;
	}

	/**
	 * Copying keeps write and refresh away from the sample that the read-only tests load.
	 */
	private File copy() throws Exception{
		File file=new File(folder.getRoot(), "conf.xml");
		Files.copy(Paths.get(SAMPLE), file.toPath());
		return file;
	}

	@Test
	public void getValueGivesTheTextValue() throws Exception{
		StdOutsideXmlConfigure conf=this.load(SAMPLE);
		assertEquals("webconf", conf.getValue("title"));
		// A key absent from the file gives null rather than an exception.
		assertNull(conf.getValue("missing"));
	}

	@Test(expected=FileNotFoundException.class)
	public void loadOfAMissingFileFails() throws Exception{
		this.load(folder.getRoot()+"/none.xml");
	}

	@Test
	public void getValueByXpathFindsNodesInTheXmlValue() throws Exception{
		// The XPath runs against the XML held in the servers entry's value, which here holds two
		// server elements, a and b.
		NodeList nodes=this.load(SAMPLE).getValueByXpath("servers", "/servers/server");
		assertEquals(2, nodes.getLength());
		assertEquals("b", nodes.item(1).getTextContent());
	}

	@Test(expected=RuntimeException.class)
	public void getValueObjOfPlainTextFails() throws Exception{
		// The title value is plain text, which cannot be parsed as XML, so getValueObj ends in a
		// RuntimeException.
		this.load(SAMPLE).getValueObj("title");
	}

	@Test
	public void revertJsonStrHoldsEveryEntry() throws Exception{
		JSONObject json=JSONObject.parseObject(this.load(SAMPLE).revertJsonStr());
		assertEquals(2, json.size());
		assertEquals("站点标题", json.getJSONObject("title").getString("desc"));
		assertEquals("webconf", json.getJSONObject("title").getString("value"));
		assertEquals("", json.getJSONObject("servers").getString("desc"));
		// The value is the entry's XML serialized compactly, with no declaration or whitespace.
		assertEquals("<servers><server>a</server><server>b</server></servers>", json.getJSONObject("servers").getString("value"));
	}

	@Test
	public void writeBacksUpTheOldFileAndKeepsTheTenNewestBackups() throws Exception{
		File file=this.copy();
		for (int i=0;i<12;i++){
			// Each name is 14 digits followed by conf.xml, which is the backup pattern.
			// Modification times one second apart rank their age from i=0 (oldest) to i=11.
			folder.newFile(String.format("%014dconf.xml", i)).setLastModified(1000000000000L+i*1000);
		}
		// "other" is older than every backup but does not match the backup name, so it must
		// survive pruning.
		folder.newFile("other").setLastModified(900000000000L);
		file.setLastModified(2000000000000L);
		StdOutsideXmlConfigure conf=this.load(file.getPath());
		Document doc=(Document)DocumentUtil.strToNode("<web-app><context-param><param-name>title</param-name><param-value>new</param-value></context-param></web-app>");
		conf.write(doc);
		// The 12 pre-made backups plus the one that write creates make 13. Keeping the 10 newest
		// deletes i=0, 1 and 2. That leaves 10 backups, other and conf.xml, 12 files in all.
		assertEquals(12, folder.getRoot().list().length);
		assertEquals(10, folder.getRoot().list((dir, name) -> name.matches("\\d{14}conf\\.xml")).length);
		assertFalse(new File(folder.getRoot(), String.format("%014dconf.xml", 2)).exists());
		assertTrue(new File(folder.getRoot(), String.format("%014dconf.xml", 3)).exists());
		assertTrue(new File(folder.getRoot(), "other").exists());
		// A newline followed by four spaces before context-param shows the file was written with
		// indentation.
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("\n    <context-param>"));
		// Reloading yields the new param-value, so a web-app/context-param layout is read by
		// getValue.
		assertEquals("new", this.load(file.getPath()).getValue("title"));
	}

	@Test
	public void refreshReloadsThenTellsTheListener() throws Exception{
		File file=this.copy();
		StdOutsideXmlConfigure conf=this.load(file.getPath());
		// The lambda cannot assign a captured local, so it stores the value in an AtomicReference.
		AtomicReference<String> seen=new AtomicReference<String>();
		conf.addOnchangedListener(c -> seen.set(c.getValue("title")));
		Files.write(file.toPath(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace(">webconf<", ">changed<").getBytes(StandardCharsets.UTF_8));
		conf.refresh();
		// The listener sees "changed" rather than "webconf" only if refresh reloads the file
		// before calling it.
		assertEquals("changed", seen.get());
	}
}
