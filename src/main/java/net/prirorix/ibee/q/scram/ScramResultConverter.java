/*
 * Reads an XML result file, visits every element depth-first, lets a ResultAdapter rewrite each
 * one it accepts, then writes the whole document to another file. setAdapter must be called first,
 * because the walk calls the adapter with no null check.
 */
package net.prirorix.ibee.q.scram;

import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamWriter;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScramResultConverter {
    
    ResultAdapter adapter;
    
    Document doc;
    XMLStreamWriter out;
    
    /**
     * adapt is a test that decides whether an element is handled, and doAdapt performs the change
     * on it.
     */
    public static interface ResultAdapter {
    	
    	boolean adapt(Element tag);
    	void doAdapt(Element tag);

    }
    
    public void setAdapter(ResultAdapter resolver) {
    	this.adapter = resolver;
    }
    
    
    public void convertScramResultFile(File in, File out) {
    	try {
			this.doc = XmlUtil.readXmlFile(in);
			// These are the document node's children, so the walk starts at the top-level
			// elements.
			NodeList ns = doc.getChildNodes();
            for (int i=0;i<ns.getLength();i++) {
            	Node node = ns.item(i);
            	if (node instanceof Element) {
            		Element child = (Element)ns.item(i);
            		adapt(child);
            	}
            }			
			XmlUtil.writeXmlFile(doc, out.getAbsolutePath());
		} catch (IOException e) {
			throw new IbeeException(e);
		}
    }
    
    private void adapt(Element tag) {
    	if (this.adapter.adapt(tag)) {
    		// A parent is adapted before its children, and its child list is read only after
    		// doAdapt runs.
    		this.adapter.doAdapt(tag);
    	}
    	NodeList ns = tag.getChildNodes();
        for (int i=0;i<ns.getLength();i++) {
        	Node node = ns.item(i);
        	if (node instanceof Element) {
        		Element child = (Element)ns.item(i);
        		adapt(child);
        	}
        }
    }
    

}
