/*
 * Presents one OPML DOM node as a read-only tree node and builds a fresh adapter whenever a child
 * or parent is requested, so identity tests must go through getBaseNode. Navigation rescans the
 * DOM on every call and counts only element children, so whitespace text and comments are never
 * children. getAttribute maps the tree's logical attribute names onto OPML attributes with
 * fallbacks, and classifies outlines as feed, outline directory, message or leaf. addChild returns
 * null, and setAttribute and setParent do nothing.
 */
package briveFen.plugin;

import core.utilities.XMLUtils;

import extra.model.tree.STreeNodeModelInterface;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SOutlineTreeNodeAdapter implements STreeNodeModelInterface {
  
  private Node fDomNode;

  public SOutlineTreeNodeAdapter(Node domNode) {
   fDomNode = domNode; 
  }
    
  /**
   * Nothing is attached; null is returned.
   */
  public STreeNodeModelInterface addChild(STreeNodeModelInterface child) {
    return null;
  }
  
  @Override
  public Object getBaseNode() {
    return fDomNode;
  }
  
  /**
   * Returns null for a negative or out-of-range index, e.g. index 3 when the node has three
   * element children.
   */
  public Object getChild(int index) {
    List<Object> childrenList = null;

    childrenList = getChildElementNodes(fDomNode);
    
    if(index < 0) return null;
    if(childrenList.size() > index) {
      Node node = (Node) childrenList.get(index);
      if(node == null) return null;
      else return new SOutlineTreeNodeAdapter(node);
    }
    else {
      return null;
    }
  }

  @Override
  public int getChildCount() {
    List<Object> childrenList = null;

    childrenList = getChildElementNodes(fDomNode);    
    return childrenList.size();
  }

  @Override
  public boolean isLeaf() {
    return(getChildCount() <= 0);
  }
  
  /**
   * Matches by DOM identity against the element children, and returns -1 for null or for a node
   * that is not among them.
   */
  @Override
  public int getIndexOfChild(Object child) {
    if(child == null) return -1;
    
    List<Object> childrenList = null;
    childrenList = getChildElementNodes(fDomNode);
    
    for(int n = 0; n < childrenList.size(); n++) {
      if(childrenList.get(n) == (Node) ((STreeNodeModelInterface) child).getBaseNode()) return n;
    }
    return -1;
  }

  @Override
  public Object getAttribute(String attribute) {
    if(attribute == null) return null;
    
    String attributeValue = null;
    
    // With no type attribute, a node with no element children is a message and any other node is
    // an outline directory. A type that is present is trimmed and lowercased, so " RSS" gives feed
    // and include gives outline directory. Any other type is settled by the first of xmlUrl,
    // htmlUrl and url found: a value ending in .opml gives outline directory, anything else gives
    // leaf, and null comes back when none exists.
    if(attribute.equals("type")) {
      attributeValue = XMLUtils.getAttributeValue(fDomNode, attribute);
      if(attributeValue == null) {
        if(isLeaf()) {
          return "message";
        }
        return "outline directory";
      }   
      else {
        attributeValue = attributeValue.toLowerCase().trim();
        if(attributeValue.equals("rss")) {
          return "feed";
        }
        if(attributeValue.equals("include")) {
          return "outline directory";
        }
        attributeValue = XMLUtils.getAttributeValue(fDomNode, "xmlUrl");
        if(attributeValue == null) {
          attributeValue = XMLUtils.getAttributeValue(fDomNode, "htmlUrl");
          if(attributeValue == null) {
            attributeValue = XMLUtils.getAttributeValue(fDomNode, "url");
            if(attributeValue == null) return null;
          }
        }
        attributeValue = attributeValue.toLowerCase().trim();
        if(attributeValue.endsWith(".opml")) {
          return "outline directory";
        }
        else {
          return "leaf";
        }
      }
    }

    boolean directoryFlag = false;
    // Logical names are aliases: name reads text, urlPath reads url, and directory reads url but
    // sets a flag that later turns some urls into null.
    if(attribute.equals("name")) attribute = "text";
    else if(attribute.equals("urlPath")) attribute = "url";
    else if(attribute.equals("directory")) {
      directoryFlag = true;
      attribute = "url";
    }
    
    // Url lookups try xmlUrl, then htmlUrl, then url; text falls back to title, and
    // mediaTypeIdentifier falls back to mimeType.
    if(attribute.equals("url")) {
      attributeValue = XMLUtils.getAttributeValue(fDomNode, "xmlUrl");
      if(attributeValue == null) {
        attributeValue = XMLUtils.getAttributeValue(fDomNode, "htmlUrl");
        if(attributeValue == null) {
          attributeValue = XMLUtils.getAttributeValue(fDomNode, "url");
          if(attributeValue == null) return null;
        }
      }
    }
    else if(attribute.equals("text")) {
      attributeValue = XMLUtils.getAttributeValue(fDomNode, "text");
      if(attributeValue == null) {
        attributeValue = XMLUtils.getAttributeValue(fDomNode, "title");
        if(attributeValue == null) return null;
      }
    }
    else if(attribute.equals("mediaTypeIdentifier")) {
      attributeValue = XMLUtils.getAttributeValue(fDomNode, "mediaTypeIdentifier");
      if(attributeValue == null) {
        attributeValue = XMLUtils.getAttributeValue(fDomNode, "mimeType");
        if(attributeValue == null) return null;
      }
    }
    else {
      attributeValue = XMLUtils.getAttributeValue(fDomNode, attribute);
    }

    if(attributeValue == null) return null;
    
    attributeValue = attributeValue.trim();
    if(attribute.equals("url")) {
      String type = XMLUtils.getAttributeValue(fDomNode, "type");
      if(attributeValue.toLowerCase().endsWith(".opml") || (type != null && type.toLowerCase().equals("include"))) {
        //do nothing
      }
      else if(attributeValue.toLowerCase().endsWith(".txt")){
        //do nothing
      }
      else {
        String mimeType = XMLUtils.getAttributeValue(fDomNode, "mimeType"); 
        if(mimeType != null) {
          mimeType = mimeType.trim();

          if(mimeType.equalsIgnoreCase("audio/x-Mpegurl")) {
            attributeValue = new StringBuilder(attributeValue).append("marker.m3u").toString();
          }

          else if(mimeType.equalsIgnoreCase("application/vnd.ms-wpl")) {
            attributeValue = new StringBuilder(attributeValue).append("marker.wpl").toString();
          }

          else if(mimeType.equalsIgnoreCase("audio/x-scpls")) {
            attributeValue = new StringBuilder(attributeValue).append("marker.pls").toString();
          }

          else if(mimeType.equalsIgnoreCase("audio/mpeg")) {
            attributeValue = new StringBuilder(attributeValue).toString();
          }
        }
        else {
          attributeValue = new StringBuilder(attributeValue).append("marker.leaf").toString();
        }
        // For the directory alias, any url that reaches this branch is reported as null, so only
        // .opml, include and .txt urls yield a value.
        if(directoryFlag) return null;
      }       
    }
    return attributeValue;
  }

  @Override
  public void setAttribute(String key, Object value) {
    
  }
  
  public void setParent(STreeNodeModelInterface parent) {
    
  }

  @Override
  public STreeNodeModelInterface getParent() {
    // Another fresh wrapper; null only when the DOM node has no parent.
    Node domParent = fDomNode.getParentNode();
    if(domParent != null) {
      return new SOutlineTreeNodeAdapter(domParent);
    }
    return null;
  }
  
  /**
   * Keeps ELEMENT_NODE children in document order; getChild, getChildCount and getIndexOfChild all
   * use this list, so their indices agree.
   */
  private List<Object> getChildElementNodes(Node parentNode) {
    NodeList childrenList = null;
    List<Object> elementNodeList = new ArrayList<Object>(); 
    childrenList = parentNode.getChildNodes();
    for(int i = 0; i < childrenList.getLength(); i++) {
      if(childrenList.item(i).getNodeType() == Node.ELEMENT_NODE) {
        elementNodeList.add(childrenList.item(i));
      }
    }
    return elementNodeList;
  }
}
